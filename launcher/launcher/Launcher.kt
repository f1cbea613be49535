package launcher

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StubServer
import java.io.BufferedReader
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import kotlin.system.exitProcess

/**
 * Runs the app here, where Robolectric is its host: starts the stand-in server on 127.0.0.1,
 * points the app's base URL setting at it, and hands the device's part to [Device].
 */
object Launcher {

    @JvmStatic
    fun main(args: Array<String>) {
        // Port 0 lets the system pick a free port, so the address is read back from the server.
        val server = StubServer.start(0)
        // This must be set before JUnitCore runs Device, because the app starts inside that run in
        // this same process.
        System.setProperty("gallerel.baseUrl", server.baseUrl())
        println("stand-in server: " + server.baseUrl())
        val result = JUnitCore().run(Device::class.java)
        result.failures.forEach { println(it.trace) }
        server.stop()
        // The exit code is 0 only when Device passed.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

/**
 * The device: starts the manifest's launcher activity (Robolectric creates App as Android does),
 * then reads commands from standard input, one a line:
 *   tap <id> [n]            taps the n-th (from 0) shown view with that id name, or that shows
 *                           that text (spaces allowed) when no id has that name
 *   type <id> <text>        types the text into an EditText
 *   scroll <id>             scrolls a list to its end
 *   pull <id>               pulls that layout down with a finger
 *   back                    the back key
 *   submit <name=value>...  submits the WebView page's form with these fields, as a browser would
 *   allow, deny             answers the permission request shown
 *   save <file.png>         saves a picture of the screen
 *   launch                  opens the app from its launcher icon once it has closed
 *   quit
 * After each it runs the main looper and the app's background work to rest, drawing the screen
 * as its frames come, starts the activities the app asked for, and prints the toasts shown, the
 * current screen and the texts it shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Device {

    private val app = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<ActivityController<out Activity>>()

    /**
     * This throws on an empty stack, so callers check the stack first.
     */
    private val top: Activity get() = stack.last().get()

    /**
     * Robolectric keeps the latest dialog after it closes, so a dialog that no longer shows counts
     * as none.
     */
    private val dialog: Dialog? get() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The shown windows, the dialog's first. */
    private val windows: List<View> get() = if (stack.isEmpty()) emptyList() else listOfNotNull(dialog?.window?.decorView, top.window.decorView)

    /** The activity that asks for permissions, and its request, while the system's dialog shows. */
    private var permissions: Pair<Activity, Intent>? = null

    /**
     * The count of toasts already printed, so that settle prints only new ones.
     */
    private var toasts = 0

    /**
     * The protected View.onAnimationEnd is made reachable once here, for settle to call.
     */
    private val animationEnd = View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }

    @Test
    fun run() {
        launch()
        settle()
        val input = BufferedReader(InputStreamReader(System.`in`))
        while (true) {
            print("> ")
            System.out.flush()
            // The end of input ends the run, as quit does.
            val line = input.readLine() ?: break
            // The command is echoed so the output reads as a transcript when input is piped.
            println(line)
            val words = line.trim().split(" ")
            try {
                when (words[0]) {
                    "tap" -> {
                        // A last number is an index only after a name, so "tap 3" looks for "3".
                        // For example, "tap Log in 2" gives the name "Log in" and index 2.
                        val index = words.last().toIntOrNull()?.takeIf { words.size > 2 }
                        tap(view(words.subList(1, words.size - if (index == null) 0 else 1).joinToString(" "), index ?: 0))
                    }
                    "type" -> (view(words[1], 0) as EditText).setText(words.drop(2).joinToString(" "))
                    "scroll" -> (view(words[1], 0) as RecyclerView).let { it.scrollToPosition(it.adapter!!.itemCount - 1) }
                    "pull" -> pull(view(words[1], 0))
                    "back" -> dialog?.cancel() ?: top.onBackPressed()
                    "submit" -> submit(words.drop(1))
                    "allow", "deny" -> answer(words[0] == "allow")
                    "save" -> save(words[1])
                    "launch" -> if (stack.isEmpty()) launch()
                    "quit" -> return
                    "" -> {}
                    else -> println("unknown command: " + words[0])
                }
            } catch (e: Exception) {
                // A failed command is reported, the loop goes on, and settle still runs.
                println("cannot: $e")
            }
            settle()
        }
    }

    /**
     * Taps like a finger: the view, or the nearest of its parents that listens for taps, else the
     * nearest that is clickable (a tab).
     */
    private fun tap(view: View) {
        // Walks up through View parents and stops at the root, whose parent is not a View.
        val parents = generateSequence(view) { it.parent as? View }
        (parents.firstOrNull { it.hasOnClickListeners() } ?: parents.firstOrNull { it.isClickable } ?: view).performClick()
    }

    /** Pulls the layout down as a finger does: a touch at its top, moves over most of its height, a release. */
    private fun pull(view: View) {
        val down = SystemClock.uptimeMillis()
        for (step in 0..11) {
            // Twelve events: a down, ten moves, then an up.
            val action = when (step) { 0 -> MotionEvent.ACTION_DOWN; 11 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            // Events come 16 ms apart, and y stops at 10/12 of the height. For a height of 1200, y
            // is 0, 100, …, 1000, and the up is also at 1000.
            val event = MotionEvent.obtain(down, down + step * 16, action, view.width / 2f, view.height * minOf(step, 10) / 12f, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    /** The n-th shown view with that id name, or that shows that text when no id has that name. */
    private fun view(name: String, index: Int): View {
        // This gives 0 when no id has that name, and matching then falls back to the shown text.
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        val found = ArrayList<View>()
        windows.forEach {
            collect(it, found) { v -> if (id != 0) v.id == id else v is TextView && v.text.toString() == name }
        }
        // The index counts matches in window order, dialog first, depth-first within each window.
        return found.getOrNull(index) ?: throw IllegalArgumentException("no shown view $name")
    }

    /**
     * Answers the permission request as the system's dialog does, through the activity's result for
     * that request, which ends it so that the activity may ask again; allowing grants first.
     */
    private fun answer(allow: Boolean) {
        val (activity, request) = permissions ?: throw IllegalStateException("no permission request")
        // Cleared first, so each request is answered once even if the result throws.
        permissions = null
        val names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        // The grant comes before the result, so a permission check in the activity's callback
        // already sees it.
        if (allow) shadowOf(app).grantPermissions(*names)
        val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size) { result }))
    }

    private fun collect(view: View, found: MutableList<View>, match: (View) -> Boolean) {
        // A view that is not shown hides its whole subtree.
        if (!view.isShown) return
        if (match(view)) found.add(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), found, match)
    }

    /** Posts the page's form as a browser would, keeps its cookies and tells the app's WebViewClient. */
    private fun submit(fields: List<String>) {
        val found = ArrayList<View>()
        collect(top.window.decorView, found) { it is WebView }
        val web = found.first() as WebView
        val page = URL(shadowOf(web).lastLoadedUrl)
        val form = Regex("<form[^>]*action=\"([^\"]*)\"").find(page.readText())!!
        val action = URL(page, form.groupValues[1])
        val connection = action.openConnection() as HttpURLConnection
        // Redirects are not followed, so this response's cookies and Location are read here and
        // the WebView then loads the target.
        connection.instanceFollowRedirects = false
        connection.doOutput = true
        CookieManager.getInstance().getCookie(action.toString())?.let { connection.setRequestProperty("Cookie", it) }
        connection.outputStream.use { out ->
            out.write(fields.joinToString("&") {
                // Only values are encoded. A field without "=" sends its whole text as both name
                // and value: "a" becomes "a=a".
                it.substringBefore("=") + "=" + URLEncoder.encode(it.substringAfter("="), "UTF-8")
            }.toByteArray())
        }
        // Header names are matched ignoring case, and every Set-Cookie is stored under the action
        // URL.
        connection.headerFields.filterKeys { "Set-Cookie".equals(it, true) }.values.flatten()
            .forEach { CookieManager.getInstance().setCookie(action.toString(), it) }
        val location = connection.getHeaderField("Location")
        val url = if (location != null) URL(action, location).toString() else action.toString()
        if (location == null) {
            // Shows the body as plain text: script, style and head contents are removed, then
            // tags, and whitespace is collapsed.
            println("(page: " + connection.inputStream.reader().readText()
                .replace(Regex("(?s)<(script|style|head).*?</\\1>|<[^>]+>"), " ").replace(Regex("\\s+"), " ").trim() + ")")
        }
        web.loadUrl(url)
        // The shadow WebView only records the load, so the client's callback is called here, as
        // after a real page load.
        shadowOf(web).webViewClient.onPageFinished(web, url)
    }

    private fun save(file: String) {
        FileOutputStream(file).use { draw().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("(saved $file)")
    }

    /** Draws the screen, with the dialog over it, as a frame. */
    private fun draw(): Bitmap {
        val root = top.window.decorView
        // Needs a laid-out root, because a width of 0 makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        dialog?.window?.decorView?.let {
            // The dialog is drawn centred over the screen.
            canvas.translate((root.width - it.width) / 2f, (root.height - it.height) / 2f)
            it.draw(canvas)
        }
        return bitmap
    }

    private fun launch() = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    private fun start(intent: Intent) {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        // With CLEAR_TASK every activity on the stack ends first, as logging out asks.
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            stack.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
            stack.clear()
        }
        // The previous top is stopped unless it is finishing; settle destroys finishing ones.
        stack.lastOrNull()?.let { if (!it.get().isFinishing) it.pause().stop() }
        stack.add(Robolectric.buildActivity(type, intent).setup())
    }

    /**
     * Runs the main looper and lets background work finish until all is quiet for a while, doing
     * the device's part: drawing the frames until no view asks for another (a sliding drawer, an
     * animation), starting the activities asked for, showing the permission requests and the
     * toasts, dropping finished activities.
     */
    private fun settle() {
        val looper = shadowOf(Looper.getMainLooper())
        var quietSince = System.currentTimeMillis()
        // A settle lasts at most 20 s, even while something stays busy.
        val end = quietSince + 20_000
        var drawn = false
        // Quiet means 1.5 s with no looper work, no new frame asked for, and no activity started
        // or finished.
        while (System.currentTimeMillis() - quietSince < 1_500 && System.currentTimeMillis() < end) {
            var busy = !looper.isIdle
            // The animation is kept with each view, so one that ends during the idle below can be
            // told to its view.
            val animated = ArrayList<View>().also { found -> windows.forEach { collect(it, found) { v -> v.animation?.hasEnded() == false } } }
                .associateWith { it.animation }
            looper.idleFor(Duration.ofMillis(100))
            // Robolectric runs a view's animation without drawing: tell its end to the view, as a drawn frame does.
            animated.filterValues { it.hasEnded() }.keys.forEach { animationEnd.invoke(it) }
            if (stack.isNotEmpty() && top.window.decorView.width > 0) {
                // After the first draw, a dirty window means some view asked for another frame.
                if (drawn && windows.any { it.isDirty }) busy = true
                draw()
                drawn = true
            }
            while (true) {
                val intent = shadowOf(app).nextStartedActivity ?: break
                busy = true
                if (intent.component?.packageName == app.packageName) start(intent)
                else if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) permissions = top to intent
                else println("(opens outside the app: ${intent.action} ${intent.dataString ?: ""}" +
                    "${intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.getStringExtra(Intent.EXTRA_TEXT) ?: ""})")
            }
            // filter makes a copy, so removing from the stack inside the loop is allowed.
            for (controller in stack.filter { it.get().isFinishing }) {
                busy = true
                val wasTop = controller === stack.last()
                stack.remove(controller)
                controller.pause().stop().destroy()
                // The activity below comes back only when the one that finished was on top.
                if (wasTop) stack.lastOrNull()?.restart()?.resume()
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount()
                // Only the latest toast's text is printed, even if several showed since the last
                // check.
                println("(toast: " + ShadowToast.getTextOfLatestToast() + ")")
            }
            if (busy) quietSince = System.currentTimeMillis()
            // Real time passes, so background threads can finish their work.
            Thread.sleep(50)
        }
        show()
    }

    private fun show() {
        if (stack.isEmpty()) {
            println("== the app has closed")
            return
        }
        println("== " + top.javaClass.simpleName)
        permissions?.let { println("  [permission] " + it.second.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!.joinToString(" ")) }
        dialog?.let {
            println("  [dialog]")
            print(it.window!!.decorView, "    ")
        }
        print(top.window.decorView, "  ")
    }

    private fun print(root: View, indent: String) {
        val texts = ArrayList<View>()
        // EditTexts are listed even when empty, so fields to type into show.
        collect(root, texts) { it is TextView && (it.text.isNotBlank() || it is EditText) }
        for (view in texts) {
            val name = if (view.id > 0) app.resources.getResourceEntryName(view.id) else "-"
            // Empty text shows the hint in parentheses instead.
            val text = (view as TextView).text.ifEmpty { "(" + (view.hint ?: "") + ")" }
            println("$indent$name: $text")
        }
    }
}
