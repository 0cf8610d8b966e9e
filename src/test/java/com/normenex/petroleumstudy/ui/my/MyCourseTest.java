/*
 * Opens My Courses from the Mine tab and checks that its two pager tabs split the courses by pass
 * flag: the first lists only courses flagged "1", the second only the rest. Tapping the second
 * title then switches the pager.
 */
package com.normenex.petroleumstudy.ui.my;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.main.bean.BeCourse;
import com.valbevik.framework.widgets.scrolltitle.ScrollTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCourseTest {

    @Test
    public void passedAndInProgressCoursesHaveATabEach() {
        MyCourse course = Mine.tap(Mine.open("13800000001", "1"), R.id.rlCourse, MyCourse.class);
        ViewPager pager = course.findViewById(R.id.viewpager);
        ListView[] lists = new ListView[2];
        // The lambda re-reads both pages on every poll. A page's view is null until its fragment
        // has been created, and both lists must also have loaded rows.
        AppHost.await(() -> {
            for (int tab = 0; tab < 2; tab++) {
                View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
                lists[tab] = page == null ? null : (ListView) page.findViewById(R.id.listview);
            }
            return lists[0] != null && lists[1] != null && lists[0].getCount() > 0 && lists[1].getCount() > 0;
        });
        for (int tab = 0; tab < 2; tab++) {
            for (int i = 0; i < lists[tab].getCount(); i++) {
                assertEquals(tab == 0, "1".equals(((BeCourse) lists[tab].getItemAtPosition(i)).getPassFlag()));
            }
        }
        // Child 1 of the title bar is the second title, so the pager should move to item 1.
        Mine.click(((ScrollTitleBar) course.findViewById(R.id.scrolltitle)).getTitleBar().getChildAt(1));
        assertEquals(1, pager.getCurrentItem());
    }
}
