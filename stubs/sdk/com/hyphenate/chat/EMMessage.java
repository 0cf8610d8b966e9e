/*
 * Stand-in for the Hyphenate (Easemob) chat SDK: one chat message (sender, receiver, time, body,
 * direction, unread flag and string extension attributes). createTxtSendMessage makes an outgoing
 * text message for EMChatManager.sendMessage; createTxtReceiveMessage makes an incoming one for
 * EMChatManager.receiveMessage.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
    public enum Direct {SEND, RECEIVE}

    private Direct direct;
    private String from;
    private String to;
    private long msgTime = System.currentTimeMillis();
    private boolean unread;
    private EMMessageBody body;
    private final Map<String, String> attributes = new HashMap<String, String>();
    private EMCallBack statusCallback;

    private EMMessage(Direct direct) {
        this.direct = direct;
    }

    /** An outgoing text message to username. */
    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage(Direct.SEND);
        message.addBody(new EMTextMessageBody(content));
        message.setTo(username);
        return message;
    }

    /** An incoming text message from username, to hand to EMChatManager.receiveMessage. */
    public static EMMessage createTxtReceiveMessage(String content, String username) {
        EMMessage message = new EMMessage(Direct.RECEIVE);
        message.addBody(new EMTextMessageBody(content));
        message.setFrom(username);
        message.unread = true;
        return message;
    }

    public Direct direct() {
        return direct;
    }

    void setDirection(Direct direct) {
        this.direct = direct;
    }

    public String getFrom() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    void setTo(String to) {
        this.to = to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public synchronized boolean isUnread() {
        return unread;
    }

    synchronized void setUnread(boolean unread) {
        this.unread = unread;
    }

    public EMMessageBody getBody() {
        return body;
    }

    void addBody(EMMessageBody body) {
        this.body = body;
    }

    public synchronized void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public synchronized String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value != null ? value : defaultValue;
    }

    /** Told (on the main thread) whether sending succeeded. */
    public synchronized void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    synchronized EMCallBack getMessageStatusCallback() {
        return statusCallback;
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + ", body:" + body + "}";
    }
}
