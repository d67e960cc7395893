/*
 * Sets up process-wide services when the application starts: the ad SDKs, shared ad preloading
 * with ids read from resources, the app-open ad watcher, and the Yandex Metrica analytics reporter
 * with automatic activity tracking.
 */
package dev.orange.mineseventy

import android.app.Application
import app.mods.shared.ads.AppSingleton
import com.google.android.gms.ads.MobileAds
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import dev.orange.mineseventy.ads.AppOpenManager
import ru.solarout.dragons.R

class App : Application() {

    override fun onCreate() {
        super.onCreate()

        MobileAds.initialize(this) {}

        AppSingleton.setAdIds(getString(R.string.inter_ad), getString(R.string.open_ad))
        AppSingleton.loadInterstitial(this)
        AppSingleton.loadAppOpenAd(this)
        // The instance is not kept in a field because its constructor registers it with the
        // application and with the process lifecycle.
        AppOpenManager(this)
        StartAppAd.disableSplash()
        StartAppSDK.setTestAdsEnabled(false)

        val config = YandexMetricaConfig
            .newConfigBuilder(getString(R.string.app_metrica))
            .build()
        YandexMetrica.activate(applicationContext, config)
        YandexMetrica.enableActivityAutoTracking(this)
    }

}
