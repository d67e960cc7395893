/*
 * Fills the install bar from 1 to 100, pausing step milliseconds between values, then shows an
 * interstitial and moves on to the checking screen.
 */
package app.ui.flow

import androidx.navigation.fragment.findNavController
import app.mods.shared.ads.AppSingleton
import dev.orange.mineseventy.ui.mod.fragment.InstallingFragment
import kotlinx.coroutines.delay
import ru.solarout.dragons.R

/** Прогресс установки: 100 шагов, затем переход к экрану проверки. */
suspend fun InstallingFragment.runInstallingProgress(step: Long) {
    var i = 0
    while (i < 100) {
        i += 1
        progressBar.progress = i
        delay(step)
    }
    if (i == 100) {
        AppSingleton.showInterstitial(requireActivity())
        // The inclusive pop drops the installing screen from the back stack before navigating.
        findNavController().popBackStack(R.id.installingFragment, true)
        findNavController().navigate(R.id.checkingFragment)
    }
}
