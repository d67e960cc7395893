/*
 * Handles the downloading screen's buttons: the idle action goes back, and any other action builds
 * a DownloadTask from the first mod's first download link, swaps the yes button for the progress
 * bar and starts an rxdownload4 download whose events are observed on the main thread. The
 * resulting Disposable is stored on the fragment so that cancelDownload can stop it.
 */
package dev.orange.mineseventy.ui.mod.fragment

import android.os.Environment
import android.view.View
import app.mods.shared.ads.AppSingleton
import app.download.DownloadTask
import app.state.AppState
import app.ui.flow.DownloadCompleteHandler
import app.ui.flow.DownloadErrorHandler
import app.ui.flow.DownloadProgressHandler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import ru.solarout.dragons.R
import zlc.season.rxdownload4.download
import zlc.season.rxdownload4.task.Task

class DownloadingClickListener (
    private val action : Int, private val fragment : DownloadingFragment
) : View.OnClickListener {
    override fun onClick (view : View?) {
        when (action) {
            DownloadingFragment.STATE_IDLE -> {
                fragment.requireActivity ().onBackPressed ()
            } else -> {
                AppSingleton.loadInterstitial (fragment.requireActivity ())
                val task = DownloadTask (
                    AppState.mods!![0].download_link[0].url,
                    AppState.mods!![0].download_link[0].name,
                    AppState.mods!![0].download_link[0].name,
                    fragment.requireContext ().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.path
                )
                fragment.btnYes.visibility      = View.GONE
                fragment.progressBar.visibility = View.VISIBLE
                fragment.tvBody.text            = fragment.getString (R.string.downloading)
                // Errors, completion and progress go to separate handlers that each receive the
                // fragment; the completion handler also gets the task.
                fragment.downloadSubscription = Task (
                    url = task.url, taskName = task.taskName, saveName = task.saveName, savePath = task.savePath
                ).download ().observeOn (AndroidSchedulers.mainThread ()).subscribeBy (
                    onError    = DownloadErrorHandler (fragment),
                    onComplete = DownloadCompleteHandler (fragment, task),
                    onNext     = DownloadProgressHandler (fragment)
                )
                AppSingleton.loadInterstitial (fragment.requireActivity ())
            }
        }
    }
}
