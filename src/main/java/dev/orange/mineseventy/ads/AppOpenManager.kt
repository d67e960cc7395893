/*
 * Shows an app-open ad each time the whole process comes to the foreground. Activity callbacks are
 * used only to remember the latest started or resumed activity. A process-level lifecycle observer
 * then asks AppSingleton to show the ad on that activity.
 */
package dev.orange.mineseventy.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import app.mods.shared.ads.AppSingleton
import dev.orange.mineseventy.App

class AppOpenManager(private val app: App) : Application.ActivityLifecycleCallbacks, LifecycleObserver {

    init {
        app.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * Replaced by the next started or resumed activity and never cleared, so after a stop it still
     * points to the last activity seen.
     */
    private var currentActivity: Activity? = null

    override fun onActivityStarted(activity: Activity) { currentActivity = activity }
    override fun onActivityResumed(activity: Activity) { currentActivity = activity }
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { }
    override fun onActivityStopped(activity: Activity) { }
    override fun onActivityPaused(activity: Activity) { }
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) { }
    override fun onActivityDestroyed(activity: Activity) { }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onSTART() {
        AppSingleton.showAppOpenAd(currentActivity!!)
    }
}
