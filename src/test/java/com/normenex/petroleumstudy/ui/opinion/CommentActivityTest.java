/*
 * Robolectric tests for a course's comment screen, which CourseWay opens from a course screen.
 * loaded waits for the first rows, delete taps a row's delete icon and accepts the confirmation
 * dialog, and touch sends a real down/up pair. The first test posts a comment and checks that the
 * course's comment count goes up by one on return, then deletes the comment and checks that the
 * count falls back and is passed back in the result intent. The second test checks that blank
 * input cannot be sent and that the delete icon appears only on the user's own comments.
 */
package com.normenex.petroleumstudy.ui.opinion;

import static com.normenex.petroleumstudy.ui.course.CourseWay.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.course.CourseActivity;
import com.normenex.petroleumstudy.ui.course.CourseWay;
import com.normenex.petroleumstudy.ui.main.bean.BeCourse;
import com.normenex.petroleumstudy.ui.opinion.bean.BeComment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    private static ListView loaded(CommentActivity comments) {
        ListView list = comments.findViewById(R.id.listview);
        AppHost.await(() -> list.getChildCount() > 0);
        return list;
    }

    /** Deletes the comment in this row after confirming, as the user does. */
    private static void delete(ListView list, int row) {
        list.getChildAt(row).findViewById(R.id.imDel).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The dialog's message is checked before it is accepted; the left button is the one that
        // confirms here, since the first test then expects the comment to be gone.
        assertEquals("确定删除这条评论吗？", ((TextView) confirm.findViewById(R.id.fw_dialog_message)).getText().toString());
        confirm.findViewById(R.id.fw_dialog_left).performClick();
    }

    /** A finger's tap, which (unlike performClick) does nothing on a view that isn't clickable. */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // Idling the main looper runs whatever the tap posted, so its effects can be seen when
        // touch returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCommentIsAddedAndDeletedAndTheCourseCountFollows() {
        CourseActivity course = CourseWay.open("13800000007", "401");
        // count is read from the course screen before anything is posted and is the baseline for
        // both later checks: one more after the post, back to count after the delete.
        int count = Integer.parseInt(text(course, R.id.tv_comment));
        CommentActivity comments = CourseWay.tap(course, R.id.tv_comment, CommentActivity.class);
        ListView list = loaded(comments);
        ((EditText) comments.findViewById(R.id.ed_content)).setText("案例很实用");
        touch(comments.findViewById(R.id.tv_send));
        // An emptied input field is taken as the sign that the send went through before row 0 is
        // read.
        AppHost.await(() -> text(comments, R.id.ed_content).isEmpty());
        // The new comment is expected at position 0, at the top of the list, together with the
        // signed-in user's real name.
        BeComment mine = (BeComment) list.getAdapter().getItem(0);
        assertEquals("案例很实用", mine.getContent());
        assertEquals("孙丽", mine.getRealName());
        comments.onBackPressed();
        // After the back press finishes the comment screen, CourseWay.back returns to the course;
        // with 7 comments before, tv_comment must now read 8.
        CourseWay.back(course, comments);
        assertEquals("" + (count + 1), text(course, R.id.tv_comment));

        CommentActivity again = CourseWay.tap(course, R.id.tv_comment, CommentActivity.class);
        ListView shown = loaded(again);
        assertEquals(mine.getId(), ((BeComment) shown.getAdapter().getItem(0)).getId());
        delete(shown, 0);
        // After the delete the list may be empty or may show another comment at the top, and
        // either case counts as the comment being gone.
        AppHost.await(() -> shown.getAdapter().getCount() == 0
                || !mine.getId().equals(((BeComment) shown.getAdapter().getItem(0)).getId()));
        again.onBackPressed();
        CourseWay.back(course, again);
        assertEquals("" + count, text(course, R.id.tv_comment));
        // lists that show the course read it back from the result
        Intent result = shadowOf(again).getResultIntent();
        // The "_object" extra carries a BeCourse whose comment number must again equal the
        // original count.
        assertEquals(count, ((BeCourse) result.getSerializableExtra("_object")).getCommentNum());
    }

    @Test
    public void anEmptyCommentIsRefusedAndOnlyOnesOwnCanBeDeleted() {
        CourseActivity course = CourseWay.open("13800000005", "401");
        CommentActivity comments = CourseWay.tap(course, R.id.tv_comment, CommentActivity.class);
        ListView list = loaded(comments);
        int rows = list.getAdapter().getCount();
        TextView send = comments.findViewById(R.id.tv_send);
        // With empty input the send view is not clickable, and touch, unlike performClick,
        // respects that.
        assertFalse(send.isClickable());
        touch(send);
        ((EditText) comments.findViewById(R.id.ed_content)).setText("   ");
        assertFalse(send.isClickable());
        touch(send);
        // A full second of wall-clock time passes so that any late toast or added row would have
        // appeared before the assertions that none did.
        long end = System.currentTimeMillis() + 1000;
        AppHost.await(() -> System.currentTimeMillis() > end);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(rows, list.getAdapter().getCount());

        int own = 0;
        // Only on-screen children are checked; because the list was never scrolled, adapter item i
        // belongs to child i.
        for (int i = 0; i < list.getChildCount(); i++) {
            BeComment comment = (BeComment) list.getAdapter().getItem(i);
            boolean mine = "王芳".equals(comment.getRealName());
            own += mine ? 1 : 0;
            assertEquals(mine ? View.VISIBLE : View.GONE, list.getChildAt(i).findViewById(R.id.imDel).getVisibility());
        }
        // At least one own comment must have been seen, so that the VISIBLE branch was actually
        // exercised.
        assertTrue(own > 0);
    }
}
