/*
 * Hosts the mod screens by inflating the activity_mod layout as its content view when the activity
 * is created.
 */
package dev.orange.mineseventy.ui.mod

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ru.solarout.dragons.R

class ModActivity : AppCompatActivity () {
    override fun onCreate (savedInstanceState: Bundle?) {
        super.onCreate (savedInstanceState)
        setContentView (R.layout.activity_mod)
    }
}
