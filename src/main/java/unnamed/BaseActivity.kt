package unnamed

import android.support.v7.app.AppCompatActivity

/**
 * The base of the app's screens.
 */
open class BaseActivity : AppCompatActivity() {

    /** Runs at the end of a screen's onCreate, once its views are set; nothing by default. */
    open fun afterCreate() {
    }
}
