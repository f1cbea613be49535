package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.gallerel.app.R
import com.gallerel.app.common.GallerelTextView

/**
 * The app's dialogs: the terms at first start, the remote config's update, redirect and service
 * messages, and the subscription offer.
 */
object DialogHelper {

    /** The terms; the caller wires its accept and cancel buttons and shows it. */
    fun createTermsDialog(activity: Activity): Dialog = dialog(activity, R.layout.dialog_terms)

    /** A newer version is required: the button opens the app's store page. */
    fun showUpdateDialog(activity: Activity) {
        // A market: URI for this package's store listing.
        showCommonDialog(activity, activity.getString(R.string.update_text),
            "market://details?id=" + activity.packageName)
    }

    /** The service moved: the button opens the given address. */
    fun showRedirectDialog(activity: Activity, url: String, text: String) {
        showCommonDialog(activity, text, url)
    }

    /** A message from the service, with no way on. */
    fun showMessageDialog(activity: Activity, text: String) {
        showCommonDialog(activity, text, null)
    }

    /** The subscription offer; the caller fills its product buttons and shows it. */
    fun createSubscriptionDialog(activity: Activity): Dialog = dialog(activity, R.layout.dialog_subscription)

    /** Cancel closes the screen that asked, so the app goes no further. */
    private fun showCommonDialog(activity: Activity, text: String, link: String?) {
        val dialog = dialog(activity, R.layout.dialog_common)
        dialog.findViewById<GallerelTextView>(R.id.dialogCommonDescTv).text = text
        val action = dialog.findViewById<View>(R.id.dialogStoreUpdate)
        // With no link the button is hidden, so its listener below cannot be reached.
        if (link == null) {
            action.visibility = View.GONE
        }
        action.setOnClickListener { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link))) }
        dialog.findViewById<View>(R.id.dialogCommonCancel).setOnClickListener {
            dialog.dismiss()
            // Cancel also finishes the screen that asked, not only the dialog.
            activity.finish()
        }
        dialog.show()
    }

    private fun dialog(activity: Activity, layout: Int): Dialog {
        val dialog = Dialog(activity)
        dialog.setContentView(layout)
        // Full width, and only as tall as its content.
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Back and taps outside do nothing, so only the dialog's own buttons close it.
        dialog.setCancelable(false)
        return dialog
    }
}
