/*
 * Plays a stub movie and a stub live stream in PlayerActivity. It checks the controls, seeking,
 * mute, aspect ratio, screenshot, the overlay toggle, progress saving, the live badge and the
 * guide link. player() builds the screen from an intent filled by the given extras block.
 */
package com.example.iptvplayer

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {

    private fun PlayerActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun PlayerActivity.click(id: Int) = findViewById<View>(id).performClick()

    private fun player(extras: Intent.() -> Unit) = Robolectric.buildActivity(
        PlayerActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), PlayerActivity::class.java).apply(extras)
    ).setup()

    @Test
    fun movieControlsScreenshotAndProgressSave() {
        val controller = player {
            putExtra(PlayerActivity.EXTRA_STREAM_URL, "${TestServers.xtreamUrl}/movie/demo/demo/201.mp4")
            putExtra(PlayerActivity.EXTRA_TITLE, "Ação na Cidade")
            putExtra(PlayerActivity.EXTRA_CONTENT_ID, "201")
            putExtra(PlayerActivity.EXTRA_CONTENT_TYPE, "MOVIE")
            putExtra(PlayerActivity.EXTRA_RESUME_POSITION_MS, 20_000L)
        }
        val activity = controller.get()
        val seekBar = activity.findViewById<SeekBar>(R.id.playerSeekBar)
        // The stub movie is 60 s long, so the duration reads "01:00" once the player is prepared.
        waitFor { activity.text(R.id.durationText) == "01:00" }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.liveBadge).visibility)

        activity.click(R.id.playPauseButton)
        // Waits for the label that PlayerActivity shows while paused.
        waitFor { activity.text(R.id.playPauseButton) == "\u25B6" }
        // One second of idling lets the seek bar settle on the paused position before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val paused = seekBar.progress
        activity.click(R.id.rewindButton)
        // Rewind moves 10 000 ms back, e.g. from 20 000 to 10 000.
        waitFor { seekBar.progress == paused - 10_000 }
        // Rewind followed by forward cancels out, so the bar returns to paused minus 10 s. The
        // position text shows its seconds, e.g. 10 000 ms as "00:10".
        activity.click(R.id.rewindButton)
        activity.click(R.id.forwardButton)
        waitFor { seekBar.progress == paused - 10_000 && activity.text(R.id.positionText) == "00:%02d".format((paused - 10_000) / 1000 % 60) }

        activity.click(R.id.playPauseButton)
        // Resuming playback moves the bar past that point.
        waitFor { seekBar.progress > paused - 10_000 }

        activity.click(R.id.muteButton)
        // Mute swaps the button's label.
        assertEquals("\uD83D\uDD07", activity.text(R.id.muteButton))
        activity.click(R.id.aspectRatioButton)
        // One press of the aspect button switches the view to zoom and announces it in a toast.
        assertEquals("Preenchendo tela", ShadowToast.getTextOfLatestToast())
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, activity.findViewById<PlayerView>(R.id.fullscreenPlayerView).resizeMode)
        activity.click(R.id.screenshotButton)
        waitFor { ShadowToast.getTextOfLatestToast() == "Imagem salva na galeria" }

        // The tap catcher toggles the overlay: the first tap hides it and the second shows it
        // again.
        activity.click(R.id.playerTapCatcher)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.controlsOverlay).visibility)
        activity.click(R.id.playerTapCatcher)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.controlsOverlay).visibility)
        // After ten more seconds of looper time, the movie's progress has been saved without any
        // pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertNotNull(WatchProgressRepository(activity).get("201", ContentType.MOVIE))

        // Removing the entry first proves that pausing writes it again, with the 60 000 ms
        // duration.
        WatchProgressRepository(activity).remove("201", ContentType.MOVIE)
        controller.pause()
        assertEquals(60_000L, WatchProgressRepository(activity).get("201", ContentType.MOVIE)!!.durationMs)
    }

    @Test
    fun liveShowsTheBadgeTheProgramOnNowAndTheGuide() {
        val activity = player {
            putExtra(PlayerActivity.EXTRA_STREAM_URL, "${TestServers.xtreamUrl}/live/demo/demo/101")
            putExtra(PlayerActivity.EXTRA_TITLE, "Jornal 24h")
            putExtra(PlayerActivity.EXTRA_SERVER_URL, TestServers.xtreamUrl)
            putExtra(PlayerActivity.EXTRA_USERNAME, "demo")
            putExtra(PlayerActivity.EXTRA_PASSWORD, "demo")
            putExtra(PlayerActivity.EXTRA_STREAM_ID, "101")
        }.get()
        // For a live stream, the subtitle shows the stub's current programme, found through the
        // server, user and stream id extras.
        waitFor { activity.text(R.id.nowPlayingSubtitleText) == "Jornal da Manhã" }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.liveBadge).visibility)
        // A live stream hides the seek row.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.seekRow).visibility)

        activity.click(R.id.epgButton)
        val guide = shadowOf(activity).nextStartedActivity
        assertEquals(EpgActivity::class.java.name, guide.component?.className)
        // The guide receives the title as its channel name.
        assertEquals("Jornal 24h", guide.getStringExtra(EpgActivity.EXTRA_CHANNEL_NAME))
    }
}
