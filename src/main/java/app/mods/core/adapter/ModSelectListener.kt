package app.mods.core.adapter

/** Told which download file row was tapped. */
interface ModSelectListener {
    fun onItemClick(position: Int)
}
