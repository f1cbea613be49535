/*
 * Runs the client and FollowManager against a StubServer started fresh for each test, calling
 * logIn first wherever a session is needed. The tests cover follower and comment paging, search,
 * profile counts, the remote config, the top-liker sync, and what failed requests return. Each
 * test ends by stopping the server and resetting RxJava's global hooks.
 */
package com.gallerel.app

import com.gallerel.app.Stand.logIn
import com.gallerel.app.Stand.waitUntil
import com.gallerel.app.common.Util
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.StubServer
import io.reactivex.plugins.RxJavaPlugins
import unnamed.Account
import unnamed.FollowItem
import unnamed.FollowManager
import unnamed.InstagramClient

@RunWith(RobolectricTestRunner::class)
class ClientTest {

    private lateinit var server: StubServer

    @Before
    fun start() {
        server = Stand.startServer()
    }

    @After
    fun stop() {
        server.stop()
        // Without the reset, the error handler installed in the top-liker test would outlive it
        // and catch errors from later tests.
        RxJavaPlugins.reset()
    }

    @Test
    fun topLikerComesFromAllTheUsersPosts() {
        logIn("alice", "alice123")
        var posts = -1
        var top: FollowItem? = null
        val manager = FollowManager(object : FollowManager.Listener {
            override fun onCountChanged(count: Int) { posts = count }
            override fun onItemSelected(item: FollowItem) { top = item }
        })
        manager.fetchAccounts("", null)
        waitUntil { top != null }
        assertEquals("bob", top!!.username)

        // A later main screen counts the posts anew.
        posts = -1
        top = null
        manager.fetchAccounts("", null)
        waitUntil { posts != -1 && top != null }
        assertEquals(5, posts)

        // A post whose likers cannot be had leaves the top liker to the others; a posts page that
        // cannot be had ends the sync without a count, and without a crash.
        val errors = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        top = null
        // The post is added straight to the shared accounts list, so loadLikers sees it without a
        // new sync.
        FollowManager.accounts.add(Account().apply { id = "999" })
        manager.loadLikers()
        waitUntil { top != null }
        assertEquals("bob", top!!.username)
        posts = -1
        // baseUrl is static, so pointing it at a port where nothing is expected to listen makes
        // every later request in this test fail.
        InstagramClient.baseUrl = "http://127.0.0.1:1"
        manager.fetchAccounts("", null)
        // No callback signals the end of a failing sync, so the sleep gives it time to finish. The
        // count must stay -1, and the error handler must have caught nothing.
        Thread.sleep(300)
        waitUntil { true }
        assertEquals(listOf(-1, 0), listOf(posts, errors.size))
    }

    @Test
    fun followersPageToTheEndAndFolloweesAreMarked() {
        logIn("alice", "alice123")
        val first = InstagramClient.getFollowersPage("", null, "1")
        // With the seed data, user 1's six followers come back as pages of four and two. The
        // second page has no next cursor.
        val last = InstagramClient.getFollowersPage(first.nextCursor, null, "1")

        assertEquals(listOf("2", "3", "4", "5"), first.users.map { it.id })
        assertEquals(listOf("6", "8"), last.users.map { it.id })
        assertNull(last.nextCursor)
        assertFalse(first.users.any { it.isFollowing })
        assertTrue(InstagramClient.getFollowingPage(null, null, "1").users.all { it.isFollowing })
    }

    @Test
    fun searchFindsByUsernameOrFullName() {
        logIn("alice", "alice123")
        assertEquals(listOf("bob"), InstagramClient.searchNew("BO", null).users.map { it.username })
        assertEquals(listOf("carol"), InstagramClient.searchNew("diaz", null).users.map { it.username })
        assertTrue(InstagramClient.searchNew("nobody", null).users.isEmpty())
    }

    @Test
    fun profileCountsFollowTheRelations() {
        logIn("alice", "alice123")
        assertEquals(6, InstagramClient.getProfile("1", null).followerCount)
        // Dropping follower 8 takes the count from 6 to 5, and the profile is fetched again to see
        // the change.
        server.unfollow("8", "1")
        val profile = InstagramClient.getProfile("1", null)
        assertEquals(5, profile.followerCount)
        assertEquals(5, profile.followingCount)
        assertEquals("Alice Moreau", profile.fullName)
    }

    @Test
    fun remoteConfigIsReadWithoutASession() {
        server.setConfig("versionnumber", "7")
        server.setConfig("isServiceBlocked", "true")
        val config = Util.fetchSplashConfig()!!
        assertEquals("7", config.versionnumber)
        assertTrue(config.isServiceBlocked)
        assertFalse(config.isVersionCheckEnabled)
    }

    @Test
    fun failedRequestsGiveNoLists() {
        // Before logIn, these calls get no 200 answer, so each returns its empty form: null users,
        // a null response and a null name.
        assertNull(InstagramClient.getFollowersPage("", null, "1").users)
        assertNull(InstagramClient.getComments("12", null, ""))
        assertNull(InstagramClient.getProfile("1", null).fullName)

        logIn("alice", "alice123")
        // Even when logged in, the unknown id 999 and the followers of user 7 get no 200 answer,
        // so the results are empty in the same way.
        assertNull(InstagramClient.getProfile("999", null).fullName)
        assertNull(InstagramClient.getFollowersPage("", null, "7").users)
        server.stop()
        assertNull(Util.fetchSplashConfig())
    }

    @Test
    fun commentsPageBackwardsUntilAnEmptyPage() {
        logIn("alice", "alice123")
        val latest = InstagramClient.getComments("12", null, "")
        assertEquals(listOf("125", "126", "127"), latest.comments.map { it.id })
        // Passing a page's first, oldest id asks for the page before it, so 125 gives 122 to 124.
        val older = InstagramClient.getComments("12", null, latest.comments[0].id)
        assertEquals(listOf("122", "123", "124"), older.comments.map { it.id })
        // Nothing comes before 120, so the request succeeds with an empty list rather than null.
        assertTrue(InstagramClient.getComments("12", null, "120").comments.isEmpty())
    }
}
