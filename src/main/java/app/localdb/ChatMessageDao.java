/*
 * Reads and writes chat messages in any table built by createTable, such as single_chat_msg and
 * group_chat_msg. The caller passes the table name, which goes straight into the SQL. Each row has
 * an auto id, sid, chat id cid, time and JSON data. The sid index serves exists and find, and the
 * (cid, time) index serves queryPage, which pages backwards in time and deletes rows whose data
 * cannot be parsed. Each method fetches the current user's database through ChatDbHelper.
 */
package app.localdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obvalia.utils.Logger;

import app.account.AccountCenter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageDao {
    /**
     * The name is concatenated into the SQL, so it must be a plain identifier. Index names are
     * built from it, for example "idx_single_chat_msg_sid" and "idx_single_chat_msg_cid_time".
     */
    public static void createTable(SQLiteDatabase db, String name) {
        db.execSQL("create table if not exists " + name + "(" +
                "_id integer primary key, " +
                "sid integer, " +
                "cid integer, " +
                "time integer, " +

                "data text not null" +
                ");");

        String indexName = "idx_%s_sid".replaceAll("%s", name);
        db.execSQL("create index if not exists " + indexName +
                " on " + name +
                "(sid)" +
                ";");

        indexName = "idx_%s_cid_time".replaceAll("%s", name);
        db.execSQL("create index if not exists " + indexName +
                " on " + name +
                "(cid, time)" +
                ";");
    }

    /**
     * True when at least one row in the table has this sid, in any chat.
     */
    public static boolean exists(Context context, String table, long sid) {
        SQLiteDatabase database = ChatDbHelper.getDatabase(context, AccountCenter.instance().getUserId());
        Cursor cursor = database.query(
                table,
                null,
                "sid=?",
                new String[]{Long.toString(sid)},
                null,
                null,
                null
        );
        boolean exist = cursor.moveToFirst();
        cursor.close();
        return exist;
    }

    /**
     * _id is left out, so SQLite assigns the next row id. SQLiteDatabase.insert returns that id,
     * or -1 when the insert fails.
     */
    public static long insert(Context context, String table, long sid, long cid, long time, JSONObject json) {
        SQLiteDatabase database = ChatDbHelper.getDatabase(context, AccountCenter.instance().getUserId());

        ContentValues values = new ContentValues();
        values.put("sid", sid);
        values.put("cid", cid);
        values.put("time", time);
        values.put("data", json.toString());

        return database.insert(table, null, values);
    }

    /**
     * data stays null when the stored text is not valid JSON.
     */
    public static class Record {
        public long id;
        public JSONObject data;
    }

    /**
     * Looks only at the first matching row. A row with unparseable data still comes back as a
     * Record with null data, whereas no match gives null.
     */
    public static Record find(Context context, String table, long sid, long cid) {
        String whereClause = "sid=? and cid=?";
        SQLiteDatabase database = ChatDbHelper.getDatabase(context, AccountCenter.instance().getUserId());
        Cursor cursor = database.query(table, null, whereClause, new String[]{Long.toString(sid), Long.toString(cid)}, null, null, null);

        if (cursor.moveToFirst()) {
            Record record = new Record();
            record.id = cursor.getLong(cursor.getColumnIndex("_id"));
            String data = cursor.getString(cursor.getColumnIndex("data"));
            Logger.info("valid: data:" + data);
            try {
                record.data = new JSONObject(data);
            } catch (JSONException e) {
                Logger.error("invalid data, id: " + record.id);
            }

            cursor.close();
            return record;
        }
        cursor.close();
        return null;
    }


    /**
     * lastTime is the time of the last row the query returned, including the extra row, and serves
     * as startTime for the next page.
     */
    public static class PageResult {

        public ArrayList<Record> getRecords() {
            return records;
        }

        private ArrayList<Record> records;

        public boolean isHasMore() {
            return hasMore;
        }

        public long getLastTime() {
            return lastTime;
        }

        private boolean hasMore;

        private long lastTime;
    }

    /**
     * A startTime of 0 means start from the newest message; otherwise rows at or before startTime
     * are read, newest first.
     */
    public static PageResult queryPage(Context context, String table, long cid, long startTime, int count) {
        SQLiteDatabase database = ChatDbHelper.getDatabase(context, AccountCenter.instance().getUserId());
        PageResult pageResult = new PageResult();
        ArrayList<Record> records = new ArrayList<>();
        ArrayList<Long> invalidIds = new ArrayList<>();
        // 查询的数量多一个，用于判断加载是否结束
        Cursor cursor;
        // One more row than requested is fetched; if it comes back, there are more pages.
        if (0 == startTime) {
            cursor = database.query(
                    table,
                    new String[]{"_id", "data", "time"},
                    "cid=?",
                    new String[]{Long.toString(cid)},
                    null,
                    null,
                    "time desc",
                    Integer.toString(count + 1)
            );
        } else {
            cursor = database.query(
                    table,
                    new String[]{"_id", "data", "time"},
                    "cid=? and time<=?",
                    new String[]{Long.toString(cid), Long.toString(startTime)},
                    null,
                    null,
                    "time desc",
                    Integer.toString(count + 1)
            );
        }
        Logger.debug("queryPageByChatIdOrderByTimeDesc count = " + cursor.getCount());
        // With count 20, 21 rows back means hasMore is true, and 20 or fewer means this is the
        // last page.
        if (cursor.getCount() > count) {
            pageResult.hasMore = true;
        } else {
            pageResult.hasMore = false;
        }
        int position = 0;
        boolean extraRowKept = false;
        while (cursor.moveToNext()) {
            // Only the final cursor row matches here, so lastTime is taken from it even when its
            // data is invalid.
            if (position == cursor.getCount() - 1) {
                pageResult.lastTime = cursor.getLong(cursor.getColumnIndex("time"));
            }
            position++;
            Record record = new Record();
            record.id = cursor.getLong(cursor.getColumnIndex("_id"));

            String data = cursor.getString(cursor.getColumnIndex("data"));
            try {
                record.data = new JSONObject(data);
            } catch (JSONException e) {
                Logger.error("invalid data, id: " + record.id);
                invalidIds.add(record.id);
                // A corrupt row is noted for deletion and skipped before extraRowKept is updated,
                // so an invalid extra row leaves nothing to trim.
                continue;
            }

            records.add(record);
            // True only when the row just kept is the final one, that is, the extra row.
            extraRowKept = position == cursor.getCount();
        }

        cursor.close();

        // With count 20 and 21 valid rows, the 21st is dropped. The next call, given lastTime and
        // using time<=, returns it first.
        if (pageResult.hasMore && extraRowKept && !records.isEmpty()) {
            records.remove(records.size() - 1);
        }
        // 清理损坏的数据，避免引起崩溃
        if (!invalidIds.isEmpty()) {
            // All corrupt rows are deleted in one transaction; deleteById gets the same database
            // handle as long as the user has not changed.
            database.beginTransaction();
            for (Long id : invalidIds) {
                deleteById(context, table, id);
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        }

        pageResult.records = records;
        return pageResult;
    }

    /**
     * An empty table name does nothing.
     */
    public static void deleteById(Context context, String table, long id) {
        if (TextUtils.isEmpty(table)) {
            return;
        }
        SQLiteDatabase database = ChatDbHelper.getDatabase(context, AccountCenter.instance().getUserId());
        database.delete(
                table,
                "_id=?",
                new String[]{
                        Long.toString(id)
                }
        );
    }

    /**
     * Removes every message of one chat from the given table; an empty table name does nothing.
     */
    public static void deleteByChatId(Context context, String table, long cid) {
        SQLiteDatabase database = ChatDbHelper.getDatabase(context, AccountCenter.instance().getUserId());
        if (TextUtils.isEmpty(table)) {
            return;
        }
        database.delete(
                table,
                "cid=?",
                new String[]{
                        Long.toString(cid)
                }
        );
    }

    /**
     * Removes only rows matching both sid and cid; an empty table name does nothing.
     */
    public static void deleteBySidAndCid(Context context, String table, long sid, long cid) {
        SQLiteDatabase database = ChatDbHelper.getDatabase(context, AccountCenter.instance().getUserId());
        if (TextUtils.isEmpty(table)) {
            return;
        }
        database.delete(
                table,
                "sid=? and cid=?",
                new String[]{
                        Long.toString(sid),
                        Long.toString(cid)
                }
        );
    }


    /**
     * Unlike insert, the caller supplies _id, and replace overwrites any existing row with that
     * id.
     */
    public static void saveMessage(Context context, String table, long id, long sid, long cid, long time, JSONObject json) {
        SQLiteDatabase database = ChatDbHelper.getDatabase(context, AccountCenter.instance().getUserId());
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("sid", sid);
        values.put("cid", cid);
        values.put("time", time);
        values.put("data", json.toString());
        database.replace(
                table,
                null,
                values
        );
    }
}
