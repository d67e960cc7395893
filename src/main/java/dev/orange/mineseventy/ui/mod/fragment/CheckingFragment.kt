/*
 * Shows a confirmation screen whose yes button starts a timed checking run and whose no button
 * goes back. The views, job, dispatcher and stepDelay are public because CheckingClickListener
 * drives them, so onCreateView must have run before any click. The listener replaces job for each
 * run, and onDestroyView cancels it, so the run stops with the view.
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlin.coroutines.CoroutineContext
import ru.solarout.dragons.R

class CheckingFragment : Fragment () {
    lateinit var progressBar : ProgressBar
    lateinit var tvBody      : TextView
    lateinit var btnYes      : Button
    lateinit var btnNo       : Button

    var job : Job = Job ()
    val dispatcher : CoroutineContext = Dispatchers.Main

    var stepDelay = 5

    override fun onCreateView (inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?): View? {
        val root = inflater.inflate (
            R.layout.fragment_checking, container, false
        )

        progressBar = root.findViewById (R.id.progressBar)
        val titleText : TextView = root.findViewById (R.id.tv_title)
        tvBody      = root.findViewById (R.id.tv_body)
        btnYes      = root.findViewById (R.id.btn_yes)
        btnNo       = root.findViewById (R.id.btn_no)

        // Clears any earlier job; the listener always creates a new one before launching.
        job.cancelChildren ()
        job.cancel ()

        // Overrides the default 5; the listener multiplies it by 10.
        stepDelay = resources.getInteger (R.integer.checkDelay)

        btnNo.setOnClickListener (CheckingClickListener ( CheckingFragment.STATE_IDLE, this ))
        btnYes.setOnClickListener(CheckingClickListener (    1, this ))

        return root
    }

    override fun onDestroyView () {
        job.cancelChildren ()
        job.cancel ()
        super.onDestroyView ()
    }

    companion object {
        const val STATE_IDLE = 0
    }
}
