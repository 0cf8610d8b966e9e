/*
 * Follows one course the user may not open, from the home tab's grid to the course tab's groups
 * and back. The user's first home course has auth "0": its cover must be grey, a tap on it must
 * show the no-access dialog and start nothing, and its like must do nothing. Its favourite and
 * like still toggle through the server, and each tab, when shown again, must pick up the changes
 * made in the other. find locates the course's copy in the course tab by id.
 */
package com.normenex.petroleumstudy.ui.main.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.http.CourHttpUtils;
import com.normenex.petroleumstudy.ui.main.MainActivity;
import com.normenex.petroleumstudy.ui.main.MainActivityTest;
import com.normenex.petroleumstudy.ui.main.bean.BeCourse;
import com.normenex.petroleumstudy.ui.main.bean.BeCourseClassfy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApCourseTest {

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.forgetUser();
    }

    /** The course in the course tab's groups. */
    private static BeCourse find(ExpandableListView groups, String id) {
        // Scans every group's children by id and returns null when none matches.
        ApCourseClassfy adapter = (ApCourseClassfy) groups.getExpandableListAdapter();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            for (BeCourse course : adapter.getGroup(i).getChildren()) {
                if (course.getId().equals(id)) {
                    return course;
                }
            }
        }
        return null;
    }

    @Test
    public void cardWithoutAccessIsGreyAndLockedWhileFavouriteTogglesAndReachesTheOtherTab() {
        MainActivity main = MainActivityTest.open("13800000007").get();
        MainActivityTest.tapTab(main, 1);
        ExpandableListView groups = MainActivityTest.shown(main).get(0).getView().findViewById(R.id.listview);
        // The course tab is shown and loaded first, so showing it later exercises a reload of data
        // already present rather than a first load.
        AppHost.await(() -> groups.getExpandableListAdapter().getGroupCount() > 0);
        MainActivityTest.tapTab(main, 0);
        GridView grid = MainActivityTest.shown(main).get(0).getView().findViewById(R.id.gridview);
        AppHost.await(() -> grid.getCount() > 0);
        final BeCourse course = (BeCourse) grid.getAdapter().getItem(0);
        final View card = grid.getChildAt(0);
        // The flags and the count are captured before any toggle; every later wait compares
        // against them.
        String favourite = course.getFavoriteFlag();
        String praise = course.getPraiseFlag();
        int praises = course.getPraiseNum();
        assertEquals("0", course.getAuth());

        // grey cover
        ImageView cover = card.findViewById(R.id.img_back);
        AppHost.await(() -> cover.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) cover.getDrawable()).getBitmap();
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // A grey pixel has equal red, green and blue, so two equalities at the centre pixel test
        // that the cover was greyed.
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.green(pixel), Color.blue(pixel));

        // its tap tells that the user has no access and opens nothing
        cover.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.fx_no_auth), ((TextView) dialog.findViewById(R.id.fw_dialog_message)).getText().toString());
        // Left closes the dialog, and the tap must not have started any activity.
        dialog.findViewById(R.id.fw_dialog_left).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        // the like does nothing
        card.findViewById(R.id.tv_zan).performClick();
        // The same dialog still being the latest shows the like tap opened no new one.
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // the favourite toggles
        TextView like = card.findViewById(R.id.tv_like);
        like.performClick();
        AppHost.await(() -> !favourite.equals(course.getFavoriteFlag()));
        // The label is read from the grid's current first child and must match the new flag: "1"
        // shows fx_cancle, anything else fx_store.
        assertEquals(main.getString("1".equals(course.getFavoriteFlag()) ? R.string.fx_cancle : R.string.fx_store),
                ((TextView) grid.getChildAt(0).findViewById(R.id.tv_like)).getText().toString());

        // the like's own toggle, as for a course with access
        new CourHttpUtils(main, 0, course, null).httpZan();
        // httpZan is called directly because the card's like does nothing without access; the wait
        // checks that the praise flag changed on this same course object.
        AppHost.await(() -> !praise.equals(course.getPraiseFlag()));

        // the course tab, already loaded, reloads when shown and agrees with the server
        MainActivityTest.tapTab(main, 1);
        AppHost.await(() -> !favourite.equals(find(groups, course.getId()).getFavoriteFlag()));
        BeCourse there = find(groups, course.getId());
        assertEquals(course.getPraiseFlag(), there.getPraiseFlag());
        // The count moves by one against the captured flag: with praises 5 and praise "1" the
        // course tab must show 4, and with praise "0" it must show 6.
        assertEquals(praises + ("1".equals(praise) ? -1 : 1), there.getPraiseNum());
        // Toggling the like again on the course tab's copy brings its praise flag back to the
        // original.
        new CourHttpUtils(main, 0, there, null).httpZan();
        AppHost.await(() -> praise.equals(there.getPraiseFlag()));

        // toggled back there (its group's grid), the change reaches the home tab
        GridView inGroup = groups.getChildAt(1).findViewById(R.id.gridview);
        // Child 1 of the expandable list is the first group's grid, right under its header,
        // because the first group is open.
        int at = 0;
        // The walk stops at the item equal to the course, so the course must be in that group for
        // the loop to end.
        while (!inGroup.getAdapter().getItem(at).equals(course)) {
            at++;
        }
        inGroup.getChildAt(at).findViewById(R.id.tv_like).performClick();
        AppHost.await(() -> favourite.equals(find(groups, course.getId()).getFavoriteFlag()));
        MainActivityTest.tapTab(main, 0);
        // The home tab reloads when shown, so its first item becomes a new object; the old object
        // keeps the favourite set from the home tab, which is why it differs from the reloaded
        // one.
        AppHost.await(() -> grid.getAdapter().getItem(0) != course);
        BeCourse home = (BeCourse) grid.getAdapter().getItem(0);
        assertEquals(course.getId(), home.getId());
        assertEquals(favourite, home.getFavoriteFlag());
        assertNotEquals(course.getFavoriteFlag(), home.getFavoriteFlag());
    }
}
