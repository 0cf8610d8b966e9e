package com.normenex.petroleumstudy.ui.errorbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ListAdapter;

import com.google.gson.Gson;
import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.ui.errorbook.adapter.ApErrorLeeson;
import com.normenex.petroleumstudy.ui.errorbook.bean.BeErrorLesson;
import com.normenex.petroleumstudy.ui.main.bean.BeCourse;
import com.normenex.petroleumstudy.ui.my.MyErrorBook;
import com.normenex.petroleumstudy.ui.paper.PaperActivity;
import com.normenex.petroleumstudy.ui.paper.PaperTest;
import com.normenex.petroleumstudy.ui.video.CNPCVideoActivity;
import com.normenex.petroleumstudy.ui.video.Learner;
import com.squareup.okhttp.Request;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.widgets.dialog.FxDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ErrorBookTest {

    @Before
    public void setUp() {
        Learner.signIn("13800000005");
    }

    private static String reply(java.util.function.Consumer<ResultCallback> request) {
        final String[] json = new String[1];
        request.accept(new ResultCallback() {
            @Override
            public void onError(Request r, Exception e) {
                json[0] = "";
            }

            @Override
            public void onResponse(String response) {
                json[0] = response;
            }
        });
        AppHost.await(() -> json[0] != null);
        return json[0];
    }

    /** Hands a lesson's exam in unanswered, which puts all its questions in the error book. */
    private static void failExam(String lessonId) {
        HttpAction http = HttpAction.getInstance();
        String exam = new HeadJson(reply(c -> http.httpPaper(RuntimeEnvironment.getApplication(), c, lessonId,
                UserController.getInstance().getUserId()))).parsingString("myExamId");
        reply(c -> http.httpSubmitPaper(RuntimeEnvironment.getApplication(), c, exam));
    }

    private static <T extends Activity> T open(Activity from, Class<T> type, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    private static String text(View row, int id) {
        return PaperTest.text(row, id);
    }

    @Test
    public void wrongAnswersAreRedoneReportedAndLessonsLeaveTheBook() throws Exception {
        failExam("41203");
        failExam("41205");
        MyErrorBook book = Robolectric.buildActivity(MyErrorBook.class).setup().get();
        ListView courses = book.findViewById(R.id.listview);
        AppHost.await(() -> courses.getAdapter().getCount() > 0);
        int course = -1;
        for (int i = 0; i < courses.getAdapter().getCount(); i++) {
            course = "412".equals(((BeCourse) courses.getAdapter().getItem(i)).getId()) ? i : course;
        }
        courses.performItemClick(null, course, course);
        ErrorBookLessonActivity lessons = open(book, ErrorBookLessonActivity.class, 3333);
        ListView list = lessons.findViewById(R.id.listview);
        AppHost.await(() -> list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("第一章 基础知识", text(first, R.id.tv_setion_name));
        assertEquals("1.3 主要原理与方法", text(first, R.id.tv_name));
        assertEquals("第二章 实践应用", text(second, R.id.tv_setion_name));
        assertEquals(View.VISIBLE, second.findViewById(R.id.ll_setion).getVisibility());

        second.findViewById(R.id.tv_details).performClick();
        Intent watch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CNPCVideoActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals("41205", watch.getStringExtra("_id"));

        first.findViewById(R.id.tv_test).performClick();
        PaperActivity redo = open(lessons, PaperActivity.class, 5555);
        AppHost.await(() -> redo.datas.size() == 5);
        PaperTest.answerAndWait(redo, 0, 0, "0");
        PaperTest.jump(redo, 4);
        redo.findViewById(R.id.tv_right).performClick();
        ((FxDialog) ShadowDialog.getLatestDialog()).getLeftButton().performClick();
        ErrorBookReportActivity report = AppHost.next(ErrorBookReportActivity.class);
        String page = shadowOf((WebView) report.findViewById(R.id.webView)).getLastLoadedUrl();
        HttpURLConnection http = (HttpURLConnection) new URL(page).openConnection();
        assertEquals(200, http.getResponseCode());
        try (InputStream in = http.getInputStream()) {
            String html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(html.contains("共5题，答对1题"));
        }
        report.findViewById(R.id.tool_right).performClick();
        ((FxDialog) ShadowDialog.getLatestDialog()).getLeftButton().performClick();
        Intent again = shadowOf(report).getNextStartedActivity();
        assertEquals(PaperActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("41203", again.getStringExtra("_id"));
        assertTrue(again.getBooleanExtra("_type", false));
        assertTrue(report.isFinishing());

        list.getAdapter().getView(1, null, list).findViewById(R.id.swipe_delete).performClick();
        AppHost.await(() -> list.getAdapter().getCount() == 1);
        assertEquals(Activity.RESULT_OK, shadowOf(lessons).getResultCode());
        lessons.httpData();
        AppHost.await(() -> true);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void sectionHeadersStayRightWhileScrollingUp() {
        ErrorBookLessonActivity lessons = Robolectric.buildActivity(ErrorBookLessonActivity.class).setup().get();
        Gson gson = new Gson();
        List<BeErrorLesson> rows = new ArrayList<>();
        for (String row : Arrays.asList("1:s1", "2:s1", "3:s2", "4:s2")) {
            String[] parts = row.split(":");
            rows.add(gson.fromJson("{\"id\":\"" + parts[0] + "\",\"sectionId\":\"" + parts[1] + "\",\"sectionName\":\"" + parts[1] + "\"}", BeErrorLesson.class));
        }
        ListAdapter adapter = new ApErrorLeeson(lessons, rows);
        ListView list = lessons.findViewById(R.id.listview);
        int[] header = new int[4];
        for (int i = 3; i >= 0; i--) {
            header[i] = adapter.getView(i, null, list).findViewById(R.id.ll_setion).getVisibility();
        }
        assertEquals(Arrays.toString(new int[]{View.VISIBLE, View.GONE, View.VISIBLE, View.GONE}), Arrays.toString(header));
    }
}
