package unnamed;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import java.util.List;

/**
 * The first snapshot of followers and followees in the UserModel table. No annotation processor
 * runs; the annotations say what the hand-written UserDaoImpl does.
 */
@Dao
public interface UserDao {
    /**
     * The whole list goes in one transaction in UserDaoImpl. A conflict aborts it, and none of the
     * rows are kept.
     */
    @Insert
    void insertAll(List<FollowItem> users);

    /** The rows whose is_following equals the argument; true gives the followees. */
    @Query("SELECT * FROM UserModel WHERE is_following = :following")
    List<FollowItem> findByFollowing(boolean following);

    /** The same query as findByFollowing; false gives the followers. */
    @Query("SELECT * FROM UserModel WHERE is_following = :following")
    List<FollowItem> findByFollowedBy(boolean following);
}
