package com.normenex.petroleumstudy.ui.my;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.main.MainActivity;
import com.normenex.petroleumstudy.ui.main.fr.FrMine;
import com.valbevik.framework.widgets.refresh.MaterialRefreshLayout;

import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** The way in for the Mine tab's jobs (the app's start with a saved login), and a user's taps. */
public final class Mine {

    /** Starts the app as this user (type "1" phone, "0" employee number) and opens the Mine tab. */
    public static FrMine open(String user, String type) {
        AppHost.server();
        AppHost.forgetUser();
        MainActivity main = AppHost.startLoggedIn(user, type).get();
        ((BottomNavigationBar) main.findViewById(R.id.tab_group)).selectTab(3);
        AppHost.await(() -> main.getSupportFragmentManager().findFragmentByTag(FrMine.class.getName()) != null);
        return (FrMine) main.getSupportFragmentManager().findFragmentByTag(FrMine.class.getName());
    }

    /** Taps a view of the Mine tab and brings up the screen it opens. */
    public static <T extends Activity> T tap(FrMine mine, int id, Class<T> type) {
        click(mine.getView().findViewById(id));
        return AppHost.next(type);
    }

    /** A user's tap: only on a view that is on screen and takes taps. */
    public static void click(View view) {
        assertTrue(view.isShown() && view.isClickable());
        view.performClick();
    }

    public static void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static void toast(String message) {
        AppHost.await(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Hands a screen's result back to the screen that started it, as Android does on finish. */
    public static void back(Activity caller, Activity done) {
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** What a list's refresh layout does when the user scrolls to the end (its own gates hold). */
    public static void loadMore(Activity screen) throws Exception {
        Method start = MaterialRefreshLayout.class.getDeclaredMethod("startLoadMore");
        start.setAccessible(true);
        start.invoke(screen.findViewById(R.id.refresh));
    }
}
