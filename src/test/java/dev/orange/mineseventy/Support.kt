package dev.orange.mineseventy

import android.os.Looper
import app.mods.shared.ads.AppSingleton
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Runs the main looper with app time moving on until [done] holds, for at most [seconds]. */
fun idleUntil(seconds: Int = 10, done: () -> Boolean): Boolean {
    repeat(seconds * 10) {
        if (done()) return true
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(5)
    }
    return done()
}

/** Marks the first ad loads as ended or not, as their callbacks would. */
fun adsEnded(ended: Boolean) = listOf("setInterEnded", "setOpenEnded").forEach {
    AppSingleton::class.java.getDeclaredMethod(it, Boolean::class.java).apply { isAccessible = true }
        .invoke(AppSingleton, ended)
}
