/*
 * Robolectric tests of the course screen, each opened through CourseWay with a saved phone login
 * and a course id. Course 401 loads from the backend replacement and course 499 fails. The tests
 * check the details shown, round trips of the like and favourite toggles, the lesson and test tabs
 * with the pinned copy of the tab row, and the details web page. They also cover details that
 * arrive while the screen is stopped, the retry state after a failure, and the share board's
 * chooser intent. Clicks that reach the server are followed by AppHost.await until the view
 * changes.
 */
package com.normenex.petroleumstudy.ui.course;

import static com.normenex.petroleumstudy.ui.course.CourseWay.page;
import static com.normenex.petroleumstudy.ui.course.CourseWay.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.video.Learner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CourseActivityTest {

    @Test
    public void courseShowsItsDetailsAndTogglesLikeAndFavourite() {
        CourseActivity course = CourseWay.open("13800000005", "401");
        assertEquals("石油地质基础", text(course, R.id.tv_name));
        // A visible global rect means the title is actually on screen, not hidden behind other
        // views or scrolled away.
        assertTrue(course.findViewById(R.id.tv_name).getGlobalVisibleRect(new Rect()));
        assertEquals("讲师：陈立新", text(course, R.id.tv_teacher_name));
        assertEquals("教授", text(course, R.id.tv_teacher_job));
        assertEquals("2024-03-01 09:00:00", text(course, R.id.tv_time));
        // The study and pass counts are matched by pattern only, since their numbers are not fixed
        // here.
        assertTrue(text(course, R.id.tv_study_num).matches("\\d+人在学"));
        assertTrue(text(course, R.id.tv_pass_num).matches("\\d+人通过"));

        String likes = text(course, R.id.tv_zan);
        course.findViewById(R.id.tv_zan).performClick();
        AppHost.await(() -> !text(course, R.id.tv_zan).equals(likes));
        // Whatever the starting state, one tap moves the count by exactly one. The second tap must
        // bring back the original text, so the toggle round trips.
        assertEquals(1, Math.abs(Integer.parseInt(text(course, R.id.tv_zan)) - Integer.parseInt(likes)));
        course.findViewById(R.id.tv_zan).performClick();
        AppHost.await(() -> text(course, R.id.tv_zan).equals(likes));

        String store = text(course, R.id.tv_like);
        course.findViewById(R.id.tv_like).performClick();
        AppHost.await(() -> !text(course, R.id.tv_like).equals(store));
        // The label flips between 收藏 and 取消, and the second tap restores it.
        assertEquals(store.equals("收藏") ? "取消" : "收藏", text(course, R.id.tv_like));
        course.findViewById(R.id.tv_like).performClick();
        AppHost.await(() -> text(course, R.id.tv_like).equals(store));
    }

    @Test
    public void tabsShowLessonsWithoutAccessTestsAndTheSignedDetailsPage() {
        CourseActivity course = CourseWay.open("13800000005", "401");
        View tab = course.findViewById(R.id.container);
        ListView list = tab.findViewById(R.id.listview);
        // Course 401 has five lessons. The rows are awaited because the tab fills in from its own
        // request.
        AppHost.await(() -> list.getChildCount() == 5);
        assertEquals("共5个", ((TextView) tab.findViewById(R.id.tv_num)).getText().toString());
        View first = list.getChildAt(0);
        assertEquals("第一章 基础知识", ((TextView) first.findViewById(R.id.tv_setion_name)).getText().toString());
        // The second lesson belongs to the same section as the first, so its section header is
        // hidden.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.ll_section).getVisibility());
        // scrolled back up, a row bound after the last one still knows its section
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.ll_section).getVisibility());
        TextView go = first.findViewById(R.id.tv_excercise);
        assertEquals("未激活", go.getText().toString());
        // Without access the tap shows a dialog and starts no activity.
        go.performClick();
        Dialog noAccess = ShadowDialog.getLatestDialog();
        assertTrue(noAccess.isShowing());
        assertEquals("您还没有学习该课程的权限", ((TextView) noAccess.findViewById(R.id.fw_dialog_message)).getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        noAccess.dismiss();

        // scrolled past the header, the tab row pins under the title bar and works from there
        ScrollView scroll = course.findViewById(R.id.scrollview);
        // Scrolling by the header's height brings the tab row to the top, which is when the pinned
        // copy shows. Its tests tab switches the same list to the course's two tests.
        scroll.scrollTo(0, course.findViewById(R.id.ll_header).getHeight());
        assertEquals(View.VISIBLE, course.findViewById(R.id.ll_top_container).getVisibility());
        course.findViewById(R.id.tv_exercise_list1).performClick();
        AppHost.await(() -> list.getChildCount() == 2);
        View test = list.getChildAt(0);
        assertEquals("主要原理与方法练习", ((TextView) test.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((TextView) test.findViewById(R.id.tv_num)).getText().toString().matches("\\d+人通过"));
        assertEquals("未激活", ((TextView) test.findViewById(R.id.tv_excercise)).getText().toString());
        scroll.scrollTo(0, 0);
        assertEquals(View.GONE, course.findViewById(R.id.ll_top_container).getVisibility());

        course.findViewById(R.id.tv_course_details).performClick();
        // The web view exists only after the details tab is chosen, so the test waits for it. It
        // then fetches the loaded URL over HTTP and checks that the page names the course.
        AppHost.await(() -> course.findViewById(R.id.webView) != null);
        String url = shadowOf((WebView) course.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(page(url).contains("石油地质基础"));
    }

    @Test
    public void detailsThatArriveAfterTheScreenWasLeftShowOnReturn() {
        CourseWay.start("13800000005", "401");
        // The order matters. The screen is brought up, paused and stopped before release runs, so
        // the held replies reach a stopped screen. The name must fill in while the screen is
        // stopped, and the five lessons must be there after restart.
        Runnable release = Learner.holdReplies();
        ActivityController<CourseActivity> course = AppHost.open(CourseActivity.class);
        course.pause().stop();
        release.run();
        AppHost.await(() -> !text(course.get(), R.id.tv_name).isEmpty());
        course.restart().resume();
        ListView list = course.get().findViewById(R.id.container).findViewById(R.id.listview);
        AppHost.await(() -> list.getChildCount() == 5);
    }

    @Test
    public void aCourseThatFailsToLoadOffersARetryAndNothingElse() {
        CourseActivity course = CourseWay.open("13800000005", "499");
        assertEquals(View.VISIBLE, course.findViewById(R.id.re_null).getVisibility());
        assertEquals("课程不存在", ShadowToast.getTextOfLatestToast());
        // In the failed state the pass count and the share button do nothing: no activity starts
        // and no share dialog appears.
        course.findViewById(R.id.tv_pass_num).performClick();
        course.findViewById(R.id.tool_right).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Clearing the toasts lets the await tell the retry's toast apart from the first
        // failure's. The retry fails again and the retry view stays visible.
        ShadowToast.reset();
        course.findViewById(R.id.tv_null).performClick();
        AppHost.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(View.VISIBLE, course.findViewById(R.id.re_null).getVisibility());
    }

    @Test
    public void shareBoardSharesTheCourseToThePickedPlatform() {
        CourseActivity course = CourseWay.open("13800000005", "401");
        course.findViewById(R.id.tool_right).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        String[] platforms = {"微信", "朋友圈", "QQ", "QQ空间", "微博"};
        assertEquals(platforms.length, board.getListView().getCount());
        for (int i = 0; i < platforms.length; i++) {
            assertEquals(platforms[i], board.getListView().getAdapter().getItem(i).toString());
        }
        // The board lists five platforms in the order checked above, so item 3 is QQ空间.
        shadowOf(board).clickOnItem(3);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared link and thumbnail are built on the backend's base URL. The text joins the
        // app name, the course name and the link, one per line. The link page must also be served,
        // which page checks at the end.
        String link = AppHost.server().baseUrl() + "course/401";
        assertEquals("石油学习", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("石油学习\n石油地质基础\n" + link, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(AppHost.server().baseUrl() + "files/img/course-401.png", send.getStringExtra("com.umeng.socialize.thumb"));
        assertEquals("QQ空间分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(page(link).contains("石油地质基础"));
    }
}
