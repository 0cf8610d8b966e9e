/*
 * Stand-in for the Hyphenate (Easemob) chat SDK: the chat manager of EMClient. Conversations live in
 * memory, one set per signed-in user (kept across logout and login again, lost when the process ends).
 * sendMessage stores an outgoing message in the conversation with its receiver; receiveMessage is the
 * stand-in's way in for an incoming message (a test or a stand-in server calls it): it is stored as
 * unread in the conversation with its sender and handed to the message listeners.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    private final Map<String, Map<String, EMConversation>> conversationsByUser = new HashMap<String, Map<String, EMConversation>>();
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<EMMessageListener>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** Conversations are always in memory; nothing to load. */
    public void loadAllConversations() {
    }

    /** The signed-in user's conversations by peer name; empty when nobody is signed in. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(conversations());
    }

    public synchronized EMConversation getConversation(String username, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = conversations().get(username);
        if (conversation == null && createIfNotExists && username != null && client.getCurrentUser() != null) {
            conversation = new EMConversation(username);
            conversations().put(username, conversation);
        }
        return conversation;
    }

    /** Removes the conversation with username; deleteMessages makes no difference here. */
    public synchronized boolean deleteConversation(String username, boolean deleteMessages) {
        return conversations().remove(username) != null;
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : conversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /**
     * Stores message in the conversation with its receiver (sender = signed-in user) and reports the
     * result to the message's status callback on the main thread. Fails when nobody is signed in.
     */
    public void sendMessage(final EMMessage message) {
        final EMCallBack callback = message.getMessageStatusCallback();
        String user = client.getCurrentUser();
        if (user == null || message.getTo() == null) {
            if (callback != null) {
                client.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(EMError.USER_NOT_LOGIN, "not logged in or no receiver");
                    }
                });
            }
            return;
        }
        message.setFrom(user);
        message.setDirection(EMMessage.Direct.SEND);
        message.setUnread(false);
        message.setMsgTime(System.currentTimeMillis());
        synchronized (this) {
            getConversation(message.getTo(), EMConversation.EMConversationType.Chat, true).appendMessage(message);
        }
        if (callback != null) {
            client.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    /**
     * Delivers an incoming message (e.g. from EMMessage.createTxtReceiveMessage) to the signed-in user:
     * stores it as unread in the conversation with its sender, then calls every message listener's
     * onMessageReceived on the calling thread. Returns false (and drops it) when nobody is signed in.
     */
    public boolean receiveMessage(EMMessage message) {
        String user = client.getCurrentUser();
        if (user == null || message.getFrom() == null) {
            return false;
        }
        message.setTo(user);
        message.setDirection(EMMessage.Direct.RECEIVE);
        message.setUnread(true);
        synchronized (this) {
            getConversation(message.getFrom(), EMConversation.EMConversationType.Chat, true).appendMessage(message);
        }
        List<EMMessage> messages = new ArrayList<EMMessage>();
        messages.add(message);
        for (EMMessageListener listener : messageListeners) {
            listener.onMessageReceived(messages);
        }
        return true;
    }

    private Map<String, EMConversation> conversations() {
        String user = client.getCurrentUser();
        if (user == null) {
            return new LinkedHashMap<String, EMConversation>();
        }
        Map<String, EMConversation> map = conversationsByUser.get(user);
        if (map == null) {
            map = new LinkedHashMap<String, EMConversation>();
            conversationsByUser.put(user, map);
        }
        return map;
    }
}
