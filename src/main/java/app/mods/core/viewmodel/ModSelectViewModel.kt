package app.mods.core.viewmodel

import androidx.lifecycle.ViewModel

/** Shared by the mod screens of one activity; the file picker keeps nothing in it yet. */
class ModSelectViewModel : ViewModel()
