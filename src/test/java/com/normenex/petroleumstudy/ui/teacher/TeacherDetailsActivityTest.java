/*
 * Robolectric tests for the teacher screen reached from course 401's teacher row. open waits until
 * the teacher's name has loaded. list searches the fragment manager for the tab fragment of a
 * given class and waits until its list shows rows. rate selects the opinion tab and taps through
 * to OpinionActivity. The first test checks the details, the teacher's courses, the intro page,
 * and a rating that is added and then deleted while the count label and stars follow it. The
 * second test checks the order in which the rating form's rules are applied.
 */
package com.normenex.petroleumstudy.ui.teacher;

import static com.normenex.petroleumstudy.ui.course.CourseWay.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.course.CourseActivity;
import com.normenex.petroleumstudy.ui.course.CourseWay;
import com.normenex.petroleumstudy.ui.main.bean.BeCourse;
import com.normenex.petroleumstudy.ui.opinion.OpinionActivity;
import com.normenex.petroleumstudy.ui.teacher.bean.BeOpinion;
import com.normenex.petroleumstudy.ui.teacher.fr.FrTeacherCourse;
import com.normenex.petroleumstudy.ui.teacher.fr.FrTeacherOpinion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TeacherDetailsActivityTest {

    /** The teacher of course 401, reached from the course's teacher row. */
    private static TeacherDetailsActivity open(String user) {
        CourseActivity course = CourseWay.open(user, "401");
        TeacherDetailsActivity teacher = CourseWay.tap(course, R.id.teacher_view, TeacherDetailsActivity.class);
        // The teacher's name appearing is taken as the sign that the details have loaded.
        AppHost.await(() -> text(teacher, R.id.tv_name).equals("陈立新"));
        return teacher;
    }

    /** The list of the tab showing this fragment, once it lists something. */
    private static ListView list(TeacherDetailsActivity teacher, Class<? extends Fragment> tab) {
        // A one-element array lets the lambda hand back the list it finds, because captured locals
        // must be effectively final.
        ListView[] list = new ListView[1];
        AppHost.await(() -> {
            for (Fragment fragment : teacher.getSupportFragmentManager().getFragments()) {
                // A fragment whose view is not yet created is skipped; if several match, the last
                // one with a view wins.
                if (tab.isInstance(fragment) && fragment.getView() != null) {
                    list[0] = fragment.getView().findViewById(R.id.listview);
                }
            }
            // The helper waits for laid-out children rather than adapter items, so that callers
            // can use getChildAt.
            return list[0] != null && list[0].getChildCount() > 0;
        });
        return list[0];
    }

    private static OpinionActivity rate(TeacherDetailsActivity teacher) {
        teacher.findViewById(R.id.tv_opinion).performClick();
        // The opinion tab is selected first; tv_judget is then tapped through CourseWay.tap, which
        // returns the OpinionActivity it opens.
        return CourseWay.tap(teacher, R.id.tv_judget, OpinionActivity.class);
    }

    @Test
    public void teacherShowsDetailsCoursesIntroAndOpinionsAndTakesARating() {
        TeacherDetailsActivity teacher = open("13800000007");
        assertEquals("石油工程学院 教授", text(teacher, R.id.tv_lever));
        // Index 2 of the compound drawables is the right-hand one, so a non-null value means a
        // marker is shown after the name.
        assertNotNull(((TextView) teacher.findViewById(R.id.tv_name)).getCompoundDrawables()[2]);
        ListView courses = list(teacher, FrTeacherCourse.class);
        // Each of the six listed courses must name the same teacher.
        assertEquals(6, courses.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            assertEquals("陈立新", ((BeCourse) courses.getAdapter().getItem(i)).getTeacherName());
        }

        teacher.findViewById(R.id.tv_info).performClick();
        // The web view only exists once the intro tab has been shown.
        AppHost.await(() -> teacher.findViewById(R.id.webView) != null);
        String url = shadowOf((WebView) teacher.findViewById(R.id.webView)).getLastLoadedUrl();
        // The intro text is searched for in what CourseWay.page returns for the loaded URL.
        assertTrue(CourseWay.page(url).contains("长期从事石油地质与油藏工程的教学和科研工作"));

        OpinionActivity rate = rate(teacher);
        ListView opinions = list(teacher, FrTeacherOpinion.class);
        // count and rating are taken before the new rating, so the later checks can compare
        // against them.
        int count = opinions.getAdapter().getCount();
        RatingBar stars = teacher.findViewById(R.id.ratiingbar);
        float rating = stars.getRating();
        assertEquals("共" + count + "条评价", text(teacher, R.id.tv_num_comment));
        // The score reads as one digit, a point, one digit and the unit, for example 4.5 followed
        // by the unit.
        assertTrue(text(teacher, R.id.tv_score).matches("\\d\\.\\d分"));
        ((RatingBar) rate.findViewById(R.id.ratingbar)).setRating(4);
        ((EditText) rate.findViewById(R.id.ed_content)).setText("案例讲解透彻");
        rate.findViewById(R.id.tv_submit).performClick();
        // The rating screen finishing is taken as a successful submit, which the toast then
        // confirms.
        AppHost.await(rate::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        CourseWay.back(teacher, rate);
        AppHost.await(() -> opinions.getAdapter().getCount() == count + 1);
        BeOpinion mine = (BeOpinion) opinions.getAdapter().getItem(0);
        assertEquals("案例讲解透彻", mine.getContent());
        assertEquals("孙丽", mine.getRealName());
        // Four stars come back from the server as the score string "4.0".
        assertEquals("4.0", mine.getScore());
        assertEquals("共" + (count + 1) + "条评价", text(teacher, R.id.tv_num_comment));

        // one's own opinion can be deleted after confirming
        AppHost.await(() -> opinions.getChildAt(0).findViewById(R.id.imDel).getVisibility() == View.VISIBLE);
        opinions.getChildAt(0).findViewById(R.id.imDel).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除这条评价吗？", ((TextView) confirm.findViewById(R.id.fw_dialog_message)).getText().toString());
        confirm.findViewById(R.id.fw_dialog_left).performClick();
        AppHost.await(() -> opinions.getAdapter().getCount() == count);
        assertEquals("共" + count + "条评价", text(teacher, R.id.tv_num_comment));
        // After the own rating is deleted, the stars return exactly (delta 0) to the value they
        // had before it.
        assertEquals(rating, stars.getRating(), 0);
    }

    @Test
    public void anOpinionNeedsStarsAndText() {
        TeacherDetailsActivity teacher = open("13800000007");
        OpinionActivity rate = rate(teacher);
        rate.findViewById(R.id.tv_submit).performClick();
        // With no stars given, the rating message appears first, before any check on the text.
        assertEquals("请先打分", ShadowToast.getTextOfLatestToast());
        ((RatingBar) rate.findViewById(R.id.ratingbar)).setRating(3);
        ((EditText) rate.findViewById(R.id.ed_content)).setText("  ");
        rate.findViewById(R.id.tv_submit).performClick();
        // Stars with blank text give the message asking for content.
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        ((RatingBar) rate.findViewById(R.id.ratingbar)).setRating(0);
        ((EditText) rate.findViewById(R.id.ed_content)).setText("很好");
        rate.findViewById(R.id.tv_submit).performClick();
        // Setting the stars back to 0 brings back the rating message even though text is now
        // present, and the screen stays open.
        assertEquals("请先打分", ShadowToast.getTextOfLatestToast());
        assertFalse(rate.isFinishing());
    }
}
