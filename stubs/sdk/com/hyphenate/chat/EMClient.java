/*
 * Stand-in for the Hyphenate (Easemob) chat SDK: the chat client, a singleton. It runs a chat service
 * kept in memory on the device: login accepts any non-empty user name and password, logout always
 * succeeds; both answer through their EMCallBack on the main thread. After init(Context, EMOptions)
 * the signed-in user name is kept in SharedPreferences and signed in again on the next start.
 * notifyDisconnected is the stand-in's way to raise connection events (e.g.
 * EMError.USER_LOGIN_ANOTHER_DEVICE, EMError.USER_REMOVED) to the connection listeners.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final String PREFS = "hyphenate_stand_in";
    private static final String KEY_USER = "current_user";
    private static EMClient instance;

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private Handler mainHandler;
    private SharedPreferences prefs;
    private String currentUser;
    private boolean connected;

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    /** Signs the user of the last session in again (auto login). */
    public synchronized void init(Context context, EMOptions options) {
        Context app = context.getApplicationContext();
        prefs = (app != null ? app : context).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (currentUser == null) {
            currentUser = prefs.getString(KEY_USER, null);
            connected = currentUser != null;
        }
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    /** Signs user in (replacing any other session); empty user or password fail. */
    public void login(String user, String pwd, final EMCallBack callback) {
        if (TextUtils.isEmpty(user)) {
            answerError(callback, EMError.INVALID_USER_NAME, "Invalid user name");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            answerError(callback, EMError.INVALID_PASSWORD, "Invalid password");
            return;
        }
        setSession(user);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onConnected();
                }
            }
        });
    }

    /** Ends the session (succeeds also when nobody is signed in) and answers on the main thread. */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        setSession(null);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    /** The signed-in user name, or null. */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /**
     * Raises a disconnection with an EMError code (e.g. USER_LOGIN_ANOTHER_DEVICE, USER_REMOVED,
     * SERVER_NOT_REACHABLE) to the connection listeners, on the calling thread. The session stays
     * until the app logs out.
     */
    public void notifyDisconnected(int error) {
        synchronized (this) {
            connected = false;
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onDisconnected(error);
        }
    }

    private synchronized void setSession(String user) {
        currentUser = user;
        connected = user != null;
        if (prefs != null) {
            if (user == null) {
                prefs.edit().remove(KEY_USER).apply();
            } else {
                prefs.edit().putString(KEY_USER, user).apply();
            }
        }
    }

    private void answerError(final EMCallBack callback, final int code, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    synchronized void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
