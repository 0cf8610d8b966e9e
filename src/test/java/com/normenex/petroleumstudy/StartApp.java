/*
 * Boots the app in Robolectric the way a launcher would and records where it ends up. The single
 * test starts the backend first and hooks activity callbacks to track the last resumed screen. It
 * optionally saves a login from a system property, then launches the manifest's launcher activity
 * and keeps bringing up whatever that activity starts. Once no new activity has started for four
 * seconds, the top screen is drawn into a bitmap and written out as a PNG.
 */
package com.normenex.petroleumstudy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.ui.login.bean.BeLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start: the backend replacement on a loopback port, then the app in its host,
 * Robolectric, from the manifest's application and launcher activity. Each screen that opens is
 * printed; the one the app settles on is saved as target/screen.png.
 * Run: mvn -q test -Dtest=StartApp   (with -Dstart.login=name:password:type to start with a saved login)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("backend: " + AppHost.server().baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        final Activity[] top = new Activity[1];
        // Only the resumed callback does any work: the last activity resumed is the one on top. It
        // is kept in a one-element array so the anonymous class can write it.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) {
                top[0] = a;
                System.out.println("screen: " + a.getClass().getName());
            }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        String saved = System.getProperty("start.login", "");
        if (!saved.isEmpty()) {
            // The property is split on colons into name, password and type, so "user:123456:1"
            // gives three parts. Fewer than three parts throws, and a password containing a colon
            // is cut short.
            String[] parts = saved.split(":");
            BeLogin login = new BeLogin();
            login.user = parts[0];
            login.Pwd = parts[1];
            login.type = parts[2];
            UserController.getInstance().saveLogin(login);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        // Follows the activities the app starts until nothing new opens for a while.
        long quietSince = System.currentTimeMillis();
        // Each pass advances the main looper's clock by 50 ms and sleeps 20 ms of real time, so
        // replies from background threads can arrive. Any newly started activity is built and
        // resets the quiet window, so the loop ends only after 4000 ms with nothing new.
        while (System.currentTimeMillis() - quietSince < 4000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Robolectric.buildActivity(type, next).setup();
                quietSince = System.currentTimeMillis();
            }
        }
        // top[0] is still null if no activity ever resumed. The decor view must also have been
        // laid out with a non-zero size, or createBitmap fails.
        View root = top[0].getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory of the test run.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("settled on: " + top[0].getClass().getName() + ", picture: " + png.getAbsolutePath());
    }
}
