/*
 * Runs a one-to-one text chat with a single peer: it loads that peer's conversation from the chat
 * SDK into messages, shows it through MessageAdapter, sends typed text and reacts to incoming
 * messages. Every change, whether a resume, a send, a send result or a message from the peer,
 * reloads the whole list in refreshMessages on the UI thread. The message listener and the
 * ImHelper activity entry exist only between onResume and onPause, so Notifier skips notifications
 * for this peer only while this screen is in front. getChatTitle reads toChatUsername, so it gives
 * the right title only after initView has set that field.
 */
package com.normenex.petroleumstudy.ui.chat;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.TimeDateUtils;
import com.valbevik.framework.image.util.ImageAsyUtil;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxActivity;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.chat.constant.ImHelper;
import com.normenex.petroleumstudy.ui.chat.constant.PreferenceManager;
import com.normenex.petroleumstudy.ui.chat.db.DemoDBManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One-to-one chat screen. Extras: "userId" the peer's chat user name, "nick" (optional) the title. Outgoing text
 * messages carry the sender's "avatar" and "nick" attributes, which the receiver saves as its
 * contact.
 */
public class ChatActivity extends FxActivity {

    /**
     * A time line is shown above a message sent more than this long after the one before.
     */
    private static final long TIME_LINE_INTERVAL = 5 * 60 * 1000;

    /**
     * The peer's chat user name: it names the conversation, is the send target and is compared
     * with each sender. It is null if the "userId" extra is missing.
     */
    private String toChatUsername;
    private ListView listView;
    private EditText etContent;
    /**
     * Shared with MessageAdapter and changed only in refreshMessages, which always runs on the UI
     * thread.
     */
    private final List<EMMessage> messages = new ArrayList<>();
    private MessageAdapter adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_chat);
        toChatUsername = getIntent().getStringExtra("userId");
        listView = getView(R.id.chat_list);
        etContent = getView(R.id.chat_input);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        getView(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so whitespace-only input sends nothing and "  hi " is sent
                // as "hi".
                String content = etContent.getText().toString().trim();
                if (!StringUtil.isEmpty(content)) {
                    sendTextMessage(content);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBackNoText();
        setfxTtitle(getChatTitle());
    }

    public String getToChatUsername() {
        return toChatUsername;
    }

    /**
     * The "nick" extra, else the saved contact's nick, else the chat user name.
     */
    private String getChatTitle() {
        String nick = getIntent().getStringExtra("nick");
        if (StringUtil.isEmpty(nick)) {
            EaseUser user = DemoDBManager.getInstance().getContact(toChatUsername);
            nick = user != null && !StringUtil.isEmpty(user.getNick()) ? user.getNick() : toChatUsername;
        }
        return nick;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pushed here and popped in onPause, so getTopActivity returns this screen only while it
        // is in front.
        ImHelper.getInstance().pushActivity(this);
        // Messages are heard only while the screen is resumed; messages that arrive while it is
        // paused show up on the next resume, because refreshMessages below reloads from the
        // conversation.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        refreshMessages();
    }

    @Override
    protected void onPause() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        ImHelper.getInstance().popActivity(this);
        super.onPause();
    }

    /**
     * Shows the conversation's messages and marks them read.
     */
    private void refreshMessages() {
        // The list is rebuilt from scratch each time rather than appended to.
        messages.clear();
        // The true argument creates the conversation when none exists yet, so a first chat still
        // gets a conversation to read from.
        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation(toChatUsername, EMConversation.EMConversationType.Chat, true);
        if (conversation != null) {
            // Marking everything read on each refresh keeps the conversation list's unread count
            // at zero for messages already seen here.
            conversation.markAllMessagesAsRead();
            messages.addAll(conversation.getAllMessages());
        }
        adapter.notifyDataSetChanged();
        if (!messages.isEmpty()) {
            // Scrolls to the newest message, which is the last one.
            listView.setSelection(messages.size() - 1);
        }
    }

    private void sendTextMessage(String content) {
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        String avatar = PreferenceManager.getInstance().getCurrentUserAvatar();
        String nick = PreferenceManager.getInstance().getCurrentUserNick();
        // Null values become "", and receivers treat an empty nick as no nick, so they save no
        // contact for it.
        message.setAttribute("avatar", avatar == null ? "" : avatar);
        message.setAttribute("nick", nick == null ? "" : nick);
        // The status callbacks are wrapped in runOnUiThread because refreshMessages touches views
        // and the messages list.
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshMessages();
                    }
                });
            }

            @Override
            public void onError(int code, String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(context, R.string.chat_send_failed);
                        refreshMessages();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        // The input is cleared and the list refreshed right after sending, so the new message
        // shows before its success or error callback arrives.
        EMClient.getInstance().chatManager().sendMessage(message);
        etContent.setText("");
        refreshMessages();
    }

    private final EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> list) {
            // Collected over the whole batch, so a batch from the peer triggers only one refresh.
            boolean fromPeer = false;
            for (EMMessage message : list) {
                // Same as MainActivity: a sender who attached a nick is saved as a contact.
                String nick = message.getStringAttribute("nick", "");
                if (!StringUtil.isEmpty(nick)) {
                    EaseUser user = new EaseUser(message.getFrom());
                    user.setNick(nick);
                    user.setAvatar(message.getStringAttribute("avatar", ""));
                    DemoDBManager.getInstance().saveContact(user);
                }
                // Messages from anyone else go to Notifier, which shows one status-bar
                // notification per sender.
                if (StringUtil.sameStr(message.getFrom(), toChatUsername)) {
                    fromPeer = true;
                } else {
                    ImHelper.getInstance().getNotifier().onNewMsg(message);
                }
            }
            if (fromPeer) {
                // The listener is not assumed to run on the UI thread, so the refresh is posted
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshMessages();
                    }
                });
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> list) {
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> list) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    /**
     * Rows: received messages on the left (item_chat_received), sent ones on the right
     * (item_chat_sent).
     */
    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Returns 1 for sent and 0 for received, both below getViewTypeCount's 2. ListView
            // then passes getView only a convertView of the same type, so a reused row already has
            // the right layout.
            return getItem(position).direct() == EMMessage.Direct.SEND ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            boolean send = getItemViewType(position) == 1;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(send ? R.layout.item_chat_sent : R.layout.item_chat_received,
                        parent, false);
            }
            TextView tvTime = convertView.findViewById(R.id.chat_time);
            ImageView imgAvatar = convertView.findViewById(R.id.chat_avatar);
            TextView tvContent = convertView.findViewById(R.id.chat_content);

            // Example: the previous message at 10:00:00 and this one at 10:06:00 are 6 minutes
            // apart, over the 5-minute limit, so the time shows. At exactly 10:05:00 it does not,
            // because the test is strictly greater. The first row always shows the time.
            if (position == 0 || message.getMsgTime() - getItem(position - 1).getMsgTime() > TIME_LINE_INTERVAL) {
                tvTime.setText(TimeDateUtils.getTimestampString(new Date(message.getMsgTime())));
                tvTime.setVisibility(View.VISIBLE);
            } else {
                // Set to GONE because a reused row may still show an earlier time line.
                tvTime.setVisibility(View.GONE);
            }

            if (message.getBody() instanceof EMTextMessageBody) {
                tvContent.setText(((EMTextMessageBody) message.getBody()).getMessage());
            } else {
                tvContent.setText(R.string.chat_unknown_message);
            }

            String avatar;
            if (send) {
                // Sent rows always show the current user's saved avatar.
                avatar = PreferenceManager.getInstance().getCurrentUserAvatar();
            } else {
                // Received rows use the saved contact's avatar first, then the message's own
                // "avatar" attribute, then "". Each fallback is used only when the one before it
                // is missing or empty.
                EaseUser user = DemoDBManager.getInstance().getContact(message.getFrom());
                avatar = user != null && !StringUtil.isEmpty(user.getAvatar())
                        ? user.getAvatar() : message.getStringAttribute("avatar", "");
            }
            ImageAsyUtil.showRoundImage(context, avatar, imgAvatar, R.drawable.ico_default_user);
            return convertView;
        }
    }
}
