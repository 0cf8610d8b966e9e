/*
 * Robolectric tests for the exam screen, plus public helpers that other tests reuse. exam starts
 * PaperActivity the way a lesson's exercise tab does: ExamJumpUtil builds the intent on a
 * throwaway host activity, and that intent is then launched. page finds a question's fragment view
 * through its "_object" argument, while choose, jump, settle and handIn act on the pager, the
 * question index grid and the submit dialog. answer reads the answer string, such as "0,2", from
 * the question's BeExamDetails in paper.datas. The tests cover answering and submitting, a reply
 * that arrives after the user has moved on, and an answer the server refuses.
 */
package com.normenex.petroleumstudy.ui.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.paper.bean.BeExamDetails;
import com.normenex.petroleumstudy.ui.paper.bean.BeQuestionIndex;
import com.normenex.petroleumstudy.ui.paper.fr.FrQuestion;
import com.normenex.petroleumstudy.ui.video.Learner;
import com.normenex.petroleumstudy.util.ExamJumpUtil;
import com.valbevik.framework.widgets.dialog.FxDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PaperTest {

    @Before
    public void setUp() {
        // Every exam in these tests runs as this one seed learner.
        Learner.signIn("13800000007");
    }

    /** Opens a lesson's exam as its exercise tab does and waits for the questions. */
    public static PaperActivity exam(String lessonId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Request code 5555 and the false flag are the values that LessonTest expects the exercise
        // tab to pass.
        ExamJumpUtil.getInstance().startPaperActivity(host, lessonId, "主要原理与方法练习", false, 5555);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        // The started intent is taken from the host and then cleared, so later started-activity
        // checks see only what the exam screen itself starts.
        shadowOf(host.getApplication()).clearNextStartedActivities();
        PaperActivity paper = Robolectric.buildActivity(PaperActivity.class, started).setup().get();
        // The exam counts as ready once question 0's fragment has a view.
        AppHost.await(() -> page(paper, 0) != null);
        return paper;
    }

    /** The page of question i, while the pager holds it. */
    public static View page(PaperActivity paper, int i) {
        for (Fragment f : paper.getSupportFragmentManager().getFragments()) {
            // The identity check (==) matches the fragment holding that exact question object; a
            // question whose page the pager no longer holds gives null.
            if (f instanceof FrQuestion && f.getView() != null && f.getArguments().getSerializable("_object") == paper.datas.get(i)) {
                return f.getView();
            }
        }
        return null;
    }

    public static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    public static void choose(PaperActivity paper, int question, int option) {
        ListView options = page(paper, question).findViewById(R.id.listview);
        // performItemClick with a null view and the position as the id is enough to fire the
        // options list's item listener.
        options.performItemClick(null, option, option);
    }

    public static String answer(PaperActivity paper, int question) {
        BeExamDetails details = paper.datas.get(question).getMyExamDetails();
        // The result is null when a question has no details yet; an unanswered question can also
        // give "", as the second test shows.
        return details == null ? null : details.getAnswer();
    }

    public static void answerAndWait(PaperActivity paper, int question, int option, String expected) {
        choose(paper, question, option);
        // The helper waits on the answer stored in datas rather than on how the row looks.
        AppHost.await(() -> expected.equals(answer(paper, question)));
    }

    public static void jump(PaperActivity paper, int question) {
        GridView index = paper.findViewById(R.id.gridview);
        index.performItemClick(null, question, question);
        // Tapping an index cell only starts the pager's move, and settle completes it.
        settle(paper);
    }

    /** Lets the pager's page scroll finish, as drawing frames would. */
    public static void settle(PaperActivity paper) {
        // Robolectric draws no frames, so after the delayed posts have run, computeScroll is
        // called by hand to move the pager's scroller forward, and a final idle runs what the page
        // change posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        paper.viewPager.computeScroll();
        paper.viewPager.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Goes to the last question, submits and confirms. */
    public static void handIn(PaperActivity paper) {
        jump(paper, paper.datas.size() - 1);
        // On the last question tv_right is taken as the submit button (on question 0 it moves on
        // to the next question), and the dialog's left button confirms.
        paper.findViewById(R.id.tv_right).performClick();
        ((FxDialog) ShadowDialog.getLatestDialog()).getLeftButton().performClick();
    }

    @Test
    public void examAnswersEachQuestionThenSubmitsAndShowsTheResult() {
        PaperActivity paper = exam("41203");
        View first = page(paper, 0);
        assertEquals("一、单项选择题", text(first, R.id.tv_section_name));
        assertEquals("[单选题] 1.进入易燃易爆区域前必须：", text(first, R.id.tv_question_name));
        ListView options = first.findViewById(R.id.listview);
        assertEquals(4, options.getAdapter().getCount());
        assertEquals("B", text(options.getAdapter().getView(1, null, options), R.id.tv_choose));
        answerAndWait(paper, 0, 0, "0");
        // A second single-choice tap replaces the answer: "0" becomes "1".
        answerAndWait(paper, 0, 1, "1");

        paper.findViewById(R.id.tv_right).performClick();
        settle(paper);
        assertEquals(1, paper.viewPager.getCurrentItem());
        // Tapping re_bottom opens the question index panel, and its toggle label switches to the
        // collapse text.
        paper.findViewById(R.id.re_bottom).performClick();
        assertEquals(View.VISIBLE, paper.findViewById(R.id.ll_container).getVisibility());
        assertEquals("收起列表", text(paper.getWindow().getDecorView(), R.id.tv_expense_list));
        jump(paper, 2);
        assertEquals("二、多项选择题", text(page(paper, 2), R.id.tv_section_name));
        // On the multiple-choice question each tap toggles an option: tapping 0 gives "0", tapping
        // 2 gives "0,2", and tapping 2 again gives "0".
        answerAndWait(paper, 2, 0, "0");
        answerAndWait(paper, 2, 2, "0,2");
        answerAndWait(paper, 2, 2, "0");
        jump(paper, 3);
        View judge = page(paper, 3);
        assertEquals("[判断题] 4.发现可燃气体泄漏时应立即开启电器照明检查。", text(judge, R.id.tv_question_name));
        ListView truth = judge.findViewById(R.id.listview);
        assertEquals("错误", text(truth.getAdapter().getView(1, null, truth), R.id.tv_choose_details));
        answerAndWait(paper, 3, 1, "1");
        GridView index = paper.findViewById(R.id.gridview);
        // The index marks question 3 as answered and question 1, which was passed over, as not
        // answered.
        assertTrue(((BeQuestionIndex) index.getAdapter().getItem(3)).isAnswer);
        assertFalse(((BeQuestionIndex) index.getAdapter().getItem(1)).isAnswer);

        handIn(paper);
        ExamResultActivity result = AppHost.next(ExamResultActivity.class);
        assertTrue(paper.isFinishing());
        assertEquals("本次测验未通过\n请重新学习本课时后再次测验。", text(result.getWindow().getDecorView(), R.id.tv_flag));
        // tv_three on the result screen starts a new PaperActivity for the same lesson id.
        result.findViewById(R.id.tv_three).performClick();
        Intent again = shadowOf(result).getNextStartedActivity();
        assertEquals(PaperActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("41203", again.getStringExtra("_id"));
    }

    @Test
    public void anAnswerStaysOnItsQuestionWhenTheUserMovesOnBeforeTheReply() {
        PaperActivity paper = exam("41205");
        // Replies are held, so the answer to question 0 is still in flight when the user jumps
        // away from it.
        Runnable release = Learner.holdReplies();
        choose(paper, 0, 2);
        jump(paper, 3);
        // By now page 0 has left the pager, so the late reply can only land on the question data.
        assertTrue(page(paper, 0) == null);
        release.run();
        AppHost.await(() -> "2".equals(answer(paper, 0)));
        // Question 3, id 4120504, stays at "" while the pager stays on it, which shows the reply
        // went to question 0 and not to the current question.
        assertEquals("4120504", paper.datas.get(3).getId());
        assertEquals("", answer(paper, 3));
        assertEquals(3, paper.viewPager.getCurrentItem());
        GridView index = paper.findViewById(R.id.gridview);
        assertTrue(((BeQuestionIndex) index.getAdapter().getItem(0)).isAnswer);
    }

    @Test
    public void anAnswerTheServerRefusesIsUndone() {
        PaperActivity first = exam("40505");
        // Two copies of one exam are open; handing in the first leaves the second's later answers
        // to be refused by the server with a toast.
        PaperActivity second = exam("40505");
        answerAndWait(second, 0, 1, "1");
        handIn(first);
        AppHost.next(ExamResultActivity.class);

        choose(second, 0, 2);
        AppHost.await(() -> "试卷已提交".equals(ShadowToast.getTextOfLatestToast()));
        // The refused change leaves the stored answer at "1", and option 1 keeps its red, selected
        // background.
        assertEquals("1", answer(second, 0));
        ListView options = page(second, 0).findViewById(R.id.listview);
        assertEquals(R.drawable.sp_tv_round_red, shadowOf(options.getAdapter().getView(1, null, options).findViewById(R.id.tv_choose).getBackground()).getCreatedFromResId());
        // refused as a question's first answer, the choice is not left shown either
        ShadowToast.reset();
        // The reset above clears the earlier toast, so this await sees the toast for question 1.
        choose(second, 1, 0);
        AppHost.await(() -> ShadowToast.getLatestToast() != null);
        ListView next = page(second, 1).findViewById(R.id.listview);
        // Gray is the unselected background, so the refused first answer on question 1 is not
        // shown as chosen.
        assertEquals(R.drawable.sp_tv_round_gray, shadowOf(next.getAdapter().getView(0, null, next).findViewById(R.id.tv_choose).getBackground()).getCreatedFromResId());
    }
}
