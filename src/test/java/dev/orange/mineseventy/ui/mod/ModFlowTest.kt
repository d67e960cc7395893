package dev.orange.mineseventy.ui.mod

import android.Manifest
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.state.AppState
import app.ui.flow.DownloadProgressHandler
import body.BodySize
import dev.orange.mineseventy.idleUntil
import dev.orange.mineseventy.json.mods.DownloadFile
import dev.orange.mineseventy.json.mods.ModEntity
import dev.orange.mineseventy.ui.mod.fragment.DownloadingFragment
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.solarout.dragons.R

@RunWith(RobolectricTestRunner::class)
class ModFlowTest {
    private val server = MockWebServer()
    private val file = ByteArray(50_000) { it.toByte() }
    private lateinit var activity: ModActivity
    private val host get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    private val nav get() = host.navController
    private val fragment: Fragment get() = host.childFragmentManager.primaryNavigationFragment!!

    @Before
    fun start() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/i.png" -> MockResponse().setBody(Buffer().write(File("src/main/res/drawable/mod_placeholder.png").readBytes()))
                "/a.mcpack" -> MockResponse().setBody(Buffer().write(file))
                "/slow.mcpack" -> MockResponse().setBody(Buffer().write(file)).throttleBody(1, 1, TimeUnit.SECONDS)
                else -> MockResponse().setResponseCode(404)
            }
        }
        server.start(8089)
        mods("a.mcpack")
        AppState.lastSaveName = ""
    }

    @After
    fun stop() = server.shutdown()

    private fun mods(first: String) {
        AppState.mods = listOf(ModEntity(1, "Dragons", "<p>Fly <b>high</b></p>", "", server.url("/i.png").toString(),
            listOf(DownloadFile(first, server.url("/$first").toString()), DownloadFile("b.mcpack", server.url("/b.mcpack").toString()))))
    }

    private fun open(destination: Int): Fragment {
        activity = Robolectric.buildActivity(ModActivity::class.java).setup().get()
        if (destination != R.id.modMainFragment) go(destination)
        return fragment
    }

    private fun go(destination: Int) {
        nav.navigate(destination)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun click(id: Int) {
        fragment.requireView().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun at(destination: Int) = nav.currentDestination!!.id == destination

    @Test
    fun modScreenShowsTheFirstModAndAsksForStorageBeforeGoingOn() {
        val view = open(R.id.modMainFragment).requireView()
        assertEquals("Dragons", view.findViewById<TextView>(R.id.mod_title).text.toString())
        assertEquals("Fly high", view.findViewById<TextView>(R.id.mod_description).text.toString().trim())
        assertTrue(idleUntil { view.findViewById<ImageView>(R.id.mod_image).drawable != null })

        click(R.id.btn_download_mod)
        assertArrayEquals(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
            shadowOf(activity).lastRequestedPermission.requestedPermissions)
        assertTrue(at(R.id.modMainFragment))

        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        click(R.id.btn_download_mod)
        assertTrue(at(R.id.modSelectFragment))
    }

    @Test
    fun filePickerListsTheFilesAndGoesOnWithTheTappedOne() {
        open(R.id.modSelectFragment)
        click(R.id.mod_select_btn_no)
        assertTrue(at(R.id.modMainFragment))

        go(R.id.modSelectFragment)
        val rows = fragment.requireView().findViewById<RecyclerView>(R.id.mod_select_rv)
        assertEquals(listOf("a.mcpack", "b.mcpack"), (0 until rows.childCount).map { (rows.getChildAt(it) as Button).text.toString() })
        rows.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(at(R.id.downloadingFragment))
    }

    @Test
    fun downloadSavesTheFirstFileThenGoesOnToInstalling() {
        val downloading = open(R.id.downloadingFragment) as DownloadingFragment
        click(R.id.btn_yes)

        assertTrue(idleUntil { at(R.id.installingFragment) })
        assertEquals(100, downloading.progressBar.progress)
        assertEquals("a.mcpack", AppState.lastSaveName)
        assertArrayEquals(file, File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "a.mcpack").readBytes())
    }

    @Test
    fun downloadErrorStatusShowsTheError() {
        mods("missing.mcpack")
        val downloading = open(R.id.downloadingFragment) as DownloadingFragment
        click(R.id.btn_yes)
        assertTrue(idleUntil { downloading.tvBody.text == downloading.getString(R.string.loading_error) })
        assertTrue(at(R.id.downloadingFragment))
    }

    @Test
    fun leavingTheDownloadDisposesIt() {
        mods("slow.mcpack")
        val downloading = open(R.id.downloadingFragment) as DownloadingFragment
        click(R.id.btn_yes)
        click(R.id.btn_no)
        assertTrue(at(R.id.modMainFragment))
        assertTrue(downloading.downloadSubscription!!.isDisposed)
    }

    @Test
    fun installingRunsItsProgressThenGoesOnToChecking() = progressGoesOn(R.id.installingFragment, R.id.checkingFragment)

    @Test
    fun checkingRunsItsProgressThenGoesOnToOpenGame() = progressGoesOn(R.id.checkingFragment, R.id.openGameFragment)

    private fun progressGoesOn(from: Int, to: Int) {
        open(from)
        click(R.id.btn_no)
        assertTrue(at(R.id.modMainFragment))

        go(from)
        val bar = fragment.requireView().findViewById<ProgressBar>(R.id.progressBar)
        click(R.id.btn_yes)
        assertTrue(idleUntil(3) { bar.progress > 0 } && at(from))
        assertTrue(idleUntil { at(to) })
        assertEquals(100, bar.progress)
    }

    @Test
    fun openGameStartsAChooserForTheSavedFileOnly() {
        open(R.id.openGameFragment)
        click(R.id.btn_yes)
        assertNull(shadowOf(activity).nextStartedActivity)

        AppState.lastSaveName = "a.mcpack"
        click(R.id.btn_yes)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val view = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("com.mojang.minecraftpe", view.`package`)
        assertEquals("content://ru.solarout.dragons.provider/downloads/a.mcpack", view.data.toString())

        click(R.id.btn_no)
        assertTrue(at(R.id.modMainFragment))
    }

    @Test
    fun progressIsThePercentOfTheTotalAndNoneForAChunkedBody() {
        val downloading = DownloadingFragment().apply { progressBar = ProgressBar(RuntimeEnvironment.getApplication(), null, android.R.attr.progressBarStyleHorizontal) }
        val handler = DownloadProgressHandler(downloading)
        handler(BodySize(250, 1000))
        assertEquals(25, downloading.progressBar.progress)
        handler(BodySize(5, 0))
        assertEquals(0, downloading.progressBar.progress)
        assertThrows(IllegalStateException::class.java) { handler(BodySize(5, 0, chunked = true)) }
        assertThrows(IllegalStateException::class.java) { BodySize(5, 10, chunked = true).getTotalSize() }
    }
}
