/*
 * Tests the chat tab's message list against the local backend: unread marks and the tab badge,
 * opening a lesson from a reply, swipe deletion, and the same conversation list hosted under the
 * Mine tab. Each test starts the server and drops any saved user before logging in through the
 * ChatTabTest helpers. openMessages is the shared way into the list. find locates seeded messages
 * by their text, so the assertions don't depend on the order the server returns them in.
 */
package com.normenex.petroleumstudy.ui.message;

import static com.normenex.petroleumstudy.ui.main.ChatTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.main.ChatTabTest;
import com.normenex.petroleumstudy.ui.main.MainActivity;
import com.normenex.petroleumstudy.ui.main.fr.FrChat;
import com.normenex.petroleumstudy.ui.my.MyMessage;
import com.normenex.petroleumstudy.ui.video.CNPCVideoActivity;
import com.normenex.petroleumstudy.ui.video.bean.BeLeaveMsg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @Before
    public void setUp() {
        // Both steps run before every test. The backend must be up before any login, and a login
        // left by an earlier test must not carry over.
        AppHost.server();
        AppHost.forgetUser();
    }

    /** Position of the message with this text (seeded for 13800000001), or -1. */
    private static int find(ListAdapter adapter, String content) {
        // A linear scan that returns the first match. equals is called on the given text, so a
        // message whose content is null simply doesn't match.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (content.equals(((BeLeaveMsg) adapter.getItem(i)).getContent())) {
                return i;
            }
        }
        return -1;
    }

    private static ListView openMessages(FrChat tab) {
        tab.getView(R.id.ease_message_row).performClick();
        // The tap starts MessageActivity and AppHost.next brings it up. The wait then covers the
        // list's asynchronous load, so callers always get a non-empty adapter.
        ListView list = AppHost.next(MessageActivity.class).findViewById(R.id.listview);
        AppHost.await(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void repliesShowUnreadAndATapOpensTheLessonAndReadsIt() {
        ActivityController<MainActivity> main = ChatTabTest.start("13800000001");
        FrChat tab = ChatTabTest.chatTab(main.get());
        assertEquals(View.VISIBLE, tab.getView(R.id.ease_message_badge).getVisibility());
        ListView list = openMessages(tab);
        ListAdapter adapter = list.getAdapter();
        int reply = find(adapter, "储集层能储存和渗流油气，盖层则阻止油气散失，关键看孔渗性。");
        // The row is built with no view to recycle, so its unread mark reflects only this reply.
        View row = adapter.getView(reply, null, list);
        assertEquals("陈立新给我发送了消息", text(row, R.id.tv_name));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_read).getVisibility());
        // that row view recycled for one's own message keeps no unread mark
        row = adapter.getView(find(adapter, "老师，储集层和盖层的主要区别是什么？"), row, list);
        assertEquals("发送消息", text(row, R.id.tv_name));
        assertEquals(View.GONE, row.findViewById(R.id.tv_read).getVisibility());

        // Pausing and stopping the main screen here lets the later restart and resume refresh the
        // chat tab. That refresh is what clears the badge once the reply is read.
        main.pause().stop();
        shadowOf(list).performItemClick(reply);
        Intent lesson = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CNPCVideoActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals("40101", lesson.getStringExtra("_id"));
        // Tapping a reply both opens its lesson, named by the _id extra, and marks it read. A
        // freshly built row for it therefore hides the unread mark.
        assertEquals(View.GONE, adapter.getView(reply, null, list).findViewById(R.id.tv_read).getVisibility());
        main.restart().resume();
        AppHost.await(() -> tab.getView(R.id.ease_message_badge).getVisibility() == View.GONE);
    }

    @Test
    public void aSwipeDeleteRemovesTheMessageOnceTheServerHasIt() {
        FrChat tab = ChatTabTest.chatTab(ChatTabTest.startAs("13800000001"));
        ListView list = openMessages(tab);
        String text = "你的作业完成得不错，注意复习第二节的术语。";
        int rows = list.getAdapter().getCount();
        int at = find(list.getAdapter(), text);
        // ListView has child views only for visible rows, and a child's index is its position
        // minus the first visible position. setSelection scrolls the row in, and the wait lets
        // layout run before the child is used.
        list.setSelection(at);
        AppHost.await(() -> list.getChildAt(at - list.getFirstVisiblePosition()) != null);
        list.getChildAt(at - list.getFirstVisiblePosition()).findViewById(R.id.swipe_delete).performClick();
        // The count dropping by one shows the delete finished. Reopening the list loads it again,
        // so the message's absence there means the server dropped it, not just the adapter.
        AppHost.await(() -> list.getAdapter().getCount() == rows - 1);
        assertEquals(-1, find(list.getAdapter(), text));
        assertEquals(-1, find(openMessages(tab).getAdapter(), text));
    }

    @Test
    public void theMineTabsMessagesHostTheChatListWithABackArrow() {
        MainActivity main = ChatTabTest.startAs("13800000005");
        ((BottomNavigationBar) main.findViewById(R.id.tab_group)).selectTab(3);
        // Tab index 3 is the Mine tab, as in Mine.open. The wait covers the tab's fragment being
        // added before its message row can be found.
        AppHost.await(() -> main.findViewById(R.id.rlMsg) != null);
        main.findViewById(R.id.rlMsg).performClick();
        MyMessage host = AppHost.next(MyMessage.class);
        AppHost.await(() -> host.findViewById(R.id.ease_conversation_list) != null);
        assertEquals("消息", text(host.getWindow().getDecorView(), R.id.tool_title));
        host.findViewById(R.id.tool_back).performClick();
        assertTrue(host.isFinishing());
    }
}
