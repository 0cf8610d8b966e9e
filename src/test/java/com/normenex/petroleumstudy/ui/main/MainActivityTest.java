/*
 * Checks the main screen's bottom bar and the tab fragments it shows, and provides open, tapTab
 * and shown to the course and home tests. open starts the app with a saved login and waits until
 * exactly one tab fragment is visible and has a view. tapTab clicks a bar item as a finger would.
 * shown lists the visible tab fragments and checks that each one is registered under its class
 * name. The test walks all four tabs, keeps a typed search across switches, and recreates the
 * activity to see the selected tab come back.
 */
package com.normenex.petroleumstudy.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.normenex.petroleumstudy.AppHost;
import com.valbevik.framework.ui.FxFragment;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.main.fr.FrChat;
import com.normenex.petroleumstudy.ui.main.fr.FrCourse;
import com.normenex.petroleumstudy.ui.main.fr.FrIndex;
import com.normenex.petroleumstudy.ui.main.fr.FrMine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.forgetUser();
    }

    /** The app's start with a saved login up to the main screen, whose controller is returned. */
    public static ActivityController<MainActivity> open(String user) {
        ActivityController<MainActivity> main = AppHost.startLoggedIn(user, "1");
        // Both conditions are needed: a fragment can be attached before its view exists, and
        // callers read views as soon as open returns.
        AppHost.await(() -> shown(main.get()).size() == 1 && shown(main.get()).get(0).getView() != null);
        return main;
    }

    /** Taps the bottom bar's tab at the position, as a finger would. */
    public static void tapTab(MainActivity main, int position) {
        BottomNavigationBar bar = main.findViewById(R.id.tab_group);
        // The bar's items sit in the library's own container view, so the click reaches the same
        // listener a real tap does.
        ViewGroup items = bar.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        items.getChildAt(position).performClick();
        // The condition holds at once; callers read the result of the tab switch only after this
        // call returns.
        AppHost.await(() -> true);
    }

    /** The bar tints every icon one colour; the selected tab's icon is drawn fuller than the others. */
    private static int iconAlpha(MainActivity main, int position) {
        ViewGroup items = main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        View icon = items.getChildAt(position).findViewById(com.ashokvarma.bottomnavigation.R.id.fixed_bottom_navigation_icon);
        // A bitmap the size of the view is really drawn here, so the calling test needs the native
        // graphics mode, and the icon must be laid out, since a zero width or height makes
        // createBitmap throw.
        Bitmap drawn = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(drawn));
        // The pixel sampled is at the horizontal centre and a third of the way down, a point the
        // test expects to fall inside the icon's shape.
        return Color.alpha(drawn.getPixel(icon.getWidth() / 2, icon.getHeight() / 3));
    }

    /** The tabs' fragments that show; each tab is there once, under its tag. */
    public static List<Fragment> shown(MainActivity main) {
        List<Fragment> shown = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only FxFragment instances count as tabs; assertSame fails if another instance holds
            // a tab's tag, as a duplicate after recreation would.
            if (f instanceof FxFragment) {
                assertSame(f, main.getSupportFragmentManager().findFragmentByTag(f.getClass().getName()));
                shown.add(f);
            }
        }
        // Hidden tabs are dropped only after the tag check, so hidden fragments are still checked
        // for duplicates.
        shown.removeIf(Fragment::isHidden);
        return shown;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tabsSwitchKeepTheirStateAndComeBackAfterRecreation() {
        ActivityController<MainActivity> controller = open("13800000005");
        MainActivity main = controller.get();
        Class<?>[] tabs = {FrIndex.class, FrCourse.class, FrChat.class, FrMine.class};
        for (int i = 0; i < tabs.length; i++) {
            tapTab(main, i);
            assertEquals(1, shown(main).size());
            assertEquals(tabs[i], shown(main).get(0).getClass());
            // The modulo wraps the last tab to the first, so for i = 3 the mine tab's icon is
            // compared with the home tab's.
            assertTrue(iconAlpha(main, i) > iconAlpha(main, (i + 1) % tabs.length));
        }
        tapTab(main, 1);
        Fragment course = shown(main).get(0);
        EditText search = course.getView().findViewById(R.id.ed_search);
        search.setText("钻井");
        tapTab(main, 0);
        tapTab(main, 1);
        // Getting the same instance back with its text intact shows that switching tabs hides and
        // shows fragments rather than replacing them.
        assertSame(course, shown(main).get(0));
        assertEquals("钻井", search.getText().toString());

        // recreated: the course tab again, alone, and selected in the bar; no fragment twice
        controller.recreate();
        main = controller.get();
        AppHost.await(() -> true);
        // After recreate the bar reselects position 1, the course tab chosen last.
        assertEquals(1, ((BottomNavigationBar) main.findViewById(R.id.tab_group)).getCurrentSelectedPosition());
        assertEquals(1, shown(main).size());
        assertTrue(shown(main).get(0) instanceof FrCourse);
        assertNotNull(shown(main).get(0).getView());
        tapTab(main, 3);
        assertEquals(1, shown(main).size());
        assertTrue(shown(main).get(0) instanceof FrMine);
    }
}
