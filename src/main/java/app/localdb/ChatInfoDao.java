/*
 * Stores one row per chat in chat_info, keyed by chat id, with a sort time and the chat serialized
 * as JSON text. Each method opens the database of the user AccountCenter reports at that moment,
 * so rows go to whoever is signed in at call time. saveInfo inserts or overwrites a chat,
 * queryRecent reads chats back newest first as ChatItem objects, and deleteById removes one.
 */
package app.localdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.account.AccountCenter;
import app.chat.message.ChatItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatInfoDao {
    static void createTable(SQLiteDatabase db) {
        // _id 就是聊天id
        db.execSQL("create table if not exists chat_info(" +
                "_id integer primary key, " +
                "range_time integer, " +
                "data text not null" +
                ");");
    }

    /**
     * A number of zero or less leaves the limit string empty, which means no limit; 20 gives "20"
     * and the 20 rows with the highest range_time. Rows whose data is not valid JSON are skipped
     * but stay in the table.
     */
    public static ArrayList<ChatItem> queryRecent(Context context, int number) {
        SQLiteDatabase database = ChatDbHelper.getDatabase(context, AccountCenter.instance().getUserId());
        ArrayList<ChatItem> items = new ArrayList<>();

        String limit = "";
        if (number > 0) {
            limit += number;
        }

        Cursor cursor = database.query(
                "chat_info",
                new String[]{"data"},
                null,
                null,
                null,
                null,
                "range_time desc",
                limit
        );

        while (cursor.moveToNext()) {
            String json = cursor.getString(cursor.getColumnIndex("data"));
            try {
                items.add(ChatItem.parse(new JSONObject(json)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        cursor.close();
        return items;
    }

    public static void deleteById(Context context, long cid) {
        SQLiteDatabase database = ChatDbHelper.getDatabase(context, AccountCenter.instance().getUserId());
        database.delete(
                "chat_info",
                "_id=?",
                new String[]{
                        Long.toString(cid)
                }
        );
    }

    /**
     * replace removes any row with the same _id before inserting, so each chat id has at most one
     * row and its time and data are overwritten.
     */
    public static void saveInfo(Context context, long cid, long time, JSONObject json) {
        SQLiteDatabase database = ChatDbHelper.getDatabase(context, AccountCenter.instance().getUserId());
        ContentValues values = new ContentValues();
        values.put("_id", cid);
        values.put("range_time", time);
        values.put("data", json.toString());
        database.replace(
                "chat_info",
                null,
                values
        );
    }
}
