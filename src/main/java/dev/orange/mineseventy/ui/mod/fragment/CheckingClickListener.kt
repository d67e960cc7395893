/*
 * Drives the checking screen's buttons: the idle action goes back, and any other action swaps the
 * yes button for the progress bar, then launches runCheckingProgress on the fragment's main
 * dispatcher.
 */
package dev.orange.mineseventy.ui.mod.fragment

import android.view.View
import app.mods.shared.ads.AppSingleton
import app.ui.flow.runCheckingProgress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.solarout.dragons.R

class CheckingClickListener ( private val action : Int, private val fragment : CheckingFragment )
    :  View.OnClickListener {
    override fun onClick (view : View?) {
        // The yes button passes 1, so it takes the else branch.
        when (action) {
            CheckingFragment.STATE_IDLE -> {
                fragment.requireActivity ().onBackPressed ()
            } else -> {
                AppSingleton.loadInterstitial (fragment.requireActivity ())
                fragment.btnYes.visibility         = View.GONE
                fragment.progressBar.visibility    = View.VISIBLE
                fragment.tvBody.text               = fragment.getString (R.string.checking)
                // With stepDelay 5 this is 50L.
                val delay = fragment.stepDelay * 10L
                // A fresh job is needed because onCreateView cancelled the old one, and a
                // cancelled parent would cancel any child at once; onDestroyView later cancels
                // this one.
                fragment.job = Job ()
                CoroutineScope (fragment.dispatcher + fragment.job).launch { fragment.runCheckingProgress (delay) }
            }
        }
    }
}
