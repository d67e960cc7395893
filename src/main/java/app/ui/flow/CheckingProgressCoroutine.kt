/*
 * Fills the check bar from 1 to 100, pausing step milliseconds between values, then shows an
 * interstitial and replaces the checking screen with the game-launch screen.
 */
package app.ui.flow

import androidx.navigation.fragment.findNavController
import app.mods.shared.ads.AppSingleton
import dev.orange.mineseventy.ui.mod.fragment.CheckingFragment
import kotlinx.coroutines.delay
import ru.solarout.dragons.R

/** Прогресс проверки: 100 шагов, затем переход к экрану запуска игры. */
suspend fun CheckingFragment.runCheckingProgress(step: Long) {
    var i = 0
    while (i < 100) {
        i += 1
        progressBar.progress = i
        delay(step)
    }
    if (i == 100) {
        AppSingleton.showInterstitial(requireActivity())
        // The inclusive pop removes the checking screen, so pressing back skips it.
        findNavController().popBackStack(R.id.checkingFragment, true)
        findNavController().navigate(R.id.openGameFragment)
    }
}
