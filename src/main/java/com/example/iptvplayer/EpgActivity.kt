/*
 * Shows one channel's programme guide. It reads the server, credentials, stream id and channel
 * name from the launching intent, then fetches the full EPG on an IO thread through
 * XtreamClient.getFullEpg. It hands the resulting list to EpgAdapter and scrolls to the programme
 * airing now. A progress view shows during the fetch, an empty-state text replaces the list when
 * nothing comes back, and a toast reports failures. All loading runs in uiScope, which onDestroy
 * cancels.
 */
package com.example.iptvplayer

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EpgActivity : AppCompatActivity() {

    private lateinit var adapter: EpgAdapter
    /**
     * A plain Main-dispatcher scope that is not bound to the lifecycle, so only the cancel in
     * onDestroy stops its work.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_epg)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Missing extras become empty strings instead of failing here, and loadEpg is still called
        // with them.
        val serverUrl = intent.getStringExtra(EXTRA_SERVER_URL) ?: ""
        val username  = intent.getStringExtra(EXTRA_USERNAME) ?: ""
        val password  = intent.getStringExtra(EXTRA_PASSWORD) ?: ""
        val streamId  = intent.getStringExtra(EXTRA_STREAM_ID) ?: ""
        // The title falls back to "Programação" when no channel name was passed.
        val channelName = intent.getStringExtra(EXTRA_CHANNEL_NAME) ?: "Programação"

        findViewById<TextView>(R.id.epgChannelTitleText).text = channelName
        findViewById<TextView>(R.id.backButton).setOnClickListener { finish() }

        adapter = EpgAdapter()
        findViewById<RecyclerView>(R.id.epgRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@EpgActivity)
            // The name is qualified because inside apply a bare `adapter` would resolve to the
            // RecyclerView's own property.
            adapter = this@EpgActivity.adapter
        }

        loadEpg(serverUrl, username, password, streamId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A load still running when the screen is left stops here and no longer touches its views.
        uiScope.cancel()
    }

    private fun loadEpg(serverUrl: String, username: String, password: String, streamId: String) {
        val loadingView = findViewById<View>(R.id.epgLoadingProgress)
        val emptyView   = findViewById<TextView>(R.id.epgEmptyText)

        loadingView.visibility = View.VISIBLE

        uiScope.launch {
            try {
                // The network call runs on IO; the result comes back on Main, where the views can
                // be touched.
                val allPrograms = withContext(Dispatchers.IO) {
                    XtreamClient.getFullEpg(serverUrl, username, password, streamId)
                }
                adapter.updatePrograms(allPrograms)
                loadingView.visibility = View.GONE
                emptyView.visibility = if (allPrograms.isEmpty()) View.VISIBLE else View.GONE

                // Scroll to current program
                val nowIndex = allPrograms.indexOfFirst { isNow(it) }
                // A result of -1 (nothing airing) or 0 (already at the top) skips the scroll.
                if (nowIndex > 0) {
                    findViewById<RecyclerView>(R.id.epgRecyclerView).scrollToPosition(nowIndex)
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e // screen left: no error to show
                loadingView.visibility = View.GONE
                Toast.makeText(this@EpgActivity, "Erro ao carregar programação: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Returns true only when now lies strictly between the parsed start and end. Text that fails
     * to parse yields false, so it is never chosen as current.
     */
    private fun isNow(program: EpgProgram): Boolean {
        return try {
            // The times are read in the device's default time zone and must match this exact
            // pattern.
            val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val start = fmt.parse(program.start)
            val end   = fmt.parse(program.end)
            val now   = Date()
            start != null && end != null && now.after(start) && now.before(end)
        } catch (_: Exception) {
            false
        }
    }

    companion object {
        /**
         * Keys the caller must use when putting these values into the launching intent.
         */
        const val EXTRA_SERVER_URL   = "extra_server_url"
        const val EXTRA_USERNAME     = "extra_username"
        const val EXTRA_PASSWORD     = "extra_password"
        const val EXTRA_STREAM_ID    = "extra_stream_id"
        const val EXTRA_CHANNEL_NAME = "extra_channel_name"
    }
}
