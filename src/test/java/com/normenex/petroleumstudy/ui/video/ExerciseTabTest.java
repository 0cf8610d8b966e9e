package com.normenex.petroleumstudy.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.paper.PaperActivity;
import com.normenex.petroleumstudy.ui.video.bean.BeStudy;
import com.normenex.petroleumstudy.ui.video.fr.FrExercise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ExerciseTabTest {

    @Before
    public void setUp() {
        Learner.signIn("13800000007");
    }

    /** The lesson's exercise tab, once the lesson has arrived. */
    private static FrExercise exerciseTab(String lessonId) {
        CNPCVideoActivity lesson = Learner.openLesson(lessonId, 0).get();
        AppHost.await(() -> lesson.url != null);
        lesson.findViewById(R.id.tv_exercise).performClick();
        AppHost.await(() -> lesson.findViewById(R.id.btn_ok) != null);
        return (FrExercise) lesson.getSupportFragmentManager().findFragmentByTag(FrExercise.class.getName());
    }

    private static int icon(FrExercise tab) {
        return shadowOf(((ImageView) tab.getView(R.id.imIco)).getDrawable()).getCreatedFromResId();
    }

    private static void assertShown(FrExercise tab, int text, int icon, boolean button) {
        assertEquals(text == 0 ? "" : tab.getString(text), ((TextView) tab.getView(R.id.tvName)).getText().toString());
        assertEquals(icon, icon(tab));
        assertEquals(button ? View.VISIBLE : View.GONE, tab.getView(R.id.btn_ok).getVisibility());
    }

    @Test
    public void aWatchedLessonOffersItsExamAndTheButtonOpensIt() {
        FrExercise tab = exerciseTab("40503");
        assertShown(tab, R.string.fx_exercise_ts1, R.drawable.ico_test_pass, true);
        tab.getView(R.id.btn_ok).performClick();
        ShadowActivity.IntentForResult exam = shadowOf(tab.getActivity()).getNextStartedActivityForResult();
        assertEquals(5555, exam.requestCode);
        Intent paper = exam.intent;
        assertEquals(PaperActivity.class.getName(), paper.getComponent().getClassName());
        assertEquals("40503", paper.getStringExtra("_id"));
        assertEquals("主要原理与方法练习", paper.getStringExtra("_title"));
        assertFalse(paper.getBooleanExtra("_type", true));
    }

    @Test
    public void theButtonFollowsViewFlagAndPassFlag() {
        FrExercise tab = exerciseTab("41205");
        assertShown(tab, 0, R.drawable.ico_video_sorry, false);
        BeStudy study = tab.beStudy;
        study.viewFlag = 1;
        study.passFlag = -1;
        tab.setInfoShow(study);
        assertShown(tab, R.string.fx_exercise_ts2, R.drawable.ico_video_ok, true);
        study.passFlag = 0;
        tab.setInfoShow(study);
        assertShown(tab, R.string.fx_exercise_ts3, R.drawable.ico_test_lost, true);

        FrExercise noExam = exerciseTab("41202");
        assertEquals(View.GONE, noExam.getView(R.id.tvName).getVisibility());
        assertEquals(View.GONE, noExam.getView(R.id.btn_ok).getVisibility());
        assertEquals(R.drawable.ico_null, icon(noExam));
    }
}
