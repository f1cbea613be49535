/*
 * Gates app startup. On first launch the user must accept a terms dialog. A config is then fetched
 * on an IO thread and turned into a status code that decides whether to proceed, ask for an
 * update, redirect, or show a service message. The code is handled on the main thread. Proceeding
 * opens the login screen, or, when a user id is stored, restores the InstagramClient session from
 * Prefs and opens the main screen. The fetched config stays in splashModel so the dialog branches
 * can read its redirect fields.
 */
package com.gallerel.app.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.gallerel.app.R
import com.gallerel.app.common.GallerelBoldTextView
import com.gallerel.app.common.Util
import io.reactivex.Single
import unnamed.BaseActivity
import unnamed.DialogHelper
import unnamed.InstagramClient
import unnamed.Prefs
import io.reactivex.SingleEmitter
import unnamed.SplashModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SplashActivity : BaseActivity() {
    var splashModel: SplashModel? = null

    /**
     * Picks the next screen after a 500 ms delay, and an empty stored userid sends the user to
     * login. finish() runs before startActivity so the splash does not stay behind the next
     * screen.
     */
    private fun navigateToNextScreen() {
        if (Prefs.getString(this@SplashActivity, "userid") == "") {
            Handler().postDelayed(
                {
                    val intent: Intent
                    intent = Intent(this@SplashActivity, LoginActivity::class.java)
                    finish()
                    startActivity(intent)
                },
                500
            )
        } else {
            // Copies the saved cookie, CSRF token, user id and session id from Prefs into
            // InstagramClient before MainActivity opens.
            InstagramClient.cookie = Prefs.getString(this@SplashActivity, "cooki")
            InstagramClient.updateCsrfToken(Prefs.getString(this@SplashActivity, "csrf"), null)
            InstagramClient.userId = Prefs.getString(this@SplashActivity, "userid")
            InstagramClient.setSessionId(Prefs.getString(this@SplashActivity, "sessionid"))

            Handler().postDelayed(
                {
                    val intent: Intent
                    intent = Intent(this@SplashActivity, MainActivity::class.java)
                    finish()
                    startActivity(intent)
                },
                500
            )
        }
    }

    /**
     * The checks run in order, so a redirect wins over a blocked service, which in turn wins over
     * the normal version comparison.
     */
    private fun checkAppVersion() {
        Single.create<Int> { emitter ->
            splashModel = Util.fetchSplashConfig()

            // Example: with the check enabled, versionnumber "42" and an installed version of 40,
            // this emits 2. A non-numeric versionnumber counts as 0 here and never triggers the
            // redirect.
            if (splashModel?.run {
                    isVersionCheckEnabled && (versionnumber.toIntOrNull() ?: 0) > Util.getVersionCode(this@SplashActivity)
                } == true) {
                emitter.onSuccess(2)
            } else if (splashModel != null && splashModel!!.isServiceBlocked) {
                emitter.onSuccess(3)
            } else if (splashModel != null) {
                emitVersionStatus(emitter, splashModel!!)
            } else {
                emitter.onSuccess(0)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { integer, throwable ->
                // 0: continue, 1: update required, 2: redirect, 3: service message. A failed check
                // carries on as a missing config does.
                when (integer ?: 0) {
                    0 -> navigateToNextScreen()
                    1 -> DialogHelper.showUpdateDialog(this@SplashActivity)
                    2 -> DialogHelper.showRedirectDialog(
                        this@SplashActivity,
                        splashModel?.redirecturl!!,
                        splashModel?.redirecttext!!
                    )
                    3 -> DialogHelper.showMessageDialog(
                        this@SplashActivity,
                        splashModel?.redirecttext!!
                    )
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Terms must be accepted once before the version check runs, and Cancel closes the splash
        // without checking.
        if (Prefs.getBoolean(this@SplashActivity, "termsAccept")) {
            checkAppVersion()
        } else {
            val dialog = DialogHelper.createTermsDialog(this)
            val termsAccept: GallerelBoldTextView = dialog.findViewById(R.id.dialogTermsAccept)
            val termsCancel: GallerelBoldTextView = dialog.findViewById(R.id.dialogTermsCancel)
            termsCancel.setOnClickListener { finish() }
            termsAccept.setOnClickListener {
                // Stores acceptance before continuing so later launches skip the dialog.
                Prefs.putBoolean(this@SplashActivity, true, "termsAccept")
                dialog.dismiss()
                checkAppVersion()
            }
            dialog.show()
        }
    }

    /**
     * Emits 1 only when versionnumber parses as an Int above the installed version code, such as
     * "42" against 40. Blank values, values that fail to parse (caught below) and equal or older
     * versions all emit 0.
     */
    private fun emitVersionStatus(
        emitter: SingleEmitter<Int>,
        splashModel: SplashModel
    ) {
        if (splashModel.versionnumber?.trim()?.toString() != "") {
            try {
                val fetchedAppVersionCode = splashModel.versionnumber.toInt()
                val currentVersionCode = Util.getVersionCode(this)
                if (currentVersionCode >= fetchedAppVersionCode) {
                    emitter.onSuccess(0)
                } else {
                    emitter.onSuccess(1)
                }
            } catch (e: Exception) {
                emitter.onSuccess(0)
            }
        } else {
            emitter.onSuccess(0)
        }

    }
}
