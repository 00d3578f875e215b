/*
 * Implements KidInfoDao on Room. The constructor prepares an insert adapter and reusable update
 * statements bound to one database. Each write runs in its own transaction, which commits only if
 * the statement completes without throwing. The read returns LiveData that reruns its query
 * whenever the kidinfo table is invalidated. Nullable columns are bound and read with explicit
 * null checks, so SQL NULL and Java null map to each other in both directions.
 */
package com.alvevel.phonics.base.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alvevel.phonics.base.gsonparsemodel.KidInfo;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class KidInfoDaoImpl implements KidInfoDao {
  /**
   * Provides the transactions for every write and the invalidation tracker that getKidInfo
   * registers with.
   */
  private final RoomDatabase database;

  /**
   * Uses INSERT OR REPLACE, so inserting a KidInfo whose key already exists overwrites every
   * column of that row rather than merging fields.
   */
  private final EntityInsertionAdapter<KidInfo> kidInfoInsertionAdapter;

  /**
   * Compiled once and shared; each acquire in updateSex is paired with a release in a finally
   * block so the statement can be reused.
   */
  private final SharedSQLiteStatement updateSexStatement;

  /**
   * Used by updateBirth under the same acquire/release rule as updateSexStatement.
   */
  private final SharedSQLiteStatement updateBirthStatement;

  public KidInfoDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.kidInfoInsertionAdapter = new EntityInsertionAdapter<KidInfo>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes 1 to 6 used in bind below.
        return "INSERT OR REPLACE INTO `KidInfo` (`id`,`name`,`age`,`birth`,`avatar`,`sex`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KidInfo value) {
        // id is a primitive long and is always bound; each boxed or string field becomes SQL NULL
        // when null. For example, birth null and sex 1 bind as (id, name, age, NULL, avatar, 1).
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getAge() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAge());
        }
        if (value.getBirth() == null) {
          stmt.bindNull(4);
        } else {
          // birth is a Long and sex an Integer, so both are stored through bindLong as integer
          // values.
          stmt.bindLong(4, value.getBirth());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAvatar());
        }
        if (value.getSex() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getSex());
        }
      }
    };
    this.updateSexStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 is the new sex and parameter 2 the row id, matching the bind order in
        // updateSex.
        final String _query = "UPDATE kidinfo SET sex= ? WHERE id = ?";
        return _query;
      }
    };
    this.updateBirthStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE kidinfo SET  birth= ? WHERE id = ?";
        return _query;
      }
    };
    // Update-name statement: created but never kept or used.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE kidinfo SET  name= ? WHERE id = ?";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertKidInfo(final KidInfo info) {
    // Fails fast if this blocking call is made while a suspending Room transaction is in progress.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.kidInfoInsertionAdapter.insert(info);
      this.database.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached; if insert throws, the
      // transaction is rolled back and the exception propagates.
      this.database.endTransaction();
    }
  }

  @Override
  public int updateBirth(final long id, final long birth) {
    this.database.assertNotSuspendingTransaction();
    // Values are bound before the transaction begins. The finally block releases the statement
    // even if executeUpdateDelete throws.
    final SupportSQLiteStatement _stmt = this.updateBirthStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, birth);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    this.database.beginTransaction();
    try {
      // Returns the number of rows changed, which is 0 when no row has the given id.
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
      this.updateBirthStatement.release(_stmt);
    }
  }

  @Override
  public int updateSex(final long id, final int sex) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.updateSexStatement.acquire();
    int _argIndex = 1;
    // The int sex is widened to long for binding; for example, sex 2 on id 7 runs UPDATE with (2,
    // 7).
    _stmt.bindLong(_argIndex, sex);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    this.database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
      this.updateSexStatement.release(_stmt);
    }
  }

  @Override
  public LiveData<KidInfo> getKidInfo(final long id) {
    final String _sql = "SELECT * FROM kidinfo WHERE id = ?";
    // Takes a pooled query sized for one argument. It is released only when the Callable below is
    // finalized, so every rerun of the LiveData reuses the same bound id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Watches the kidinfo table outside a transaction. The Callable runs when the LiveData becomes
    // active and again after each invalidation of that table.
    return this.database.getInvalidationTracker().createLiveData(new String[]{"kidinfo"}, false, new Callable<KidInfo>() {
      @Override
      public KidInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(KidInfoDaoImpl.this.database, _statement, false, null);
        try {
          // Throws if a column is missing from the result, so a schema change that renames a
          // column fails loudly instead of reading the wrong index.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
          final int _cursorIndexOfBirth = CursorUtil.getColumnIndexOrThrow(_cursor, "birth");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
          final KidInfo _result;
          // Only the first row is read. When no row matches, null is emitted, so observers see
          // null for a missing or deleted kid.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpAge;
            if (_cursor.isNull(_cursorIndexOfAge)) {
              _tmpAge = null;
            } else {
              _tmpAge = _cursor.getString(_cursorIndexOfAge);
            }
            final Long _tmpBirth;
            if (_cursor.isNull(_cursorIndexOfBirth)) {
              _tmpBirth = null;
            } else {
              _tmpBirth = _cursor.getLong(_cursorIndexOfBirth);
            }
            final String _tmpAvatar;
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null;
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            }
            final Integer _tmpSex;
            if (_cursor.isNull(_cursorIndexOfSex)) {
              _tmpSex = null;
            } else {
              // The isNull check keeps an absent sex as null; getInt alone would return 0 for a
              // NULL value.
              _tmpSex = _cursor.getInt(_cursorIndexOfSex);
            }
            _result = new KidInfo(_tmpId,_tmpName,_tmpAge,_tmpBirth,_tmpAvatar,_tmpSex);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed on every run, while the bound statement stays alive for later
          // reruns.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
