/*
 * Checks the home tab: banners from the server that turn by themselves, the hot course cards,
 * loading more pages by pulling up, reloading by pulling down, and the scan icon. drag is shared
 * with the course tab's test. It sends a finger's stream of touch events to a view, which is how
 * the pull-to-refresh layout is driven here.
 */
package com.normenex.petroleumstudy.ui.main.fr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.main.MainActivity;
import com.normenex.petroleumstudy.ui.main.MainActivityTest;
import com.normenex.petroleumstudy.ui.main.bean.BeCourse;
import com.valbevik.framework.ui.base.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FrIndexTest {

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.forgetUser();
    }

    /** A finger put down on the view at fromY, moved to toY in steps, and lifted. */
    public static void drag(View view, float fromY, float toY) {
        // Every event shares the down time t; the moves are 16 ms apart and the up comes at 200
        // ms.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // The moves come in ten even steps: from 50 to 450, step 3 is at 50 + 400 * 3 / 10 =
            // 170, and step 10 lands on toY.
            float y = fromY + (toY - fromY) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, toY, 0));
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsBannersAndHotCoursesRefreshesPagesOnAndOpensTheScanner() {
        MainActivity main = MainActivityTest.open("13800000005").get();
        View home = MainActivityTest.shown(main).get(0).getView();
        GridView grid = home.findViewById(R.id.gridview);
        // Page one holds 10 hot courses.
        AppHost.await(() -> grid.getCount() == 10);

        // banners from the server, turning by themselves, with a dot each
        ViewPager pager = home.findViewById(R.id.ad_pager);
        assertEquals(3, pager.getAdapter().getCount());
        View dots = home.findViewById(R.id.ad_indicator);
        assertTrue(dots.getWidth() > 0);
        int page = pager.getCurrentItem();
        // After four seconds of main-looper time the pager must have moved off the page it was
        // showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNotEquals(page, pager.getCurrentItem());

        // each card shows its course
        BeCourse first = (BeCourse) grid.getAdapter().getItem(0);
        View card = grid.getChildAt(0);
        assertEquals(first.getName(), text(card, R.id.tv_name));
        assertTrue(text(card, R.id.tv_teacher_name).contains(first.getTeacherName()));
        // The three counts are joined with spaces on both sides, so a mismatch shows both strings
        // whole.
        assertEquals(first.getStudyNum() + " " + first.getPraiseNum() + " " + first.getCommentNum(),
                text(card, R.id.tv_study_num) + " " + text(card, R.id.tv_zan) + " " + text(card, R.id.tv_comment));

        // pulled up at the bottom: the last page (12 hot courses), then no more loading
        ViewGroup refresh = home.findViewById(R.id.refresh);
        ScrollView scroll = home.findViewById(R.id.scrollview);
        // The footer is taken to be the refresh layout's last child.
        View footer = refresh.getChildAt(refresh.getChildCount() - 1);
        // The scroll view is scrolled by its content's full height, so the pull up starts at the
        // bottom.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        drag(refresh, 400, 100);
        AppHost.await(() -> grid.getCount() == 12);
        // One more second of looper time lets the second page settle before the check that the end
        // is reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        assertTrue(!scroll.canScrollVertically(1));
        drag(refresh, 400, 100);
        // With all 12 courses loaded, another pull up leaves the footer gone and loads nothing
        // more.
        assertEquals(View.GONE, footer.getVisibility());

        // pulled down at the top: page 1 again
        scroll.scrollTo(0, 0);
        // Idling after the scroll to the top lets the pull down from 50 to 450 start at the top.
        shadowOf(Looper.getMainLooper()).idle();
        drag(refresh, 50, 450);
        AppHost.await(() -> grid.getCount() == 10);

        // the scan icon opens the scanner for the main screen's result
        home.findViewById(R.id.tool_right).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner must be started for a result with request code 9001, which is returned to
        // the main screen.
        assertEquals(9001, scan.requestCode);
    }
}
