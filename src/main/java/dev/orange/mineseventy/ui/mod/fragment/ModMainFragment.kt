/*
 * Shows the first mod from AppState, with its image loaded through Glide, its title and its HTML
 * description, above a download button. On a click, the button first checks storage permissions.
 * If neither read nor write is granted, it requests both from the activity. Only when one is
 * already granted does it call loadInterstitial and navigate to modSelectFragment.
 */
package dev.orange.mineseventy.ui.mod.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.mods.shared.ads.AppSingleton
import app.state.AppState
import com.bumptech.glide.Glide
import ru.solarout.dragons.R

class ModMainFragment : Fragment () {
    override fun onCreateView (
        inflater : LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ) : View? {

        val view : View = inflater.inflate (R.layout.fragment_mod_main, container, false)
        val titleImageView  : ImageView = view.findViewById(R.id.mod_image)
        val titleTextView : TextView = view.findViewById(R.id.mod_title)
        val descriptionTextView : TextView = view.findViewById(R.id.mod_description)
        val selectButton : Button = view.findViewById(R.id.btn_download_mod)

        selectButton.setOnClickListener (object : View.OnClickListener {
            override fun onClick (view: View) {
                // Permissions are requested only when neither storage permission is granted
                val granted =
                        ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                if (!granted) {
                    // Request code 1 identifies this request in the activity's permission result
                    // callback.
                    ActivityCompat.requestPermissions (requireActivity(), arrayOf (
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ), 1
                    )
                } else {
                    AppSingleton.loadInterstitial(requireActivity())
                    // Uses the NavController of the host that contains this fragment;
                    // modSelectFragment must be reachable from the current destination.
                    NavHostFragment.findNavController(this@ModMainFragment).navigate(R.id.modSelectFragment)
                }
            }
        })

        // Skips binding when mods is null or empty, which leaves the layout's defaults in place;
        // the !! calls below rely on this check.
        if (AppState.mods?.isNotEmpty () == true) {
            val imageUrl = AppState.mods!![0].image_url
            // Glide loads imageUrl asynchronously into the image view.
            Glide
                .with (requireContext ())
                .load     (imageUrl)
                .into(titleImageView)
            titleTextView.text = AppState.mods!![0].title
            val content = AppState.mods!![0].content
            // The flag-taking fromHtml exists from API 24 (N), and older devices use the
            // one-argument form. FROM_HTML_MODE_COMPACT separates block elements with one line
            // break instead of two.
            descriptionTextView.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT) else Html.fromHtml(content)
        }

        return view
    }

    companion object {
        const val REQUEST_CODE = 0
    }
}
