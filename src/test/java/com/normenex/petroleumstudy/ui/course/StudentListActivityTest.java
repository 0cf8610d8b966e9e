/*
 * Robolectric tests of the student list reached from a course screen. Each test opens the same
 * course as the same user through CourseWay, then taps one of the course's counts to reach
 * StudentListActivity and works on its two pager pages. page() returns a page's list once it has
 * rows and checks the header count. tap() clicks the row with a given real name, and the test then
 * reads the started chat intent or the latest toast.
 */
package com.normenex.petroleumstudy.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.chat.ChatActivity;
import com.normenex.petroleumstudy.ui.course.bean.BeStudent;
import com.valbevik.framework.widgets.scrolltitle.ScrollTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StudentListActivityTest {

    /** The list of the pager's page, once loaded; its header must count what it lists. */
    private static ListView page(StudentListActivity students, int position) {
        // getItem hands back the adapter's fragment, and its view is read directly, so the
        // activity's setup must already have attached it.
        ViewPager pager = students.findViewById(R.id.viewpager);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
        ListView list = page.findViewById(R.id.listview);
        // The wait needs at least one row, so a page with no students never gets past this point.
        AppHost.await(() -> list.getAdapter().getCount() > 0);
        // The header must match the row count: for example, 3 rows need the text 共3名学员.
        assertEquals("共" + list.getAdapter().getCount() + "名学员",
                ((TextView) page.findViewById(R.id.tv_num)).getText().toString());
        return list;
    }

    /** Taps the row of the student with this name. */
    private static void tap(ListView list, String name) {
        // Rows are scanned by position and matched exactly on getRealName. The first match is
        // clicked with position and id both set to i, and a name that is not listed fails the test
        // rather than clicking nothing.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((BeStudent) list.getAdapter().getItem(i)).getRealName())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void passedAndStudyingStudentsAreListedAndOpenAChat() {
        CourseActivity course = CourseWay.open("13800000005", "401");
        StudentListActivity students = CourseWay.tap(course, R.id.tv_pass_num, StudentListActivity.class);
        ViewPager pager = students.findViewById(R.id.viewpager);
        // Opening from the pass count lands on page 0; opening from the study count, as in the
        // other test, lands on page 1.
        assertEquals(0, pager.getCurrentItem());
        ListView passed = page(students, 0);
        ListView studying = page(students, 1);
        // The course screen's pass count must agree with the passed page's rows; for example, 4
        // rows need 4人通过.
        assertEquals(passed.getAdapter().getCount() + "人通过", CourseWay.text(course, R.id.tv_pass_num));

        ((ScrollTitleBar) students.findViewById(R.id.scrolltitle)).getTitleBar().getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        tap(studying, "赵强");
        // Tapping a studying student starts ChatActivity, passing the student's chat id and
        // display name as extras.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("hx_1006", chat.getStringExtra("userId"));
        assertEquals("赵强", chat.getStringExtra("nick"));
    }

    @Test
    public void noChatWithOneselfOrWithoutAChatAccount() {
        CourseActivity course = CourseWay.open("13800000005", "401");
        StudentListActivity students = CourseWay.tap(course, R.id.tv_study_num, StudentListActivity.class);
        assertEquals(1, ((ViewPager) students.findViewById(R.id.viewpager)).getCurrentItem());
        ListView passed = page(students, 0);
        tap(passed, "王芳");
        // Tapping the signed-in user's own row gives a toast instead of a chat, and a row without
        // a chat account gives a different toast; the null check after both taps confirms that
        // neither started an activity.
        assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
        tap(passed, "张明");
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
