package app.mods.shared.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.appopen.AppOpenAdPresentationCallback
import com.google.android.gms.ads.appopen.AppOpenAdView

/**
 * Keeps one interstitial and one app-open ad loaded for the whole process.
 */
object AppSingleton {
    private const val LOAD_TIMEOUT = 60_000L
    private var interId = ""
    private var openId = ""
    private var interstitial: InterstitialAd? = null
    private var appOpenAd: AppOpenAd? = null

    /** Called on the main thread when [adsReady] turns true; the loading screen sets it. */
    var onAdsReady: (() -> Unit)? = null

    /** Set once the first load of each ad has ended, loaded or failed. */
    private var interEnded = false
        set(value) = callIfReadied { field = value }
    private var openEnded = false
        set(value) = callIfReadied { field = value }

    /** True once both first loads have ended, so a failed ad never holds the loading screen. */
    val adsReady: Boolean get() = interEnded && openEnded

    private inline fun callIfReadied(change: () -> Unit) {
        val was = adsReady
        change()
        if (!was && adsReady) onAdsReady?.invoke()
    }

    fun setAdIds(interId: String, openId: String) {
        this.interId = interId
        this.openId = openId
    }

    fun loadInterstitial(context: Context) {
        if (isReady() || isBusy()) return
        val ad = InterstitialAd(context.applicationContext)
        ad.adUnitId = interId
        ad.adListener = object : AdListener() {
            override fun onAdLoaded() { interEnded = true }
            override fun onAdFailedToLoad(errorCode: Int) { interEnded = true }
            // The next interstitial is loaded as soon as the shown one is closed.
            override fun onAdClosed() { loadInterstitial(context) }
        }
        interstitial = ad
        ad.loadAd(AdRequest.Builder().build())
    }

    fun loadAppOpenAd(context: Context) {
        // The SDK fails an interstitial load that gets no answer in a minute, but may never answer
        // an app-open load; one that has not ended by then counts as ended too.
        Handler(Looper.getMainLooper()).postDelayed({ openEnded = true }, LOAD_TIMEOUT)
        AppOpenAd.load(context, openId, AdRequest.Builder().build(),
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAppOpenAdLoaded(ad: AppOpenAd) { appOpenAd = ad; openEnded = true }
                override fun onAppOpenAdFailedToLoad(errorCode: Int) { openEnded = true }
            })
    }

    fun isReady() = interstitial?.isLoaded == true
    fun isBusy() = interstitial?.isLoading == true

    fun showInterstitial(activity: Activity) {
        if (isReady()) interstitial!!.show()
    }

    /** Lays the loaded app-open ad over the activity's content; closing it loads the next one. */
    fun showAppOpenAd(activity: Activity) {
        val ad = appOpenAd ?: return
        appOpenAd = null
        val view = AppOpenAdView(activity)
        view.setAppOpenAd(ad)
        view.setAppOpenAdPresentationCallback(object : AppOpenAdPresentationCallback() {
            override fun onAppOpenAdClosed() {
                (view.parent as? ViewGroup)?.removeView(view)
                loadAppOpenAd(activity.applicationContext)
            }
        })
        activity.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT))
    }
}
