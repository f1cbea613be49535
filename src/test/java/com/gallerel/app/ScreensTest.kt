/*
 * Opens every activity once under Robolectric, each with the extras its callers put in its intent,
 * against the stub server with alice logged in. Screens that load from the server are awaited
 * until their first data shows. The post and detail screens are given a post fetched straight from
 * the client, and they are checked at once.
 */
package com.gallerel.app

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.gallerel.app.Stand.logIn
import com.gallerel.app.Stand.waitUntil
import com.gallerel.app.activities.CommentActivity
import com.gallerel.app.activities.DetailActivity
import com.gallerel.app.activities.FollowActivity
import com.gallerel.app.activities.LoginActivity
import com.gallerel.app.activities.MainActivity
import com.gallerel.app.activities.PostActivity
import com.gallerel.app.activities.SplashActivity
import com.gallerel.app.activities.UserActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import server.StubServer
import unnamed.InstagramClient
import unnamed.ResultModel
import unnamed.UserSession

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    private lateinit var server: StubServer

    @Before
    fun start() {
        server = Stand.startServer()
        logIn("alice", "alice123")
    }

    @After
    fun stop() = server.stop()

    /**
     * extras runs on the new intent, so each call adds its extras inline; the default adds none.
     */
    private fun <T : Activity> open(type: Class<T>, extras: Intent.() -> Unit = {}): T =
        Robolectric.buildActivity(type, Intent(RuntimeEnvironment.getApplication(), type).apply(extras)).setup().get()

    /**
     * Gives 0 until the list has an adapter, so waitUntil can poll before data arrives.
     */
    private fun Activity.rows(id: Int) = findViewById<RecyclerView>(id).adapter?.itemCount ?: 0

    @Test
    fun everyScreenOpensWithTheExtrasItsCallersGive() {
        open(SplashActivity::class.java)
        // The splash screen shows a dialog as soon as it opens.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // The login screen is only required to open without throwing.
        open(LoginActivity::class.java)

        val main = open(MainActivity::class.java)
        waitUntil { main.findViewById<TextView>(R.id.fragmentMainUserFollowersTv).text == "6" }

        val bob = ResultModel().apply { setId("2"); setUsername("bob"); setAvatarUrl(server.baseUrl() + "/media/avatar_2.png") }
        val user = open(UserActivity::class.java) { putExtra("baseModel", bob) }
        waitUntil { user.findViewById<TextView>(R.id.titleTv).text == "Bob Stone" }

        val follow = open(FollowActivity::class.java) { putExtra("userId", "1"); putExtra("isFollower", true) }
        waitUntil { follow.rows(R.id.followRv) > 0 }

        val session = UserSession(InstagramClient.userId, InstagramClient.sessionId)
        // Post 12, the third of alice's posts, which has three media.
        val post = InstagramClient.getUserPosts("1", session.dsUserId, session.sessionId, "", null).accounts[2]
        val postScreen = open(PostActivity::class.java) { putExtra("dataObject", post); putExtra("dataModel", session) }
        // Three carousel rows are there at once, since the media come with the extra.
        assertEquals(3, postScreen.rows(R.id.postCaroselList))

        val comments = open(CommentActivity::class.java) { putExtra("mediaId", "12"); putExtra("dataModel", session) }
        waitUntil { comments.rows(R.id.commentRv) > 0 }

        val detail = open(DetailActivity::class.java) { putExtra("dataObject", post.media[0]) }
        // An image item keeps the video view hidden.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.detailVideo).visibility)
    }
}
