package com.normenex.petroleumstudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.ui.login.FirstActivity;
import com.normenex.petroleumstudy.ui.login.bean.BeLogin;
import com.normenex.petroleumstudy.ui.main.MainActivity;
import com.squareup.okhttp.Dispatcher;
import com.valbevik.framework.http.OkHttpClientManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * What the tests share: the backend replacement on a loopback port (started once, with the app's
 * server setting pointed at it), waiting for replies on the main looper, and following the
 * activities the app starts.
 */
public final class AppHost {
    private static BackendServer server;

    private AppHost() {
    }

    /** Starts the backend once and points HttpAction at it; call before the app's first request. */
    public static synchronized BackendServer server() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("petroleumstudy.server", server.baseUrl());
        }
        return server;
    }

    /**
     * Runs the main looper, its clock moving on with real time, until the condition holds (replies
     * arrive on background threads).
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until every request the app sent has been answered and its reply handled. */
    public static void awaitReplies() {
        Dispatcher calls = OkHttpClientManager.getInstance().getOkHttpClient().getDispatcher();
        await(() -> calls.getRunningCallCount() + calls.getQueuedCallCount() == 0);
    }

    /** Waits for the next activity the app starts, checks its class and brings it up. */
    public static <T extends Activity> T next(Class<T> type) {
        return open(type).get();
    }

    /** As next, giving the activity's controller. */
    public static <T extends Activity> ActivityController<T> open(Class<T> type) {
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup();
    }

    /** The app's start with a saved login (password 123456) up to the main screen. */
    public static ActivityController<MainActivity> startLoggedIn(String user, String type) {
        BeLogin login = new BeLogin();
        login.user = user;
        login.Pwd = "123456";
        login.type = type;
        UserController.getInstance().saveLogin(login);
        Robolectric.buildActivity(FirstActivity.class).setup();
        return open(MainActivity.class);
    }

    /**
     * Forgets what an earlier test left in process-wide state: the user and login in the controller,
     * and the local broadcast manager on which that test's activities still listen.
     */
    public static void forgetUser() {
        try {
            for (String name : new String[]{"user", "login"}) {
                Field field = UserController.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(UserController.getInstance(), null);
            }
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
