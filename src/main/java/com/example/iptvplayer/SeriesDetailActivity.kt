/*
 * Shows one series' episode list and lets the user play an episode or open the series details.
 * onCreate reads the server credentials and series id from the launching intent, wires the title,
 * back button and episode adapter, then starts the episode load. Both network fetches run on the
 * IO dispatcher inside uiScope and resume on the main thread to update views. An episode tap
 * builds a stream URL and starts PlayerActivity, passing any saved resume position.
 */
package com.example.iptvplayer

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SeriesDetailActivity : AppCompatActivity() {

    private lateinit var adapter: EpisodeAdapter
    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    internal lateinit var watchProgressRepository: WatchProgressRepository
    /**
     * Plain scope on the main dispatcher, not bound to the lifecycle, so it must be cancelled by
     * hand; both the episode load and the details fetch launch in it.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main)

    companion object {
        const val EXTRA_SERVER_URL   = "extra_server_url"
        const val EXTRA_USERNAME     = "extra_username"
        const val EXTRA_PASSWORD     = "extra_password"
        const val EXTRA_SERIES_ID    = "extra_series_id"
        const val EXTRA_SERIES_NAME  = "extra_series_name"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_series_detail)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        watchProgressRepository = WatchProgressRepository(this)

        // Missing extras become empty strings, so later calls always receive non-null values; only
        // the title gets a visible fallback, "Série".
        val serverUrl  = intent.getStringExtra(EXTRA_SERVER_URL)  ?: ""
        val username   = intent.getStringExtra(EXTRA_USERNAME)    ?: ""
        val password   = intent.getStringExtra(EXTRA_PASSWORD)    ?: ""
        val seriesId   = intent.getStringExtra(EXTRA_SERIES_ID)   ?: ""
        val seriesName = intent.getStringExtra(EXTRA_SERIES_NAME) ?: "Série"

        findViewById<TextView>(R.id.seriesTitleText).text = seriesName
        findViewById<TextView>(R.id.backButton).setOnClickListener { finish() }
        // Each tap opens a new dialog and starts a fresh details fetch; nothing is cached between
        // taps.
        findViewById<TextView>(R.id.seriesTitleText).setOnClickListener {
            showSeriesDetailsDialog(serverUrl, username, password, seriesId, seriesName)
        }

        // The click handler captures the credentials read above, so every episode uses the same
        // server and account.
        adapter = EpisodeAdapter(
            onEpisodeClick = { episode ->
                val streamUrl = XtreamClient.buildStreamUrl(
                    serverUrl, username, password,
                    ContentType.SERIES, episode.id,
                    episode.containerExtension
                )
                val progress = watchProgressRepository.get(episode.id, ContentType.SERIES)
                val intent = Intent(this, PlayerActivity::class.java)
                intent.putExtra(PlayerActivity.EXTRA_STREAM_URL, streamUrl)
                intent.putExtra(PlayerActivity.EXTRA_TITLE, "$seriesName - ${episode.title}")
                intent.putExtra(PlayerActivity.EXTRA_CONTENT_ID, episode.id)
                intent.putExtra(PlayerActivity.EXTRA_CONTENT_TYPE, ContentType.SERIES.name)
                progress?.let {
                    // Added only when the repository holds a record for this episode id under
                    // SERIES; otherwise the extra is absent and the player gets no resume
                    // position.
                    intent.putExtra(PlayerActivity.EXTRA_RESUME_POSITION_MS, it.positionMs)
                }
                startActivity(intent)
            }
        )

        findViewById<RecyclerView>(R.id.episodeRecyclerView).also { rv ->
            rv.layoutManager = LinearLayoutManager(this)
            rv.adapter = adapter
        }

        loadEpisodes(serverUrl, username, password, seriesId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A load still running when the screen is left stops here and no longer touches its views.
        uiScope.cancel()
    }

    private fun loadEpisodes(
        serverUrl: String,
        username: String,
        password: String,
        seriesId: String
    ) {
        val loadingView = findViewById<View>(R.id.episodesLoadingProgress)
        val emptyView   = findViewById<TextView>(R.id.noEpisodesText)

        // Shown before the coroutine starts; both the success and the error branch hide it again.
        loadingView.visibility = View.VISIBLE

        uiScope.launch {
            try {
                // The fetch runs on IO, and the lines after it run back on Main, where touching
                // the views is allowed.
                val episodes = withContext(Dispatchers.IO) {
                    XtreamClient.getSeriesEpisodes(serverUrl, username, password, seriesId)
                }
                adapter.updateEpisodes(episodes)
                loadingView.visibility = View.GONE
                // The empty message appears only for a successful empty result; after an error it
                // keeps its layout visibility.
                emptyView.visibility   = if (episodes.isEmpty()) View.VISIBLE else View.GONE
            } catch (e: Exception) {
                if (e is CancellationException) throw e // screen left: no error to show
                loadingView.visibility = View.GONE
                Toast.makeText(
                    this@SeriesDetailActivity,
                    "Erro ao carregar episódios: ${e.message}",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    private fun showSeriesDetailsDialog(
        serverUrl: String,
        username: String,
        password: String,
        seriesId: String,
        seriesName: String
    ) {
        // Built before the dialog so the coroutine can swap the placeholder text once the fetch
        // returns.
        val messageView = TextView(this).apply {
            setPadding(48, 32, 48, 32)
            textSize = 14f
            setTextColor(getColor(R.color.text_primary))
            text = "Carregando detalhes..."
        }

        AlertDialog.Builder(this)
            .setTitle(seriesName)
            .setView(messageView)
            .setPositiveButton("Fechar", null)
            .show()

        // Closing the dialog does not stop this fetch; it is cancelled only with uiScope, so its
        // result may still be written to the hidden view.
        uiScope.launch {
            try {
                val details = withContext(Dispatchers.IO) {
                    XtreamClient.getSeriesInfo(serverUrl, username, password, seriesId)
                }

                val detailsText = buildString {
                    if (details == null) {
                        append("Sem informações adicionais disponíveis para esta série.")
                        return@buildString
                    }

                    // Without plot and cast the other fields are dropped too: a result with only
                    // genre and rating shows just the fallback sentence.
                    if (details.plot.isNullOrBlank() && details.cast.isNullOrBlank()) {
                        append("Sem informações adicionais disponíveis para esta série.")
                        return@buildString
                    }

                    // Each field is added only when non-blank, one per line, in this fixed order.
                    if (!details.genre.isNullOrBlank()) append("Gênero: ${details.genre}\n")
                    if (!details.releaseDate.isNullOrBlank()) append("Lançamento: ${details.releaseDate}\n")
                    if (!details.rating.isNullOrBlank()) append("Avaliação: ${details.rating}\n")
                    if (!details.director.isNullOrBlank()) append("Direção: ${details.director}\n")
                    if (!details.cast.isNullOrBlank()) append("Elenco: ${details.cast}\n")
                    // The plot comes last, after a blank line, with no label.
                    if (!details.plot.isNullOrBlank()) append("\n${details.plot}")
                }

                messageView.text = detailsText
            } catch (_: Exception) {
                // Any failure of the fetch or of building the text replaces the placeholder with
                // this fixed message; the exception itself is not shown.
                messageView.text = "Não foi possível carregar os detalhes agora."
            }
        }
    }
}
