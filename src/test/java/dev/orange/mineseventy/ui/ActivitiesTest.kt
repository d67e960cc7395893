package dev.orange.mineseventy.ui

import android.widget.Button
import android.widget.TextView
import app.loading.runLoadingDelay
import app.mods.shared.ads.AppSingleton
import app.state.AppState
import dev.orange.mineseventy.adsEnded
import dev.orange.mineseventy.idleUntil
import dev.orange.mineseventy.json.mods.DownloadFile
import dev.orange.mineseventy.json.mods.ModEntity
import dev.orange.mineseventy.ui.about.AboutActivity
import dev.orange.mineseventy.ui.loading.LoadingActivity
import dev.orange.mineseventy.ui.mod.ModActivity
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import ru.solarout.dragons.R

@RunWith(RobolectricTestRunner::class)
class ActivitiesTest {
    private val server = MockWebServer()

    @Before
    fun start() {
        server.start(8089)
        adsEnded(true)
    }

    @After
    fun stop() = server.shutdown()

    private fun load(code: Int, body: String): ActivityController<LoadingActivity> {
        server.enqueue(MockResponse().setResponseCode(code).setBody(body))
        return Robolectric.buildActivity(LoadingActivity::class.java).setup()
    }

    private fun started(activity: LoadingActivity) = shadowOf(activity).peekNextStartedActivity()?.component?.className

    @Test
    fun loadingParsesTheModsThenOpensAboutAfterTheDelay() {
        val activity = load(200, MOD).get()

        assertTrue(idleUntil { AppState.mods != null })
        assertEquals(listOf(ModEntity(7, "Dragons", "<p>Fly</p>", "<p>Intro</p>", "http://localhost:8089/i.png",
            listOf(DownloadFile("a.mcpack", "http://localhost:8089/a.mcpack")))), AppState.mods)
        assertNull(started(activity))
        assertTrue(idleUntil { started(activity) != null })
        assertEquals(AboutActivity::class.java.name, started(activity))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun loadingWaitsInFrontForTheAdsThenOpensAbout() {
        adsEnded(false)
        val screen = load(200, MOD)

        assertFalse(idleUntil(5) { started(screen.get()) != null })
        adsEnded(true)
        assertEquals(AboutActivity::class.java.name, started(screen.get()))
    }

    @Test
    fun loadingLeftDuringTheDelayOpensAboutOnReturn() {
        val screen = load(200, MOD)
        assertTrue(idleUntil { AppState.mods != null })

        screen.pause().stop()
        assertFalse(idleUntil(5) { started(screen.get()) != null })
        screen.restart().start().resume()
        assertEquals(AboutActivity::class.java.name, started(screen.get()))
    }

    @Test
    fun anEmptyListAMissingFieldOrAFailedRequestShowsTheError() {
        val before = listOf<ModEntity>()
        for ((code, body) in listOf(200 to "[]", 200 to MOD.replace("excerpt", "summary"), 404 to "")) {
            AppState.mods = before
            val status = load(code, body).get().findViewById<TextView>(R.id.tv_load_status)
            assertTrue(body, idleUntil { status.text == status.context.getString(R.string.load_screen_status_error) })
            assertEquals("Loading error", ShadowToast.getTextOfLatestToast())
            assertSame(before, AppState.mods)
        }
    }

    @Test
    fun runLoadingDelayMarksTheDataLoadedAndOpensAbout() {
        assertTrue(idleUntil(90) { !AppSingleton.isBusy() })
        val activity = load(200, "[]").get()

        runBlocking { activity.runLoadingDelay(0) }

        assertTrue(activity.dataLoaded)
        assertEquals(AboutActivity::class.java.name, started(activity))
    }

    @Test
    fun aboutOpensTheModScreen() {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.btn_view_mod).performClick()
        assertEquals(ModActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    companion object {
        const val MOD = """[{"id": 7, "title": {"rendered": "Dragons"}, "content": {"rendered": "<p>Fly</p>"},
            "excerpt": {"rendered": "<p>Intro</p>"}, "jetpack_featured_media_url": "http://localhost:8089/i.png",
            "meta_box": {"download_files": [{"name": "a.mcpack", "url": "http://localhost:8089/a.mcpack"}]}}]"""
    }
}
