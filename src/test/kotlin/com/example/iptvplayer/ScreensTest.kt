package com.example.iptvplayer

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The series and guide screens, as HomeActivity opens them. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    private fun intentFor(cls: Class<*>, password: String = "demo") =
        Intent(RuntimeEnvironment.getApplication(), cls)
            .putExtra("extra_server_url", TestServers.xtreamUrl)
            .putExtra("extra_username", "demo")
            .putExtra("extra_password", password)


    @Test
    fun seriesScreenListsEpisodesInOrderAndPlaysOneFromItsSavedProgress() {
        WatchProgressRepository(RuntimeEnvironment.getApplication())
            .save(WatchProgress("3002", ContentType.SERIES, "A Mudança", null, 25_000, 60_000, 1))
        val intent = intentFor(SeriesDetailActivity::class.java)
            .putExtra(SeriesDetailActivity.EXTRA_SERIES_ID, "301")
            .putExtra(SeriesDetailActivity.EXTRA_SERIES_NAME, "Família Silva")
        val activity = Robolectric.buildActivity(SeriesDetailActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.episodeRecyclerView)
        waitFor { list.adapter!!.itemCount == 4 }
        assertEquals("Temporada 1 • Episódio 2", list.item(1).findViewById<TextView>(R.id.episodeLabel).text)
        assertEquals("O Reencontro", list.item(2).findViewById<TextView>(R.id.episodeTitle).text)

        list.item(1).performClick()
        val player = shadowOf(activity).nextStartedActivity
        assertEquals("${TestServers.xtreamUrl}/series/demo/demo/3002.mp4", player.getStringExtra(PlayerActivity.EXTRA_STREAM_URL))
        assertEquals("Família Silva - A Mudança", player.getStringExtra(PlayerActivity.EXTRA_TITLE))
        assertEquals(25_000L, player.getLongExtra(PlayerActivity.EXTRA_RESUME_POSITION_MS, 0))

        activity.findViewById<View>(R.id.seriesTitleText).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        waitFor { (dialog.window!!.decorView as android.view.ViewGroup).allTexts().any { it.startsWith("Gênero: Drama") } }
    }

    @Test
    fun seriesScreenReportsAFailedLoad() {
        val intent = intentFor(SeriesDetailActivity::class.java, password = "wrong")
            .putExtra(SeriesDetailActivity.EXTRA_SERIES_ID, "301")
        Robolectric.buildActivity(SeriesDetailActivity::class.java, intent).setup()
        waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("Erro ao carregar episódios") == true }
    }

    @Test
    fun guideHighlightsTheProgramOnNow() {
        val intent = intentFor(EpgActivity::class.java)
            .putExtra(EpgActivity.EXTRA_STREAM_ID, "101")
            .putExtra(EpgActivity.EXTRA_CHANNEL_NAME, "Jornal 24h")
        val activity = Robolectric.buildActivity(EpgActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.epgRecyclerView)
        waitFor { list.adapter!!.itemCount == 3 }
        val now = list.item(0)
        assertEquals("Jornal da Manhã", now.findViewById<TextView>(R.id.epgTitleText).text)
        assertEquals(ContextCompat.getColor(activity, R.color.accent), now.findViewById<TextView>(R.id.epgTitleText).currentTextColor)
        assertEquals(ContextCompat.getColor(activity, R.color.background_surface_light), (now.background as ColorDrawable).color)
        assertEquals(ContextCompat.getColor(activity, R.color.text_primary), list.item(1).findViewById<TextView>(R.id.epgTitleText).currentTextColor)
    }

    @Test
    fun guideWithNoProgramsShowsTheEmptyText() {
        val intent = intentFor(EpgActivity::class.java).putExtra(EpgActivity.EXTRA_STREAM_ID, "102")
        val activity = Robolectric.buildActivity(EpgActivity::class.java, intent).setup().get()
        waitFor { activity.findViewById<View>(R.id.epgLoadingProgress).visibility == View.GONE }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.epgEmptyText).visibility)
        assertTrue(ShadowToast.getTextOfLatestToast() == null)
    }
}
