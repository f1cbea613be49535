/*
 * Scan-completion callback that does nothing, passed to scanFile by DetailActivity.
 */
package com.gallerel.app.activities

import android.media.MediaScannerConnection
import android.net.Uri

object NoOpScanListener : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(p0: String?, p1: Uri?) {
        //      No op
    }

}
