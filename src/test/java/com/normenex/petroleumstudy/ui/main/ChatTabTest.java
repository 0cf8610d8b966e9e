/*
 * Drives the main screen's chat tab under Robolectric against the conversations held by the
 * EMClient chat manager, and offers static helpers that the other chat tests reuse. start and
 * startAs bring the app up to the main screen with a saved login. receive injects incoming texts
 * through the chat manager, and clearChats empties it. chatTab selects the tab and waits until its
 * fragment exists and its public badge shows. The tests then read conversation rows, the delete
 * confirmation and the connection banner from the tab's views, so messages are received before
 * chatTab lays the list out.
 */
package com.normenex.petroleumstudy.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.TimeDateUtils;
import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.chat.ChatActivity;
import com.normenex.petroleumstudy.ui.main.fr.FrChat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** The chat tab; its helpers serve the chat, notice, message and push tests too. */
@RunWith(RobolectricTestRunner.class)
public class ChatTabTest {

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.forgetUser();
    }

    /** The app started with a saved login (password 123456, type "1"), up to the main screen. */
    public static ActivityController<MainActivity> start(String user) {
        return AppHost.startLoggedIn(user, "1");
    }

    /**
     * Returns the running activity from start's controller, for tests that never need to drive its
     * lifecycle.
     */
    public static MainActivity startAs(String user) {
        return start(user).get();
    }

    /** Taps the chat tab; every seed user has unread notices, so the badge shows once the counts are in. */
    public static FrChat chatTab(MainActivity main) {
        ((BottomNavigationBar) main.findViewById(R.id.tab_group)).selectTab(2);
        // The fragment is looked up with its class name as the tag, so this waits until the tab
        // switch has committed; a lookup made earlier would give null to the cast below.
        AppHost.await(() -> main.getSupportFragmentManager().findFragmentByTag(FrChat.class.getName()) != null);
        FrChat tab = (FrChat) main.getSupportFragmentManager().findFragmentByTag(FrChat.class.getName());
        // Waiting on the public badge makes sure the unread counts have arrived, so rows and
        // badges read after this return reflect the received messages.
        AppHost.await(() -> tab.getView(R.id.ease_public_badge).getVisibility() == View.VISIBLE);
        return tab;
    }

    /** A text from peer as the chat server delivers it. */
    public static void receive(String peer, String nick, String text, long time) {
        // Builds an incoming text whose sender is peer; the nick and avatar attributes ride along
        // with it, and the time set below orders the conversations in the list.
        EMMessage message = EMMessage.createTxtReceiveMessage(text, peer);
        message.setAttribute("nick", nick);
        message.setAttribute("avatar", "");
        message.setMsgTime(time);
        // Passing the message to the chat manager's receiveMessage is what puts it in a
        // conversation with the peer, as the tests' rows show.
        EMClient.getInstance().chatManager().receiveMessage(message);
    }

    /** Drops the conversations earlier tests left to the signed-in chat user. */
    public static void clearChats() {
        // The keys of getAllConversations serve as peer ids for deleteConversation, so the next
        // test's list holds only what that test receives.
        for (String peer : chats().getAllConversations().keySet()) {
            chats().deleteConversation(peer, false);
        }
    }

    private static EMChatManager chats() {
        return EMClient.getInstance().chatManager();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void chatTabShowsConversationsAndBadgesAndOpensAChat() {
        MainActivity main = startAs("13800000005");
        clearChats();
        // All three times are offsets from one now; the text 60 s old puts its conversation
        // second, and the text at now - 1000 makes hx_tab_b the first row and its last message.
        long now = System.currentTimeMillis();
        receive("hx_tab_a", "钱多", "早上好", now - 60000);
        receive("hx_tab_b", "孔亮", "第一条", now - 2000);
        receive("hx_tab_b", "孔亮", "下午开会", now - 1000);
        FrChat tab = chatTab(main);
        ListView list = tab.getView(R.id.ease_conversation_list);
        // Row 0 is the conversation with the newest message; its unread count is 2 because both
        // texts from hx_tab_b were received and neither was opened.
        View row = list.getChildAt(0);
        assertEquals("孔亮", text(row, R.id.ease_name));
        assertEquals("下午开会", text(row, R.id.ease_message));
        // The expected text is TimeDateUtils' formatting of the newest message's time, so the
        // expected string follows whatever day now falls on.
        assertEquals(TimeDateUtils.getTimestampString(new Date(now - 1000)), text(row, R.id.ease_time));
        assertEquals("2", text(row, R.id.ease_unread_number));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ease_unread_number).getVisibility());
        assertEquals("钱多", text(list.getChildAt(1), R.id.ease_name));
        // 13800000005 has no unread reply to a leave message
        assertEquals(View.GONE, tab.getView(R.id.ease_message_badge).getVisibility());
        assertEquals(View.GONE, tab.getView(R.id.ease_error_item).getVisibility());

        // A tap on the first row starts ChatActivity with the peer id in the userId extra, read
        // back from the application's queue of started activities.
        shadowOf(list).performItemClick(0);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("hx_tab_b", chat.getStringExtra("userId"));
    }

    @Test
    public void deletingAConversationWaitsForConfirmation() {
        MainActivity main = startAs("13800000005");
        // There is no clearChats here: the message is timed now, so its conversation is row 0
        // ahead of anything earlier tests left.
        receive("hx_tab_del", "删我", "再见", System.currentTimeMillis());
        ListView list = chatTab(main).getView(R.id.ease_conversation_list);
        // The row count is kept before deleting, because leftover conversations make the absolute
        // count unknown.
        int rows = list.getAdapter().getCount();
        list.getChildAt(0).findViewById(R.id.ease_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定删除该会话吗？", text(dialog.getWindow().getDecorView(), R.id.fw_dialog_message));
        // The right button dismisses without deleting, so the count and the conversation both
        // stay; only the left button, further down, removes the row and the conversation.
        dialog.findViewById(R.id.fw_dialog_right).performClick();
        assertEquals(rows, list.getAdapter().getCount());
        assertNotNull(chats().getConversation("hx_tab_del", EMConversation.EMConversationType.Chat, false));

        list.getChildAt(0).findViewById(R.id.ease_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fw_dialog_left).performClick();
        assertEquals(rows - 1, list.getAdapter().getCount());
        assertNull(chats().getConversation("hx_tab_del", EMConversation.EMConversationType.Chat, false));
    }

    @Test
    public void bannerTellsOfAFailedChatLoginAndATapRetries() {
        // 13800000001 has no chat account: its chat login fails, and so does the retry
        EMClient.getInstance().logout(false, null);
        // The logout above leaves no chat session from an earlier test, so the banner comes from
        // this user's own failed chat login.
        FrChat tab = chatTab(startAs("13800000001"));
        ViewGroup banner = tab.getView(R.id.ease_error_item);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("无法连接聊天服务器", text(banner, R.id.tv_connect_errormsg));
        // The banner's first child takes the tap; the retry fails as well, so after its toast the
        // banner stays visible.
        banner.getChildAt(0).performClick();
        AppHost.await(() -> "聊天服务连接失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, banner.getVisibility());

        // a lost connection shows the banner; the tap signs in again and it goes
        AppHost.forgetUser();
        ViewGroup lost = chatTab(startAs("13800000005")).getView(R.id.ease_error_item);
        // notifyDisconnected reports the server as unreachable, and the tab answers by showing the
        // banner.
        EMClient.getInstance().notifyDisconnected(EMError.SERVER_NOT_REACHABLE);
        AppHost.await(() -> lost.getVisibility() == View.VISIBLE);
        // Logging out before the tap means the banner can go only through a fresh sign-in, after
        // which the chat client's current user is the chat id tied to this login.
        EMClient.getInstance().logout(false, null);
        lost.getChildAt(0).performClick();
        AppHost.await(() -> lost.getVisibility() == View.GONE);
        assertEquals("hx_1005", EMClient.getInstance().getCurrentUser());
    }
}
