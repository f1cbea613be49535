/*
 * Drives the main screen and the follow list under Robolectric against a local stub server, with
 * alice (user id 1) logged in before each test. The main screen's change rows come from comparing
 * the lists the server returns now with a snapshot of followers and followees kept in the app's
 * database. So the tests seed or read that snapshot through the DAO, then read the six rows in
 * rows. Helpers build activities, click and idle the main looper, read list rows, and pull the
 * refresh through its listener. Loads finish in the background at no fixed time, so assertions on
 * them wait through waitUntil.
 */
package com.gallerel.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.CookieManager
import android.widget.EditText
import android.widget.TextView
import com.gallerel.app.Stand.logIn
import com.gallerel.app.Stand.waitUntil
import com.gallerel.app.activities.FollowActivity
import com.gallerel.app.activities.LoginActivity
import com.gallerel.app.activities.MainActivity
import com.gallerel.app.activities.UserActivity
import com.gallerel.app.db.InstaDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.StubServer
import unnamed.FollowItem
import unnamed.InstagramClient
import unnamed.Prefs
import unnamed.ResultModel
import unnamed.SearchFragment
import java.time.Duration
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.timerTask

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /**
     * Started again in start and stopped in stop, so each test talks to its own server.
     */
    private lateinit var server: StubServer
    /**
     * A getter rather than a stored value, since Robolectric sets up a new application for each
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The six change rows, each with its count, in the order of the screen. */
    private val rows = listOf(
        R.id.fragmentMainFollowersGainedLl to R.id.fragmentMainFollowersGainedTv,
        R.id.fragmentMainfollowersLostLl to R.id.fragmentMainfollowersLostTv,
        R.id.fragmentMainfFollowersNotFollowingMeBackLl to R.id.fragmentMainfFollowersNotFollowingMeBackTv,
        R.id.fragmentMainFollowersDontFollowBackLl to R.id.fragmentMainFollowersDontFollowBackTv,
        R.id.fragmentMainNewFollowsLl to R.id.fragmentMainNewFollowsTv,
        R.id.fragmentMainNewUnfollowsLl to R.id.fragmentMainNewUnfollowsTv)

    /**
     * Prefs.putString takes the value before the key, so this stores alice's id "1" under
     * "userid". App.lastSearch is shared by all tests in the process, so it is emptied to keep a
     * query from an earlier test from counting as a repeat.
     */
    @Before
    fun start() {
        server = Stand.startServer()
        logIn("alice", "alice123")
        Prefs.putString(app, "1", "userid")
        App.lastSearch = ""
    }

    @After
    fun stop() = server.stop()

    /**
     * Runs the tasks due on the main looper, so work posted by a click completes before the next
     * assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup() takes the activity through create, start and resume, so its fragments and views
     * exist when this returns.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * The !! makes a missing tag fail here, at the lookup, rather than later at a use of the
     * fragment.
     */
    private fun MainActivity.fragment(tag: String): Fragment = supportFragmentManager.findFragmentByTag(tag)!!

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Idles after the click so that whatever the click posted has run before the caller reads the
     * screen.
     */
    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Reads only the rows laid out as children, not the whole adapter, joined with single spaces,
     * such as "erin frank heidi".
     */
    private fun RecyclerView.names() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.itemFollowNameTv).text }
        .joinToString(" ")

    /** Clicks the list's first row and answers the user whose profile it opened. */
    private fun Activity.openFirstRow(list: Int): String? {
        findViewById<RecyclerView>(list).getChildAt(0).performClick()
        // nextStartedActivity removes the intent it returns, so each started activity can be
        // checked only once.
        val intent = shadowOf(this).nextStartedActivity
        assertEquals(UserActivity::class.java.name, intent.component!!.className)
        return (intent.getSerializableExtra("baseModel") as ResultModel).id
    }

    /**
     * Builds DAO rows from pk and username pairs with the given following flag; the tests store
     * followers with false and followees with true, the way the DAO queries read them back.
     */
    private fun users(following: Boolean, vararg names: Pair<String, String>) =
        names.map { FollowItem().apply { pk = it.first; username = it.second; this.following = following } }

    /** The drawer slides in on draw frames, which Robolectric does not run; computeScroll stands in. */
    private fun DrawerLayout.settle(): Boolean {
        // Forty steps of 20 ms give the drawer 800 ms of looper time, with computeScroll moving it
        // after each step.
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            computeScroll()
        }
        return isDrawerOpen(GravityCompat.START)
    }

    /**
     * Opens the list of userId's followers by default, or of the users they follow when isFollower
     * is false.
     */
    private fun following(userId: String, isFollower: Boolean = true) = Robolectric.buildActivity(FollowActivity::class.java,
        Intent(app, FollowActivity::class.java).putExtra("userId", userId).putExtra("isFollower", isFollower)).setup().get()

    /**
     * Gives 0 while no adapter is set, so waitUntil can poll before the list has loaded.
     */
    private fun Activity.rowCount(list: Int) = findViewById<RecyclerView>(list).adapter?.itemCount ?: 0

    @Test
    fun firstLaunchSavesTheSnapshotAndARefreshShowsWhatChangedSince() {
        val main = main()
        // Also waits on the last compared row, so the rows below are read only after the lists
        // were compared.
        waitUntil { main.text(R.id.fragmentMainUserPostsTv) == "5" && main.text(R.id.fragmentMainUserFollowersTv) == "6" &&
            main.text(R.id.fragmentMainUserFolloweesTv) == "5" && main.text(R.id.fragmentMainFollowersDontFollowBackTv) == "1" }
        // Followers {2,3,4,5,6,8} minus followees {2,3,4,5,9} leave {6,8}, so the third row shows
        // 2. Followees minus followers leave {9}, so the fourth row shows 1. The rows measured
        // against a snapshot stay 0 on the first launch.
        assertEquals(listOf("0", "0", "2", "1", "0", "0"), rows.map { main.text(it.second) })
        val dao = InstaDatabase.getInstance(app).userDao()
        // The first launch saved the snapshot: the six followers with following false and the five
        // followees with true.
        assertEquals(listOf("2", "3", "4", "5", "6", "8"), dao.findByFollowedBy(false).map { it.pk })
        assertEquals(listOf("2", "3", "4", "5", "9"), dao.findByFollowing(true).map { it.pk })
        // The flag records that the first launch has happened. The next test sets it before
        // launching, so that launch starts from a saved snapshot.
        assertTrue(Prefs.getBoolean(app, "isFirst"))

        // User 7, grace, now follows alice, so after a refresh the followers go from 6 to 7 and
        // the gained row counts 1.
        server.follow("7", "1")
        // A pull needs a touch gesture, so the listener is read from SwipeRefreshLayout's private
        // mListener field and called directly.
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (pull.get(main.findViewById(R.id.fragmentMainRefreshSrl)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil { main.text(R.id.fragmentMainUserFollowersTv) == "7" && main.text(R.id.fragmentMainFollowersGainedTv) == "1" }
        main.click(R.id.fragmentMainFollowersGainedLl)
        assertEquals("grace", main.findViewById<RecyclerView>(R.id.mainRv).names())
        // Grace's profile opens from the gained list with her pk.
        assertEquals("7", main.openFirstRow(R.id.mainRv))

        // A refresh that cannot reach the service says so and may be pulled again.
        InstagramClient.baseUrl = "http://127.0.0.1:1"
        (pull.get(main.findViewById(R.id.fragmentMainRefreshSrl)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The toast is posted when the background load fails, so it is polled for rather than read
        // at once.
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.load_failed) }
        // The pull stays enabled, and the count keeps its last loaded 7 rather than clearing.
        assertTrue(main.findViewById<View>(R.id.fragmentMainRefreshSrl).isEnabled)
        assertEquals("7", main.text(R.id.fragmentMainUserFollowersTv))
    }

    @Test
    fun aLaterLaunchListsInEachRowItsDifferenceFromTheSnapshot() {
        // Seeds a snapshot: followers bob 2, carol 3, dave 4 and grace 7, and followees bob, carol
        // and frank 6. The server now lists followers {2,3,4,5,6,8} and followees {2,3,4,5,9}.
        val dao = InstaDatabase.getInstance(app).userDao()
        dao.insertAll(users(false, "2" to "bob", "3" to "carol", "4" to "dave", "7" to "grace"))
        dao.insertAll(users(true, "2" to "bob", "3" to "carol", "6" to "frank"))
        // Marks the first launch as done, so this launch compares against the seeded rows instead
        // of saving new ones.
        Prefs.putBoolean(app, true, "isFirst")

        val main = main()
        waitUntil { main.text(R.id.fragmentMainFollowersDontFollowBackTv) == "1" && main.text(R.id.fragmentMainNewFollowsTv) == "3" }
        // Clicking each row fills mainRv with that row's users; each entry pairs the row's count
        // with those names.
        val lists = rows.map { (row, count) ->
            main.click(row)
            main.text(count) + ":" + main.findViewById<RecyclerView>(R.id.mainRv).names()
        }
        // Gained is current minus snapshot followers: erin 5, frank 6 and heidi 8. Lost is grace
        // 7. Not following back is {6,8}, and not followed back is ivan 9. New follows are
        // {2,3,4,5,9} minus {2,3,6}: dave, erin and ivan. New unfollows are frank.
        assertEquals(listOf("3:erin frank heidi", "1:grace", "2:frank heidi", "1:ivan", "3:dave erin ivan", "1:frank"), lists)
        // The sum is 4 + 3 = 7, not the server's current 6 + 5, so a later launch leaves the
        // snapshot as it was.
        assertEquals(7, dao.findByFollowedBy(false).size + dao.findByFollowing(true).size)
    }

    @Test
    fun followersRowOpensTheirListThatLoadsFurtherPages() {
        val main = main()
        // The click starts FollowActivity; building it from that very intent checks the extras the
        // main screen passes.
        main.click(R.id.fragmentMainUserFollowersLl)
        val follow = Robolectric.buildActivity(FollowActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("Followers", follow.text(R.id.titleFollow))
        // Six rows, matching the six followers counted on the main screen.
        waitUntil { follow.rowCount(R.id.followRv) == 6 }
        assertEquals("2", follow.openFirstRow(R.id.followRv))
    }

    @Test
    fun followListAsksNoMoreAfterTheLastPageAndWarnsWhenALoadFails() {
        // Bob's follower list holds 8 users.
        val bob = following("2")
        waitUntil { bob.rowCount(R.id.followRv) == 8 }
        val list = bob.findViewById<RecyclerView>(R.id.followRv)
        // Scrolls to the top and then to the last row, which gives the list a chance to ask for
        // another page.
        list.scrollToPosition(0)
        idle()
        list.scrollToPosition(7)
        idle()
        // Leaves real time for any background request to return, then idles to deliver its result;
        // the count must still be 8.
        Thread.sleep(300)
        idle()
        assertEquals(8, bob.rowCount(R.id.followRv))

        // Loading the list of users grace follows fails, so its warning shows and the list stays
        // empty.
        val grace = following("7", false)
        waitUntil { grace.findViewById<View>(R.id.followWarnTv).visibility == View.VISIBLE }
        assertEquals(0, grace.rowCount(R.id.followRv))
    }

    @Test
    fun searchTabFindsUsersAfterThePauseAndCloseResetsIt() {
        val main = main()
        // The stats and search fragments are both held by tag; switching tabs hides one and shows
        // the other.
        main.click(R.id.searchTab)
        assertTrue(main.fragment("stats").isHidden && !main.fragment("search").isHidden)
        val search = main.fragment("search").view!!
        val results = search.findViewById<RecyclerView>(R.id.searchRv)
        // The search starts only after a pause in typing, so the wait covers the delay and the
        // request. "car" matches carol, pk 3.
        search.findViewById<EditText>(R.id.searchEt).setText("car")
        waitUntil { results.adapter!!.itemCount == 1 && results.visibility == View.VISIBLE && results.childCount == 1 }
        assertEquals("3", main.openFirstRow(R.id.searchRv))

        search.findViewById<EditText>(R.id.searchEt).setText("zzz")
        waitUntil { search.findViewById<View>(R.id.notFoundTv).visibility == View.VISIBLE }
        // Close empties the field and hides the not-found text, the results and the close icon,
        // and it shows searchLl again.
        search.findViewById<View>(R.id.closeIv).performClick()
        waitUntil { search.findViewById<View>(R.id.searchLl).visibility == View.VISIBLE }
        assertEquals("", search.findViewById<EditText>(R.id.searchEt).text.toString())
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), listOf(R.id.notFoundTv, R.id.searchRv, R.id.closeIv)
            .map { search.findViewById<View>(it).visibility })
    }

    @Test
    fun aRepeatedQueryIsNotSearchedAgain() {
        val main = main()
        // Cast to reach the fragment's own searchTimer, so the test can line up with its pending
        // search.
        val fragment = main.fragment("search") as SearchFragment
        val search = fragment.view!!
        search.findViewById<EditText>(R.id.searchEt).setText("car")
        waitUntil { search.findViewById<RecyclerView>(R.id.searchRv).adapter!!.itemCount == 1 }

        // Points the client at an address where any new request fails and would change the screen.
        InstagramClient.baseUrl = "http://127.0.0.1:1"
        // The same word with spaces around it is taken as the same query.
        search.findViewById<EditText>(R.id.searchEt).setText(" car ")
        val done = CountDownLatch(1)
        // A java.util.Timer runs its tasks one at a time on one thread, in order of due time. So
        // once this task has run, any search on that timer due within 1000 ms has run too.
        fragment.searchTimer.schedule(timerTask { done.countDown() }, 1000)
        waitUntil { done.count == 0L }
        idle()
        // One result is left and no not-found text shows, so no request was sent for the repeat.
        assertEquals(1, search.findViewById<RecyclerView>(R.id.searchRv).adapter!!.itemCount)
        assertEquals(View.GONE, search.findViewById<View>(R.id.notFoundTv).visibility)
    }

    @Test
    fun sideMenuOpensFromBothScreensAndLeadsToTheLegalPagesAndLogOut() {
        val main = main()
        waitUntil { main.text(R.id.fragmentMainFollowersDontFollowBackTv) == "1" }
        val drawer = main.findViewById<DrawerLayout>(R.id.navDrawer)
        for (tag in listOf("stats", "search")) {
            // Closed without animation, so each fragment's menu button starts from a closed
            // drawer.
            drawer.closeDrawer(GravityCompat.START, false)
            // Each of the two fragments has its own leftIv button that opens the same drawer.
            main.fragment(tag).view!!.findViewById<View>(R.id.leftIv).performClick()
            assertTrue(tag, drawer.settle())
        }
        // Each item starts an ACTION_VIEW intent, read as its action and data string.
        val pages = listOf(R.id.mainAboutLl, R.id.mainTermsOfUseLl, R.id.mainPrivactLl).map {
            main.click(it)
            shadowOf(main).nextStartedActivity.let { intent -> intent.action + " " + intent.dataString }
        }
        // The pages are served under the stub server's /legal/ path.
        val legal = Intent.ACTION_VIEW + " " + server.baseUrl() + "/legal/"
        assertEquals(listOf(legal + "about", legal + "terms", legal + "privacy"), pages)

        // A login through the WebView leaves the account's cookies there.
        InstagramClient.cookie.split("; ").forEach { CookieManager.getInstance().setCookie(server.baseUrl(), it) }
        // Logout opens the login screen and finishes main. It empties the stored "userid" and
        // "cooki" values and the client's user id, and it removes the cookies just set in
        // CookieManager.
        main.click(R.id.mainLeftMenuLogoutRl)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
        assertEquals(listOf("", "", ""), listOf(Prefs.getString(main, "userid"), Prefs.getString(main, "cooki"), InstagramClient.userId))
        assertEquals(null, CookieManager.getInstance().getCookie(server.baseUrl()))

        // The next account's first main screen takes its own snapshot: nothing changed since.
        logIn("bob", "bob123")
        // Bob is pk 2, and his first main screen has no snapshot yet, so its own launch saves one.
        Prefs.putString(app, "2", "userid")
        val bob = main()
        waitUntil { bob.text(R.id.fragmentMainUserFollowersTv) == "8" && bob.text(R.id.fragmentMainfFollowersNotFollowingMeBackTv) == "2" }
        // Rows 0, 1, 4 and 5 compare against that snapshot and are 0. Rows 2 and 3 depend only on
        // the current lists, and they are skipped here.
        assertEquals(listOf("0", "0", "0", "0"), listOf(0, 1, 4, 5).map { bob.text(rows[it].second) })
    }
}
