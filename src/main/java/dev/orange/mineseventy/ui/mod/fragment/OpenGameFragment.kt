/*
 * Asks whether to open the last saved pack in the game: the no button goes back, and the yes
 * button sends the file to the game. The file is looked up by AppState.lastSaveName under the
 * app's external Downloads directory. It is turned into a content URI through a FileProvider, with
 * read permission granted. The intent is limited to the game's package and launched through a
 * chooser. Nothing happens when no name has been saved.
 */
package dev.orange.mineseventy.ui.mod.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.Button
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import app.state.AppState
import ru.solarout.dragons.R
import java.io.File

class OpenGameFragment : Fragment() {

    companion object {
        const val DEFAULT_MODE = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val v = inflater.inflate(R.layout.fragment_open_game, container, false)
        val btnYes = v.findViewById<Button>(R.id.btn_yes)
        val btnNo = v.findViewById<Button>(R.id.btn_no)

        btnNo.setOnClickListener { requireActivity().onBackPressed() }

        btnYes.setOnClickListener {

            if (AppState.lastSaveName.isEmpty()) {
                return@setOnClickListener
            }


            // The trimmed name is not kept; the file is resolved from the full saved name
            val mcpack = AppState.lastSaveName
            val cut = mcpack.lastIndexOf("/")
            if (cut != -1) mcpack.substring(cut + 1, mcpack.length)

            val shareIntent = Intent(Intent.ACTION_VIEW)
            shareIntent.setType(".mcpack")

            val context = requireContext()


            val location =
                File(
                    requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), mcpack
                )


            // getUriForFile throws IllegalArgumentException when the file lies outside the paths
            // configured for this provider authority.
            val contentUri = FileProvider.getUriForFile(
                context,
                "ru.solarout.dragons.provider",
                location
            )
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)

            // The type is guessed from the URI's extension; an extension with no known type yields
            // null, which falls back to text/plain.
            val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(contentUri.toString()))
            // setDataAndType replaces the type set earlier, so only this type reaches the launched
            // intent.
            shareIntent.setDataAndType(contentUri, mime ?: "text/plain")

            // Limiting the intent to the game's package means the chooser offers only that app.
            shareIntent.setPackage("com.mojang.minecraftpe")
            context.startActivity(Intent.createChooser(shareIntent, "Open with"))
        }

        return v
    }


}
