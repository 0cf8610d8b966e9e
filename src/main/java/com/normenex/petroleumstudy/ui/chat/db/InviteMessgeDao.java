package com.normenex.petroleumstudy.ui.chat.db;

import android.content.Context;

/**
 * Invite messages: rows kept per sender in DemoDBManager's database.
 */
public class InviteMessgeDao {

    public InviteMessgeDao(Context context) {
    }

    /**
     * Deletes the invitation messages from username.
     */
    public void deleteMessage(String username) {
        DemoDBManager.getInstance().deleteMessage(username);
    }
}
