package com.normenex.petroleumstudy.ui.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.SurfaceHolder;
import android.widget.EditText;

import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.ui.login.LoginActivity;
import com.normenex.petroleumstudy.util.ExamJumpUtil;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;
import com.valbevik.framework.http.OkHttpClientManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Signs a seed account in through the login screen, for the tests that start where a signed-in
 * learner has got past the course's access check (the lesson, exam and error-book screens).
 */
public final class Learner {

    private Learner() {
    }

    public static void signIn(String phone) {
        AppHost.server();
        AppHost.forgetUser();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.ed_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        Application app = RuntimeEnvironment.getApplication();
        AppHost.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        shadowOf(app).clearNextStartedActivities();
        if (!phone.equals(UserController.getInstance().getUser().getPhone())) {
            throw new AssertionError("not signed in as " + phone);
        }
    }

    /**
     * Opens a lesson as the course screen does once access is granted; its video, when given a
     * length, is one the player can prepare.
     */
    public static ActivityController<CNPCVideoActivity> openLesson(String lessonId, int videoMs) {
        if (videoMs > 0) {
            String video = AppHost.server().baseUrl() + "files/video/lesson-" + lessonId + ".mp4";
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(videoMs, 100));
        }
        Application app = RuntimeEnvironment.getApplication();
        ExamJumpUtil.getInstance().startVedioActivity(app, lessonId, "课时" + lessonId);
        return Robolectric.buildActivity(CNPCVideoActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    /** What the system does once the video's surface is ready. */
    public static void surfaceCreated(AliPlayerActivity player) {
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(player.surfaceView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /** Holds back the app's next server replies until the returned action lets them through. */
    public static Runnable holdReplies() {
        final CountDownLatch gate = new CountDownLatch(1);
        final List<Interceptor> interceptors = OkHttpClientManager.getInstance().getOkHttpClient().interceptors();
        final Interceptor hold = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                try {
                    gate.await(15, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                return chain.proceed(chain.request());
            }
        };
        interceptors.add(hold);
        return () -> {
            interceptors.remove(hold);
            gate.countDown();
        };
    }
}
