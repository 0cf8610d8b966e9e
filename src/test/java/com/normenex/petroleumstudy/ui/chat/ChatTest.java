/*
 * Robolectric tests of one-to-one chat against the backend replacement. They cover opening a chat
 * from the conversation list, sending a message and the list's order afterwards, incoming messages
 * with their notifications and saved contacts, and a chat that is already open. Messages come in
 * through ChatTabTest.receive, which takes a chat id, a nick, the text and a send time. Before
 * each test, setUp clears the user state an earlier test left in the process.
 */
package com.normenex.petroleumstudy.ui.chat;

import static com.normenex.petroleumstudy.ui.main.ChatTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.chat.db.DemoDBManager;
import com.normenex.petroleumstudy.ui.main.ChatTabTest;
import com.normenex.petroleumstudy.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Before
    public void setUp() {
        // The server must be running before any test logs in, since starting it points the app's
        // server setting at it.
        AppHost.server();
        AppHost.forgetUser();
    }

    /**
     * The notification is looked up under the hash of the chat id, so each peer has its own. A
     * null result means none was posted for that peer.
     */
    private static Notification notification(String peer) {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(peer.hashCode());
    }

    /**
     * Sets the input and taps send without waiting, so callers await the list change themselves.
     */
    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_input)).setText(text);
        chat.findViewById(R.id.chat_send).performClick();
    }

    @Test
    public void chatFromTheListSendsATextAndComesFirst() {
        ActivityController<MainActivity> main = ChatTabTest.start("13800000005");
        ChatTabTest.clearChats();
        long now = System.currentTimeMillis();
        // The second chat is newer (one second old against one minute old), so it sorts first.
        // This chat therefore sits at row 1, which is the row clicked below.
        ChatTabTest.receive("hx_chat_a", "冯雪", "明天几点上课？", now - 60000);
        ChatTabTest.receive("hx_chat_b", "陈晨", "收到", now - 1000);
        ListView rows = ChatTabTest.chatTab(main.get()).getView(R.id.ease_conversation_list);
        shadowOf(rows).performItemClick(1);
        // The main screen is paused and stopped as if the chat covered it, so the later restart
        // and resume replay the return to the list.
        main.pause().stop();
        ActivityController<ChatActivity> controller = AppHost.open(ChatActivity.class);
        ChatActivity chat = controller.get();
        assertEquals("冯雪", text(chat.getWindow().getDecorView(), R.id.tool_title));
        ListView messages = chat.findViewById(R.id.chat_list);
        assertEquals(1, messages.getAdapter().getCount());
        assertEquals("明天几点上课？", text(messages.getChildAt(0), R.id.chat_content));

        send(chat, "九点");
        AppHost.await(() -> messages.getAdapter().getCount() == 2);
        assertEquals("九点", text(messages.getChildAt(1), R.id.chat_content));
        assertEquals("", text(chat.getWindow().getDecorView(), R.id.chat_input));

        controller.pause().stop().destroy();
        main.restart().resume();
        // Waiting for this name at row 0 shows the list re-sorted on resume. The row must show the
        // sent reply as its last message and hide the unread badge.
        AppHost.await(() -> "冯雪".equals(text(rows.getChildAt(0), R.id.ease_name)));
        assertEquals("九点", text(rows.getChildAt(0), R.id.ease_message));
        assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById(R.id.ease_unread_number).getVisibility());
    }

    @Test
    public void aMessageWhileTheMainScreenIsUpSavesItsSenderAndNotifies() {
        ChatTabTest.startAs("13800000005");
        ChatTabTest.receive("hx_chat_new", "新同学", "你好", System.currentTimeMillis());
        assertEquals("新同学", DemoDBManager.getInstance().getContact("hx_chat_new").getNick());
        Notification shown = notification("hx_chat_new");
        assertEquals("新同学", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("你好", shown.extras.getString(Notification.EXTRA_TEXT));
        // The pending intent's saved intent is what a tap on the notification would start: the
        // chat screen for that sender's id.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("hx_chat_new", tap.getStringExtra("userId"));

        // without a nick no contact is saved and the notification names the chat id
        ChatTabTest.receive("hx_chat_bare", "", "在吗", System.currentTimeMillis());
        assertNull(DemoDBManager.getInstance().getContact("hx_chat_bare"));
        assertEquals("hx_chat_bare", notification("hx_chat_bare").extras.getString(Notification.EXTRA_TITLE));
    }

    /**
     * Native graphics give the views real text measurement and layout, which the wrap and bounds
     * checks below depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theOpenChatShowsItsPeersMessagesWithoutANotification() {
        // Stopping the main screen leaves the chat as the screen in front when the message
        // arrives, so no notification and no unread count are expected.
        ChatTabTest.start("13800000005").pause().stop();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChatActivity.class).putExtra("userId", "hx_chat_open")).setup().get();
        ListView messages = chat.findViewById(R.id.chat_list);
        ChatTabTest.receive("hx_chat_open", "对面", "看到了吗", System.currentTimeMillis());
        AppHost.await(() -> messages.getAdapter().getCount() == 1);
        // a peer without an avatar shows the default one
        AppHost.await(() -> ((ImageView) messages.getChildAt(0).findViewById(R.id.chat_avatar)).getDrawable() != null);
        assertNull(notification("hx_chat_open"));
        assertEquals(0, EMClient.getInstance().chatManager()
                .getConversation("hx_chat_open", EMConversation.EMConversationType.Chat, false).getUnreadMsgCount());

        // a long text wraps beside its avatar, within the row
        send(chat, "这条消息很长，发出以后要在屏幕里换行显示，开头的字也不能被挤出屏幕左边。");
        // This waits on the child count rather than the adapter count because the new row must be
        // laid out as a view before its bounds can be read.
        AppHost.await(() -> messages.getChildCount() == 2);
        View bubble = messages.getChildAt(1).findViewById(R.id.chat_content);
        assertTrue(bubble.getLeft() >= 0);
        // The bubble must start inside the row and end before the avatar on its right, so long
        // text wraps instead of running past either side.
        assertTrue(bubble.getRight() <= messages.getChildAt(1).findViewById(R.id.chat_avatar).getLeft());

        // a blank box sends nothing; without a chat session sending fails with a toast
        send(chat, "  ");
        // Checked at once, because blank text is expected to add no row at all.
        assertEquals(2, messages.getAdapter().getCount());
        // Logging out of the chat client makes the next send fail, which should show up as a
        // toast.
        EMClient.getInstance().logout(false, null);
        send(chat, "还在吗");
        AppHost.await(() -> "消息发送失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
