package com.normenex.petroleumstudy.ui.course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.main.MainActivity;
import com.normenex.petroleumstudy.ui.main.bean.BeCourse;
import com.normenex.petroleumstudy.util.ExamJumpUtil;


import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The way in to a course: the app's start with a saved login, then the course screen opened as
 * ExamJumpUtil.startCourseActivity opens it (course access stays in force, so the app's own lists
 * don't open it), with a course that carries only its id, as from a scan.
 */
public final class CourseWay {
    private CourseWay() {
    }

    /** Starts the app as this phone user and opens the course; returns once its details loaded or failed. */
    public static CourseActivity open(String user, String courseId) {
        start(user, courseId);
        CourseActivity activity = AppHost.next(CourseActivity.class);
        AppHost.await(() -> !text(activity, R.id.tv_name).isEmpty()
                || activity.findViewById(R.id.re_null).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Starts the app as this phone user and has it start the course screen, not yet brought up. */
    public static void start(String user, String courseId) {
        AppHost.server();
        AppHost.forgetUser();
        MainActivity main = AppHost.startLoggedIn(user, "1").get();
        BeCourse course = new BeCourse();
        course.setId(courseId);
        ExamJumpUtil.getInstance().startCourseActivity(main, course);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a view and brings up the screen it opens. */
    public static <T extends Activity> T tap(Activity activity, int id, Class<T> type) {
        activity.findViewById(id).performClick();
        return AppHost.next(type);
    }

    /** Hands a screen's result back to the screen that started it, as Android does on finish. */
    public static void back(Activity caller, Activity done) {
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Fetches a page the way a browser would; fails unless the server answers 200. */
    public static String page(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            assertEquals(url, 200, connection.getResponseCode());
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
