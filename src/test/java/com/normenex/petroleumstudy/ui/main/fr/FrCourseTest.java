/*
 * Exercises the course tab's three views of courses: category groups when nothing is typed or
 * chosen, a flat grid for a name search, and a flat grid in pages after categories are chosen in
 * ChooseTypeActivity. Intents between the tab and the chooser are copied through a Parcel, and the
 * chooser's result is fed back by hand through the main screen's receiveResult. row and tapKind
 * reach rows of an expandable list by flat position, where an open group adds its grid row right
 * under its header.
 */
package com.normenex.petroleumstudy.ui.main.fr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.main.ChooseTypeActivity;
import com.normenex.petroleumstudy.ui.main.MainActivity;
import com.normenex.petroleumstudy.ui.main.MainActivityTest;
import com.normenex.petroleumstudy.ui.main.adapter.ApChooseType;
import com.normenex.petroleumstudy.ui.main.bean.BeCourse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FrCourseTest {

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.forgetUser();
    }

    private static Set<String> names(GridView grid) {
        // A set is used so names repeated in the grid count once; the final size check relies on
        // this to see eleven distinct courses.
        Set<String> names = new HashSet<>();
        for (int i = 0; i < grid.getCount(); i++) {
            names.add(((BeCourse) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** The intent as another activity gets it: through a Parcel, so its lists are copies. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is reset to 0 for createFromParcel to read
        // from the start.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** The row of the expandable list at the flat position (a group's header or its grid), in view. */
    private static View row(ExpandableListView list, int flat) {
        list.setSelection(flat);
        // Running the list's looper lays the list out after setSelection, so the wanted row is
        // among its children.
        shadowOf(list.getHandler().getLooper()).idle();
        // Children are indexed from the first visible row, hence the subtraction from the flat
        // position.
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    private static void tapKind(ExpandableListView list, int flat, int kind) {
        GridView kinds = row(list, flat).findViewById(R.id.gridview);
        // The position and the id are both kind, the category's index within the group's grid.
        kinds.performItemClick(kinds.getChildAt(kind), kind, kind);
    }

    @Test
    public void courseTabSearchesFiltersByChosenCategoriesAndPagesOn() {
        MainActivity main = MainActivityTest.open("13800000005").get();
        MainActivityTest.tapTab(main, 1);
        View tab = MainActivityTest.shown(main).get(0).getView();
        GridView grid = tab.findViewById(R.id.gridview);
        ExpandableListView groups = tab.findViewById(R.id.listview);
        // unfiltered: grouped by category, the first group open; pulled down, loaded again
        AppHost.await(() -> groups.getExpandableListAdapter().getGroupCount() == 8);
        // While groups are shown the flat grid is empty; in this test the two never hold courses
        // at the same time.
        assertEquals(0, grid.getCount());
        assertTrue(groups.isGroupExpanded(0));
        Object first = groups.getExpandableListAdapter().getGroup(0);
        View refresh = tab.findViewById(R.id.refresh);
        FrIndexTest.drag(refresh, 50, 450);
        // A pull down from y 50 to 450 reloads the groups, seen when the first group becomes a
        // different object.
        AppHost.await(() -> groups.getExpandableListAdapter().getGroup(0) != first);

        // search by name: a flat list
        EditText search = tab.findViewById(R.id.ed_search);
        // typed fast: the second page-one reply replaces the first's rows, whichever comes first
        search.setText("钻");
        search.setText("钻井");
        // awaitReplies is used instead of a count condition, since the grid could briefly hold
        // rows from the first reply.
        AppHost.awaitReplies();
        assertEquals(2, grid.getCount());
        assertEquals(0, groups.getExpandableListAdapter().getGroupCount());
        for (String name : names(grid)) {
            assertTrue(name.contains("钻井"));
        }
        search.setText("");
        AppHost.await(() -> grid.getCount() == 0 && groups.getExpandableListAdapter().getGroupCount() == 8);

        // the filter: groups (the first open), chosen by their categories or whole, clear, confirm
        tab.findViewById(R.id.tool_right).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The chooser gets the parcelled copy of the started intent, as another activity would, so
        // its selections work on copies of the tab's lists.
        ChooseTypeActivity choose = Robolectric.buildActivity(ChooseTypeActivity.class, parcelled(started.intent)).setup().get();
        ExpandableListView types = choose.findViewById(R.id.listview);
        ApChooseType adapter = (ApChooseType) types.getExpandableListAdapter();
        AppHost.await(() -> adapter.getGroupCount() == 4);
        // Flat position 1 is the first group's grid, open by default; its first category adds one
        // category and one group to the selection.
        tapKind(types, 1, 0);
        assertEquals(1, adapter.getDatasSelect().size());
        assertEquals(1, adapter.getDataSelectGroup().size());
        choose.findViewById(R.id.tv_clear).performClick();
        assertEquals(0, adapter.getDatasSelect().size() + adapter.getDataSelectGroup().size());
        // "油气勘探", "钻井工程" and "安全环保" whole; "油气开采", opened (the first closes), by one category
        row(types, 0).findViewById(R.id.img_choose).performClick();
        // With group 0 open, flat positions 0, 2 and 4 are the headers of groups 0, 1 and 3, and
        // each img_choose tap selects that group whole.
        row(types, 2).findViewById(R.id.img_choose).performClick();
        row(types, 4).findViewById(R.id.img_choose).performClick();
        // A click on group 2's header at flat 3 opens it and closes group 0, so flat 3 becomes
        // group 2's grid for the tapKind below.
        types.performItemClick(row(types, 3), 3, types.getItemIdAtPosition(3));
        assertTrue(types.isGroupExpanded(2));
        assertFalse(types.isGroupExpanded(0));
        tapKind(types, 3, 0);
        // The three whole groups plus one category give six entries in getDatasSelect.
        assertEquals(6, adapter.getDatasSelect().size());
        choose.findViewById(R.id.tv_sure).performClick();
        assertTrue(choose.isFinishing());
        // The result goes back against the original request intent, and the result intent is
        // parcelled the same way the request was.
        shadowOf(main).receiveResult(started.intent, shadowOf(choose).getResultCode(), parcelled(shadowOf(choose).getResultIntent()));

        // back in the tab: a flat list of every course but "油藏数值模拟入门", in two pages
        AppHost.await(() -> grid.getCount() == 10);
        assertEquals(0, groups.getExpandableListAdapter().getGroupCount());
        // Selecting the tenth item and idling the looper scrolls the grid to its end, so the pull
        // up from 300 to 50 asks for the next page.
        grid.setSelection(9);
        shadowOf(grid.getHandler().getLooper()).idle();
        FrIndexTest.drag(refresh, 300, 50);
        AppHost.await(() -> grid.getCount() == 11);
        // Eleven names in the set mean the second page added one course that is not among the
        // first ten.
        assertEquals(11, names(grid).size());
        assertFalse(names(grid).contains("油藏数值模拟入门"));
    }
}
