/*
 * Shared setup for the lesson, exam and error-book tests. signIn logs a seed account in through
 * LoginActivity with the shared test password and waits until it starts its next screen.
 * openLesson registers a fake media length for the lesson's video URL and launches
 * CNPCVideoActivity with the intent ExamJumpUtil builds. surfaceCreated fires the surface
 * callbacks that the tests otherwise have to fire by hand, and holdReplies adds a blocking OkHttp
 * interceptor along with the action that removes it.
 */
package com.normenex.petroleumstudy.ui.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.SurfaceHolder;
import android.widget.EditText;

import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.login.LoginActivity;
import com.normenex.petroleumstudy.util.ExamJumpUtil;
import com.squareup.okhttp.Interceptor;
import com.valbevik.framework.http.OkHttpClientManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A learner signed in past the course's access check, for the lesson, exam and error-book tests. */
public final class Learner {
    private Learner() {
    }

    /** Signs a seed account in through the login screen. */
    public static void signIn(String phone) {
        AppHost.server();
        // The server is made ready and any earlier user is forgotten, so the login starts from
        // nothing.
        AppHost.forgetUser();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.ed_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // Login counts as done once any activity start is queued; the queue is then cleared so the
        // caller's own started-activity checks are not confused by it.
        AppHost.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        shadowOf(app).clearNextStartedActivities();
    }

    /** Opens a lesson as the course screen does; a video length makes its video playable. */
    public static ActivityController<CNPCVideoActivity> openLesson(String lessonId, int videoMs) {
        String video = AppHost.server().baseUrl() + "files/video/lesson-" + lessonId + ".mp4";
        // ShadowMediaPlayer needs media info for a data source before it can prepare it; this one
        // runs videoMs long with a 100 ms preparation delay, so 3000 makes the seek bar's max
        // 3000.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(videoMs, 100));
        Application app = RuntimeEnvironment.getApplication();
        ExamJumpUtil.getInstance().startVedioActivity(app, lessonId, "课时" + lessonId);
        return Robolectric.buildActivity(CNPCVideoActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    /** What the system does once the video's surface is ready. */
    public static void surfaceCreated(AliPlayerActivity player) {
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(player.surfaceView)).getFakeSurfaceHolder();
        // The callbacks are iterated over a copy, so a callback that adds or removes callbacks
        // cannot upset the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /** Holds back the app's server replies until the returned action lets them through. */
    public static Runnable holdReplies() {
        CountDownLatch gate = new CountDownLatch(1);
        List<Interceptor> interceptors = OkHttpClientManager.getInstance().getOkHttpClient().interceptors();
        Interceptor hold = chain -> {
            try {
                // Each request waits at the gate for at most 15 seconds and then goes on, so a
                // missing release slows the test down instead of hanging it.
                gate.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return chain.proceed(chain.request());
        };
        interceptors.add(hold);
        return () -> {
            // The interceptor is removed before the gate opens, so new requests pass straight
            // through while the held ones are released.
            interceptors.remove(hold);
            gate.countDown();
        };
    }
}
