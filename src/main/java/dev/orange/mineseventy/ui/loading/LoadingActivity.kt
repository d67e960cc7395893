/*
 * Fetches the mod list as a JSON array, parses it into ModEntity objects stored in AppState.mods,
 * and opens the about screen once both the data and the ads are ready. A short coroutine delay
 * after parsing marks the data as loaded. openAboutWhenReady checks both flags and is called from
 * that coroutine, from onResume and from AppSingleton.onAdsReady, so whichever condition is met
 * last triggers the navigation.
 */
package dev.orange.mineseventy.ui.loading

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.mods.shared.ads.AppSingleton
import app.state.AppState
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.Volley
import dev.orange.mineseventy.json.mods.DownloadFile
import dev.orange.mineseventy.json.mods.ModEntity
import dev.orange.mineseventy.ui.about.AboutActivity
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONException
import ru.solarout.dragons.R

class LoadingActivity : AppCompatActivity() {

    /**
     * Set only in the coroutine's finally block. When true, the parsed list is in AppState.mods
     * and the delay has ended or been cancelled.
     */
    internal var dataLoaded = false
    private var errorMessage: String = ""
    /**
     * Overwritten in onCreate from a resource and multiplied by 10 to give milliseconds, so a
     * value of 5 gives a 50 ms delay.
     */
    private var startDelay = 5
    private var statusView: TextView? = null
    private lateinit var requestQueue: RequestQueue

    /** Loading stuff **/
    private var job = Job()
    /**
     * Uses the main dispatcher, so the flag write and openAboutWhenReady run on the UI thread, the
     * same thread as onResume.
     */
    private val coroutineContext: CoroutineContext = Dispatchers.Main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loading)

        /** Загрузка интерфейса **/
        statusView = findViewById(R.id.tv_load_status)
        errorMessage = getString(R.string.loading_error)
        startDelay = resources.getInteger(R.integer.startDelay)

        /** Инициализация связи с API **/
        requestQueue = Volley.newRequestQueue(this)

        /** URL к API **/
        val startUrl = getString(R.string.api_link) + getString(R.string.api_request)

        // Every failure ends in showError: an empty array, a network or server error, or a
        // JSONException from a missing or mistyped key in any entry. In the last case no mods are
        // stored at all.
        val jsonArrayRequest = JsonArrayRequest(
            Request.Method.GET,
            startUrl,
            null,
            { response ->
                if (response.length() == 0) {
                    showError(errorMessage)
                } else {
                    try {
                        val modsData: MutableList<ModEntity> = mutableListOf()
                        val amountMods = response.length()

                        // Entries are kept in response order. Fields such as title.rendered are
                        // read through nested objects, so a plain string in place of that object
                        // throws.
                        for (i in 0 until amountMods) {
                            val jsonObject = response.getJSONObject(i)
                            val modId: Int = jsonObject.getInt("id")
                            val modTitle: String =
                                jsonObject.getJSONObject("title").getString("rendered")
                            val modDescription: String =
                                jsonObject.getJSONObject("content").getString("rendered")
                            val modIntro: String =
                                jsonObject.getJSONObject("excerpt").getString("rendered")

                            val metaBox = jsonObject.getJSONObject("meta_box")
                            val modImageUrl: String =
                                jsonObject.getString("jetpack_featured_media_url")
                            val downloadFiles = metaBox.getJSONArray("download_files")
                            val modFiles = mutableListOf<DownloadFile>()

                            val filesCount = downloadFiles.length()
                            // An empty download_files array gives a mod with no files rather than
                            // an error.
                            for (j in 0 until filesCount) {
                                val file = downloadFiles.getJSONObject(j)
                                val fileName = file.getString("name")
                                val fileUrl = file.getString("url")

                                modFiles.add(
                                    DownloadFile(
                                        name = fileName,
                                        url = fileUrl
                                    )
                                )
                            }

                            modsData.add(
                                ModEntity(
                                    id = modId,
                                    title = modTitle,
                                    content = modDescription,
                                    excerpt = modIntro,
                                    image_url = modImageUrl,
                                    download_link = modFiles
                                )
                            )
                        }

                        // The list is stored before the delay starts, so it is already in place
                        // when the next screen opens.
                        AppState.mods = modsData

                        // A fresh Job is created for each response because a Job cancelled in
                        // onStop cannot start new children.
                        job = Job()
                        CoroutineScope(coroutineContext + job).launch {
                            // When the delay is cancelled, the exception rethrown after the
                            // finally block skips openAboutWhenReady below, which leaves onResume
                            // to navigate.
                            try {
                                delay(startDelay.toLong() * 10)
                            } finally {
                                // Also when onStop cancels the delay, so onResume can move on.
                                dataLoaded = true
                            }
                            // If ads are not ready yet, AppSingleton calls back when they are.
                            openAboutWhenReady()
                        }
                    } catch (e: JSONException) {
                        showError(errorMessage)
                    }
                }
            },
            {
                showError(errorMessage)
            }
        )

        requestQueue.add(jsonArrayRequest)
    }

    /**
     * Second chance to navigate when returning to this screen, for example after ads finished
     * loading in the background; while in front, the ads' end calls it again.
     */
    override fun onResume() {
        super.onResume()

        // The callback is reassigned on every resume because onStop sets it to null. The direct
        // call covers the case where both conditions became true while the screen was stopped.
        AppSingleton.onAdsReady = { openAboutWhenReady() }
        openAboutWhenReady()
    }

    /**
     * Сделано дабы открывалось меню, когда:
     * Загружены данные
     * Загружены реклама
     **/
    internal fun openAboutWhenReady() {
        // Both flags are required. If either is false the call does nothing and waits for another
        // path to call it again.
        if (dataLoaded && AppSingleton.adsReady) {
            val intent = Intent(this@LoadingActivity, AboutActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        }
    }

    override fun onStop() {
        // Stops a pending delay and the ads' call so navigation cannot fire while the screen is in
        // the background.
        AppSingleton.onAdsReady = null
        job.cancel()
        job.cancelChildren()
        super.onStop()
    }

    override fun onDestroy() {
        // Stops the queue's dispatchers so no further requests are processed after the activity is
        // gone.
        requestQueue.stop()
        super.onDestroy()
    }

    /**
     * Reports the failure with a long toast and an error status line. There is no retry, so the
     * screen stays where it is.
     */
    private fun showError(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()

        statusView?.text = getString(R.string.load_screen_status_error)
    }
}
