/*
 * Opens one SQLite database per user id, at schema version 4, and keeps only one open at a time in
 * a static instance. When getDatabase is asked for a different user, it closes the current helper
 * and opens the new user's file. Create, upgrade and downgrade all run the same
 * create-if-not-exists statements for the two chat message tables, chat_info and note_draft, so a
 * version change only adds tables that are missing.
 */
package app.localdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obvalia.utils.Logger;

public class ChatDbHelper extends SQLiteOpenHelper {

    private static ChatDbHelper instance = null;

    private SQLiteDatabase database;
    private long uid;

    private ChatDbHelper(Context context, long uid) {
        // For uid 42, the replaceAll gives the file name "db_42".
        super(context, "db_%d".replaceAll("%d", Long.toString(uid)), null, 4);
        Logger.debug("uid: " + uid);
        this.uid = uid;
        // The database is opened here, so onCreate or onUpgrade runs during construction.
        database = getWritableDatabase();
    }

    /**
     * Returns the same handle for repeated calls with the same uid; a call with another uid closes
     * the old handle, which its earlier callers still hold.
     */
    public static SQLiteDatabase getDatabase(Context context, long uid) {
        // 用户改变时重新打开数据库
        if (null != instance && instance.uid != uid) {
            instance.close();
            instance = null;
        }

        if (instance == null) {
            instance = new ChatDbHelper(context, uid);
        }

        return instance.database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ChatMessageDao.createTable(db, "single_chat_msg");
        ChatMessageDao.createTable(db, "group_chat_msg");

        ChatInfoDao.createTable(db);

        NoteDraftDao.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

}
