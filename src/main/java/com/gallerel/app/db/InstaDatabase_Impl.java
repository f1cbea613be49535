/*
 * Implements InstaDatabase for Room. It builds the SQLite open helper for schema version 3 with
 * one UserModel table, tracks that table for invalidation and lazily creates the UserDaoImpl. The
 * delegate given to RoomOpenHelper creates, drops and validates the table and forwards create and
 * open events to registered callbacks. It reaches base-class fields through the static helpers at
 * the end.
 */
package com.gallerel.app.db;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import unnamed.RequestConfig;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.util.TableInfo;
import unnamed.UserDao;
import unnamed.UserDaoImpl;
import android.arch.persistence.room.RoomOpenHelper;

public class InstaDatabase_Impl extends InstaDatabase {
  public volatile UserDao _userDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final RequestConfig config = new RequestConfig(configuration.context, configuration.name, configuration.sqliteOpenHelperFactory, configuration.migrationContainer, configuration.callbacks, configuration.allowMainThreadQueries, configuration.requireMigration);
    // The 3 is the schema version, which RoomOpenHelper compares with the stored one to create,
    // migrate or, with destructive fallback, drop and recreate the tables.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Booleans are stored as INTEGER NOT NULL; this column list must match what
        // validateMigration expects, or an open after a migration throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `pk` TEXT, `username` TEXT, `full_name` TEXT, `profile_pic_url` TEXT, `is_verified` INTEGER NOT NULL, `is_private` INTEGER NOT NULL, `is_following` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here and the one passed to RoomOpenHelper below are the same string;
        // Room compares them on open, so they must change together.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"48fe1228aa6873d971689f04f68488bd\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only UserModel is dropped; room_master_table survives and its row is overwritten by the
        // INSERT OR REPLACE in createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `UserModel`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // The null check covers a database built without any callbacks.
        if (InstaDatabase_Impl.getCallbacks(InstaDatabase_Impl.this) != null) {
          for (int _i = 0, _size = InstaDatabase_Impl.getCallbacks(InstaDatabase_Impl.this).size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) InstaDatabase_Impl.getCallbacks(InstaDatabase_Impl.this).get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database must be stored before dispatchOnOpen, which initialises the invalidation
        // tracker on it, and before user onOpen callbacks run against this instance.
        InstaDatabase_Impl.setDatabase(InstaDatabase_Impl.this, _db);
        InstaDatabase_Impl.dispatchOnOpen(InstaDatabase_Impl.this, _db);
        if (InstaDatabase_Impl.getCallbacks(InstaDatabase_Impl.this) != null) {
          for (int _i = 0, _size = InstaDatabase_Impl.getCallbacks(InstaDatabase_Impl.this).size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) InstaDatabase_Impl.getCallbacks(InstaDatabase_Impl.this).get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsUserModel = new HashMap<String, TableInfo.Column>(8);
        // The last argument is the column's position in the primary key: 1 for id, 0 for columns
        // outside the key; the third argument marks NOT NULL.
        _columnsUserModel.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsUserModel.put("pk", new TableInfo.Column("pk", "TEXT", false, 0));
        _columnsUserModel.put("username", new TableInfo.Column("username", "TEXT", false, 0));
        _columnsUserModel.put("full_name", new TableInfo.Column("full_name", "TEXT", false, 0));
        _columnsUserModel.put("profile_pic_url", new TableInfo.Column("profile_pic_url", "TEXT", false, 0));
        _columnsUserModel.put("is_verified", new TableInfo.Column("is_verified", "INTEGER", true, 0));
        _columnsUserModel.put("is_private", new TableInfo.Column("is_private", "INTEGER", true, 0));
        _columnsUserModel.put("is_following", new TableInfo.Column("is_following", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserModel = new TableInfo("UserModel", _columnsUserModel, _foreignKeysUserModel, _indicesUserModel);
        // Reads the live table's schema; any difference in columns, types, nullability, key
        // position, foreign keys or indices throws and stops the open.
        final TableInfo _existingUserModel = TableInfo.read(_db, "UserModel");
        if (! _infoUserModel.equals(_existingUserModel)) {
          throw new IllegalStateException("Migration didn't properly handle UserModel(com.gallerel.app.model.User).\n"
                  + " Expected:\n" + _infoUserModel + "\n"
                  + " Found:\n" + _existingUserModel);
        }
      }
    }, "48fe1228aa6873d971689f04f68488bd");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "UserModel");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction; if it throws, endTransaction in finally rolls it back
      // because setTransactionSuccessful was never reached.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `UserModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM come after the transaction ends, since SQLite refuses VACUUM
      // inside a transaction; the inTransaction check skips it while an outer transaction is still
      // open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserDao userDao() {
    // Double-checked locking on the volatile field: the fast path skips the lock once the DAO
    // exists, and the second check inside the lock stops two threads from each creating one.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDaoImpl(this);
        }
        return _userDao;
      }
    }
  }

  /**
   * These static helpers give the anonymous delegate access to the base class's callback list,
   * database field and tracker setup.
   */
  public static List getCallbacks(InstaDatabase_Impl ref) {
    return ref.mCallbacks;
  }

  public static SupportSQLiteDatabase setDatabase(InstaDatabase_Impl ref, SupportSQLiteDatabase database) {
    ref.mDatabase = database;
    return database;
  }

  public static void dispatchOnOpen(InstaDatabase_Impl ref, SupportSQLiteDatabase database) {
    ref.internalInitInvalidationTracker(database);
  }
}
