/*
 * Implements the snapshot DAO by hand on Room's runtime. An insertion adapter binds each
 * FollowItem to a parameterised INSERT. Both reads run one SELECT on is_following and map the
 * cursor back to FollowItem objects. bio has no column, so it is never stored and comes back null.
 */
package unnamed;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** UserDao as Room 1.1.1's annotation processor would generate it. */
public class UserDaoImpl implements UserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfFollowItem;

  public UserDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFollowItem = new EntityInsertionAdapter<FollowItem>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure, such as a clashing id, throw. In insertAll that
        // leaves the transaction unmarked, so none of the batch is kept.
        return "INSERT OR ABORT INTO `UserModel`(`id`,`pk`,`username`,`full_name`,`profile_pic_url`,`is_verified`,`is_private`,`is_following`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FollowItem value) {
        // A null rowId binds NULL, and SQLite then gives the autoincrementing key a new id. An id
        // that is already set is stored as given.
        if (value.rowId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.rowId);
        }
        if (value.pk == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.pk);
        }
        if (value.username == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.username);
        }
        if (value.fullName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.fullName);
        }
        if (value.profilePicUrl == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.profilePicUrl);
        }
        // SQLite has no boolean type, so flags are stored as 1 or 0 and read back as non-zero.
        stmt.bindLong(6, value.verified ? 1 : 0);
        stmt.bindLong(7, value.isPrivate ? 1 : 0);
        stmt.bindLong(8, value.following ? 1 : 0);
      }
    };
  }

  @Override
  public void insertAll(List<FollowItem> users) {
    // Unless setTransactionSuccessful runs before endTransaction, every row inserted in this call
    // is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFollowItem.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FollowItem> findByFollowing(boolean following) {
    final String _sql = "SELECT * FROM UserModel WHERE is_following = ?";
    // acquire takes a pooled query object sized for one argument. The finally block releases it
    // only after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // true binds 1 and selects the followees; false binds 0 and selects the followers.
    _statement.bindLong(1, following ? 1 : 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      return __readFollowItems(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /** The same query as findByFollowing: both select by is_following. */
  @Override
  public List<FollowItem> findByFollowedBy(boolean following) {
    return findByFollowing(following);
  }

  private static List<FollowItem> __readFollowItems(Cursor _cursor) {
    // Column indexes are looked up once by name before the loop. A missing column throws
    // IllegalArgumentException rather than reading the wrong one.
    final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("id");
    final int _cursorIndexOfPk = _cursor.getColumnIndexOrThrow("pk");
    final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
    final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("full_name");
    final int _cursorIndexOfProfilePicUrl = _cursor.getColumnIndexOrThrow("profile_pic_url");
    final int _cursorIndexOfVerified = _cursor.getColumnIndexOrThrow("is_verified");
    final int _cursorIndexOfIsPrivate = _cursor.getColumnIndexOrThrow("is_private");
    final int _cursorIndexOfFollowing = _cursor.getColumnIndexOrThrow("is_following");
    final List<FollowItem> _result = new ArrayList<FollowItem>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final FollowItem _item = new FollowItem();
      // rowId is an Integer, so a NULL column maps to null rather than 0.
      if (_cursor.isNull(_cursorIndexOfRowId)) {
        _item.rowId = null;
      } else {
        _item.rowId = _cursor.getInt(_cursorIndexOfRowId);
      }
      _item.pk = _cursor.getString(_cursorIndexOfPk);
      _item.username = _cursor.getString(_cursorIndexOfUsername);
      _item.fullName = _cursor.getString(_cursorIndexOfFullName);
      _item.profilePicUrl = _cursor.getString(_cursorIndexOfProfilePicUrl);
      _item.verified = _cursor.getInt(_cursorIndexOfVerified) != 0;
      _item.isPrivate = _cursor.getInt(_cursorIndexOfIsPrivate) != 0;
      _item.following = _cursor.getInt(_cursorIndexOfFollowing) != 0;
      _result.add(_item);
    }
    return _result;
  }
}
