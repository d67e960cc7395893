package dev.orange.mineseventy

import app.mods.shared.ads.AppSingleton
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {

    @Test
    fun startLoadsBothAdsAndTheyEndOffline() {
        adsEnded(false)
        assertTrue(AppSingleton.isBusy())
        assertTrue(idleUntil(120) { AppSingleton.adsReady })
    }
}
