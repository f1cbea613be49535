package com.gallerel.app

import android.os.Looper
import com.gallerel.app.db.InstaDatabase
import org.robolectric.Shadows.shadowOf
import server.StubServer
import unnamed.InstagramClient
import java.net.HttpURLConnection
import java.net.URL

/**
 * What the tests share: a fresh stand-in server that the client points at, a login through its
 * form, and waiting for the app's background work.
 */
object Stand {

    /** Starts a fresh stand-in, and forgets the database that an earlier test left open. */
    fun startServer(): StubServer {
        InstaDatabase.instance?.close()
        InstaDatabase.instance = null
        val server = StubServer.start(0)
        InstagramClient.baseUrl = server.baseUrl()
        InstagramClient.cookie = ""
        InstagramClient.userId = ""
        InstagramClient.setSessionId("")
        return server
    }

    /** Posts the login form as a browser would; answers its cookies ("" on a wrong password). */
    fun loginCookies(username: String, password: String): String {
        val connection = URL(InstagramClient.baseUrl + "/accounts/login/").openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        connection.doOutput = true
        connection.outputStream.use { it.write("username=$username&password=$password".toByteArray()) }
        val cookies = connection.headerFields.filterKeys { "Set-Cookie".equals(it, true) }.values.flatten()
            .joinToString("; ") { it.substringBefore(";") }
        connection.disconnect()
        return cookies
    }

    /** Logs the client in as the user, as the saved session does at start. */
    fun logIn(username: String, password: String) {
        val cookies = loginCookies(username, password)
        InstagramClient.cookie = cookies
        InstagramClient.userId = InstagramClient.cookieValue(cookies, "ds_user_id")
        InstagramClient.setSessionId(InstagramClient.cookieValue(cookies, "sessionid"))
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) {
                return
            }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }
}
