/*
 * Drives the installing screen's buttons: the idle action goes back, and any other action swaps
 * the yes button for the progress bar, then launches runInstallingProgress on the fragment's main
 * dispatcher.
 */
package dev.orange.mineseventy.ui.mod.fragment

import android.view.View
import app.mods.shared.ads.AppSingleton
import app.ui.flow.runInstallingProgress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.solarout.dragons.R

class InstallingClickListener ( private val action : Int, private val fragment : InstallingFragment )
    :  View.OnClickListener {
    override fun onClick (view : View?) {
        // The yes button passes 1, so it takes the else branch.
        when (action) {
            InstallingFragment.STATE_IDLE -> {
                fragment.requireActivity ().onBackPressed ()
            } else -> {
                AppSingleton.loadInterstitial (fragment.requireActivity ())
                fragment.btnYes.visibility         = View.GONE
                fragment.progressBar.visibility    = View.VISIBLE
                fragment.tvBody.text               = fragment.getString (R.string.installing)
                // With stepDelay 5 this is 50L.
                val delay = fragment.stepDelay * 10L
                // A fresh job is needed because onCreateView cancelled the old one, and a
                // cancelled parent would cancel any child at once; onDestroyView later cancels
                // this one.
                fragment.job = Job ()
                CoroutineScope (fragment.dispatcher + fragment.job).launch { fragment.runInstallingProgress (delay) }
            }
        }
    }
}
