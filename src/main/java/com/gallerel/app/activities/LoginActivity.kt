package com.gallerel.app.activities

import android.content.Intent
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import com.gallerel.app.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import unnamed.BaseActivity
import unnamed.InstagramClient
import unnamed.Prefs

/**
 * The service's own login page in a WebView. Once a login has set the session cookies, they are
 * saved where SplashActivity reads them at the next start, and the main screen opens.
 */
class LoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val webView = findViewById<WebView>(R.id.webView)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // Every finished page checks the cookies; pages before a login return early.
                onPageLoaded(url)
            }
        }
        webView.loadUrl(InstagramClient.baseUrl + "/accounts/login/")
    }

    private fun onPageLoaded(url: String) {
        val cookies = CookieManager.getInstance().getCookie(url)
        val userId = InstagramClient.cookieValue(cookies, "ds_user_id")
        val sessionId = InstagramClient.cookieValue(cookies, "sessionid")
        // Both the user id and the session cookie must be present; without them the user has not
        // logged in yet.
        if (userId.isEmpty() || sessionId.isEmpty()) {
            return
        }
        val csrf = InstagramClient.cookieValue(cookies, "csrftoken")
        Prefs.putString(this, cookies, "cooki")
        Prefs.putString(this, csrf, "csrf")
        Prefs.putString(this, userId, "userid")
        Prefs.putString(this, sessionId, "sessionid")
        InstagramClient.cookie = cookies
        InstagramClient.updateCsrfToken(csrf, cookies)
        InstagramClient.userId = userId
        InstagramClient.setSessionId(sessionId)
        // The main screen shows the user's picture from the saved address.
        Single.fromCallable { InstagramClient.getProfile(userId, this) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { profile, _ ->
                Prefs.putString(this, profile?.picUrl, "picUrl")
                startActivity(Intent(this, MainActivity::class.java))
                // Finished, so that back from the main screen does not return to the login page.
                finish()
            }
    }
}
