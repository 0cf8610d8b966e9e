/*
 * Keeps the current chat user's name, nickname and avatar in a private SharedPreferences file
 * behind one process-wide instance. init must run before getInstance, which otherwise throws
 * IllegalStateException. init creates the instance only on its first call, so a later call with
 * another Context changes nothing. Setters write with apply, so getters see the new value at once
 * while the disk write happens in the background.
 */
package com.normenex.petroleumstudy.ui.chat.constant;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Local storage of the chat user's info (user name, nickname, avatar). init(Context) runs once from ImHelper.init;
 * values may be null until the first chat login.
 */
public class PreferenceManager {

    private static final String PREFERENCE_NAME = "im_saveInfo";
    private static final String KEY_CURRENTUSER_USERNAME = "current_user_username";
    private static final String KEY_CURRENTUSER_NICK = "current_user_nick";
    private static final String KEY_CURRENTUSER_AVATAR = "current_user_avatar";

    private static PreferenceManager instance;
    private final SharedPreferences preferences;

    private PreferenceManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            // The application context is preferred so the long-lived instance does not hold on to
            // an Activity; the given context is used only when getApplicationContext returns null.
            instance = new PreferenceManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    public static synchronized PreferenceManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("PreferenceManager.init(Context) was not called (ImHelper.init does it)");
        }
        return instance;
    }

    public void setCurrentUserName(String username) {
        preferences.edit().putString(KEY_CURRENTUSER_USERNAME, username).apply();
    }

    public void setCurrentUserNick(String nick) {
        preferences.edit().putString(KEY_CURRENTUSER_NICK, nick).apply();
    }

    public String getCurrentUserNick() {
        // Returns null until a nick has been stored.
        return preferences.getString(KEY_CURRENTUSER_NICK, null);
    }

    public void setCurrentUserAvatar(String avatar) {
        preferences.edit().putString(KEY_CURRENTUSER_AVATAR, avatar).apply();
    }

    public String getCurrentUserAvatar() {
        return preferences.getString(KEY_CURRENTUSER_AVATAR, null);
    }
}
