package app.state

import dev.orange.mineseventy.json.mods.ModEntity

// Shared state: loaded mods and the name of the last saved file.
object AppState {
    /**
     * Null until mods are loaded; callers must handle the null case.
     */
    var mods: List<ModEntity>? = null

    /**
     * Empty until a download completes and records its save name.
     */
    var lastSaveName: String = ""
}
