/*
 * Converts a download's byte position into a whole percent on the downloading screen's progress
 * bar.
 */
package app.ui.flow

import body.BodySize
import dev.orange.mineseventy.ui.mod.fragment.DownloadingFragment
import java.math.BigDecimal

/**
 * Показывает процент загрузки в progressBar; для chunked-загрузки процент не вычисляется.
 */
class DownloadProgressHandler(
    private val fragment: DownloadingFragment,
) : (BodySize) -> Unit {
    override fun invoke(bodySize: BodySize) {
        // Chunked bodies have no known total, so they throw instead of reporting progress.
        if (bodySize.chunked) {
            throw IllegalStateException("Chunked can not get percent!")
        }
        val percent =
            if (bodySize.getTotalSize() <= 0) {
                0.0
            } else {
                // For 1 of 3 bytes, 100/3 rounds to 33.33 and toInt truncates that to 33.
                BigDecimal((100.0 * bodySize.position).toString())
                    .divide(
                        BigDecimal((bodySize.getTotalSize() * 1.0).toString()),
                        2,
                        BigDecimal.ROUND_HALF_UP,
                    ).toDouble()
            }
        fragment.progressBar.progress = percent.toInt()
    }
}
