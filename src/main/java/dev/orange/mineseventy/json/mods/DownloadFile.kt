/*
 * One downloadable file of a mod: its display name and URL.
 */
package dev.orange.mineseventy.json.mods

data class DownloadFile(
    val name: String,
    val url: String,
)
