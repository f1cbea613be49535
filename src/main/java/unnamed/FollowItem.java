package unnamed;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

/**
 * A user in a followers, followees, likers, commenters or search list, and a row of the UserModel
 * table that keeps the first snapshot. is_following tells the two snapshot lists apart: true for
 * the user's followees, false for the followers.
 */
@Entity(tableName = "UserModel")
public class FollowItem {

    /**
     * Null on a new item, so the insert binds NULL and SQLite assigns the next id.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public Integer rowId;

    @ColumnInfo(name = "pk")
    public String pk;

    @ColumnInfo(name = "username")
    public String username;

    @ColumnInfo(name = "full_name")
    public String fullName;

    @ColumnInfo(name = "profile_pic_url")
    public String profilePicUrl;

    @ColumnInfo(name = "is_verified")
    public boolean verified;

    @ColumnInfo(name = "is_private")
    public boolean isPrivate;

    @ColumnInfo(name = "is_following")
    public boolean following;

    /**
     * Not a column, so bio is never stored and snapshot rows read back with a null bio.
     */
    @Ignore
    public String bio;

    /** The user's id, the key under which the service knows the account. */
    public String getId() {
        return pk;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return fullName;
    }

    public String getAvatarUrl() {
        return profilePicUrl;
    }

    public boolean isFollowing() {
        return following;
    }

    public String getBio() {
        return bio;
    }

    /** Items of the same user share a key, so grouping likers by it counts each user's likes. */
    public String getGroupKey() {
        return pk;
    }

    /** The same user is the same item, whichever list or snapshot row it came from. */
    @Override
    public boolean equals(Object other) {
        // Equality rests on pk alone, not rowId or following. An item without a pk equals nothing,
        // not even itself.
        return other instanceof FollowItem && pk != null && pk.equals(((FollowItem) other).pk);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal pks give equal hashes, and a null pk hashes to 0.
        return pk == null ? 0 : pk.hashCode();
    }
}
