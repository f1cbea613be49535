/*
 * Tests the post screen, its media carousel and video playback, the comment screen with its paging
 * and banner, and saving media from the detail screen, all under Robolectric against the stub
 * server. Each test logs alice in and builds a UserSession from the client's user and session ids,
 * which the post and comment screens take as the "dataModel" extra. Posts are fetched straight
 * from the client and passed in as extras. Comments and downloads go to the server and are awaited
 * with waitUntil.
 */
package com.gallerel.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.gallerel.app.Stand.logIn
import com.gallerel.app.Stand.waitUntil
import com.gallerel.app.activities.CommentActivity
import com.gallerel.app.activities.DetailActivity
import com.gallerel.app.activities.PostActivity
import com.gallerel.app.activities.UserActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.StubServer
import unnamed.CarouselAdapter
import unnamed.InstagramClient
import unnamed.MediaItem
import unnamed.ResultModel
import unnamed.UserSession
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MediaTest {

    private lateinit var server: StubServer
    /**
     * Built after logIn, because it copies the ids that the login left in InstagramClient.
     */
    private lateinit var session: UserSession

    @Before
    fun start() {
        server = Stand.startServer()
        logIn("alice", "alice123")
        session = UserSession(InstagramClient.userId, InstagramClient.sessionId)
    }

    @After
    fun stop() {
        server.stop()
        // The subscribed flag is global, so it is reset here to keep the banner test's
        // subscription from reaching later tests.
        App.setSubscribed(false)
    }

    /**
     * setClass points the given intent at type and keeps its extras, so an intent taken from
     * nextStartedActivity opens the same way as a new one.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get()

    /** Alice's post screen: 14 is an image and a video, 12 has three images and 8 comments. */
    private fun post(index: Int) = open(PostActivity::class.java, Intent()
        .putExtra("dataObject", InstagramClient.getUserPosts("1", null, null, "", null).accounts[index])
        .putExtra("dataModel", session))

    /**
     * Scrolls the row into place and runs 100 ms of looper time so it gets laid out.
     * findViewByPosition gives null for a row that is not on screen, and the !! then throws.
     */
    private fun RecyclerView.row(position: Int): View {
        scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return layoutManager!!.findViewByPosition(position)!!
    }

    /**
     * Opens the comments for a media id directly, without going through a post screen.
     */
    private fun comments(mediaId: String) =
        open(CommentActivity::class.java, Intent().putExtra("mediaId", mediaId).putExtra("dataModel", session))

    private fun commentRows(screen: CommentActivity) = screen.findViewById<RecyclerView>(R.id.commentRv)

    @Test
    fun aPostShowsItsMediaPlaysItsVideoAndOpensDetailAndComments() {
        val post = post(0)
        val media = post.findViewById<RecyclerView>(R.id.postCaroselList)
        // Two carousel rows: the image and the video of post 14.
        assertEquals(2, media.adapter!!.itemCount)

        media.row(0).performClick()
        val detail = shadowOf(post).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, detail.component!!.className)
        // Clicking the image row hands DetailActivity that media item.
        assertEquals("${server.baseUrl()}/media/p14_1.png", (detail.getSerializableExtra("dataObject") as MediaItem).url)

        val video = media.row(1)
        // Tapping the video row's picture swaps it for the VideoView.
        video.findViewById<View>(R.id.itemCaroselIv).performClick()
        assertEquals(View.VISIBLE, video.findViewById<View>(R.id.itemCaroselVv).visibility)
        assertEquals(View.GONE, video.findViewById<View>(R.id.itemCaroselIv).visibility)
        // The row that played the video, bound again to the image, shows the image and plays nothing.
        val holder = media.getChildViewHolder(video) as CarouselAdapter.ViewHolder
        (media.adapter as CarouselAdapter).bindViewHolder(holder, 0)
        holder.image.performClick()
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(holder.image.visibility, holder.video.visibility))

        // The comment button passes on the post's media id and the same session.
        post.findViewById<View>(R.id.postCommentTv).performClick()
        val comments = shadowOf(post).nextStartedActivity
        assertEquals(CommentActivity::class.java.name, comments.component!!.className)
        assertEquals("14", comments.getStringExtra("mediaId"))
        assertEquals(session.sessionId, (comments.getSerializableExtra("dataModel") as UserSession).sessionId)
    }

    @Test
    @Config(qualifiers = "h240dp") // a short screen, where the comments must be scrolled through
    fun commentsPageBackToTheOldestAndOpenTheirWriter() {
        // Post 12; its comment screen is built from the intent that the post screen starts.
        val post = post(2)
        post.findViewById<View>(R.id.postCommentTv).performClick()
        val screen = open(CommentActivity::class.java, shadowOf(post).nextStartedActivity)
        val rows = commentRows(screen)
        // The adapter is set only once the first page of comments has returned.
        waitUntil { rows.adapter != null }
        // Each poll scrolls to the last loaded row, which lets the list ask for the next page,
        // until all 8 are in.
        waitUntil { rows.row(rows.adapter!!.itemCount - 1); rows.adapter!!.itemCount == 8 }
        // The last row, position 7, is the oldest comment; its text is the writer and the comment
        // joined by a space.
        assertEquals("bob Which hills?", rows.row(7).findViewById<TextView>(R.id.itemCommentTv).text.toString())

        // A comment row opens its writer's profile, with the writer sent as a ResultModel.
        rows.row(0).performClick()
        val writer = shadowOf(screen).nextStartedActivity
        assertEquals(UserActivity::class.java.name, writer.component!!.className)
        assertEquals("bob", (writer.getSerializableExtra("baseModel") as ResultModel).username)

        // Back at the oldest comment, after the last page: nothing more is asked for.
        rows.row(7)
        // Leaves time for any request the scroll may have started to answer before the count is
        // read again.
        Thread.sleep(300)
        waitUntil { true }
        assertEquals(8, rows.adapter!!.itemCount)
    }

    @Test
    fun aFailedCommentLoadShowsTheWarning() {
        // Loading comments for media 999 fails, so the screen shows its warning and no rows.
        val screen = comments("999")
        waitUntil { screen.findViewById<View>(R.id.commentWarnTv).visibility == View.VISIBLE }
        assertEquals(0, commentRows(screen).adapter?.itemCount ?: 0)
    }

    @Test
    fun aGrantedDownloadSavesTheServedImage() {
        // The permission is granted beforehand, so the click saves at once without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The first media of post 12, an image.
        val image = InstagramClient.getUserPosts("1", null, null, "", null).accounts[2].media[0]
        val detail = open(DetailActivity::class.java, Intent().putExtra("dataObject", image))
        detail.findViewById<View>(R.id.download).performClick()
        // The saved file holds exactly the bytes that the server serves at the image's URL.
        assertArrayEquals(URL(image.url).readBytes(), saved())

        // A download that cannot reach the service tells so, and not that it was saved.
        server.stop()
        detail.findViewById<View>(R.id.download).performClick()
        // The error toast comes from the failed background download, so it is polled for.
        waitUntil { ShadowToast.getTextOfLatestToast() == detail.getString(R.string.error_occured) }
    }

    @Test
    fun withoutThePermissionTheDownloadWaitsForIt() {
        // The second media of post 14, a video, so the detail screen shows its video view.
        val video = InstagramClient.getUserPosts("1", null, null, "", null).accounts[0].media[1]
        val detail = open(DetailActivity::class.java, Intent().putExtra("dataObject", video))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.detailVideo).visibility)
        detail.findViewById<View>(R.id.download).performClick()
        // Without the permission, the click asks for storage access instead of saving.
        val request = shadowOf(detail).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        // listFiles gives null when the folder does not exist yet, which counts as empty here as
        // well.
        assertNull(folder().listFiles()?.firstOrNull())

        // Delivers the grant by hand, as the system would, and the download of the video's
        // videoUrl then goes ahead.
        detail.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertArrayEquals(URL(video.videoUrl).readBytes(), saved())
    }

    /**
     * The public DCIM/Gallerel folder, where the downloads are written.
     */
    private fun folder() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Gallerel/")

    /** The one file the download saved, once the screen tells it is done. */
    private fun saved(): ByteArray {
        waitUntil { ShadowToast.getTextOfLatestToast() == RuntimeEnvironment.getApplication().getString(R.string.download_success) }
        // single() fails if the folder holds no file or more than one.
        return folder().listFiles()!!.single().readBytes()
    }

    @Test
    fun theCommentScreenShowsABannerButNotToASubscriber() {
        // A new comment screen is opened for each state, since the banner is set when the screen
        // opens.
        assertEquals(View.VISIBLE, comments("12").findViewById<View>(R.id.adView).visibility)
        App.setSubscribed(true)
        assertEquals(View.GONE, comments("12").findViewById<View>(R.id.adView).visibility)
    }
}
