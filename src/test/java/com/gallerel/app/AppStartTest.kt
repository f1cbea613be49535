/*
 * Checks app start and the interstitial counter under Robolectric. The application must be App's
 * instance and must read as unsubscribed. The "Count" preference must climb to 7 and wrap to 0 on
 * the eighth call. The After step clears the subscription so one test's state cannot reach the
 * next.
 */
package com.gallerel.app

import android.app.Application
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.BaseAdActivity
import unnamed.Prefs

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @After
    fun unsubscribe() {
        App.setSubscribed(false)
    }

    @Test
    fun appStartsAndReadsTheSubscriptionAsUnpaid() {
        val application = RuntimeEnvironment.getApplication() as Application
        assertSame(application, App.getInstance())
        assertFalse(App.isSubscribed())
    }

    @Test
    fun everyEighthCallRequestsAnInterstitial() {
        val activity = Robolectric.buildActivity(BaseAdActivity::class.java).setup().get()
        repeat(7) { activity.showInterstitialAd("unit") }
        assertEquals(7, Prefs.getInt(activity, "Count"))
        activity.showInterstitialAd("unit")
        assertEquals(0, Prefs.getInt(activity, "Count"))
        activity.showInterstitialAd("unit")
        assertEquals(1, Prefs.getInt(activity, "Count"))
    }

    @Test
    fun aSubscriberNeverAdvancesTheCount() {
        val activity = Robolectric.buildActivity(BaseAdActivity::class.java).setup().get()
        // Subscribing after setup means nine calls, more than a full cycle, must still leave Count
        // at its initial 0.
        App.setSubscribed(true)
        repeat(9) { activity.showInterstitialAd("unit") }
        assertEquals(0, Prefs.getInt(activity, "Count"))
    }
}
