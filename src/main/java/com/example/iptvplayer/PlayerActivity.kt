/*
 * Plays one stream full screen in an ExoPlayer and draws its own control overlay over the video.
 * onCreate reads the intent extras and treats the stream as live when a stream id is present. It
 * builds the player and wires its listener, then starts the program-title lookup, the periodic
 * progress save, the seek bar polling and the auto-hide timer, in that order. All of these post to
 * main-looper handlers or a main-dispatcher scope, so their work touches views directly, and
 * onDestroy removes them before the player is released. A screenshot goes through a version check,
 * a storage permission on older releases, a PixelCopy of the video surface and an insert into
 * MediaStore.
 */
package com.example.iptvplayer

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlayerActivity : AppCompatActivity() {

    /**
     * These are the intent extra keys read by this screen; the EPG button forwards the server,
     * username, password and stream id to EpgActivity under these same keys.
     */
    companion object {
        const val EXTRA_STREAM_URL = "extra_stream_url"
        const val EXTRA_TITLE = "extra_title"
        const val EXTRA_CONTENT_ID = "extra_content_id"
        const val EXTRA_CONTENT_TYPE = "extra_content_type"
        const val EXTRA_POSTER_URL = "extra_poster_url"
        const val EXTRA_RESUME_POSITION_MS = "extra_resume_position_ms"
        const val EXTRA_STREAM_ID = "extra_stream_id"
        const val EXTRA_SERVER_URL = "extra_server_url"
        const val EXTRA_USERNAME = "extra_username"
        const val EXTRA_PASSWORD = "extra_password"
        /**
         * This request code links the permission request in takeScreenshot to the check in
         * onRequestPermissionsResult.
         */
        private const val REQUEST_STORAGE_PERMISSION = 501
    }

    private lateinit var playerView: PlayerView
    private lateinit var controlsOverlay: View
    private lateinit var seekRow: View
    private lateinit var playPauseButton: TextView
    private lateinit var playerSeekBar: SeekBar
    private lateinit var positionText: TextView
    private lateinit var durationText: TextView
    private lateinit var muteButton: TextView
    /**
     * The player is assigned in onCreate; the isInitialized checks in the polling runnable,
     * saveProgress and onPause guard reads of it.
     */
    private lateinit var player: ExoPlayer
    private lateinit var watchProgressRepository: WatchProgressRepository
    /**
     * This scope is not tied to the lifecycle, so onDestroy cancels it to stop a pending
     * program-title lookup.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main)
    /**
     * The three handlers all use the main looper, so their runnables can read the player and write
     * to views without switching threads.
     */
    private val progressHandler = Handler(Looper.getMainLooper())
    private var progressSaveRunnable: Runnable? = null
    /**
     * This flag mirrors the overlay's visibility, and the tap catcher flips it.
     */
    private var controlsVisible = true
    private val hideControlsHandler = Handler(Looper.getMainLooper())
    private val hideControlsRunnable = Runnable { setControlsVisible(false) }
    private var isZoomed = false
    private var isMuted = false
    /**
     * Set once in onCreate. It hides the seek row and skip buttons, shows the EPG button and stops
     * seek bar polling from starting.
     */
    private var isLive = false
    private val seekBarUpdateHandler = Handler(Looper.getMainLooper())
    private var seekBarUpdateRunnable: Runnable? = null
    /**
     * This is true while a finger is on the seek bar, so the 500 ms polling does not move the
     * thumb away from where the user is dragging.
     */
    private var isUserSeeking = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        hideSystemBars()

        watchProgressRepository = WatchProgressRepository(this)

        val streamUrl = intent.getStringExtra(EXTRA_STREAM_URL)
        val title = intent.getStringExtra(EXTRA_TITLE)
        val streamId = intent.getStringExtra(EXTRA_STREAM_ID)
        // Live is decided only by a non-blank stream id extra, not by the content type extra.
        isLive = !streamId.isNullOrBlank()

        playerView = findViewById(R.id.fullscreenPlayerView)
        val loadingProgress: View = findViewById(R.id.playerLoadingProgress)
        controlsOverlay = findViewById(R.id.controlsOverlay)
        seekRow = findViewById(R.id.seekRow)
        playPauseButton = findViewById(R.id.playPauseButton)
        muteButton = findViewById(R.id.muteButton)
        playerSeekBar = findViewById(R.id.playerSeekBar)
        positionText = findViewById(R.id.positionText)
        durationText = findViewById(R.id.durationText)
        // A missing title shows as empty text.
        findViewById<TextView>(R.id.nowPlayingTitleText).text = title ?: ""

        findViewById<View>(R.id.liveBadge).visibility = if (isLive) View.VISIBLE else View.GONE
        seekRow.visibility = if (isLive) View.GONE else View.VISIBLE
        findViewById<View>(R.id.rewindButton).visibility = if (isLive) View.GONE else View.VISIBLE
        findViewById<View>(R.id.forwardButton).visibility = if (isLive) View.GONE else View.VISIBLE
        findViewById<View>(R.id.epgButton).visibility = if (isLive) View.VISIBLE else View.GONE

        // The player must exist before the listener, the controls and the polling are set up,
        // because all of them reference it.
        player = ExoPlayer.Builder(this).build()
        playerView.player = player

        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // The spinner shows only in the buffering state and hides in every other state.
                loadingProgress.visibility =
                    if (playbackState == Player.STATE_BUFFERING) View.VISIBLE else View.GONE
                if (playbackState == Player.STATE_READY) {
                    // The duration is read only once the player is ready. The seek bar max is in
                    // milliseconds, so bar progress values can be passed straight to seekTo.
                    durationText.text = formatTime(player.duration)
                    playerSeekBar.max = player.duration.toInt().coerceAtLeast(0)
                }
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                playPauseButton.text = if (isPlaying) "\u23F8" else "\u25B6"
                // The overlay auto-hides only while playing. Pausing cancels the timer so the
                // controls stay up.
                if (isPlaying) scheduleAutoHide() else cancelAutoHide()
            }
        })

        // With a blank or missing URL no media item is set, but the controls and timers are still
        // started.
        if (!streamUrl.isNullOrBlank()) {
            val mediaItemBuilder = MediaItem.Builder().setUri(streamUrl)
            if (!title.isNullOrBlank()) {
                mediaItemBuilder.setMediaMetadata(
                    MediaMetadata.Builder().setTitle(title).build()
                )
            }
            player.setMediaItem(mediaItemBuilder.build())
            player.prepare()
            val resumePosition = intent.getLongExtra(EXTRA_RESUME_POSITION_MS, 0L)
            // The resume seek is issued after prepare; a missing extra or 0 starts from the
            // beginning.
            if (resumePosition > 0) player.seekTo(resumePosition)
            player.playWhenReady = true
        }

        // Each of these starts a main-thread task or handler loop that onDestroy later removes.
        setupControls()
        loadEpgIfLiveChannel()
        startProgressAutoSave()
        startSeekBarUpdates()
        scheduleAutoHide()
    }

    private fun setupControls() {
        findViewById<View>(R.id.playerTapCatcher).setOnClickListener {
            setControlsVisible(!controlsVisible)
        }

        playPauseButton.setOnClickListener {
            // Toggling playWhenReady rather than calling play or pause; the button label is
            // updated by onIsPlayingChanged, not here.
            player.playWhenReady = !player.playWhenReady
            scheduleAutoHide()
        }

        findViewById<View>(R.id.rewindButton).setOnClickListener {
            // The rewind step is 10 s, clamped at zero. For example, at 7,000 ms it seeks to 0.
            player.seekTo((player.currentPosition - 10_000).coerceAtLeast(0))
            scheduleAutoHide()
        }

        findViewById<View>(R.id.forwardButton).setOnClickListener {
            // The forward step is 10 s, clamped to the duration. For example, at 95,000 ms of
            // 100,000 ms it seeks to 100,000.
            player.seekTo(
                (player.currentPosition + 10_000).coerceAtMost(player.duration.coerceAtLeast(0))
            )
            scheduleAutoHide()
        }

        muteButton.setOnClickListener {
            isMuted = !isMuted
            // Unmuting sets the volume to 1f, not to any earlier level.
            player.volume = if (isMuted) 0f else 1f
            muteButton.text = if (isMuted) "\uD83D\uDD07" else "\uD83D\uDD0A"
            scheduleAutoHide()
        }

        findViewById<View>(R.id.aspectRatioButton).setOnClickListener {
            isZoomed = !isZoomed
            // ZOOM fills the view and crops the video; FIT letterboxes it so the whole frame
            // shows.
            playerView.resizeMode = if (isZoomed)
                AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            else
                AspectRatioFrameLayout.RESIZE_MODE_FIT

            val modeName = if (isZoomed) "Preenchendo tela" else "Ajustado ao vídeo"
            Toast.makeText(this, modeName, Toast.LENGTH_SHORT).show()
            scheduleAutoHide()
        }

        findViewById<View>(R.id.screenshotButton).setOnClickListener {
            takeScreenshot()
            scheduleAutoHide()
        }

        findViewById<View>(R.id.epgButton).setOnClickListener {
            val serverUrl = intent.getStringExtra(EXTRA_SERVER_URL)
            val username = intent.getStringExtra(EXTRA_USERNAME)
            val password = intent.getStringExtra(EXTRA_PASSWORD)
            val streamId = intent.getStringExtra(EXTRA_STREAM_ID)
            // All four extras must be non-blank; otherwise the button does nothing.
            if (!serverUrl.isNullOrBlank() && !username.isNullOrBlank()
                && !password.isNullOrBlank() && !streamId.isNullOrBlank()
            ) {
                val epgIntent = Intent(this, EpgActivity::class.java).apply {
                    putExtra(EXTRA_SERVER_URL, serverUrl)
                    putExtra(EXTRA_USERNAME, username)
                    putExtra(EXTRA_PASSWORD, password)
                    putExtra(EXTRA_STREAM_ID, streamId)
                    putExtra(EpgActivity.EXTRA_CHANNEL_NAME, intent.getStringExtra(EXTRA_TITLE))
                }
                startActivity(epgIntent)
            }
        }

        playerSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags update the text here; the polling runnable writes the position
                // text itself.
                if (fromUser) positionText.text = formatTime(progress.toLong())
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isUserSeeking = true
                // Auto-hide is cancelled during a drag so the overlay cannot disappear under the
                // user's finger.
                cancelAutoHide()
            }
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isUserSeeking = false
                // The seek happens only on release, to the bar's progress in milliseconds, or to 0
                // if the bar is null.
                player.seekTo(seekBar?.progress?.toLong() ?: 0L)
                scheduleAutoHide()
            }
        })
    }

    private fun setControlsVisible(visible: Boolean) {
        controlsVisible = visible
        controlsOverlay.visibility = if (visible) View.VISIBLE else View.GONE
        // The timer is re-armed only when the controls become visible while playing; hiding them
        // or showing them while paused cancels any pending hide.
        if (visible && player.isPlaying) scheduleAutoHide() else cancelAutoHide()
    }

    private fun scheduleAutoHide() {
        // Cancelling first keeps a single pending hide, so each interaction restarts the full 4 s
        // window.
        cancelAutoHide()
        hideControlsHandler.postDelayed(hideControlsRunnable, 4000)
    }

    private fun cancelAutoHide() {
        hideControlsHandler.removeCallbacks(hideControlsRunnable)
    }

    private fun startSeekBarUpdates() {
        // For live streams there is no polling at all, since the seek row is hidden.
        if (isLive) return
        seekBarUpdateRunnable = object : Runnable {
            override fun run() {
                // The tick is skipped while the user drags, but the runnable still reposts itself.
                if (::player.isInitialized && !isUserSeeking) {
                    playerSeekBar.progress = player.currentPosition.toInt().coerceAtLeast(0)
                    positionText.text = formatTime(player.currentPosition)
                }
                // It reposts every 500 ms until onDestroy removes it.
                seekBarUpdateHandler.postDelayed(this, 500)
            }
        }
        seekBarUpdateHandler.postDelayed(seekBarUpdateRunnable!!, 500)
    }

    /**
     * Converts milliseconds to H:MM:SS when there is at least one hour, otherwise MM:SS. For
     * example, 3,725,000 ms gives 3,725 s and "1:02:05", and 65,000 ms gives "01:05". Negative
     * input gives "00:00".
     */
    private fun formatTime(millis: Long): String {
        if (millis < 0) return "00:00"
        val totalSeconds = millis / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) {
            String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        }
    }

    // --- Screenshot ---

    private fun takeScreenshot() {
        // PixelCopy is available only from API 24, so earlier releases get a message and no
        // capture.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Toast.makeText(this, "Recurso disponível a partir do Android 7", Toast.LENGTH_SHORT)
                .show()
            return
        }

        // On API 28 and below, writing to shared images needs the storage permission. If it is
        // missing, the request is made and the capture resumes in onRequestPermissionsResult; from
        // API 29 no permission is asked.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            val permission = ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    REQUEST_STORAGE_PERMISSION
                )
                return
            }
        }

        capturePlayerFrame()
    }

    private fun capturePlayerFrame() {
        // The video surface may be a TextureView or absent; only a SurfaceView works with this
        // PixelCopy call.
        val surfaceView = playerView.videoSurfaceView as? SurfaceView
        if (surfaceView == null) {
            Toast.makeText(this, "Não foi possível capturar a imagem", Toast.LENGTH_SHORT).show()
            return
        }

        // The bitmap matches the surface size, so the screenshot has the surface's pixel
        // dimensions, not the video's.
        val bitmap = Bitmap.createBitmap(surfaceView.width, surfaceView.height, Bitmap.Config.ARGB_8888)
        // The callback is delivered on the main-looper handler, so saveScreenshot runs on the main
        // thread and can show Toasts directly.
        PixelCopy.request(
            surfaceView,
            bitmap,
            { result ->
                if (result == PixelCopy.SUCCESS) {
                    saveScreenshot(bitmap)
                } else {
                    runOnUiThread {
                        Toast.makeText(this, "Não foi possível capturar a imagem", Toast.LENGTH_SHORT).show()
                    }
                }
            },
            Handler(Looper.getMainLooper())
        )
    }

    private fun saveScreenshot(bitmap: Bitmap) {
        try {
            // The current time in milliseconds makes each file name distinct.
            val filename = "APCIPTV_${System.currentTimeMillis()}.jpg"
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                // The relative path column exists only from API 29.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Files land under Pictures/APCIPTV; below API 29 MediaStore chooses the
                    // location.
                    put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/APCIPTV")
                }
            }

            val uri = contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues
            )
            // If the insert returns null, nothing is written and no message is shown.
            if (uri != null) {
                // The image is written as JPEG at quality 92, and use closes the stream even if
                // compress throws.
                contentResolver.openOutputStream(uri)?.use { outputStream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 92, outputStream)
                }
                Toast.makeText(this, "Imagem salva na galeria", Toast.LENGTH_SHORT).show()
            }
        } catch (exception: Exception) {
            // Any failure while inserting or writing is reported with the exception message.
            Toast.makeText(this, "Erro ao salvar imagem: ${exception.message}", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // firstOrNull handles an empty result array, such as a cancelled request; a denial
            // does nothing.
            if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
                capturePlayerFrame()
            }
        }
    }

    // --- EPG ---

    private fun loadEpgIfLiveChannel() {
        val serverUrl = intent.getStringExtra(EXTRA_SERVER_URL)
        val username = intent.getStringExtra(EXTRA_USERNAME)
        val password = intent.getStringExtra(EXTRA_PASSWORD)
        val streamId = intent.getStringExtra(EXTRA_STREAM_ID)
        // The lookup needs all four extras, so VOD content or a missing credential skips it
        // silently.
        if (serverUrl.isNullOrBlank() || username.isNullOrBlank()
            || password.isNullOrBlank() || streamId.isNullOrBlank()
        ) return

        uiScope.launch {
            try {
                // The network call runs on the IO dispatcher; the result comes back on the main
                // thread for the view update.
                val programTitle = withContext(Dispatchers.IO) {
                    XtreamClient.getCurrentProgramTitle(
                        serverUrl, username, password, streamId
                    )
                }
                // A blank or null title leaves the subtitle unchanged, and any exception is
                // swallowed below.
                if (!programTitle.isNullOrBlank()) {
                    findViewById<TextView>(R.id.nowPlayingSubtitleText).text = programTitle
                }
            } catch (_: Exception) {}
        }
    }

    // --- Progress save ---

    private fun startProgressAutoSave() {
        // Autosave needs a content id and a type name that ContentType recognises; otherwise it
        // never starts.
        val contentId = intent.getStringExtra(EXTRA_CONTENT_ID) ?: return
        val contentTypeName = intent.getStringExtra(EXTRA_CONTENT_TYPE) ?: return
        val contentType = try {
            // valueOf throws for an unknown name, which here turns off autosave instead of
            // crashing.
            ContentType.valueOf(contentTypeName)
        } catch (_: Exception) {
            return
        }
        // Live content is not autosaved on a timer.
        if (contentType == ContentType.LIVE) return

        progressSaveRunnable = object : Runnable {
            override fun run() {
                saveProgress(contentId, contentType)
                // The runnable saves every 10 s and reposts itself until onDestroy removes it.
                progressHandler.postDelayed(this, 10_000)
            }
        }
        progressHandler.postDelayed(progressSaveRunnable!!, 10_000)
    }

    private fun saveProgress(contentId: String, contentType: ContentType) {
        if (!::player.isInitialized) return
        val duration = player.duration
        val position = player.currentPosition
        // A duration of zero or less means the length is not known yet, so nothing is saved.
        if (duration <= 0) return

        val title = intent.getStringExtra(EXTRA_TITLE) ?: ""
        val posterUrl = intent.getStringExtra(EXTRA_POSTER_URL)
        // Each save records the current position and duration, the title (empty if missing), the
        // poster URL (possibly null) and the current time.
        watchProgressRepository.save(
            WatchProgress(
                itemId = contentId,
                type = contentType,
                title = title,
                posterUrl = posterUrl,
                positionMs = position,
                durationMs = duration,
                updatedAt = System.currentTimeMillis()
            )
        )
    }

    private fun hideSystemBars() {
        // From API 30 the insets controller hides both bars, and a swipe shows them only briefly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            window.insetsController?.let {
                it.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                it.systemBarsBehavior =
                    WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            // Older releases use the immersive-sticky visibility flags for the same effect.
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    )
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The bars are hidden again whenever focus returns, for example after a dialog or a
        // transient swipe.
        if (hasFocus) hideSystemBars()
    }

    override fun onPause() {
        super.onPause()
        // The player is paused when the screen leaves the foreground, and progress is then saved
        // once if the content extras are present.
        if (::player.isInitialized) player.pause()
        // Salva progresso ao sair
        val contentId = intent.getStringExtra(EXTRA_CONTENT_ID) ?: return
        val contentTypeName = intent.getStringExtra(EXTRA_CONTENT_TYPE) ?: return
        try {
            // An unknown type name makes valueOf throw; the exception is swallowed and no progress
            // is saved.
            saveProgress(contentId, ContentType.valueOf(contentTypeName))
        } catch (_: Exception) {}
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the posted runnables and cancelling the program lookup first keeps them from
        // reading the player or the views after release.
        progressSaveRunnable?.let { progressHandler.removeCallbacks(it) }
        seekBarUpdateRunnable?.let { seekBarUpdateHandler.removeCallbacks(it) }
        cancelAutoHide()
        uiScope.cancel()
        // The player is released last, after nothing remains posted that could read it.
        player.release()
    }
}
