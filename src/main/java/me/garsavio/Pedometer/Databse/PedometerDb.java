/*
 * Stores feedback histories and FAQ entries in the SQLite database pedometer.db, version 1,
 * through one shared helper. getInstance creates the helper on first use, and release closes and
 * forgets it, so a later getInstance opens a new one. Each save maps one model object to a row and
 * inserts with replace on key conflict, so saving the same id or title again overwrites the row.
 * The readers map every row back to new model objects. insertAll dispatches a mixed list by type,
 * and deleteAll empties one table.
 */
package me.garsavio.Pedometer.Databse;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import me.garsavio.Pedometer.Feedback.Model.FAQ;
import me.garsavio.Pedometer.Feedback.Model.History;

/**
 * The app's local cache of the feedback centre: my feedback (by id) and the FAQ (by title).
 */
public class PedometerDb extends SQLiteOpenHelper {
    private static PedometerDb instance;

    private static final String HISTORY = "history";
    private static final String FAQ_TABLE = "faq";

    private PedometerDb(Context context) {
        // The application context keeps the cached helper from holding an activity. The empty
        // onUpgrade runs nothing when the version number rises.
        super(context.getApplicationContext(), "pedometer.db", null, 1);
    }

    public static synchronized PedometerDb getInstance(Context context) {
        if (instance == null) {
            instance = new PedometerDb(context);
        }
        return instance;
    }

    public static synchronized void release() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id and title are the primary keys, which is what lets CONFLICT_REPLACE overwrite an
        // entry with the same key. unread is stored as an integer 1 or 0, since SQLite has no
        // boolean type.
        db.execSQL("CREATE TABLE " + HISTORY + " (id TEXT PRIMARY KEY, title TEXT, type TEXT, content TEXT,"
                + " create_time TEXT, image_urls TEXT, reply_content TEXT, reply_time TEXT, unread INTEGER)");
        db.execSQL("CREATE TABLE " + FAQ_TABLE + " (title TEXT PRIMARY KEY, content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores a History, replacing the one with its id. */
    public void saveHistory(Object item) {
        // The parameter is Object so that insertAll can pass list items; the caller must pass a
        // History, or this cast throws ClassCastException.
        History history = (History) item;
        ContentValues values = new ContentValues();
        values.put("id", history.id);
        values.put("title", history.title);
        values.put("type", history.type);
        values.put("content", history.content);
        values.put("create_time", history.createTime);
        values.put("image_urls", history.imageUrls);
        values.put("reply_content", history.replyContent);
        values.put("reply_time", history.replyTime);
        values.put("unread", history.unread ? 1 : 0);
        getWritableDatabase().insertWithOnConflict(HISTORY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Newest first. */
    public ArrayList<History> getHistories() {
        ArrayList<History> histories = new ArrayList<History>();
        // create_time is TEXT, so DESC sorts in string order; this matches time order only when
        // all values share one fixed-width format.
        Cursor cursor = getReadableDatabase().query(HISTORY, null, null, null, null, null, "create_time DESC");
        while (cursor.moveToNext()) {
            History history = new History();
            history.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
            history.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            history.type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
            history.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
            history.createTime = cursor.getString(cursor.getColumnIndexOrThrow("create_time"));
            history.imageUrls = cursor.getString(cursor.getColumnIndexOrThrow("image_urls"));
            history.replyContent = cursor.getString(cursor.getColumnIndexOrThrow("reply_content"));
            history.replyTime = cursor.getString(cursor.getColumnIndexOrThrow("reply_time"));
            // Any non-zero value reads back as unread, mirroring the 1 or 0 that saveHistory
            // writes.
            history.unread = cursor.getInt(cursor.getColumnIndexOrThrow("unread")) != 0;
            histories.add(history);
        }
        cursor.close();
        return histories;
    }

    /** Stores an FAQ entry, replacing the one with its title. */
    public void saveFaq(Object item) {
        FAQ faq = (FAQ) item;
        ContentValues values = new ContentValues();
        values.put("title", faq.title);
        values.put("content", faq.content);
        getWritableDatabase().insertWithOnConflict(FAQ_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ArrayList<FAQ> getFaqs() {
        ArrayList<FAQ> faqs = new ArrayList<FAQ>();
        // Ordering by rowid returns entries in insertion order. SQLite's REPLACE deletes the old
        // row and inserts a new one, so a re-saved title moves to the end.
        Cursor cursor = getReadableDatabase().query(FAQ_TABLE, null, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            FAQ faq = new FAQ();
            faq.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            faq.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
            faqs.add(faq);
        }
        cursor.close();
        return faqs;
    }

    /** Empties the table of the given model class (History or FAQ). */
    public void deleteAll(Class<?> cls) {
        // Any class other than History selects the FAQ table; a null selection deletes every row.
        getWritableDatabase().delete(cls == History.class ? HISTORY : FAQ_TABLE, null, null);
    }

    public void insertAll(List<?> items) {
        // Items are saved one at a time, each with its own write. A History goes to the history
        // table, and every other item goes to saveFaq.
        for (Object item : items) {
            if (item instanceof History) {
                saveHistory(item);
            } else {
                saveFaq(item);
            }
        }
    }
}
