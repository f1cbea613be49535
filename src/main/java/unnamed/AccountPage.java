package unnamed;

import java.util.ArrayList;

/**
 * One page of users or posts and the cursor of the next page. A failed request gives a page
 * whose lists are null; the last page has no cursor.
 */
public class AccountPage {

    public ArrayList<FollowItem> users;
    public ArrayList<Account> accounts;
    /**
     * Null on the last page; FollowActivity stops asking for more once it sees null.
     */
    public String nextCursor;
    /**
     * Carries meaning only for pages of posts.
     */
    public boolean isPrivate;

    public ArrayList<FollowItem> getUsers() {
        return users;
    }

    public ArrayList<Account> getAccounts() {
        return accounts;
    }

    public String getNextCursor() {
        return nextCursor;
    }

    /** True when the posts belong to a private account that the viewer may not see. */
    public boolean isPrivate() {
        return isPrivate;
    }
}
