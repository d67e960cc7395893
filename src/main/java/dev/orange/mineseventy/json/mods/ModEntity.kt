/*
 * One parsed mod entry with its files, as stored in AppState.
 */
package dev.orange.mineseventy.json.mods

data class ModEntity(
    val id: Int,
    val title: String,
    val content: String,
    val excerpt: String,
    val image_url: String,
    val download_link: List<DownloadFile>,
)
