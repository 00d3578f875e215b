/*
 * Backs MineHeadDao with Room. insert writes one MineHeadModel inside a transaction using INSERT
 * OR REPLACE. findById returns LiveData whose query reruns whenever Room marks the mineheadmodel
 * table as changed. The insert adapter is built once in the constructor and reused for each
 * insert. The read query is built per call and kept until its Callable is finalized. Every column
 * after id holds text and may be NULL, which maps to a null field.
 */
package com.alvevel.phonics.base.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alvevel.phonics.base.gsonparsemodel.MineHeadModel;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class MineHeadDaoImpl implements MineHeadDao {
  private final RoomDatabase database;

  /**
   * Replaces a whole existing row on conflict, so fields left null in the model overwrite stored
   * values with NULL.
   */
  private final EntityInsertionAdapter<MineHeadModel> mineHeadInsertionAdapter;

  public MineHeadDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.mineHeadInsertionAdapter = new EntityInsertionAdapter<MineHeadModel>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind indexes 1 to 7 in bind below; a new column needs both
        // lists changed together.
        return "INSERT OR REPLACE INTO `MineHeadModel` (`id`,`nickname`,`avatar`,`total`,`age`,`seturl`,`tag`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MineHeadModel value) {
        // id is a primitive long and is always bound. The six string fields each bind NULL when
        // absent, so total and age are stored as text, not numbers.
        stmt.bindLong(1, value.getId());
        if (value.getNickname() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNickname());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAvatar());
        }
        if (value.getTotal() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTotal());
        }
        if (value.getAge() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAge());
        }
        if (value.getSeturl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSeturl());
        }
        if (value.getTag() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTag());
        }
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final MineHeadModel mineHeadModel) {
    // Fails fast when called while a suspending Room transaction is in progress.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.mineHeadInsertionAdapter.insert(mineHeadModel);
      this.database.setTransactionSuccessful();
    } finally {
      // Commits only if setTransactionSuccessful ran; an exception from insert leaves the table
      // unchanged and propagates to the caller.
      this.database.endTransaction();
    }
  }

  @Override
  public LiveData<MineHeadModel> findById(final long uid) {
    final String _sql = "SELECT * FROM mineheadmodel WHERE id = ?";
    // Takes a pooled query sized for one argument and binds uid once; that bound query is reused
    // on every rerun.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    // The Callable runs when the LiveData becomes active and after each invalidation of
    // mineheadmodel; false means the query runs outside a transaction.
    return this.database.getInvalidationTracker().createLiveData(new String[]{"mineheadmodel"}, false, new Callable<MineHeadModel>() {
      @Override
      public MineHeadModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(MineHeadDaoImpl.this.database, _statement, false, null);
        try {
          // Resolves column indexes by name and throws if any is absent, so a result without one
          // of these columns fails instead of misreading data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
          final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
          final int _cursorIndexOfSeturl = CursorUtil.getColumnIndexOrThrow(_cursor, "seturl");
          final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
          final MineHeadModel _result;
          // Reads only the first matching row; no match yields null, which observers receive as an
          // absent header.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpNickname;
            if (_cursor.isNull(_cursorIndexOfNickname)) {
              _tmpNickname = null;
            } else {
              _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            }
            final String _tmpAvatar;
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null;
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            }
            final String _tmpTotal;
            if (_cursor.isNull(_cursorIndexOfTotal)) {
              _tmpTotal = null;
            } else {
              // total is read back as a string, mirroring how it was bound on insert.
              _tmpTotal = _cursor.getString(_cursorIndexOfTotal);
            }
            final String _tmpAge;
            if (_cursor.isNull(_cursorIndexOfAge)) {
              _tmpAge = null;
            } else {
              _tmpAge = _cursor.getString(_cursorIndexOfAge);
            }
            final String _tmpSeturl;
            if (_cursor.isNull(_cursorIndexOfSeturl)) {
              _tmpSeturl = null;
            } else {
              _tmpSeturl = _cursor.getString(_cursorIndexOfSeturl);
            }
            final String _tmpTag;
            if (_cursor.isNull(_cursorIndexOfTag)) {
              _tmpTag = null;
            } else {
              _tmpTag = _cursor.getString(_cursorIndexOfTag);
            }
            _result = new MineHeadModel(_tmpId,_tmpNickname,_tmpAvatar,_tmpTotal,_tmpAge,_tmpSeturl,_tmpTag);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closes the cursor after each run; the query itself is released later in finalize.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the query to Room's pool once the Callable is garbage-collected, so it remains
        // usable for reruns until then.
        _statement.release();
      }
    });
  }
}
