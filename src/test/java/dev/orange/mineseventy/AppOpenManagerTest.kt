package dev.orange.mineseventy

import android.view.ViewGroup
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import app.mods.shared.ads.AppSingleton
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.appopen.AppOpenAdView
import com.google.android.gms.internal.ads.zzrm
import com.google.android.gms.internal.ads.zzvx
import dev.orange.mineseventy.ui.about.AboutActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppOpenManagerTest {

    @Test
    fun comingToTheForegroundShowsTheAppOpenAdOnTheStartedActivity() {
        // A loaded ad as the SDK would hand it over; offline none loads.
        val ad = object : AppOpenAd() {
            override fun zzdr(): zzvx? = null
            override fun zza(callback: zzrm?) {}
        }
        AppSingleton::class.java.getDeclaredField("appOpenAd").apply { isAccessible = true }.set(null, ad)
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)

        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()

        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        assertTrue(content.getChildAt(content.childCount - 1) is AppOpenAdView)
    }
}
