/*
 * Application subclass that registers itself as a process-wide instance, connects a billing client
 * and records in a shared flag whether any "subs" purchase exists, then starts crash reporting and
 * mobile ads. The companion object holds state that any caller can read or write: the session id,
 * the subscription and ad-click flags, and the last search text. The subscription flag is only set
 * once the billing connection reports setup finished, so it reads false until then.
 */
package com.gallerel.app

import android.app.Application
import com.crashlytics.android.Crashlytics
import unnamed.FBhelper
import unnamed.BillingClient as bh
import com.google.android.gms.ads.MobileAds
import unnamed.BillingClientStateListener
import unnamed.BillingResult
import unnamed.Purchase
import io.fabric.sdk.android.Fabric
import unnamed.PurchasesUpdatedListener as jh

class App : Application(), jh {

    private var billingClient: bh? = null
    private var fbHelper: FBhelper? = null

    /**
     * Creates the helper on first read and returns that same object on every later read.
     */
    val fbHelperInstance: FBhelper
        get() {
            if (fbHelper == null) fbHelper = FBhelper()
            return fbHelper!!
        }

    companion object {

        /**
         * Set in onCreate, so getInstance returns null until the Application has been created.
         */
        private var instance: App? = null
        private var sessionId = ""
        private var subscribed = false
        private var adClicked = false
        /**
         * Volatile makes a write from one thread visible to reads on other threads; the other
         * companion fields are not marked this way.
         */
        @Volatile
        var lastSearch = ""

        fun getInstance(): App? {
            return instance
        }

        fun getSessionId(): String {
            return sessionId
        }

        fun setSessionId(sId: String) {
            sessionId = sId
        }

        fun isSubscribed(): Boolean {
            return subscribed
        }

        fun setSubscribed(isSubscribed: Boolean) {
            subscribed = isSubscribed
        }

        fun setAdClicked(clicked: Boolean) { adClicked = clicked }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        setupBilling()
        Fabric.with(this, Crashlytics())
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")

    }

    /**
     * Purchase updates do nothing here, so the subscription flag changes only through the query in
     * setupBilling.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<out Purchase>?) {
    }

    fun setupBilling() {
        val builder = bh.newBuilder(this)
        builder.enablePendingPurchases()
        builder.setListener(this)
        billingClient = builder.build()
        if (billingClient != null) {
            billingClient!!.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    // Runs after the connection finishes setup and queries purchases of type
                    // "subs". The flag is true only for response code 0 with at least one
                    // purchase: code 0 with 2 purchases gives true, and code 0 with an empty list
                    // gives false.
                    val purchasesResult = billingClient!!
                            .queryPurchases("subs")
                    setSubscribed(purchasesResult.responseCode == 0 && purchasesResult.purchasesList.size > 0)
                }

                // A disconnect leaves the flag as it was, and no reconnect is attempted.
                override fun onBillingServiceDisconnected() {}
            })
        }
    }
}
