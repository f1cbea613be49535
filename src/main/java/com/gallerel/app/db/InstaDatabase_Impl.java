package com.gallerel.app.db;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import unnamed.BaseDatabase;
import unnamed.OpenHelper;
import unnamed.RequestConfig;
import unnamed.SqlDatabase;
import unnamed.TableChangeTracker;
import unnamed.TableSchema;
import unnamed.UserDao;
import unnamed.UserDaoImpl;
import unnamed.VersionedOpenHelper;

public class InstaDatabase_Impl extends InstaDatabase {
  public volatile UserDao _userDao;

  @Override
  public OpenHelper createOpenHelper(RequestConfig config) {
    final VersionedOpenHelper _openCallback = new VersionedOpenHelper(config, new VersionedOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SqlDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `pk` TEXT, `username` TEXT, `full_name` TEXT, `profile_pic_url` TEXT, `is_verified` INTEGER NOT NULL, `is_private` INTEGER NOT NULL, `is_following` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"48fe1228aa6873d971689f04f68488bd\")");
      }

      @Override
      public void dropAllTables(SqlDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `UserModel`");
      }

      @Override
      public void onCreate(SqlDatabase _db) {
        if (InstaDatabase_Impl.getCallbacks(InstaDatabase_Impl.this) != null) {
          for (int _i = 0, _size = InstaDatabase_Impl.getCallbacks2(InstaDatabase_Impl.this).size(); _i < _size; _i++) {
            ((BaseDatabase.Callback) InstaDatabase_Impl.getCallbacks3(InstaDatabase_Impl.this).get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SqlDatabase _db) {
        InstaDatabase_Impl.setDatabase(InstaDatabase_Impl.this, _db);
        InstaDatabase_Impl.dispatchOnOpen(InstaDatabase_Impl.this, _db);
        if (InstaDatabase_Impl.getCallbacks4(InstaDatabase_Impl.this) != null) {
          for (int _i = 0, _size = InstaDatabase_Impl.getCallbacks5(InstaDatabase_Impl.this).size(); _i < _size; _i++) {
            ((BaseDatabase.Callback) InstaDatabase_Impl.getCallbacks6(InstaDatabase_Impl.this).get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      public void validateMigration(SqlDatabase _db) {
        final HashMap<String, TableSchema.Column> _columnsUserModel = new HashMap<String, TableSchema.Column>(8);
        _columnsUserModel.put("id", new TableSchema.Column("id", "INTEGER", false, 1));
        _columnsUserModel.put("pk", new TableSchema.Column("pk", "TEXT", false, 0));
        _columnsUserModel.put("username", new TableSchema.Column("username", "TEXT", false, 0));
        _columnsUserModel.put("full_name", new TableSchema.Column("full_name", "TEXT", false, 0));
        _columnsUserModel.put("profile_pic_url", new TableSchema.Column("profile_pic_url", "TEXT", false, 0));
        _columnsUserModel.put("is_verified", new TableSchema.Column("is_verified", "INTEGER", true, 0));
        _columnsUserModel.put("is_private", new TableSchema.Column("is_private", "INTEGER", true, 0));
        _columnsUserModel.put("is_following", new TableSchema.Column("is_following", "INTEGER", true, 0));
        final HashSet<TableSchema.ForeignKey> _foreignKeysUserModel = new HashSet<TableSchema.ForeignKey>(0);
        final HashSet<TableSchema.Index> _indicesUserModel = new HashSet<TableSchema.Index>(0);
        final TableSchema _infoUserModel = new TableSchema("UserModel", _columnsUserModel, _foreignKeysUserModel, _indicesUserModel);
        final TableSchema _existingUserModel = TableSchema.read(_db, "UserModel");
        if (! _infoUserModel.equals(_existingUserModel)) {
          throw new IllegalStateException("Migration didn't properly handle UserModel(com.gallerel.app.model.User).\n"
                  + " Expected:\n" + _infoUserModel + "\n"
                  + " Found:\n" + _existingUserModel);
        }
      }
    }, "48fe1228aa6873d971689f04f68488bd");
    final OpenHelper.Configuration _sqliteConfig = OpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final OpenHelper _helper = config.config.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public TableChangeTracker createInvalidationTracker() {
    return new TableChangeTracker(this, "UserModel");
  }

  @Override
  public UserDao userDao() {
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

  public static List getCallbacks(InstaDatabase_Impl ref) {
    return ref.callbacks;
  }

  public static List getCallbacks2(InstaDatabase_Impl ref) {
    return ref.callbacks;
  }

  public static List getCallbacks3(InstaDatabase_Impl ref) {
    return ref.callbacks;
  }

  public static List getCallbacks4(InstaDatabase_Impl ref) {
    return ref.callbacks;
  }

  public static List getCallbacks5(InstaDatabase_Impl ref) {
    return ref.callbacks;
  }

  public static List getCallbacks6(InstaDatabase_Impl ref) {
    return ref.callbacks;
  }

  public static SqlDatabase setDatabase(InstaDatabase_Impl ref, SqlDatabase database) {
    ref.database = database;
    return database;
  }

  public static void dispatchOnOpen(InstaDatabase_Impl ref, SqlDatabase database) {
    ref.internalInitInvalidationTracker(database);
  }
}
