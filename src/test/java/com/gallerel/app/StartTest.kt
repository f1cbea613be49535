package com.gallerel.app

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import com.gallerel.app.Stand.waitUntil
import com.gallerel.app.activities.LoginActivity
import com.gallerel.app.activities.MainActivity
import com.gallerel.app.activities.SplashActivity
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
import server.StubServer
import unnamed.InstagramClient
import unnamed.Prefs
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {

    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = Stand.startServer()
    }

    @After
    fun stop() = server.stop()

    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /** Waits, past the 500 ms delay, until the screen has finished; answers the one it opened. */
    private fun Activity.next(): String? {
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); isFinishing }
        return shadowOf(this).nextStartedActivity?.component?.className
    }

    /** The config dialog shown after the given one, once the config has arrived. */
    private fun dialogAfter(old: Dialog?): Dialog {
        waitUntil { ShadowDialog.getLatestDialog() !== old }
        return ShadowDialog.getLatestDialog()
    }

    private val Dialog.text get() = findViewById<TextView>(R.id.dialogCommonDescTv).text.toString()

    @Test
    fun acceptingTheTermsStoresThemAndGoesOnToLogin() {
        val splash = launch()
        val terms = ShadowDialog.getLatestDialog()
        terms.findViewById<View>(R.id.dialogTermsAccept).performClick()

        assertFalse(terms.isShowing)
        assertTrue(Prefs.getBoolean(app, "termsAccept"))
        assertEquals(LoginActivity::class.java.name, splash.next())
    }

    @Test
    fun cancellingTheTermsClosesTheApp() {
        val splash = launch()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogTermsCancel).performClick()

        assertTrue(splash.isFinishing)
        assertFalse(Prefs.getBoolean(app, "termsAccept"))
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun theConfigAsksForAnUpdateRedirectsOrStopsWithAMessage() {
        Prefs.putBoolean(app, true, "termsAccept")
        server.setConfig("versionnumber", "2")
        var splash = launch()
        var dialog = dialogAfter(null)
        assertEquals(app.getString(R.string.update_text), dialog.text)
        dialog.findViewById<View>(R.id.dialogStoreUpdate).performClick()
        assertEquals("market://details?id=com.gallerel.app", shadowOf(splash).nextStartedActivity.dataString)

        // With the version check on, a newer version redirects, even when the service is blocked.
        server.setConfig("isVersionCheckEnabled", "true")
        server.setConfig("isServiceBlocked", "true")
        splash = launch()
        dialog = dialogAfter(dialog)
        assertEquals("A newer version of Gallerel is available.", dialog.text)
        dialog.findViewById<View>(R.id.dialogStoreUpdate).performClick()
        assertEquals("http://example.com/gallerel/update", shadowOf(splash).nextStartedActivity.dataString)

        server.setConfig("versionnumber", "1")
        server.setConfig("redirecttext", "Closed for now.")
        splash = launch()
        dialog = dialogAfter(dialog)
        assertEquals("Closed for now.", dialog.text)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.dialogStoreUpdate).visibility)
        dialog.findViewById<View>(R.id.dialogCommonCancel).performClick()
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun aBlankOrNonNumericVersionLetsStartupGoOn() {
        Prefs.putBoolean(app, true, "termsAccept")
        server.setConfig("isVersionCheckEnabled", "true")
        for (version in listOf("", "2.0")) {
            server.setConfig("versionnumber", version)
            assertEquals(version, LoginActivity::class.java.name, launch().next())
        }
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun aSavedSessionSkipsTheTermsAndIsLoadedBeforeTheMainScreen() {
        val cookies = Stand.loginCookies("alice", "alice123")
        val csrf = InstagramClient.cookieValue(cookies, "csrftoken")
        val session = InstagramClient.cookieValue(cookies, "sessionid")
        Prefs.putBoolean(app, true, "termsAccept")
        Prefs.putString(app, cookies, "cooki")
        Prefs.putString(app, csrf, "csrf")
        Prefs.putString(app, "1", "userid")
        Prefs.putString(app, session, "sessionid")

        assertEquals(MainActivity::class.java.name, launch().next())
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(cookies to csrf, InstagramClient.cookie to InstagramClient.csrfToken)
        assertEquals("1" to session, InstagramClient.userId to InstagramClient.sessionId)
    }

    /** Opens the login page, posts the form as its browser would, lets the app read the result. */
    private fun logInThroughTheWebView(password: String): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val webView = login.findViewById<WebView>(R.id.webView)
        assertEquals(server.baseUrl() + "/accounts/login/", shadowOf(webView).lastLoadedUrl)
        val cookies = Stand.loginCookies("alice", password)
        for (cookie in cookies.split("; ").filter { it.isNotEmpty() }) {
            CookieManager.getInstance().setCookie(server.baseUrl(), cookie)
        }
        val page = if (cookies.isEmpty()) "/accounts/login/" else "/"
        shadowOf(webView).webViewClient.onPageFinished(webView, server.baseUrl() + page)
        return login
    }

    @Test
    fun loggingInSavesTheSessionAndOpensTheMainScreen() {
        val login = logInThroughTheWebView("alice123")

        assertEquals(MainActivity::class.java.name, login.next())
        val cookies = Prefs.getString(app, "cooki")
        assertEquals("1", Prefs.getString(app, "userid"))
        assertEquals(InstagramClient.cookieValue(cookies, "sessionid"), Prefs.getString(app, "sessionid"))
        assertEquals(InstagramClient.cookieValue(cookies, "csrftoken"), Prefs.getString(app, "csrf"))
        assertEquals(server.baseUrl() + "/media/avatar_1.png", Prefs.getString(app, "picUrl"))
        assertEquals(listOf(cookies, "1"), listOf(InstagramClient.cookie, InstagramClient.userId))
    }

    @Test
    fun aWrongPasswordStaysOnTheLoginPage() {
        val login = logInThroughTheWebView("wrong")
        // Time for a profile fetch that should not happen.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertFalse(login.isFinishing)
        assertNull(shadowOf(login).nextStartedActivity)
        assertEquals("", Prefs.getString(app, "userid"))
    }
}
