package com.gallerel.app

import android.app.Application
import com.crashlytics.android.Crashlytics
import unnamed.FBhelper
import unnamed.bh
import unnamed.ct
import unnamed.dh
import unnamed.fh
import unnamed.hh
import unnamed.i22
import unnamed.jh

class App : Application(), jh {

    private var billingClient: bh? = null
    private var fbHelper: FBhelper? = null

    val fbHelperInstance: FBhelper
        get() {
            if (fbHelper == null) fbHelper = FBhelper()
            return fbHelper!!
        }

    companion object {

        private var instance: App? = null
        private var sessionId = ""
        private var subscribed = false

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
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        setupBilling()
        i22.a(this, Crashlytics())
        ct.a(this, "ca-app-pub-0000000000000000~0000000000")

    }

    override fun a(billingResult: fh, list: MutableList<out hh>?) {
    }

    fun setupBilling() {
        val builder = bh.a(this)
        builder.b()
        builder.a(this)
        billingClient = builder.a()
        if (billingClient != null) {
            billingClient!!.a(object : dh {
                override fun a(billingResult: fh) {
                    val purchasesResult = billingClient!!
                            .a("subs")
                    setSubscribed(purchasesResult.c() == 0 && purchasesResult.b().size > 0)
                }

                override fun a() {}
            })
        }
    }
}
