/*
 * Gives subclasses two ad helpers, and both do nothing while App.isSubscribed() returns true: a
 * full-screen ad rationed by a stored call counter, and a banner loaded into the layout's adView.
 */
package unnamed

import android.view.View

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.gallerel.app.App
import com.gallerel.app.R

open class BaseAdActivity : BaseActivity() {

    fun showInterstitialAd(adUnitString: String) {
        if (!App.isSubscribed()) {
            val count = Prefs.getInt(this, "Count")
            // Starting from a stored 0, seven calls only raise the count to 7, and the eighth call
            // resets it to 0 and requests an ad.
            if (count >= 7) {
                Prefs.putInt(this, 0, "Count")
                val interstitial = InterstitialAd(this)
                interstitial.setAdUnitId(adUnitString)
                interstitial.loadAd(AdRequest.Builder().build())
                interstitial.setAdListener(InterstitialAdListener(interstitial))
            } else {
                Prefs.putInt(this, count + 1, "Count")
            }
        }
    }

    fun loadBannerAd() {
        if (!App.isSubscribed()) {
            // The current layout must contain an AdView with id adView, or this cast throws.
            val adView = findViewById<View>(R.id.adView) as AdView

            adView.setVisibility(View.VISIBLE)

            val adRequest = AdRequest.Builder().build()

            adView.loadAd(adRequest)
        }
    }
}
