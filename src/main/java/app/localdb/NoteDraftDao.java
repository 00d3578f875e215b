/*
 * Creates the note_draft table, with title, content, creation and update times and a required
 * photos text, plus an index on u_time for ordering by last update; ChatDbHelper runs this when it
 * creates or rebuilds the schema.
 */
package app.localdb;

import android.database.sqlite.SQLiteDatabase;

public class NoteDraftDao {
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + "note_draft" + "(" +
                "_id integer primary key, " +
                "title text, " +
                "content text, " +
                "c_time integer, " +
                "u_time integer, " +

                "photos text not null" +
                ");");

        String indexName = "idx_%s_u_time".replaceAll("%s", "note_draft");
        db.execSQL("create index if not exists " + indexName +
                " on " + "note_draft" +
                "(u_time)" +
                ";");
    }
}
