/*
 * Lets the user list, add, delete and pick IPTV playlists, and shows this device's identifier, PIN
 * and a registration site. Each change goes through PlaylistRepository. refreshList then reloads
 * the whole list into PlaylistAdapter and shows or hides the empty-state text. Picking a row
 * stores it as the current playlist, returns its name, server URL, username and password as result
 * extras, and closes the screen.
 */
package com.example.iptvplayer

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PlaylistManagerActivity : AppCompatActivity() {

    private lateinit var repository: PlaylistRepository
    private lateinit var adapter: PlaylistAdapter
    private lateinit var emptyStateText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_playlist_manager)

        // Keeps the display on for as long as this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Constructing the repository runs its one-time migration of older stored lists, so that
        // migration finishes before the first refreshList at the end of onCreate.
        repository = PlaylistRepository(this)
        emptyStateText = findViewById(R.id.emptyStateText)

        // The adapter starts empty; rows appear only after refreshList pushes the repository's
        // contents into it.
        adapter = PlaylistAdapter(
            onPlaylistClick = { playlist -> selectPlaylist(playlist) },
            onDeleteClick = { playlist -> confirmDelete(playlist) }
        )

        val recyclerView = findViewById<RecyclerView>(R.id.playlistRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        findViewById<TextView>(R.id.addPlaylistButton).setOnClickListener {
            showAddPlaylistDialog()
        }

        bindDeviceInfo()
        refreshList()
    }

    private fun bindDeviceInfo() {
        // getPackageInfo throws NameNotFoundException when the package cannot be found, and
        // versionName may be null; both cases display "?".
        val appVersion = try {
            packageManager.getPackageInfo(packageName, 0).versionName ?: "?"
        } catch (e: Exception) {
            "?"
        }
        // The copy listeners below capture these same uuid and pin values, so the clipboard gets
        // exactly what is on screen.
        val uuid = DeviceIdentity.getOrCreateUuid(this)
        val pin = DeviceIdentity.getOrCreatePin(this)

        findViewById<TextView>(R.id.uuidValueText).text = uuid
        findViewById<TextView>(R.id.pinValueText).text = pin
        findViewById<TextView>(R.id.siteUrlText).text = SITE_CADASTRO_LISTA_URL
        findViewById<TextView>(R.id.appVersionText).text = "APCIPTV versão $appVersion"

        findViewById<View>(R.id.copyUuidButton).setOnClickListener {
            copyToClipboard("Código do aparelho", uuid)
        }
        findViewById<View>(R.id.copyPinButton).setOnClickListener {
            copyToClipboard("PIN", pin)
        }
        // The site text itself acts as the link. If no activity can handle the VIEW intent,
        // startActivity throws ActivityNotFoundException, and a toast appears instead of a crash.
        findViewById<View>(R.id.siteUrlText).setOnClickListener {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(SITE_CADASTRO_LISTA_URL)))
            } catch (e: Exception) {
                Toast.makeText(this, "Não foi possível abrir o navegador", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * rotulo serves as the clip label and as the first word of the toast, e.g. "PIN" produces "PIN
     * copiado".
     */
    private fun copyToClipboard(rotulo: String, valor: String) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(rotulo, valor))
        Toast.makeText(this, "$rotulo copiado", Toast.LENGTH_SHORT).show()
    }

    /**
     * Reads the full list from storage on every call; the empty-state message is visible only when
     * there are zero playlists.
     */
    private fun refreshList() {
        val playlists = repository.getAll()
        adapter.updatePlaylists(playlists)
        emptyStateText.visibility = if (playlists.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun showAddPlaylistDialog() {
        // Inflated with a null parent because the AlertDialog supplies its own container through
        // setView.
        val dialogView = LayoutInflater.from(this)
            .inflate(R.layout.dialog_add_playlist, null)

        val inputName = dialogView.findViewById<EditText>(R.id.inputName)
        val inputUrl = dialogView.findViewById<EditText>(R.id.inputUrl)
        val inputUsername = dialogView.findViewById<EditText>(R.id.inputUsername)
        val inputPassword = dialogView.findViewById<EditText>(R.id.inputPassword)

        // Tapping Salvar dismisses the dialog and passes the four fields to
        // savePlaylistFromDialog; Cancelar only closes the dialog.
        AlertDialog.Builder(this)
            .setTitle("Adicionar lista")
            .setView(dialogView)
            .setPositiveButton("Salvar") { _, _ ->
                savePlaylistFromDialog(inputName, inputUrl, inputUsername, inputPassword)
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    private fun savePlaylistFromDialog(
        inputName: EditText,
        inputUrl: EditText,
        inputUsername: EditText,
        inputPassword: EditText
    ) {
        // Every field is trimmed, so input made only of spaces counts as empty.
        val serverUrl = inputUrl.text.toString().trim()
        val username = inputUsername.text.toString().trim()
        val password = inputPassword.text.toString().trim()

        // URL, username and password are required. The name may be blank, in which case the
        // Playlist is built with an empty name.
        if (serverUrl.isEmpty() || username.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Preencha URL do servidor, usuário e senha", Toast.LENGTH_SHORT).show()
            return
        }

        val playlist = Playlist(
            name = inputName.text.toString().trim(),
            username = username,
            password = password,
            serverUrl = serverUrl
        )
        // add appends without comparing against existing entries, so saving identical details
        // twice stores two rows.
        repository.add(playlist)
        refreshList()
        Toast.makeText(this, "Lista salva", Toast.LENGTH_SHORT).show()
    }

    private fun confirmDelete(playlist: Playlist) {
        AlertDialog.Builder(this)
            .setTitle("Excluir lista")
            .setMessage("Remover \"${playlist.displayName()}\"?")
            .setPositiveButton("Excluir") { _, _ ->
                repository.delete(playlist.id)
                refreshList()
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    private fun selectPlaylist(playlist: Playlist) {
        // The id is stored before returning so that the repository's getCurrent later resolves to
        // this playlist.
        repository.setCurrentId(playlist.id)

        val resultIntent = Intent().apply {
            putExtra(EXTRA_PLAYLIST_NAME, playlist.displayName())
            putExtra(EXTRA_SERVER_URL, playlist.serverUrl)
            putExtra(EXTRA_USERNAME, playlist.username)
            putExtra(EXTRA_PASSWORD, playlist.password)
        }
        // RESULT_OK plus finish hands the extras to the activity that started this screen for a
        // result.
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    /**
     * These extra keys must match the ones the calling activity reads from the result Intent.
     */
    companion object {
        const val EXTRA_PLAYLIST_NAME = "extra_playlist_name"
        const val EXTRA_SERVER_URL = "extra_server_url"
        const val EXTRA_USERNAME = "extra_username"
        const val EXTRA_PASSWORD = "extra_password"

        const val SITE_CADASTRO_LISTA_URL = "https://playlist-site.example/?page=cadastrar"
    }
}
