/*
 * Shows a progress indicator while the licence is refreshed, then either leaves for the blocked
 * screen or reveals the tiles along with the trial days. Each tile's index in the list is the
 * HomeActivity tab it opens. When there is no current playlist, that same index travels as the
 * request code through the playlist manager and comes back in onActivityResult to open that tab.
 */
package com.example.iptvplayer

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.example.iptvplayer.databinding.ActivityMainBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Tela inicial: checa a licença e, liberada, mostra os atalhos para as abas da HomeActivity.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    /**
     * Coroutines launched here resume on the main thread, so the code after withContext may touch
     * views directly.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Cada atalho abre a HomeActivity na sua aba: ao vivo, filmes, séries, favoritos, continuar.
        listOf(binding.liveTile, binding.moviesTile, binding.seriesTile, binding.favoritesTile, binding.continueTile)
            .forEachIndexed { tab, tile -> tile.setOnClickListener { openHome(tab) } }
        binding.settingsButton.setOnClickListener {
            startActivity(Intent(this, PlaylistManagerActivity::class.java))
        }
        // Retry reruns the same check and hides the tiles again until the new status arrives.
        binding.reloadButton.setOnClickListener { checkLicense() }

        checkLicense()
    }

    private fun checkLicense() {
        // The tiles stay hidden until a status allows them, so nothing can be tapped while a check
        // is running.
        binding.checkingProgress.visibility = View.VISIBLE
        binding.tilesScroll.visibility = View.GONE
        uiScope.launch {
            val status = withContext(Dispatchers.IO) { LicenseManager.refresh(this@MainActivity) }
            binding.checkingProgress.visibility = View.GONE
            if (!status.isUnlocked) {
                startActivity(
                    Intent(this@MainActivity, LicenseBlockedActivity::class.java)
                        .putExtra(LicenseBlockedActivity.EXTRA_STATUS, status.status)
                )
                finish()
                // Stops here so that no view of the finishing screen is updated.
                return@launch
            }
            // The days line is visible only for status "trial". A null day count is displayed as
            // 0, e.g. "Teste: 0 dias restantes".
            binding.trialInfoText.visibility = if (status.status == "trial") View.VISIBLE else View.GONE
            binding.trialInfoText.text = "Teste: ${status.diasRestantes ?: 0} dias restantes"
            binding.tilesScroll.visibility = View.VISIBLE
        }
    }

    private fun openHome(tab: Int) {
        // The current playlist is read on every tap, so a list picked in the manager after
        // start-up is used.
        val playlist = PlaylistRepository(this).getCurrent()
        if (playlist == null) {
            // Nenhuma lista escolhida ainda: abre o gerenciador, e a escolha volta em onActivityResult.
            startActivityForResult(Intent(this, PlaylistManagerActivity::class.java), tab)
            return
        }
        startActivity(
            Intent(this, HomeActivity::class.java)
                .putExtra(HomeActivity.EXTRA_INITIAL_TAB, tab)
                .putExtra(HomeActivity.EXTRA_SERVER_URL, playlist.serverUrl)
                .putExtra(HomeActivity.EXTRA_USERNAME, playlist.username)
                .putExtra(HomeActivity.EXTRA_PASSWORD, playlist.password)
                .putExtra(HomeActivity.EXTRA_PLAYLIST_NAME, playlist.displayName())
        )
    }

    /**
     * Only RESULT_OK triggers a new attempt; a cancelled manager leaves this screen as it is.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // O gerenciador gravou a escolha como lista atual; o atalho pedido abre com ela.
        if (resultCode == RESULT_OK) openHome(requestCode)
    }
}
