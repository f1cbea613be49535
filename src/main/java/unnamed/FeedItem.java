package unnamed;

/**
 * A comment and the user who wrote it.
 */
public class FeedItem {

    public String id;
    public String comment;
    /**
     * Set by InstagramClient.getComments from the comment's user member, always with following
     * false.
     */
    public FollowItem user;

    public String getId() {
        return id;
    }

    public String getComment() {
        return comment;
    }

    public FollowItem getUser() {
        return user;
    }
}
