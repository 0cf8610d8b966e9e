package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseConversationList;
import com.valbevik.framework.ui.FxFragment;
import com.normenex.petroleumstudy.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The conversation list screen: title bar, a connection error bar (errorItemContainer, filled by the subclass),
 * two fixed rows above the list ("公告通知" with badge viewPublic, "我的留言" with badge viewMessage)
 * and the conversations, newest first. The fixed rows are outside the ListView, so list
 * positions are conversation positions.
 */
public class EaseConversationListFragment extends FxFragment {

    private static final int MSG_REFRESH = 1;
    private static final int MSG_CONNECTED = 2;
    private static final int MSG_DISCONNECTED = 3;

    protected EaseConversationList conversationListView;
    protected ViewGroup errorItemContainer;
    protected View viewPublic;
    protected View viewMessage;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (conversationListView == null) {
                return;
            }
            switch (msg.what) {
                case MSG_REFRESH:
                    conversationListView.refresh(loadConversationList());
                    break;
                case MSG_CONNECTED:
                    onConnectionConnected();
                    break;
                case MSG_DISCONNECTED:
                    onConnectionDisconnected();
                    break;
            }
        }
    };

    private final EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onConnected() {
            handler.sendEmptyMessage(MSG_CONNECTED);
        }

        @Override
        public void onDisconnected(int error) {
            handler.sendEmptyMessage(MSG_DISCONNECTED);
        }
    };

    @Override
    protected View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ease_fragment_conversation_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        conversationListView = getView(R.id.ease_conversation_list);
        conversationListView.setEmptyView(getView(R.id.ease_conversation_empty));
        errorItemContainer = getView(R.id.ease_error_item);
        viewPublic = getView(R.id.ease_public_badge);
        viewMessage = getView(R.id.ease_message_badge);
        getView(R.id.ease_public_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPublicMessageClick();
            }
        });
        getView(R.id.ease_message_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMyMessageClick();
            }
        });
        setUpView();
    }

    /**
     * Fills the list and starts listening to the chat connection; subclasses add their handlers
     * after calling super.
     */
    protected void setUpView() {
        conversationListView.init(loadConversationList());
        EMClient.getInstance().addConnectionListener(connectionListener);
        handler.sendEmptyMessage(EMClient.getInstance().isConnected() ? MSG_CONNECTED : MSG_DISCONNECTED);
    }

    /**
     * Connected to the chat server: hides the error bar.
     */
    protected void onConnectionConnected() {
        errorItemContainer.setVisibility(View.GONE);
    }

    /**
     * Disconnected from the chat server: shows the error bar.
     */
    protected void onConnectionDisconnected() {
        errorItemContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The "公告通知" row tapped.
     */
    public void onPublicMessageClick() {
    }

    /**
     * The "我的留言" row tapped.
     */
    public void onMyMessageClick() {
    }

    /**
     * Reloads the conversations; may be called from any thread.
     */
    public void refresh() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            handler.removeMessages(MSG_REFRESH);
            if (conversationListView != null) {
                conversationListView.refresh(loadConversationList());
            }
        } else if (!handler.hasMessages(MSG_REFRESH)) {
            handler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        EMClient.getInstance().removeConnectionListener(connectionListener);
        handler.removeCallbacksAndMessages(null);
        conversationListView = null;
        super.onDestroyView();
    }

    /**
     * Conversations that have messages, by last message time, newest first.
     */
    protected List<EMConversation> loadConversationList() {
        List<EMConversation> list = new ArrayList<>();
        // Times are read once, so messages arriving during the sort cannot upset it.
        final Map<EMConversation, Long> times = new HashMap<>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            EMMessage lastMessage = conversation.getLastMessage();
            if (lastMessage != null) {
                list.add(conversation);
                times.put(conversation, lastMessage.getMsgTime());
            }
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                long timeA = times.get(a);
                long timeB = times.get(b);
                return timeA < timeB ? 1 : (timeA > timeB ? -1 : 0);
            }
        });
        return list;
    }
}
