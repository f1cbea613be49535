package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The service's client. It keeps the logged-in session, sends its cookies with each request and
 * turns the JSON answers into the app's models. Every call blocks, so callers run it off the main
 * thread. A failed request gives a page whose lists are null.
 */
public class InstagramClient {

    /** Where the service is: the setting gallerel.baseUrl, which the start command and tests set. */
    public static String baseUrl = System.getProperty("gallerel.baseUrl", "");

    /** The cookies saved at login, sent as they are when a call names no other session. */
    public static String cookie = "";
    /**
     * Used with sessionId for the Cookie header only when a call names no session and no cookies
     * are saved.
     */
    public static String userId = "";
    public static String sessionId = "";
    public static String csrfToken = "";

    public static String getUserId() {
        return userId;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String id) {
        sessionId = id;
    }

    /** Takes the token, or, when it is empty, the csrftoken cookie of the given cookie string. */
    public static void updateCsrfToken(String token, String cookies) {
        // A null or empty token falls back to the csrftoken cookie, and to "" when that cookie is
        // missing too.
        csrfToken = token != null && !token.isEmpty() ? token : cookieValue(cookies, "csrftoken");
    }

    /** The value of one cookie in a "name=value; name=value" string, or "" when it is not there. */
    public static String cookieValue(String cookies, String name) {
        if (cookies != null) {
            for (String part : cookies.split(";")) {
                // Splits at the first '=' only, so a value holding '=' comes back whole. The name
                // must match exactly, case included, after spaces are trimmed.
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(name)) {
                    return pair[1];
                }
            }
        }
        return "";
    }

    public static AccountPage getFollowersPage(String cursor, Context context, String userId) {
        // Followers come back with following false, which files them as followers in the snapshot.
        return userPage(get("/api/users/" + encode(userId) + "/followers?cursor=" + encode(cursor), null, null), false);
    }

    /** Followees come back marked as followed, which is how the snapshot tells the lists apart. */
    public static AccountPage getFollowingPage(String cursor, Context context, String userId) {
        return userPage(get("/api/users/" + encode(userId) + "/following?cursor=" + encode(cursor), null, null), true);
    }

    public static AccountPage getUserPosts(String userId, String dsUserId, String sessionId, String cursor, Context context) {
        // The given ids are used only when both are non-null. Otherwise get falls back to the
        // saved cookies.
        JSONObject json = get("/api/users/" + encode(userId) + "/posts?cursor=" + encode(cursor), dsUserId, sessionId);
        AccountPage page = new AccountPage();
        // On failure the page's accounts stay null and its cursor unset.
        if (json != null) {
            page.accounts = new ArrayList<>();
            JSONArray posts = json.optJSONArray("posts");
            for (int i = 0; posts != null && i < posts.length(); i++) {
                JSONObject post = posts.optJSONObject(i);
                Account account = new Account();
                account.id = post.optString("id");
                account.caption = post.optString("caption");
                account.likeCount = post.optInt("like_count");
                account.commentCount = post.optInt("comment_count");
                account.media = media(post.optJSONArray("media"));
                page.accounts.add(account);
            }
            // Null on the last page, when next_cursor is missing or JSON null.
            page.nextCursor = string(json, "next_cursor");
            page.isPrivate = json.optBoolean("is_private");
        }
        return page;
    }

    /** Everyone who liked the post. */
    public static AccountPage getMediaLikers(String postId) {
        return userPage(get("/api/posts/" + encode(postId) + "/likers", null, null), false);
    }

    /** The writers of the post's latest comments. */
    public static AccountPage getCommentList(String postId) {
        // There is no session, so get sends the saved cookies. The empty lastCommentId asks for
        // the latest page.
        CommentsResponse response = getComments(postId, null, "");
        AccountPage page = new AccountPage();
        if (response != null) {
            page.users = new ArrayList<>();
            // One entry per comment, so a user who wrote several comments appears that many times.
            for (FeedItem comment : response.comments) {
                page.users.add(comment.user);
            }
        }
        return page;
    }

    /**
     * The page of comments written before lastCommentId, or the latest page when it is empty;
     * null when the request fails.
     */
    public static CommentsResponse getComments(String mediaId, UserSession session, String lastCommentId) {
        // A null session passes both ids as null, so get falls back to the saved cookies.
        JSONObject json = get("/api/posts/" + encode(mediaId) + "/comments?before=" + encode(lastCommentId),
                session == null ? null : session.getDsUserId(), session == null ? null : session.getSessionId());
        if (json == null) {
            return null;
        }
        CommentsResponse response = new CommentsResponse();
        // A successful answer without comments gives an empty list, not null. That is how a caller
        // knows it has paged past the oldest comment.
        response.comments = new ArrayList<>();
        JSONArray comments = json.optJSONArray("comments");
        for (int i = 0; comments != null && i < comments.length(); i++) {
            JSONObject comment = comments.optJSONObject(i);
            FeedItem item = new FeedItem();
            item.id = comment.optString("id");
            item.comment = comment.optString("text");
            item.user = user(comment.optJSONObject("user"), false);
            response.comments.add(item);
        }
        return response;
    }

    /** The profile's header; when the request fails, a profile without a name. */
    public static ProfileModel getProfile(String userId, Context context) {
        JSONObject json = get("/api/users/" + encode(userId) + "/profile", null, null);
        // On failure the counts stay 0 and isPrivate false.
        ProfileModel profile = new ProfileModel();
        if (json != null) {
            profile.fullName = json.optString("full_name");
            profile.picUrl = string(json, "profile_pic_url");
            profile.profileUrl = string(json, "profile_url");
            profile.followerCount = json.optInt("follower_count");
            profile.followingCount = json.optInt("following_count");
            profile.isPrivate = json.optBoolean("is_private");
        }
        return profile;
    }

    public static AccountPage searchNew(String query, Context context) {
        return userPage(get("/api/search?q=" + encode(query), null, null), false);
    }

    /** The user's stories, or null when the request fails. */
    public static ArrayList<MediaItem> stories(String userId, String dsUserId, String sessionId) {
        JSONObject json = get("/api/users/" + encode(userId) + "/stories", dsUserId, sessionId);
        // A missing items member gives an empty list. Only a failed request gives null.
        return json == null ? null : media(json.optJSONArray("items"));
    }

    /**
     * GETs a path of the service with the session's cookies: the given ids when both are there,
     * else the saved cookies, else the session loaded at start. Null unless the answer is a 200
     * with a JSON object.
     */
    public static JSONObject get(String path, String dsUserId, String sessionId) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            // One id alone is ignored, since the explicit pair needs both. An empty saved cookie
            // counts as no cookie.
            connection.setRequestProperty("Cookie", dsUserId != null && sessionId != null
                    ? "ds_user_id=" + dsUserId + "; sessionid=" + sessionId
                    : cookie != null && !cookie.isEmpty() ? cookie
                    : "ds_user_id=" + userId + "; sessionid=" + getSessionId());
            // Sent on every request, holding whatever updateCsrfToken last stored.
            connection.setRequestProperty("X-CSRFToken", csrfToken);
            try {
                // Any status but 200 gives null before the body is read.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream input = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream. count > 0 also stops on 0, which read
                // never returns for a non-empty buffer.
                for (int count = input.read(buffer); count > 0; count = input.read(buffer)) {
                    body.write(buffer, 0, count);
                }
                // The body must be a JSON object. An array or non-JSON text throws JSONException,
                // which becomes null below.
                return new JSONObject(body.toString("UTF-8"));
            } finally {
                // Runs on every path, including the early null and a parse failure.
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    private static AccountPage userPage(JSONObject json, boolean following) {
        AccountPage page = new AccountPage();
        if (json != null) {
            // A list is there whenever the request succeeds, even with no users member, so a null
            // list means failure only.
            page.users = new ArrayList<>();
            JSONArray users = json.optJSONArray("users");
            for (int i = 0; users != null && i < users.length(); i++) {
                page.users.add(user(users.optJSONObject(i), following));
            }
            page.nextCursor = string(json, "next_cursor");
        }
        return page;
    }

    private static FollowItem user(JSONObject json, boolean following) {
        FollowItem item = new FollowItem();
        item.pk = json.optString("pk");
        item.username = json.optString("username");
        item.fullName = json.optString("full_name");
        // Null when missing, while username and fullName use optString and come out as "" instead.
        item.profilePicUrl = string(json, "profile_pic_url");
        item.verified = json.optBoolean("is_verified");
        item.isPrivate = json.optBoolean("is_private");
        item.bio = string(json, "biography");
        // Comes from the caller, not from the JSON.
        item.following = following;
        return item;
    }

    private static ArrayList<MediaItem> media(JSONArray array) {
        ArrayList<MediaItem> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            MediaItem item = new MediaItem();
            item.setUrl(string(json, "url"));
            item.setVideoUrl(string(json, "video_url"));
            // A missing is_video gives false, so every item built here has a non-null isVideo.
            item.setVideo(json.optBoolean("is_video"));
            items.add(item);
        }
        return items;
    }

    /** A string member, or null when it is missing or JSON null. */
    private static String string(JSONObject json, String name) {
        // isNull is true both for an absent member and for JSON null.
        return json.isNull(name) ? null : json.optString(name);
    }

    private static String encode(String value) {
        try {
            // Null becomes "", so a null cursor asks the same as an empty one. Form encoding turns
            // spaces into '+'.
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
