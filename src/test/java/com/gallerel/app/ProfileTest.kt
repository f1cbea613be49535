/*
 * Tests the profile screen, UserActivity, against the stub server with alice logged in. It covers
 * the header counts, the links to the picture and the two follow lists, the feed and stories tabs
 * held in a ViewPager, the share offered for a private profile, and the subscription offer with
 * its purchase updates. profile starts the screen from a ResultModel and an "isStory" flag, the
 * way callers start it. tab and rows read views inside a tab's fragment once that fragment has a
 * view. Loads are awaited with waitUntil, and purchase results are handed to onPurchasesUpdated by
 * hand.
 */
package com.gallerel.app

import android.content.Intent
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.gallerel.app.Stand.logIn
import com.gallerel.app.Stand.waitUntil
import com.gallerel.app.activities.DetailActivity
import com.gallerel.app.activities.FollowActivity
import com.gallerel.app.activities.MainActivity
import com.gallerel.app.activities.PostActivity
import com.gallerel.app.activities.UserActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StubServer
import unnamed.Account
import unnamed.BillingResult
import unnamed.FeedFragment
import unnamed.InstagramClient
import unnamed.MediaItem
import unnamed.Purchase
import unnamed.ResultModel
import unnamed.UserSession
import unnamed.ViewPagerAdapter
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    private lateinit var server: StubServer

    @Before
    fun start() {
        server = Stand.startServer()
        logIn("alice", "alice123")
    }

    @After
    fun stop() = server.stop()

    private fun profile(pk: String, username: String, story: Boolean = false): UserActivity {
        // The avatar URL points at the stub server's media path for the given pk.
        val user = ResultModel().apply { setId(pk); setUsername(username); setAvatarUrl("${server.baseUrl()}/media/avatar_$pk.png") }
        val intent = Intent(RuntimeEnvironment.getApplication(), UserActivity::class.java)
        return Robolectric.buildActivity(UserActivity::class.java, intent.putExtra("baseModel", user).putExtra("isStory", story)).setup().get()
    }

    private fun UserActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** A view of the tab's fragment, once the fragment with the profile shows. */
    private fun <T : View> UserActivity.tab(tab: Int, id: Int): T? =
        (findViewById<ViewPager>(R.id.viewpager).adapter as ViewPagerAdapter).getItem(tab).view?.findViewById(id)

    /**
     * Gives 0 both before the fragment's view exists and before its list has an adapter.
     */
    private fun UserActivity.rows(tab: Int, id: Int) = tab<RecyclerView>(tab, id)?.adapter?.itemCount ?: 0

    /**
     * Removes and returns the next started intent; null when nothing has been started since the
     * last call.
     */
    private fun started(activity: UserActivity) = shadowOf(activity).nextStartedActivity

    /** An OK result, as the store answers. */
    private val ok = BillingResult(0)

    @Test
    fun aProfileShowsItsCountsAndOpensPictureAndLists() {
        // Bob is shown as Bob Stone, with 8 followers and 6 following.
        val bob = profile("2", "bob", story = true)
        waitUntil { bob.text(R.id.titleTv) == "Bob Stone" }
        assertEquals("8", bob.text(R.id.followerTv))
        assertEquals("6", bob.text(R.id.followingTv))
        // Opening with isStory selects the stories tab, position 1.
        assertEquals(1, bob.findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition)

        // The avatar opens in DetailActivity as a MediaItem carrying the avatar URL.
        bob.findViewById<View>(R.id.userCreateImage).performClick()
        val picture = started(bob)
        assertEquals(DetailActivity::class.java.name, picture.component!!.className)
        assertEquals("${server.baseUrl()}/media/avatar_2.png", (picture.getSerializableExtra("dataObject") as MediaItem).url)

        // Followers and following both open FollowActivity for bob's id, and only isFollower tells
        // them apart. Each read passes the opposite of the expected value as its default, so a
        // missing extra fails.
        bob.findViewById<View>(R.id.followerLl).performClick()
        val followers = started(bob)
        assertEquals(FollowActivity::class.java.name, followers.component!!.className)
        assertEquals("2", followers.getStringExtra("userId"))
        assertTrue(followers.getBooleanExtra("isFollower", false))
        bob.findViewById<View>(R.id.followingLl).performClick()
        assertFalse(started(bob).getBooleanExtra("isFollower", true))

        // A profile that does not load says so, and shows no endless spinner.
        val gone = profile("99", "gone")
        // The load for pk 99 fails, so the screen posts a toast and hides its spinner.
        waitUntil { ShadowToast.getTextOfLatestToast() == gone.getString(R.string.error_occured_try_again) }
        assertEquals(View.GONE, gone.findViewById<View>(R.id.userCreatePb).visibility)
    }

    @Test
    fun countsAreShortenedFromTenThousandAndFromAMillion() {
        // Replaces the default server with one serving a generated data file, large enough to
        // cross both shortening thresholds.
        server.stop()
        val data = File.createTempFile("many", ".txt")
        data.deleteOnExit()
        // One user line for each pk from 1 to 1,000,001, then follow lines listing whom each pk
        // follows.
        data.bufferedWriter().use { out ->
            for (pk in 1..1_000_001) out.write("user|$pk|u$pk|User $pk|p|false|\n")
            // User 1 follows pks 3 to 10,001, which makes 9,999 users: just under ten thousand, so
            // the count is shown in full.
            out.write("follow|1|${(3..10_001).joinToString(",")}\n")
            // User 2 follows pks 3 to 1,000,000, which makes 999,998, shown as 999K: the count is
            // cut, not rounded up.
            out.write("follow|2|${(3..1_000_000).joinToString(",")}\n")
            // Every pk from 2 up follows user 1, giving 1,000,000 followers, shown as 1M. Pks 3 to
            // 10,002 also follow user 2, giving exactly 10,000, shown as 10K.
            for (pk in 2..1_000_001) out.write(if (pk in 3..10_002) "follow|$pk|1,2\n" else "follow|$pk|1\n")
        }
        // Port 0 lets the system pick a free port, and the client is pointed at it before logging
        // in.
        server = StubServer.start(0, data.toPath())
        InstagramClient.baseUrl = server.baseUrl()
        logIn("u1", "p")

        val first = profile("1", "u1")
        waitUntil { first.text(R.id.titleTv) == "User 1" }
        assertEquals("1M" to "9999", first.text(R.id.followerTv) to first.text(R.id.followingTv))
        val second = profile("2", "u2")
        waitUntil { second.text(R.id.titleTv) == "User 2" }
        assertEquals("10K" to "999K", second.text(R.id.followerTv) to second.text(R.id.followingTv))
    }

    @Test
    fun aPrivateProfileWithoutPostsIsSharedAndKeepsItsListsClosed() {
        // Grace's profile is private and has no posts, and the screen starts a share chooser by
        // itself.
        val grace = profile("7", "grace")
        // peek leaves the intent in place, so started can still take it next.
        waitUntil { shadowOf(grace).peekNextStartedActivity() != null }
        val chooser = started(grace)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // The shared text is the server's base URL followed by the username and a slash.
        assertEquals("${server.baseUrl()}/grace/", share.getStringExtra(Intent.EXTRA_TEXT))
        // Her feed tab shows its empty-state text.
        assertEquals(View.VISIBLE, grace.tab<View>(0, R.id.nullTv)!!.visibility)

        // Neither list opens for this profile, so no activity has been started.
        grace.findViewById<View>(R.id.followerLl).performClick()
        grace.findViewById<View>(R.id.followingLl).performClick()
        assertNull(started(grace))
    }

    @Test
    fun theFeedShowsPostsPagesOnAndOpensAPost() {
        val alice = profile("1", "alice")
        // Waits for at least 5 rows, then gives the looper another second to show that no more
        // rows arrive than alice's 5 posts.
        waitUntil { alice.rows(0, R.id.feedRv) >= 5 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(5, alice.rows(0, R.id.feedRv))
        // The bottom spinner for further pages is hidden once the loading has ended.
        assertEquals(View.GONE, alice.tab<View>(0, R.id.fragmentPostBotttomPb)!!.visibility)

        // The first feed row is post 14, which opens with alice's session as dataModel.
        alice.tab<RecyclerView>(0, R.id.feedRv)!!.layoutManager!!.findViewByPosition(0)!!.performClick()
        val post = started(alice)
        assertEquals(PostActivity::class.java.name, post.component!!.className)
        assertEquals("14", (post.getSerializableExtra("dataObject") as Account).id)
        assertEquals("1", (post.getSerializableExtra("dataModel") as UserSession).dsUserId)

        // Without a session the posts show all the same.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // A feed created with a null session and hosted in a bare FragmentActivity still receives
        // its rows.
        val feed = FeedFragment.create(ResultModel().apply { setId("1") }, null)
        // commitNow attaches the fragment at once, so its view exists for waitUntil.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, feed).commitNow()
        waitUntil { (feed.view!!.findViewById<RecyclerView>(R.id.feedRv).adapter?.itemCount ?: 0) >= 3 }
    }

    @Test
    fun storiesShowAndOpenTheirDetail() {
        val bob = profile("2", "bob", story = true)
        // Bob has two stories, and the second is a video.
        waitUntil { bob.rows(1, R.id.postCaroselList) == 2 }
        bob.tab<RecyclerView>(1, R.id.postCaroselList)!!.layoutManager!!.findViewByPosition(1)!!.performClick()
        val story = started(bob)
        assertEquals(DetailActivity::class.java.name, story.component!!.className)
        assertEquals("${server.baseUrl()}/media/s3.mp4", (story.getSerializableExtra("dataObject") as MediaItem).videoUrl)

        // Dave has no stories, so the tab shows its empty-state text and no rows.
        val dave = profile("4", "dave", story = true)
        waitUntil { dave.tab<View>(1, R.id.nullTv)?.visibility == View.VISIBLE }
        assertEquals(0, dave.rows(1, R.id.postCaroselList))
    }

    @Test
    fun theSubscriptionOfferEndsUnpaidUntilAPurchaseIsAcknowledged() {
        val bob = profile("2", "bob")
        // Opening a profile shows the subscription offer, which is reached as the latest dialog.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val offer = ShadowDialog.getLatestDialog()
        val buttons = listOf(R.id.dialogMonthly, R.id.dialogWeekly, R.id.dialogSubs).map { offer.findViewById<TextView>(it) }
        assertEquals(listOf("Monthly subscription $2.99", "Weekly subscription $0.99", "Yearly subscription $19.99"),
            buttons.map { it.text.toString() })
        // Choosing a plan alone starts nothing and leaves the screen open.
        buttons[0].performClick()
        assertNull(started(bob))
        assertFalse(bob.isFinishing)

        // Purchase("t", 2, false) gets only the pending-payment toast.
        bob.onPurchasesUpdated(ok, listOf(Purchase("t", 2, false)))
        assertEquals(bob.getString(R.string.pending_payment), ShadowToast.getTextOfLatestToast())
        // Purchase("t", 1, true) starts nothing.
        bob.onPurchasesUpdated(ok, listOf(Purchase("t", 1, true)))
        assertNull(started(bob))
        // Only Purchase("t", 1, false) starts MainActivity and finishes the profile.
        bob.onPurchasesUpdated(ok, listOf(Purchase("t", 1, false)))
        assertEquals(MainActivity::class.java.name, started(bob).component!!.className)
        assertTrue(bob.isFinishing)
    }
}
