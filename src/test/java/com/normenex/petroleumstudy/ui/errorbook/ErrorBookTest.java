/*
 * Robolectric tests of the error book. Wrong answers handed in on lesson papers become entries
 * grouped by course and section, and the first test follows them from the course list to the
 * lesson list, a video, a redone paper with its web report, and finally the removal of a lesson.
 * setUp signs in the same learner before each test, so every screen reads that learner's book.
 * open() takes the activity last started for a result, checks its class and request code, and
 * builds it, because Robolectric only records the intent and does not launch it. The second test
 * drives the lesson adapter on its own to check which rows show a section header.
 */
package com.normenex.petroleumstudy.ui.errorbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ListAdapter;

import com.google.gson.Gson;
import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.errorbook.adapter.ApErrorLeeson;
import com.normenex.petroleumstudy.ui.errorbook.bean.BeErrorLesson;
import com.normenex.petroleumstudy.ui.main.bean.BeCourse;
import com.normenex.petroleumstudy.ui.my.MyErrorBook;
import com.normenex.petroleumstudy.ui.paper.ExamResultActivity;
import com.normenex.petroleumstudy.ui.paper.PaperActivity;
import com.normenex.petroleumstudy.ui.paper.PaperTest;
import com.normenex.petroleumstudy.ui.video.CNPCVideoActivity;
import com.normenex.petroleumstudy.ui.video.Learner;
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

    private static <T extends Activity> T open(Activity from, Class<T> type, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // Clearing the queue keeps this launch from being read again by a later
        // getNextStartedActivity, such as the video intent checked after the lesson list opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    @Test
    public void wrongAnswersAreRedoneReportedAndLessonsLeaveTheBook() throws Exception {
        // Handing in the exam PaperTest builds for each of the two lessons leaves their wrong
        // answers in the book. Each hand-in is followed by its result screen before the next one
        // starts.
        for (String lesson : new String[]{"41203", "41205"}) {
            PaperTest.handIn(PaperTest.exam(lesson));
            AppHost.next(ExamResultActivity.class);
        }
        MyErrorBook book = Robolectric.buildActivity(MyErrorBook.class).setup().get();
        ListView courses = book.findViewById(R.id.listview);
        AppHost.await(() -> courses.getAdapter().getCount() > 0);
        // typed fast: the second page-one reply replaces the first's rows, whichever comes first
        EditText search = book.findViewById(R.id.ed_search);
        search.setText("防");
        search.setText("防火");
        AppHost.awaitReplies();
        assertEquals(1, courses.getAdapter().getCount());
        // The loop keeps the last row whose id is 412. If no row matches, course stays -1 and the
        // click goes to a position that does not exist.
        int course = -1;
        for (int i = 0; i < courses.getAdapter().getCount(); i++) {
            course = "412".equals(((BeCourse) courses.getAdapter().getItem(i)).getId()) ? i : course;
        }
        courses.performItemClick(null, course, course);
        // The course list opens the lesson list with request code 3333, and the lesson list later
        // reports RESULT_OK back through it.
        ErrorBookLessonActivity lessons = open(book, ErrorBookLessonActivity.class, 3333);
        ListView list = lessons.findViewById(R.id.listview);
        // Each of the two lessons handed in above gets one row.
        AppHost.await(() -> list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("第一章 基础知识", PaperTest.text(first, R.id.tv_setion_name));
        assertEquals("1.3 主要原理与方法", PaperTest.text(first, R.id.tv_name));
        assertEquals("第二章 实践应用", PaperTest.text(second, R.id.tv_setion_name));
        // The two lessons sit in different chapters, so the second row shows its own section
        // header.
        assertEquals(View.VISIBLE, second.findViewById(R.id.ll_setion).getVisibility());

        // A row's details button opens the video player for that row's lesson, which is identified
        // by the _id extra.
        second.findViewById(R.id.tv_details).performClick();
        Intent watch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CNPCVideoActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals("41205", watch.getStringExtra("_id"));

        first.findViewById(R.id.tv_test).performClick();
        // Redoing the first row's lesson opens a paper with request code 5555 that holds its five
        // wrong questions. One answer is given before hand-in, and the report below must count 5
        // questions with 1 right.
        PaperActivity redo = open(lessons, PaperActivity.class, 5555);
        AppHost.await(() -> redo.datas.size() == 5);
        PaperTest.answerAndWait(redo, 0, 0, "0");
        PaperTest.handIn(redo);
        ErrorBookReportActivity report = AppHost.next(ErrorBookReportActivity.class);
        // The shadowed WebView only records the URL, so the page is fetched over HTTP to check the
        // tally the server renders.
        String page = shadowOf((WebView) report.findViewById(R.id.webView)).getLastLoadedUrl();
        HttpURLConnection http = (HttpURLConnection) new URL(page).openConnection();
        assertEquals(200, http.getResponseCode());
        try (InputStream in = http.getInputStream()) {
            // The \\A delimiter makes Scanner return the whole stream as a single token.
            String html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(html.contains("共5题，答对1题"));
        }
        // The toolbar's right button opens a confirmation dialog. Its left button restarts the
        // paper for the same lesson with _type true and finishes the report.
        report.findViewById(R.id.tool_right).performClick();
        ((FxDialog) ShadowDialog.getLatestDialog()).getLeftButton().performClick();
        Intent again = shadowOf(report).getNextStartedActivity();
        assertEquals(PaperActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("41203", again.getStringExtra("_id"));
        assertTrue(again.getBooleanExtra("_type", false));
        assertTrue(report.isFinishing());

        // Deleting the second row through its swipe action must drop the list to one row and set
        // RESULT_OK for the course list.
        list.getAdapter().getView(1, null, list).findViewById(R.id.swipe_delete).performClick();
        AppHost.await(() -> list.getAdapter().getCount() == 1);
        assertEquals(Activity.RESULT_OK, shadowOf(lessons).getResultCode());
        // A fresh load from the server still gives one row, so the deletion was stored and not
        // only removed from the adapter.
        lessons.httpData();
        AppHost.await(() -> true);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void sectionHeadersStayRightWhileScrollingUp() {
        ErrorBookLessonActivity lessons = Robolectric.buildActivity(ErrorBookLessonActivity.class).setup().get();
        List<BeErrorLesson> rows = new ArrayList<>();
        // Rows are parsed from JSON that carries only a sectionId, so the adapter's header logic
        // is tested without the server.
        for (String section : new String[]{"s1", "s1", "s2", "s2"}) {
            rows.add(new Gson().fromJson("{\"sectionId\":\"" + section + "\"}", BeErrorLesson.class));
        }
        ListAdapter adapter = new ApErrorLeeson(lessons, rows);
        ListView list = lessons.findViewById(R.id.listview);
        int[] header = new int[4];
        // Views are requested from last to first, as when scrolling up. A row shows its header
        // only when its section differs from the row before it, so s1, s1, s2, s2 gives shown,
        // hidden, shown, hidden.
        for (int i = 3; i >= 0; i--) {
            header[i] = adapter.getView(i, null, list).findViewById(R.id.ll_setion).getVisibility();
        }
        // Comparing through Arrays.toString puts every row's visibility in the failure message.
        assertEquals(Arrays.toString(new int[]{View.VISIBLE, View.GONE, View.VISIBLE, View.GONE}), Arrays.toString(header));
    }
}
