// Stand-in for the StartApp ads SDK, which no registry here serves: the ad service is not rebuilt,
// so these calls only let the app's start-up run.
package com.startapp.sdk.adsbase

object StartAppAd {
    fun disableSplash() {}
}

object StartAppSDK {
    /**
     * Argument ignored here; no test ads are served.
     */
    fun setTestAdsEnabled(enabled: Boolean) {}
}
