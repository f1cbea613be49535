/*
 * A post that is Serializable so it can travel in an Intent extra, as PostActivity reads it.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A post: its id, caption, counts and media.
 */
public class Account implements Serializable {

    public String id;
    public String caption;
    public int likeCount;
    public int commentCount;
    /**
     * Starts empty, so a post without media gives an empty list rather than null.
     */
    public ArrayList<MediaItem> media = new ArrayList<>();

    public String getId() {
        return id;
    }

    public ArrayList<MediaItem> getMedia() {
        return media;
    }
}
