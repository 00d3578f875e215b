package com.alvevel.phonics.base.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alvevel.phonics.base.gsonparsemodel.StudyInfoModel;
import com.alvevel.phonics.base.gsonparsemodel.UploadBusinessModel;

/**
 * Room access to the StudyInfoModel table (the embedded upload model is stored as the columns
 * path and info). Writes run in their own transaction.
 */
public final class StudyInfoDaoImpl implements StudyInfoDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<StudyInfoModel> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<StudyInfoModel> updateAdapter;

  public StudyInfoDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<StudyInfoModel>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is turned into NULL, so SQLite assigns the next key (autoGenerate).
        return "INSERT OR ABORT INTO `StudyInfoModel` (`id`,`uid`,`startTime`,`lastUploadTime`,`retryCount`,`state`,`path`,`info`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StudyInfoModel value) {
        bindModel(stmt, value);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<StudyInfoModel>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `StudyInfoModel` SET `id` = ?,`uid` = ?,`startTime` = ?,`lastUploadTime` = ?,`retryCount` = ?,`state` = ?,`path` = ?,`info` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StudyInfoModel value) {
        bindModel(stmt, value);
        stmt.bindLong(9, value.getId());
      }
    };
  }

  private static void bindModel(SupportSQLiteStatement stmt, StudyInfoModel value) {
    stmt.bindLong(1, value.getId());
    stmt.bindLong(2, value.getUid());
    stmt.bindLong(3, value.getStartTime());
    stmt.bindLong(4, value.getLastUploadTime());
    stmt.bindLong(5, value.getRetryCount());
    if (value.getState() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getState());
    }
    final UploadBusinessModel info = value.getInfo();
    if (info != null) {
      if (info.getPath() == null) {
        stmt.bindNull(7);
      } else {
        stmt.bindString(7, info.getPath());
      }
      if (info.getInfo() == null) {
        stmt.bindNull(8);
      } else {
        stmt.bindString(8, info.getInfo());
      }
    } else {
      stmt.bindNull(7);
      stmt.bindNull(8);
    }
  }

  @Override
  public long insertStudyInfo(final StudyInfoModel info) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      long _result = this.insertionAdapter.insertAndReturnId(info);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public int updateStudyInfo(final StudyInfoModel info) {
    this.database.assertNotSuspendingTransaction();
    int _total = 0;
    this.database.beginTransaction();
    try {
      _total += this.updateAdapter.handle(info);
      this.database.setTransactionSuccessful();
      return _total;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public StudyInfoModel[] getRecentStudyInfos(final long uid, final String state, final int limit) {
    final String _sql = "SELECT * FROM StudyInfoModel WHERE uid = ? AND state != ? ORDER BY startTime DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    _statement.bindLong(1, uid);
    if (state == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, state);
    }
    _statement.bindLong(3, limit);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _uid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _startTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _lastUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUploadTime");
      final int _retryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
      final int _state = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _path = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _info = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
      final StudyInfoModel[] _result = new StudyInfoModel[_cursor.getCount()];
      int _index = 0;
      while (_cursor.moveToNext()) {
        final UploadBusinessModel _tmpInfo = new UploadBusinessModel(
            _cursor.isNull(_path) ? null : _cursor.getString(_path),
            _cursor.isNull(_info) ? null : _cursor.getString(_info));
        _result[_index] = new StudyInfoModel(
            _cursor.getLong(_id),
            _cursor.getLong(_uid),
            _tmpInfo,
            _cursor.getLong(_startTime),
            _cursor.getLong(_lastUploadTime),
            _cursor.getInt(_retryCount),
            _cursor.isNull(_state) ? null : _cursor.getString(_state));
        _index++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
