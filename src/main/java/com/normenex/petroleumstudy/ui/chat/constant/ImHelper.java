/*
 * Holds process-wide chat state behind a lazily created singleton: the application context, the
 * chat SDK set up with default options, a Notifier and a connection listener. All of these are set
 * in init, and getContext and getNotifier return null until init has run. Chat screens push
 * themselves onto activityList when resumed and pop off when paused, and Notifier reads the top
 * entry to skip notifying about the chat already open. When the server reports that the account
 * logged in elsewhere or was removed, the listener starts RemoveLoginActivity on the main thread.
 */
package com.normenex.petroleumstudy.ui.chat.constant;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.valbevik.framework.text.StringUtil;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.chat.ChatActivity;
import com.normenex.petroleumstudy.ui.chat.db.DemoDBManager;
import com.normenex.petroleumstudy.ui.login.RemoveLoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat helper. init(Context) runs from AppApplication.onCreate before anything else of the app
 * is set up, so it keeps its own application context.
 */
public class ImHelper {

    /**
     * Created on the first getInstance call; the method is synchronized so two threads cannot
     * build two instances.
     */
    private static ImHelper instance;

    private Context appContext;
    private Notifier notifier;
    /**
     * Activities in the foreground, newest first (MainActivity and ChatActivity push and pop).
     */
    private final List<Activity> activityList = new ArrayList<>();
    /**
     * Bound to the main looper so that connection callbacks, which may arrive on another thread,
     * start activities from the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ImHelper() {
    }

    public static synchronized ImHelper getInstance() {
        if (instance == null) {
            instance = new ImHelper();
        }
        return instance;
    }

    public void init(Context context) {
        // Falls back to the given context when it has no application context.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        EMClient.getInstance().init(appContext, new EMOptions());
        PreferenceManager.init(appContext);
        notifier = new Notifier(appContext);
        // Registered for the app's lifetime; nothing here removes it.
        EMClient.getInstance().addConnectionListener(connectionListener);
    }

    public Context getContext() {
        return appContext;
    }

    /**
     * True while a chat session exists (logged in before and not logged out).
     */
    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    /**
     * Remembers the chat user name after a successful chat login.
     */
    public void setCurrentUserName(String username) {
        PreferenceManager.getInstance().setCurrentUserName(username);
    }

    public void pushActivity(Activity activity) {
        synchronized (activityList) {
            // The contains check keeps one entry per activity even if it is pushed twice; index 0
            // holds the newest.
            if (!activityList.contains(activity)) {
                activityList.add(0, activity);
            }
        }
    }

    public void popActivity(Activity activity) {
        synchronized (activityList) {
            activityList.remove(activity);
        }
    }

    /**
     * The activity in the foreground, or null when the app is in the background.
     */
    public Activity getTopActivity() {
        // Locked because pushes and pops happen on the UI thread, while Notifier may read the list
        // from a message listener callback.
        synchronized (activityList) {
            return activityList.isEmpty() ? null : activityList.get(0);
        }
    }

    public Notifier getNotifier() {
        return notifier;
    }

    /**
     * 账号在其他设备登录或被删除时打开 RemoveLoginActivity.
     */
    private final EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(int error) {
            // Any other disconnect error is ignored here.
            if (error == EMError.USER_LOGIN_ANOTHER_DEVICE || error == EMError.USER_REMOVED) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(appContext, RemoveLoginActivity.class);
                        // NEW_TASK is required when an activity is started from the application
                        // context rather than from an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        appContext.startActivity(intent);
                    }
                });
            }
        }
    };

    /**
     * New message notifications: one status-bar notification per sender, replaced by the newest message. No
     * notification while the chat with that sender is open.
     */
    public class Notifier {
        private static final String CHANNEL_ID = "im_message";
        private final Context context;
        private final NotificationManager notificationManager;

        Notifier(Context context) {
            this.context = context;
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from Android O onward; earlier versions use the
            // builder without a channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.chat_notify_channel), NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
        }

        /**
         * Synchronized so that notifications from concurrent listener calls are built one at a
         * time.
         */
        public synchronized void onNewMsg(EMMessage message) {
            if (message == null || notificationManager == null) {
                return;
            }
            String from = message.getFrom();
            Activity top = getTopActivity();
            // When the top activity is null, meaning the app is in the background, or when any
            // other screen is in front, the notification goes through.
            if (top instanceof ChatActivity && StringUtil.sameStr(((ChatActivity) top).getToChatUsername(), from)) {
                return;
            }
            // The title is the message's nick attribute, else the saved contact's nick, else the
            // sender's user name.
            String nick = message.getStringAttribute("nick", "");
            if (StringUtil.isEmpty(nick)) {
                EaseUser user = DemoDBManager.getInstance().getContact(from);
                nick = user != null && !StringUtil.isEmpty(user.getNick()) ? user.getNick() : from;
            }
            String text = message.getBody() instanceof EMTextMessageBody
                    ? ((EMTextMessageBody) message.getBody()).getMessage()
                    : context.getString(R.string.chat_unknown_message);

            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("userId", from);
            // CLEAR_TOP closes any activities above an existing ChatActivity in the task and
            // brings ChatActivity up with this intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // UPDATE_CURRENT replaces the extras of an existing pending intent with the same
            // request code; IMMUTABLE is added from Android M onward.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            // The sender's hashCode serves as both the request code and the notification id. Each
            // sender therefore gets one notification and one pending intent, and a new message
            // from the same sender replaces them. A null sender uses 0.
            int id = from == null ? 0 : from.hashCode();
            PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, flags);

            Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new Notification.Builder(context, CHANNEL_ID)
                    : new Notification.Builder(context);
            // Auto-cancel removes the notification when it is tapped.
            builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle(nick)
                    .setContentText(text)
                    .setTicker(nick + ": " + text)
                    .setWhen(message.getMsgTime())
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setContentIntent(pendingIntent);
            notificationManager.notify(id, builder.build());
        }
    }
}
