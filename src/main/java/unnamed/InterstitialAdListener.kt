/*
 * Shows the given full-screen ad as soon as it finishes loading.
 */
package unnamed

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd

class InterstitialAdListener(private val interstitial: InterstitialAd) : AdListener() {

    override fun onAdLoaded() {
        interstitial.show()
    }
}
