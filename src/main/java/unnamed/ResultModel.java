package unnamed;

import java.io.Serializable;

/**
 * The user whose profile UserActivity opens, as a list row hands it on.
 */
public class ResultModel implements Serializable {

    /**
     * Serializable, so every field must stay serializable for the object to be passed on whole.
     */
    private String id;
    private String username;
    private String avatarUrl;
    private String bio;
    private boolean following;
    /**
     * Read only through isLoggedIn, and a new instance answers false.
     */
    private boolean loggedIn;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    /** True when the profile is the logged-in user's own, whose session is stored. */
    public boolean isLoggedIn() {
        return loggedIn;
    }
}
