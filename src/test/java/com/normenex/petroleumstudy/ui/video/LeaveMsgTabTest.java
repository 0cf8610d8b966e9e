package com.normenex.petroleumstudy.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.video.adapter.ApLeaveMsg;
import com.normenex.petroleumstudy.ui.video.fr.FrLeaveMsg;
import com.valbevik.framework.widgets.dialog.FxDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LeaveMsgTabTest {
    private CNPCVideoActivity lesson;
    private ListView list;

    @Before
    public void setUp() {
        Learner.signIn("13800000007");
    }

    /** Opens the lesson's message tab and waits for its first page. */
    private ApLeaveMsg messages(String lessonId) {
        lesson = Learner.openLesson(lessonId, 0).get();
        AppHost.await(() -> lesson.url != null);
        lesson.findViewById(R.id.tv_leave_msg).performClick();
        AppHost.await(() -> lesson.findViewById(R.id.listview) != null && ((ListView) lesson.findViewById(R.id.listview)).getEmptyView() != null);
        list = lesson.findViewById(R.id.listview);
        return (ApLeaveMsg) list.getAdapter();
    }

    private View row(ApLeaveMsg adapter, String content) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (content.equals(adapter.getItem(i).getContent())) {
                return adapter.getView(i, null, list);
            }
        }
        return null;
    }

    private void send(ApLeaveMsg adapter, String text) {
        int before = adapter.getCount();
        ((TextView) lesson.findViewById(R.id.edLeaveMsg)).setText(text);
        lesson.findViewById(R.id.tv_send).performClick();
        AppHost.await(() -> adapter.getCount() > before);
    }

    @Test
    public void messagesListTeachersMarkedAndOwnOnesCanBeSentAndDeleted() {
        ApLeaveMsg adapter = messages("40101");
        View teacher = row(adapter, "储集层能储存和渗流油气，盖层则阻止油气散失，关键看孔渗性。");
        assertNotNull(((TextView) teacher.findViewById(R.id.tvName)).getCompoundDrawables()[2]);
        assertEquals(View.GONE, teacher.findViewById(R.id.imDel).getVisibility());
        assertEquals(View.GONE, row(adapter, "老师，储集层和盖层的主要区别是什么？").findViewById(R.id.imDel).getVisibility());

        int before = adapter.getCount();
        lesson.findViewById(R.id.tv_send).performClick();
        AppHost.await(() -> true);
        assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());
        assertEquals(before, adapter.getCount());

        send(adapter, "请问盖层的厚度有要求吗？");
        assertEquals("请问盖层的厚度有要求吗？", adapter.getItem(0).getContent());
        assertEquals("", ((TextView) lesson.findViewById(R.id.edLeaveMsg)).getText().toString());
        View own = row(adapter, "请问盖层的厚度有要求吗？");
        assertNull(((TextView) own.findViewById(R.id.tvName)).getCompoundDrawables()[2]);
        own.findViewById(R.id.imDel).performClick();
        FxDialog confirm = (FxDialog) ShadowDialog.getLatestDialog();
        confirm.getLeftButton().performClick();
        assertEquals(before, adapter.getCount());

        AppHost.await(() -> true);
        assertNull(row(messages("40101"), "请问盖层的厚度有要求吗？"));
    }

    @Test
    public void theListComesInPagesOfFifteen() {
        ApLeaveMsg adapter = messages("41205");
        int before = adapter.getCount();
        for (int i = before; i < 16; i++) {
            send(adapter, "第" + i + "条");
        }
        ApLeaveMsg reopened = messages("41205");
        assertEquals(15, reopened.getCount());
        ((FrLeaveMsg) lesson.getSupportFragmentManager().findFragmentByTag(FrLeaveMsg.class.getName())).httpData();
        AppHost.await(() -> reopened.getCount() > 15);
        assertTrue(reopened.getCount() >= 16);
    }
}
