/*
 * Shows a confirmation screen whose yes button starts a file download and whose no button goes
 * back. DownloadingClickListener writes to the public views and stores its subscription in
 * downloadSubscription. cancelDownload disposes that subscription, and both onCreateView and
 * onDestroyView call it, so the download stops with the view.
 */
package dev.orange.mineseventy.ui.mod.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import io.reactivex.disposables.Disposable
import ru.solarout.dragons.R

class DownloadingFragment : Fragment () {
    lateinit var progressBar : ProgressBar
    lateinit var tvBody      : TextView
    lateinit var btnYes      : Button
    lateinit var btnNo       : Button

    /**
     * Stays null until the yes button is clicked, when DownloadingClickListener sets it.
     */
    var downloadSubscription : Disposable? = null

    override fun onCreateView (inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?): View? {
        val root = inflater.inflate (
            R.layout.fragment_downloading, container, false
        )

        progressBar = root.findViewById (R.id.progressBar)
        val titleText : TextView = root.findViewById (R.id.tv_title)
        tvBody      = root.findViewById (R.id.tv_body)
        btnYes      = root.findViewById (R.id.btn_yes)
        btnNo       = root.findViewById (R.id.btn_no)

        cancelDownload ()

        btnNo.setOnClickListener (DownloadingClickListener ( DownloadingFragment.STATE_IDLE, this ))
        btnYes.setOnClickListener(DownloadingClickListener (    1, this ))

        return root
    }

    override fun onDestroyView () {
        cancelDownload ()
        super.onDestroyView ()
    }

    /**
     * Does nothing when no download was started or the subscription is already disposed, so
     * repeated calls do no harm.
     */
    fun cancelDownload () {
        downloadSubscription?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    companion object {
        const val STATE_IDLE = 0
    }
}
