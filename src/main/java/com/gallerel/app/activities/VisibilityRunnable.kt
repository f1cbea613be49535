/*
 * Runnable that applies a stored visibility to a view; a null view throws.
 */
package com.gallerel.app.activities

import android.view.View

class VisibilityRunnable(private val view: View?, private val visibility: Int) : Runnable {

    override fun run() {
        view!!.visibility = visibility
    }

}
