/*
 * Determines the device's access status. It registers the device with LicenseApiClient once per
 * install and then queries the current status on every refresh. A successful reply is written to a
 * private SharedPreferences cache and used to create or update a single server-assigned playlist
 * in PlaylistRepository. A failed reply falls back to the cached values, or to "trial" when
 * nothing is cached. The registration flag, the cached status and the sync key all live in one
 * preferences file, and refresh is the only public entry point.
 */
package com.example.iptvplayer

import android.content.Context
import android.content.SharedPreferences
import java.net.URI
import java.net.URLDecoder

/**
 * Coordena a verificação de acesso: registra o aparelho na API na primeira vez e checa
 * o status a cada chamada. Também sincroniza a playlist atribuída pelo servidor
 * (lista_url do admin) no repositório local.
 * Mantém um cache local do último status válido, usado quando o servidor está inacessível.
 */
object LicenseManager {

    /** ID fixo da playlist que corresponde à lista atribuída pelo servidor — assim
     *  atualiza in-place se o admin trocar a URL depois, sem acumular duplicadas. */
    private const val SERVER_PLAYLIST_ID = "server-assigned-list"

    /**
     * All keys belong to one file; KEY_LAST_SYNCED_LISTA_URL holds the full sync key built in
     * syncServerPlaylist, not only the URL.
     */
    private const val PREFS_NAME = "license_cache"
    private const val KEY_REGISTERED = "registered"
    private const val KEY_LAST_STATUS = "last_status"
    private const val KEY_LAST_DIAS = "last_dias_restantes"
    private const val KEY_LAST_LISTA_URL = "last_lista_url"
    private const val KEY_LAST_SYNCED_LISTA_URL = "last_synced_lista_url"

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Roda em background (chamar de uma coroutine fora da main thread).
     * 1) Garante que o aparelho está registrado na API (feito uma vez por instalação).
     * 2) Consulta o status atual.
     * 3) Persiste um cache com o último resultado conhecido.
     * 4) Sincroniza a playlist atribuída pelo servidor (se houver).
     * Se a API estiver inacessível, devolve o último status conhecido (do cache), ou
     * "trial" como fallback na primeira execução.
     */
    fun refresh(context: Context): LicenseStatus {
        val uuid = DeviceIdentity.getOrCreateUuid(context)
        val pin = DeviceIdentity.getOrCreatePin(context)
        val p = prefs(context)

        // The flag is set only after a successful registration, so a failed attempt is retried on
        // the next refresh while the status check still runs now.
        if (!p.getBoolean(KEY_REGISTERED, false)) {
            val registered = LicenseApiClient.registerDevice(
                uuid = uuid,
                pin = pin,
                tipo = DeviceIdentity.detectDeviceType(context),
                modelo = DeviceIdentity.deviceModel(),
                versaoAndroid = DeviceIdentity.androidVersion(),
                versaoApp = versaoDoApp(context),
            )
            if (registered) p.edit().putBoolean(KEY_REGISTERED, true).apply()
            // Se não deu certo, tenta de novo na próxima chamada — não bloqueia agora.
        }

        // A null result from checkStatus counts as an unreachable server: the cache and the
        // playlist stay untouched and the last cached status is returned.
        val fresh = LicenseApiClient.checkStatus(uuid, pin)
        if (fresh != null) {
            saveCache(context, fresh)
            syncServerPlaylist(context, fresh)
            return fresh
        }
        return loadCache(context)
    }

    private fun saveCache(context: Context, status: LicenseStatus) {
        // Nulls are stored as markers that loadCache reverses: a null diasRestantes is stored as
        // -1 and read back as null, and a null listaUrl is stored as "" and read back as null.
        prefs(context).edit()
            .putString(KEY_LAST_STATUS, status.status)
            .putInt(KEY_LAST_DIAS, status.diasRestantes ?: -1)
            .putString(KEY_LAST_LISTA_URL, status.listaUrl ?: "")
            .apply()
    }

    private fun loadCache(context: Context): LicenseStatus {
        val p = prefs(context)
        // With nothing cached yet the status becomes "trial", which isUnlocked accepts. listaNome
        // is never cached, so it is always null here.
        val status = p.getString(KEY_LAST_STATUS, null) ?: "trial"
        val dias = p.getInt(KEY_LAST_DIAS, -1).takeIf { it >= 0 }
        val lista = p.getString(KEY_LAST_LISTA_URL, null)?.takeIf { it.isNotBlank() }
        return LicenseStatus(status, dias, lista, listaNome = null)
    }

    /**
     * Cria/atualiza a playlist atribuída pelo servidor no repositório local e a define como
     * playlist atual se ainda não houver uma. Não faz nada se a chave (url + nome) não mudou
     * desde a última sync e já houver playlists cadastradas.
     */
    private fun syncServerPlaylist(context: Context, status: LicenseStatus) {
        val p = prefs(context)
        // Chave de sincronização: url, nome e um sufixo de versão.
        val chaveAtual = "${status.listaUrl}::${status.listaNome ?: ""}::v2"
        val ultimoSync = p.getString(KEY_LAST_SYNCED_LISTA_URL, null)
        val repo = PlaylistRepository(context)

        if (status.listaUrl.isNullOrBlank()) return
        // This skips work only when the key matches and the repository has playlists, so if the
        // user has removed every playlist, the server list is added again even with an unchanged
        // key.
        if (chaveAtual == ultimoSync && repo.getAll().isNotEmpty()) return

        val nova = buildPlaylistFromServerUrl(status.listaUrl, status.listaNome)
        // The fixed id means upsert replaces the earlier server playlist instead of adding another
        // one.
        repo.upsert(nova)
        // The server playlist becomes current only when none is selected, so an existing choice is
        // kept.
        if (repo.getCurrentId() == null) repo.setCurrentId(nova.id)
        // The key is stored last, so if the steps above throw, the next refresh repeats the sync.
        p.edit().putString(KEY_LAST_SYNCED_LISTA_URL, chaveAtual).apply()
    }

    /**
     * Monta a Playlist local a partir da URL que o servidor mandou.
     *
     * Se for uma URL Xtream get.php (ex: "http://host/get.php?username=X&password=Y&type=m3u"),
     * converte para credenciais estruturadas (servidor, usuário e senha). Se não for Xtream
     * reconhecível, usa a URL inteira como servidor, sem usuário e senha.
     */
    private fun buildPlaylistFromServerUrl(listaUrl: String, listaNome: String?): Playlist {
        // A null or blank name falls back to "Minha Lista".
        val nome = listaNome?.takeIf { it.isNotBlank() } ?: "Minha Lista"
        val xtream = tryParseXtreamGetPhpUrl(listaUrl)
        return if (xtream != null) {
            Playlist(
                id = SERVER_PLAYLIST_ID,
                name = nome,
                username = xtream.username,
                password = xtream.password,
                serverUrl = xtream.server,
            )
        } else {
            // A URL that is not Xtream is kept whole in serverUrl, with empty credentials.
            Playlist(
                id = SERVER_PLAYLIST_ID,
                name = nome,
                username = "",
                password = "",
                serverUrl = listaUrl,
            )
        }
    }

    private data class ParsedXtreamUrl(val server: String, val username: String, val password: String)

    private fun tryParseXtreamGetPhpUrl(url: String): ParsedXtreamUrl? = try {
        val uri = URI(url)
        val host = uri.host
        if (host.isNullOrBlank()) {
            null
        } else {
            val path = uri.path
            if (path == null || !path.endsWith("/get.php")) {
                null
            } else {
                // The raw query is split on '&' before decoding, so an encoded '&' inside a value
                // does not split it.
                val query = uri.rawQuery ?: return null
                // Parts without '=' are dropped, and for a repeated key toMap keeps the last
                // value.
                val params = query.split("&").mapNotNull { part ->
                    val idx = part.indexOf('=')
                    if (idx < 0) null
                    else part.substring(0, idx) to URLDecoder.decode(part.substring(idx + 1), "UTF-8")
                }.toMap()
                val username = params["username"]?.takeIf { it.isNotBlank() } ?: return null
                val password = params["password"]?.takeIf { it.isNotBlank() } ?: return null
                val scheme = uri.scheme ?: "http"
                // The URI reports -1 when no port is written, so in that case no port is added to
                // the server string.
                val port = if (uri.port != -1) ":${uri.port}" else ""
                ParsedXtreamUrl("$scheme://${uri.host}$port", username, password)
            }
        }
    } catch (_: Exception) {
        null
    }

    /**
     * The version is sent only at registration; a null versionName or a failed lookup both produce
     * "?".
     */
    private fun versaoDoApp(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "?"
    } catch (_: Exception) {
        "?"
    }
}
