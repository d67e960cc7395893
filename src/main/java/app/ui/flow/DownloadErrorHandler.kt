/*
 * Shows the loading-error string in the downloading screen's body text and ignores the cause.
 */
package app.ui.flow

import dev.orange.mineseventy.ui.mod.fragment.DownloadingFragment
import ru.solarout.dragons.R

class DownloadErrorHandler(
    private val fragment: DownloadingFragment,
) : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
        fragment.tvBody.text = fragment.getString(R.string.loading_error)
    }
}
