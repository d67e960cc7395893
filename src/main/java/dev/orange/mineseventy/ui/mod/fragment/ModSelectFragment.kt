/*
 * Shows the first entry of AppState.mods as an image above a list of its download links, with a
 * button that goes back. The list adapter reports taps through onItemClick. That method shows an
 * interstitial, removes this screen from the back stack and opens the downloading screen. When the
 * mod list is null or empty, no adapter or image is set and the screen shows only its layout.
 */
package dev.orange.mineseventy.ui.mod.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.mods.core.adapter.ModDownloadAdapter
import app.mods.core.adapter.ModSelectListener
import app.mods.shared.ads.AppSingleton
import app.state.AppState
import app.mods.core.viewmodel.ModSelectViewModel
import com.bumptech.glide.Glide
import ru.solarout.dragons.R

class ModSelectFragment : Fragment(), ModSelectListener {
    private val viewModel by activityViewModels<ModSelectViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_mod_select, container, false)
        val image = v.findViewById<ImageView>(R.id.mod_select_image)
        val buttonContainer = v.findViewById<RecyclerView>(R.id.mod_select_rv)
        val buttonNo = v.findViewById<Button>(R.id.mod_select_btn_no)

        buttonNo.setOnClickListener { requireActivity().onBackPressed() }

        var adapter: ModDownloadAdapter? = null

        // The adapter is built only when at least one mod exists; otherwise the list has no
        // adapter and stays empty.
        if (!AppState.mods.isNullOrEmpty()) {
            adapter = ModDownloadAdapter(AppState.mods!![0].download_link, this)
        }
        if (adapter != null) buttonContainer.adapter = adapter

        if (!AppState.mods.isNullOrEmpty()) {
            Glide.with(requireContext())
                .load(AppState.mods!![0].image_url)
                .into(image)
        }

        return v
    }

    override fun onItemClick(position: Int) {
        // The shared view model and the chosen file are resolved, but only the activity is passed on
        val model = viewModel
        // Taps come only from an adapter built while the list was non-empty; the !! throws if the
        // list has since become null.
        val file = AppState.mods!![0].download_link[position]

        AppSingleton.showInterstitial(requireActivity())
        // Popping inclusively removes this fragment first, so going back from the downloading
        // screen does not return here.
        NavHostFragment.findNavController(this).popBackStack(
            R.id.modSelectFragment,
            true
        )
        NavHostFragment.findNavController(this).navigate(R.id.downloadingFragment)
    }

}
