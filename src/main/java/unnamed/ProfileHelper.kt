/*
 * Opens the system share chooser with a profile's link as plain text.
 */
package unnamed

import android.app.Activity
import android.content.Intent

/**
 * Shares a profile's link.
 */
object ProfileHelper {

    @JvmStatic
    fun shareProfile(activity: Activity, profileUrl: String?, picUrl: String?) {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        share.putExtra(Intent.EXTRA_TEXT, profileUrl)
        // The chooser makes the user pick an app each time.
        activity.startActivity(Intent.createChooser(share, null))
    }
}
