package unnamed;

import java.util.List;

/**
 * One page of a post's comments, oldest first.
 */
public class CommentsResponse {

    public List<FeedItem> comments;

    public List<FeedItem> getComments() {
        return comments;
    }
}
