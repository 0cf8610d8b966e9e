package com.normenex.petroleumstudy.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.video.fr.FrExercise;
import com.normenex.petroleumstudy.ui.video.fr.FrLeaveMsg;
import com.valbevik.framework.util.BaseUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LessonTest {

    @Before
    public void setUp() {
        Learner.signIn("13800000007");
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void drag(SeekBar bar, int ms) {
        bar.setProgress(ms);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void videoPlaysPausesSeeksAndWatchingToTheEndRecordsTheStudy() {
        CNPCVideoActivity a = Learner.openLesson("41203", 3000).get();
        Learner.surfaceCreated(a);
        AppHost.await(() -> a.seekBar.getMax() == 3000);
        assertEquals("00:03", a.endTimer.getText().toString());
        assertFalse(a.aliVcMediaPlayer.isPlaying());
        a.findViewById(R.id.tv_exercise).performClick();
        idle(0);
        TextView exam = a.findViewById(R.id.btn_ok);
        assertEquals(View.GONE, exam.getVisibility());

        a.imPlay.performClick();
        idle(1500);
        assertTrue(a.aliVcMediaPlayer.isPlaying());
        int at = a.seekBar.getProgress();
        assertTrue(at >= 500);
        assertEquals("00:0" + at / 1000, a.startTimer.getText().toString());
        a.imPlay.performClick();
        assertFalse(a.aliVcMediaPlayer.isPlaying());
        drag(a.seekBar, 2000);
        idle(0);
        assertEquals(2000, a.aliVcMediaPlayer.getCurrentPosition());
        idle(1000);
        assertEquals(2000, a.seekBar.getProgress());

        a.imPlay.performClick();
        AppHost.await(() -> exam.getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.fx_start_cy), exam.getText().toString());
    }

    @Test
    public void controlsHideAndFullscreenTurnsTheScreenAndBackLeavesItFirst() {
        ActivityController<CNPCVideoActivity> c = Learner.openLesson("41201", 3000);
        CNPCVideoActivity a = c.get();
        assertEquals(View.VISIBLE, a.viewContoller.getVisibility());
        idle(5000);
        assertEquals(View.GONE, a.viewContoller.getVisibility());
        long now = SystemClock.uptimeMillis();
        a.surfaceView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle(0);
        assertEquals(View.VISIBLE, a.viewContoller.getVisibility());

        a.imConfig.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange(new Configuration(a.getResources().getConfiguration()));
        assertEquals(-1, a.videoFF.getLayoutParams().height);
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        c.configurationChange(new Configuration(a.getResources().getConfiguration()));
        assertEquals(BaseUtil.dip2px(a, 200), a.videoFF.getLayoutParams().height);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void bufferingFillsTheBarInItsUnitsAndErrorsShowTheirText() throws Exception {
        final MediaPlayer[] made = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> made[0] = player);
        CNPCVideoActivity a = Learner.openLesson("41202", 4000).get();
        Learner.surfaceCreated(a);
        AppHost.await(() -> a.seekBar.getMax() == 4000);
        shadowOf(made[0]).getMediaInfo().scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        Field buffering = MediaPlayer.class.getDeclaredField("mOnBufferingUpdateListener");
        buffering.setAccessible(true);
        ((MediaPlayer.OnBufferingUpdateListener) buffering.get(made[0])).onBufferingUpdate(made[0], 50);
        assertEquals(2000, a.seekBar.getSecondaryProgress());

        a.imPlay.performClick();
        idle(1000);
        assertEquals(View.VISIBLE, a.videoInfo.getVisibility());
        assertEquals("资源访问失败,请重试", a.videoInfo.getText().toString());
    }

    @Test
    public void tabsOpenedBeforeTheLessonArrivesGetItWhenItDoes() {
        Runnable release = Learner.holdReplies();
        CNPCVideoActivity a = Learner.openLesson("40503", 0).get();
        a.findViewById(R.id.tv_exercise).performClick();
        idle(0);
        a.findViewById(R.id.tv_leave_msg).performClick();
        idle(0);
        release.run();
        AppHost.await(() -> a.findViewById(R.id.btn_ok).getVisibility() == View.VISIBLE);
        AppHost.await(() -> a.findViewById(R.id.tv_null).getVisibility() == View.VISIBLE);
        assertFalse(a.getSupportFragmentManager().findFragmentByTag(FrLeaveMsg.class.getName()).isHidden());
        assertTrue(a.getSupportFragmentManager().findFragmentByTag(FrExercise.class.getName()).isHidden());
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_input).getVisibility());
    }
}
