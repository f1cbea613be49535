package unnamed;

import java.io.Serializable;

/**
 * The session ids that requests made for a profile carry: the logged-in user's id (the
 * ds_user_id cookie) and the session id (the sessionid cookie).
 */
public class UserSession implements Serializable {

    /**
     * Both ids are final and set only in the constructor. If either is null, get falls back to the
     * saved cookies.
     */
    private final String dsUserId;
    private final String sessionId;

    public UserSession(String dsUserId, String sessionId) {
        this.dsUserId = dsUserId;
        this.sessionId = sessionId;
    }

    public String getDsUserId() {
        return dsUserId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
