/*
 * Shows the about screen. Its single button opens the mod screen and then asks AppSingleton to
 * show an interstitial ad over it.
 */
package dev.orange.mineseventy.ui.about

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import app.mods.shared.ads.AppSingleton
import dev.orange.mineseventy.ui.mod.ModActivity
import ru.solarout.dragons.R

class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        val btn = findViewById<Button>(R.id.btn_view_mod)
        btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@AboutActivity, ModActivity::class.java)
                // With CLEAR_TOP, a ModActivity already in the task is brought forward and the
                // activities above it are closed, instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                AppSingleton.showInterstitial(this@AboutActivity)
            }
        })
    }
}
