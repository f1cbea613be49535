package unnamed

import android.app.Activity

/**
 * The screen that a list adapter opens other screens from.
 */
typealias ActivityContext = Activity
