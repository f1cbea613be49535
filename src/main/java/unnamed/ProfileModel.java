/*
 * Holds a profile header that the client fills field by field from the profile JSON. When the
 * request fails, every field keeps its default: null names and zero counts.
 */
package unnamed;

/**
 * A profile's header: names, picture, link and counts.
 */
public class ProfileModel {

    public String fullName;
    public String picUrl;
    public String profileUrl;
    /**
     * A count missing from the answer reads as zero.
     */
    public int followerCount;
    public int followingCount;
    public boolean isPrivate;

    public String getFullName() {
        return fullName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public boolean isPrivate() {
        return isPrivate;
    }
}
