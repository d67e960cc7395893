package app.mods.core.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import dev.orange.mineseventy.json.mods.DownloadFile
import ru.solarout.dragons.R

/** One button row per download file, named after the file; a tap reports the row's position. */
class ModDownloadAdapter(
    private val files: List<DownloadFile>,
    private val listener: ModSelectListener,
) : RecyclerView.Adapter<ModDownloadAdapter.FileHolder>() {

    class FileHolder(val button: Button) : RecyclerView.ViewHolder(button)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileHolder {
        val button = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_download_file, parent, false) as Button
        return FileHolder(button)
    }

    override fun onBindViewHolder(holder: FileHolder, position: Int) {
        holder.button.text = files[position].name
        holder.button.setOnClickListener { listener.onItemClick(holder.adapterPosition) }
    }

    override fun getItemCount() = files.size
}
