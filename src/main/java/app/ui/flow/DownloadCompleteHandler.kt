/*
 * Runs when a download finishes: shows an interstitial, swaps the downloading screen for the
 * installing screen, and records the saved file name in AppState.
 */
package app.ui.flow

import androidx.navigation.fragment.findNavController
import app.mods.shared.ads.AppSingleton
import app.download.DownloadTask
import app.state.AppState
import dev.orange.mineseventy.ui.mod.fragment.DownloadingFragment
import ru.solarout.dragons.R

/**
 * После загрузки: переход на экран установки и запоминание имени сохранённого файла.
 */
class DownloadCompleteHandler(
    private val fragment: DownloadingFragment,
    private val task: DownloadTask,
) : () -> Unit {
    override fun invoke() {
        val activity = fragment.requireActivity()
        AppSingleton.showInterstitial(activity)

        // Popping inclusively before navigating keeps the downloading screen off the back stack.
        fragment.findNavController().popBackStack(R.id.downloadingFragment, true)
        fragment.findNavController().navigate(R.id.installingFragment)

        AppState.lastSaveName = task.saveName
    }
}
