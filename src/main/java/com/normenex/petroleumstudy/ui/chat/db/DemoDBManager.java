/*
 * Stores chat contacts (nick and avatar per user name) and invite messages in a SQLite database
 * opened through the nested DbOpenHelper. The single instance is built lazily from ImHelper's
 * context, so ImHelper must be set up before the first getInstance call. Every data method is
 * synchronized on that instance, so calls from different threads run one at a time. Both tables
 * are created in onCreate the first time the database is opened.
 */
package com.normenex.petroleumstudy.ui.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hyphenate.easeui.domain.EaseUser;
import com.normenex.petroleumstudy.ui.chat.constant.ImHelper;

/**
 * Local database of chat contacts (nickname, avatar) and invite messages. Contacts are keyed by chat user name; the
 * latest save wins. Called from the UI thread and from the chat SDK's threads, so synchronized.
 */
public class DemoDBManager {

    private static final String DATABASE_NAME = "im_contacts.db";
    private static final int DATABASE_VERSION = 1;

    static final String TABLE_CONTACT = "contacts";
    static final String COLUMN_USERNAME = "username";
    static final String COLUMN_NICK = "nick";
    static final String COLUMN_AVATAR = "avatar";

    static final String TABLE_INVITE = "invite_messages";
    static final String COLUMN_INVITE_ID = "id";
    /**
     * The sender column of the invite table is also named "username"; deleteMessage matches on it.
     */
    static final String COLUMN_INVITE_FROM = "username";
    static final String COLUMN_INVITE_REASON = "reason";
    static final String COLUMN_INVITE_TIME = "time";

    private static DemoDBManager instance;
    private final DbOpenHelper dbHelper;

    private DemoDBManager(Context context) {
        dbHelper = new DbOpenHelper(context);
    }

    public static synchronized DemoDBManager getInstance() {
        if (instance == null) {
            // The first caller fixes the context for the life of the process.
            instance = new DemoDBManager(ImHelper.getInstance().getContext());
        }
        return instance;
    }

    /**
     * Saves or replaces the contact's nick and avatar.
     */
    public synchronized void saveContact(EaseUser user) {
        // A null user or user name is ignored, since username is the primary key and no row could
        // be matched or replaced without it.
        if (user == null || user.getUsername() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_USERNAME, user.getUsername());
        values.put(COLUMN_NICK, user.getNick());
        values.put(COLUMN_AVATAR, user.getAvatar());
        // CONFLICT_REPLACE deletes any row with the same username and inserts the new one. A later
        // save with a null nick therefore clears the stored nick instead of keeping the old one.
        dbHelper.getWritableDatabase().insertWithOnConflict(TABLE_CONTACT, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The saved contact, or null when none was saved for this user name.
     */
    public synchronized EaseUser getContact(String username) {
        if (username == null) {
            return null;
        }
        // Only nick and avatar are read, because the user name is already known from the argument;
        // column 0 is nick and column 1 is avatar.
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_CONTACT,
                new String[]{COLUMN_NICK, COLUMN_AVATAR}, COLUMN_USERNAME + " = ?",
                new String[]{username}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // A new EaseUser is built on each call; changing it does not touch the database until
            // it is passed to saveContact.
            EaseUser user = new EaseUser(username);
            user.setNick(cursor.getString(0));
            user.setAvatar(cursor.getString(1));
            return user;
        } finally {
            // Closing in finally releases the cursor both on the early null return and on the
            // found path.
            cursor.close();
        }
    }

    /**
     * Removes the invitation messages from this user.
     */
    synchronized void deleteMessage(String from) {
        // Deletes every invite row whose sender equals from; when none match, nothing changes.
        dbHelper.getWritableDatabase().delete(TABLE_INVITE, COLUMN_INVITE_FROM + " = ?", new String[]{from});
    }

    private static class DbOpenHelper extends SQLiteOpenHelper {

        DbOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // username is the primary key, which is what makes the replace in saveContact update a
            // contact instead of adding a second row.
            db.execSQL("CREATE TABLE " + TABLE_CONTACT + " ("
                    + COLUMN_USERNAME + " TEXT PRIMARY KEY, "
                    + COLUMN_NICK + " TEXT, "
                    + COLUMN_AVATAR + " TEXT)");
            // id auto-increments, so several invites from the same sender are kept as separate
            // rows.
            db.execSQL("CREATE TABLE " + TABLE_INVITE + " ("
                    + COLUMN_INVITE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_INVITE_FROM + " TEXT, "
                    + COLUMN_INVITE_REASON + " TEXT, "
                    + COLUMN_INVITE_TIME + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
