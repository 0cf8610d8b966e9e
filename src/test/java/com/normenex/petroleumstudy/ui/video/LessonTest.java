/*
 * Robolectric tests for the lesson screen, CNPCVideoActivity, opened through Learner with a
 * registered fake video length. idle advances the main looper's clock, drag moves the seek bar and
 * reports the end of a user drag, and tab opens a lesson and returns the fragment behind one of
 * its tab labels. The message helpers find rows in the message list and send new ones. The tests
 * cover playback and study recording, the wake lock and player release over the lifecycle, hiding
 * controls and fullscreen, buffering and errors, tabs opened before the lesson arrives, document
 * download, the exercise tab's exam button, and message paging.
 */
package com.normenex.petroleumstudy.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.FileController;
import com.normenex.petroleumstudy.ui.paper.PaperActivity;
import com.normenex.petroleumstudy.ui.video.adapter.ApLeaveMsg;
import com.normenex.petroleumstudy.ui.video.fr.FrDoc;
import com.normenex.petroleumstudy.ui.video.fr.FrExercise;
import com.normenex.petroleumstudy.ui.video.fr.FrLeaveMsg;
import com.valbevik.framework.util.BaseUtil;
import com.valbevik.framework.widgets.dialog.FxDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The lesson screen: its video, and its document, exercise and message tabs. */
@RunWith(RobolectricTestRunner.class)
public class LessonTest {

    @Before
    public void setUp() {
        Learner.signIn("13800000007");
    }

    private static void idle(long ms) {
        // idleFor moves the paused looper's clock forward so delayed posts such as timers and
        // control hiding run; idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void drag(SeekBar bar, int ms) {
        bar.setProgress(ms);
        // setProgress alone does not end a drag; calling onStopTrackingTouch is what a lifted
        // finger does, and that is what makes the activity seek.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /** Opens a lesson, picks a tab once the lesson is there and returns the tab's page. */
    private static <T extends Fragment> T tab(String lessonId, int label, Class<T> type) {
        CNPCVideoActivity lesson = Learner.openLesson(lessonId, 0).get();
        // The tab label is clicked only after url is set, so the fragment is built with the lesson
        // already loaded.
        AppHost.await(() -> lesson.url != null);
        lesson.findViewById(label).performClick();
        idle(0);
        // The tab fragments are found by a tag equal to their class name.
        return type.cast(lesson.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    @Test
    public void videoPlaysPausesSeeksAndWatchingToTheEndRecordsTheStudy() {
        CNPCVideoActivity a = Learner.openLesson("41203", 3000).get();
        Learner.surfaceCreated(a);
        AppHost.await(() -> a.seekBar.getMax() == 3000);
        // A 3000 ms video gives a seek bar max of 3000 and an end label of 00:03.
        assertEquals("00:03", a.endTimer.getText().toString());
        assertFalse(a.aliVcMediaPlayer.isPlaying());
        a.findViewById(R.id.tv_exercise).performClick();
        idle(0);
        TextView exam = a.findViewById(R.id.btn_ok);
        // Before the video has been watched, the exercise tab's exam button is hidden.
        assertEquals(View.GONE, exam.getVisibility());

        a.imPlay.performClick();
        idle(1500);
        assertTrue(a.aliVcMediaPlayer.isPlaying());
        int at = a.seekBar.getProgress();
        assertTrue(at >= 500);
        // The label is built as seconds with a fixed "00:0" prefix, so a progress of 1400 shows
        // 00:01; this works only below 10 s, which a 3 s video always is.
        assertEquals("00:0" + at / 1000, a.startTimer.getText().toString());
        a.imPlay.performClick();
        assertFalse(a.aliVcMediaPlayer.isPlaying());
        // Dragging to 2000 while paused seeks the player there, and a further idle second leaves
        // the progress at 2000 because nothing is playing.
        drag(a.seekBar, 2000);
        idle(0);
        assertEquals(2000, a.aliVcMediaPlayer.getCurrentPosition());
        idle(1000);
        assertEquals(2000, a.seekBar.getProgress());

        a.imPlay.performClick();
        // Playing on from 2000 to the end of the 3000 ms video makes the exam button appear with
        // its start text.
        AppHost.await(() -> exam.getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.fx_start_cy), exam.getText().toString());
    }

    @Test
    public void theScreenStaysOnOnlyWhileInSightAndLeavingReleasesThePlayerOrShowsTheLessonOnReturn() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The create listener collects every shadow player, so the most recently created one can
        // be checked for release.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActivityController<CNPCVideoActivity> c = Learner.openLesson("41203", 3000);
        Learner.surfaceCreated(c.get());
        PowerManager.WakeLock screen = ShadowPowerManager.getLatestWakeLock();
        // The wake lock is held while the screen is resumed, let go on stop, and taken again on
        // resume.
        assertTrue(screen.isHeld());
        c.pause().stop();
        assertFalse(screen.isHeld());
        c.restart().resume();
        assertTrue(screen.isHeld());
        c.pause().stop().destroy();
        // Destroying the activity leaves the last player in the END state, meaning it was
        // released.
        assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());

        // back in portrait
        CNPCVideoActivity again = Learner.openLesson("41203", 3000).get();
        Learner.surfaceCreated(again);
        // A back press in portrait finishes the screen and releases its player as well.
        again.onBackPressed();
        assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());

        // left before the lesson arrived, the screen shows it on return
        Runnable release = Learner.holdReplies();
        ActivityController<CNPCVideoActivity> away = Learner.openLesson("41203", 3000);
        // The screen is stopped before the held reply arrives and resumed only after url is set,
        // so the document tab must be shown by the return itself.
        away.pause().stop();
        release.run();
        AppHost.await(() -> away.get().url != null);
        away.restart().resume();
        assertTrue(away.get().getSupportFragmentManager().findFragmentByTag(FrDoc.class.getName()).isVisible());
    }

    @Test
    public void controlsHideAndFullscreenTurnsTheScreenAndBackLeavesItFirst() {
        ActivityController<CNPCVideoActivity> c = Learner.openLesson("41201", 3000);
        CNPCVideoActivity a = c.get();
        assertEquals(View.VISIBLE, a.viewContoller.getVisibility());
        idle(5000);
        // The controls start visible and are hidden after 5 s without any touch.
        assertEquals(View.GONE, a.viewContoller.getVisibility());

        a.imConfig.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        // Robolectric does not rotate by itself, so the landscape qualifier and the configuration
        // change are applied by hand after the request.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange(new Configuration(a.getResources().getConfiguration()));
        // A height of -1 is MATCH_PARENT: in landscape the video fills the screen, and the
        // fullscreen flag is set.
        assertEquals(-1, a.videoFF.getLayoutParams().height);
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        a.onBackPressed();
        // The first back press only returns to portrait, with the video 200 dp high again; the
        // second one finishes the screen.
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
        MediaPlayer[] made = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> made[0] = player);
        CNPCVideoActivity a = Learner.openLesson("41202", 4000).get();
        Learner.surfaceCreated(a);
        AppHost.await(() -> a.seekBar.getMax() == 4000);
        // An IO error is scheduled 500 ms into playback, to be reached once play is tapped.
        shadowOf(made[0]).getMediaInfo().scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        // The buffering listener the activity registered is read from MediaPlayer's private field
        // and called with 50 percent, because the shadow does not report buffering itself.
        Field buffering = MediaPlayer.class.getDeclaredField("mOnBufferingUpdateListener");
        buffering.setAccessible(true);
        ((MediaPlayer.OnBufferingUpdateListener) buffering.get(made[0])).onBufferingUpdate(made[0], 50);
        // 50 percent of the 4000 ms length gives a secondary progress of 2000, so the bar works in
        // milliseconds.
        assertEquals(2000, a.seekBar.getSecondaryProgress());

        a.imPlay.performClick();
        idle(1000);
        assertEquals(View.VISIBLE, a.videoInfo.getVisibility());
        // Playback reaches the scheduled error within the idle second, and the info view shows the
        // error message.
        assertEquals("资源访问失败,请重试", a.videoInfo.getText().toString());
    }

    @Test
    public void tabsOpenedBeforeTheLessonArrivesGetItWhenItDoes() {
        // Replies are held while the exercise tab and then the message tab are opened, so both
        // exist before the lesson arrives.
        Runnable release = Learner.holdReplies();
        CNPCVideoActivity a = Learner.openLesson("40503", 0).get();
        a.findViewById(R.id.tv_exercise).performClick();
        idle(0);
        a.findViewById(R.id.tv_leave_msg).performClick();
        idle(0);
        release.run();
        // After the release both tabs receive the lesson: the exam button and the message list's
        // empty text appear, the message tab stays in front, and the exercise tab stays hidden.
        AppHost.await(() -> a.findViewById(R.id.btn_ok).getVisibility() == View.VISIBLE);
        AppHost.await(() -> a.findViewById(R.id.tv_null).getVisibility() == View.VISIBLE);
        assertFalse(a.getSupportFragmentManager().findFragmentByTag(FrLeaveMsg.class.getName()).isHidden());
        assertTrue(a.getSupportFragmentManager().findFragmentByTag(FrExercise.class.getName()).isHidden());
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_input).getVisibility());
    }

    private static File noFile(String name) {
        File file = new File(new FileController().getDownFile(RuntimeEnvironment.getApplication()), name);
        // Any copy left from an earlier run is deleted, so the download starts fresh; the returned
        // path is where the download is expected.
        file.delete();
        return file;
    }

    private static void assertViewerOpens(File file) {
        // Opening a document must start an ACTION_VIEW intent with the PDF type on the downloaded
        // file's URI.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.fromFile(file), view.getData());
    }

    @Test
    public void documentDownloadsWithProgressThenOpensWithItsViewerAndAtOnceNextTime() {
        File file = noFile("油田防火防爆课件.pdf");
        View doc = tab("41201", R.id.tv_doc, FrDoc.class).getView();
        assertEquals("油田防火防爆课件", text(doc, R.id.tvName));
        assertEquals("文档类型:pdf", text(doc, R.id.tvType));
        assertEquals("文档大小:1.2MB", text(doc, R.id.tvSize));
        TextView down = doc.findViewById(R.id.btn_down);
        assertEquals("下载", down.getText().toString());
        // The download runs behind an FxDialog with a progress bar, which must reach 100 by the
        // time the dialog closes.
        down.performClick();
        FxDialog dialog = (FxDialog) ShadowDialog.getLatestDialog();
        ProgressBar progress = dialog.findViewById(R.id.dialog_pb);
        AppHost.await(() -> !dialog.isShowing());
        assertEquals(100, progress.getProgress());
        assertTrue(file.exists());
        assertEquals("打开", down.getText().toString());
        down.performClick();
        assertViewerOpens(file);

        TextView again = tab("41201", R.id.tv_doc, FrDoc.class).getView().findViewById(R.id.btn_down);
        // On a fresh screen the button already offers to open, because the file exists, and it
        // opens the viewer directly.
        assertEquals("打开", again.getText().toString());
        again.performClick();
        assertViewerOpens(file);
        assertFalse(ShadowDialog.getLatestDialog() instanceof FxDialog);
    }

    @Test
    public void aCancelledDownloadLeavesNoFile() {
        File file = noFile("典型案例分析讲义.pdf");
        TextView down = tab("41204", R.id.tv_doc, FrDoc.class).getView().findViewById(R.id.btn_down);
        Runnable release = Learner.holdReplies();
        // Replies are held, so the download is still pending when its dialog is cancelled.
        down.performClick();
        FxDialog dialog = (FxDialog) ShadowDialog.getLatestDialog();
        assertEquals("取消", dialog.getLeftButton().getText().toString());
        dialog.getLeftButton().performClick();
        assertFalse(dialog.isShowing());
        release.run();
        AppHost.awaitReplies();
        // After the release and the pending replies, no file is left and the button offers to
        // download again.
        assertFalse(file.exists());
        assertEquals("下载", down.getText().toString());
    }

    private static int icon(FrExercise exercise) {
        // The icon is identified by the resource id its drawable was created from.
        return shadowOf(((ImageView) exercise.getView(R.id.imIco)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aWatchedLessonOffersItsExamAndTheButtonOpensIt() {
        FrExercise exercise = tab("40503", R.id.tv_exercise, FrExercise.class);
        assertEquals(exercise.getString(R.string.fx_exercise_ts1), text(exercise.getView(), R.id.tvName));
        // For lesson 40503 the exercise tab shows the pass text and pass icon, and its button
        // starts PaperActivity for a result with request code 5555 and the lesson's id, title and
        // type extras.
        assertEquals(R.drawable.ico_test_pass, icon(exercise));
        exercise.getView(R.id.btn_ok).performClick();
        ShadowActivity.IntentForResult exam = shadowOf(exercise.getActivity()).getNextStartedActivityForResult();
        assertEquals(5555, exam.requestCode);
        assertEquals(PaperActivity.class.getName(), exam.intent.getComponent().getClassName());
        assertEquals("40503", exam.intent.getStringExtra("_id"));
        assertEquals("主要原理与方法练习", exam.intent.getStringExtra("_title"));
        assertFalse(exam.intent.getBooleanExtra("_type", true));
    }

    /** The message tab's list once its first page is there. */
    private static ListView messages(String lessonId) {
        FrLeaveMsg page = tab(lessonId, R.id.tv_leave_msg, FrLeaveMsg.class);
        ListView list = page.getView(R.id.listview);
        // The empty view being set is taken as the sign that the first page has been handled.
        AppHost.await(() -> list.getEmptyView() != null);
        return list;
    }

    private static View row(ListView list, String content) {
        ApLeaveMsg adapter = (ApLeaveMsg) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (content.equals(adapter.getItem(i).getContent())) {
                // A fresh row is inflated for the matching item, so it can be checked even when it
                // is off-screen; without a match the result is null.
                return adapter.getView(i, null, list);
            }
        }
        return null;
    }

    private static void send(ListView list, String text) {
        int before = list.getAdapter().getCount();
        View lesson = list.getRootView();
        ((TextView) lesson.findViewById(R.id.edLeaveMsg)).setText(text);
        lesson.findViewById(R.id.tv_send).performClick();
        // send waits for the list to grow, not for a particular row to appear.
        AppHost.await(() -> list.getAdapter().getCount() > before);
    }

    @Test
    public void messagesListTeachersMarkedAndOwnOnesCanBeSentAndDeleted() {
        ListView list = messages("40101");
        View teacher = row(list, "储集层能储存和渗流油气，盖层则阻止油气散失，关键看孔渗性。");
        // A teacher's message carries a right-hand marker after the name; no delete icon appears
        // on it or on other users' messages.
        assertNotNull(((TextView) teacher.findViewById(R.id.tvName)).getCompoundDrawables()[2]);
        assertEquals(View.GONE, teacher.findViewById(R.id.imDel).getVisibility());
        assertEquals(View.GONE, row(list, "老师，储集层和盖层的主要区别是什么？").findViewById(R.id.imDel).getVisibility());

        int before = list.getAdapter().getCount();
        list.getRootView().findViewById(R.id.tv_send).performClick();
        idle(0);
        assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());
        // Sending with empty input shows a toast and adds no row.
        assertEquals(before, list.getAdapter().getCount());

        send(list, "请问盖层的厚度有要求吗？");
        // An own message goes to the top of the list without the marker, the input is cleared, and
        // it can be deleted after confirming.
        assertEquals("", text(list.getRootView(), R.id.edLeaveMsg));
        View own = list.getAdapter().getView(0, null, list);
        assertEquals("请问盖层的厚度有要求吗？", text(own, R.id.tvContent));
        assertNull(((TextView) own.findViewById(R.id.tvName)).getCompoundDrawables()[2]);
        own.findViewById(R.id.imDel).performClick();
        ((FxDialog) ShadowDialog.getLatestDialog()).getLeftButton().performClick();
        AppHost.await(() -> list.getAdapter().getCount() == before);
        // A newly opened lesson screen no longer shows the message, so the server deleted it too.
        assertNull(row(messages("40101"), "请问盖层的厚度有要求吗？"));
    }

    @Test
    public void messagesComeInPagesOfFifteen() {
        ListView list = messages("41205");
        // Enough messages are sent to reach 16: with 3 already present, 13 are sent, numbered 3 to
        // 15.
        for (int i = list.getAdapter().getCount(); i < 16; i++) {
            send(list, "第" + i + "条");
        }
        ListView reopened = messages("41205");
        // The reopened list holds one page of 15; calling httpData asks for the next page, which
        // brings in the rest.
        assertEquals(15, reopened.getAdapter().getCount());
        ((FrLeaveMsg) ((CNPCVideoActivity) reopened.getContext()).getSupportFragmentManager()
                .findFragmentByTag(FrLeaveMsg.class.getName())).httpData();
        AppHost.await(() -> reopened.getAdapter().getCount() >= 16);
    }
}
