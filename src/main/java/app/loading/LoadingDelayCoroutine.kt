package app.loading

import app.mods.shared.ads.AppSingleton
import dev.orange.mineseventy.ui.loading.LoadingActivity
import kotlinx.coroutines.delay

/** Прогресс экрана загрузки: 100 шагов с задержкой [step], затем [AppSingleton] и при необходимости [openAboutWhenReady]. */
suspend fun LoadingActivity.runLoadingDelay(step: Long) {
    var i = 0
    while (i < 100) {
        i += 1
        delay(step)
    }
    // Set before the singleton check so the flag is true on both branches.
    dataLoaded = true
    // Prepare only when neither ready nor busy; otherwise show the existing instance.
    if (!AppSingleton.isReady() && !AppSingleton.isBusy()) {
        AppSingleton.loadInterstitial(this)
        openAboutWhenReady()
    } else {
        AppSingleton.showInterstitial(this)
    }
}
