/*
 * Hosts two fragments in one container, tagged stats and search, with search hidden at first. The
 * tabs switch between them by showing one and hiding the other, looking each up by the tags that
 * onCreate gave them. The side menu opens legal pages outside the app. Logging out clears the
 * saved prefs, the client's session, the WebView cookies and the database, then starts login as a
 * fresh task.
 */
package com.gallerel.app.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.view.View
import android.webkit.CookieManager
import com.gallerel.app.R
import com.gallerel.app.db.InstaDatabase
import com.gallerel.app.fragments.MainFragment
import java.util.Locale
import unnamed.BaseActivity
import unnamed.InstagramClient
import unnamed.LegalPage
import unnamed.Prefs
import unnamed.SearchFragment

/**
 * The main screen: the stats and the search, one at a time, and the side menu.
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // After the activity is recreated, the fragment manager restores both fragments with their
        // tags and hidden state, so adding them again would duplicate them.
        if (savedInstanceState == null) {
            val search = SearchFragment()
            supportFragmentManager.beginTransaction()
                .add(R.id.mainFl, MainFragment(), STATS)
                .add(R.id.mainFl, search, SEARCH)
                .hide(search)
                .commit()
        }
        findViewById<View>(R.id.statsTab).setOnClickListener { show(STATS, SEARCH) }
        findViewById<View>(R.id.searchTab).setOnClickListener { show(SEARCH, STATS) }
        findViewById<View>(R.id.mainAboutLl).setOnClickListener { openLegalPage(LegalPage.About) }
        findViewById<View>(R.id.mainTermsOfUseLl).setOnClickListener { openLegalPage(LegalPage.Terms) }
        findViewById<View>(R.id.mainPrivactLl).setOnClickListener { openLegalPage(LegalPage.Privacy) }
        findViewById<View>(R.id.mainLeftMenuLogoutRl).setOnClickListener { logOut() }
    }

    /** Opens the side menu, as the left icon of the stats and of the search asks. */
    fun openMenu() {
        findViewById<DrawerLayout>(R.id.navDrawer).openDrawer(GravityCompat.START)
    }

    private fun show(shown: String, hidden: String) {
        supportFragmentManager.beginTransaction()
            .show(fragment(shown))
            .hide(fragment(hidden))
            .commit()
    }

    /**
     * The !! throws if the tag is missing, so show depends on onCreate having added both
     * fragments.
     */
    private fun fragment(tag: String): Fragment = supportFragmentManager.findFragmentByTag(tag)!!

    private fun openLegalPage(page: LegalPage) {
        // For example, LegalPage.Terms gives baseUrl + "/legal/terms". Locale.ROOT keeps the
        // user's locale from changing letters, as a Turkish locale would turn the "I" of Privacy
        // into a dotless i.
        val url = InstagramClient.baseUrl + "/legal/" + page.name.lowercase(Locale.ROOT)
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /** Forgets the saved session and the first snapshot, and goes back to the login page. */
    private fun logOut() {
        // These are the keys LoginActivity writes, plus picUrl; each is overwritten with an empty
        // string.
        for (key in arrayOf("userid", "cooki", "csrf", "sessionid", "picUrl")) {
            Prefs.putString(this, "", key)
        }
        InstagramClient.cookie = ""
        InstagramClient.userId = ""
        InstagramClient.setSessionId("")
        // Without this, the login page would still carry ds_user_id and sessionid, and
        // LoginActivity would sign back in as soon as the page loaded.
        CookieManager.getInstance().removeAllCookies(null)
        InstaDatabase.getInstance(this).clearAllTables()
        // Together, NEW_TASK and CLEAR_TASK remove every activity below this one, so back from
        // login does not return to the main screen.
        startActivity(Intent(this, LoginActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    private companion object {
        const val STATS = "stats"
        const val SEARCH = "search"
    }
}
