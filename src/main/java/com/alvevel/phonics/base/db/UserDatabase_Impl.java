package com.alvevel.phonics.base.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/**
 * The Room implementation of UserDatabase (what Room's annotation processor would generate):
 * creates the three tables, keeps the invalidation tracker and hands out the DAOs.
 */
public final class UserDatabase_Impl extends UserDatabase {
  private volatile MineHeadDao _mineHeadDao;

  private volatile KidInfoDao _kidInfoDao;

  private volatile StudyInfoDao _studyInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MineHeadModel` (`id` INTEGER NOT NULL, `nickname` TEXT, `avatar` TEXT, `total` TEXT, `age` TEXT, `seturl` TEXT, `tag` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `KidInfo` (`id` INTEGER NOT NULL, `name` TEXT, `age` TEXT, `birth` INTEGER, `avatar` TEXT, `sex` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StudyInfoModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `lastUploadTime` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, `state` TEXT NOT NULL, `path` TEXT NOT NULL, `info` TEXT NOT NULL)");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `MineHeadModel`");
        _db.execSQL("DROP TABLE IF EXISTS `KidInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `StudyInfoModel`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }
    }, "phonics_user_db_v1", "phonics_user_db_v1");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0),
        "MineHeadModel", "KidInfo", "StudyInfoModel");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `MineHeadModel`");
      _db.execSQL("DELETE FROM `KidInfo`");
      _db.execSQL("DELETE FROM `StudyInfoModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MineHeadDao getMineHeadDao() {
    if (_mineHeadDao != null) {
      return _mineHeadDao;
    }
    synchronized (this) {
      if (_mineHeadDao == null) {
        _mineHeadDao = new MineHeadDaoImpl(this);
      }
      return _mineHeadDao;
    }
  }

  @Override
  public KidInfoDao getKidInfoDao() {
    if (_kidInfoDao != null) {
      return _kidInfoDao;
    }
    synchronized (this) {
      if (_kidInfoDao == null) {
        _kidInfoDao = new KidInfoDaoImpl(this);
      }
      return _kidInfoDao;
    }
  }

  @Override
  public StudyInfoDao getStudyInfoDao() {
    if (_studyInfoDao != null) {
      return _studyInfoDao;
    }
    synchronized (this) {
      if (_studyInfoDao == null) {
        _studyInfoDao = new StudyInfoDaoImpl(this);
      }
      return _studyInfoDao;
    }
  }
}
