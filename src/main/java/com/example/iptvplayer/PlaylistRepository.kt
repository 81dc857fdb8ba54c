/*
 * Persists playlists as one JSON array string in SharedPreferences, together with the id of the
 * currently chosen playlist. Storage is the encrypted preferences file when it can be opened, and
 * the plain legacy file otherwise. On construction, data still held in the legacy file is copied
 * once into the new store, and the legacy file is cleared. Each mutation reads the whole list with
 * getAll, edits it in memory and writes it back with saveAll.
 */
package com.example.iptvplayer

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import org.json.JSONArray
import org.json.JSONObject

class PlaylistRepository(private val context: Context) {

    /**
     * This name also serves as the fallback store when encrypted preferences cannot be created.
     */
    private val legacyPrefsName = "iptv_playlists"
    private val securePrefsName = "iptv_playlists_secure"

    private val key = "playlists_json"
    private val currentIdKey = "current_playlist_id"

    /**
     * First accessed by the migration call in init, so key creation and file opening happen in the
     * constructor.
     */
    private val prefs: SharedPreferences by lazy { buildPrefs() }

    /**
     * Migration may only use the properties declared above it.
     */
    init {
        migrateLegacyDataIfNeeded()
    }

    // Encrypted storage, falling back to the plain legacy preferences if it cannot be created
    private fun buildPrefs(): SharedPreferences {
        return try {
            val masterKey = MasterKey.Builder(context)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()
            EncryptedSharedPreferences.create(
                context,
                securePrefsName,
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: Exception) {
            Log.e("PlaylistRepository", "Falha ao criar EncryptedSharedPreferences, usando fallback não criptografado", e)
            context.getSharedPreferences(legacyPrefsName, Context.MODE_PRIVATE)
        }
    }

    private fun migrateLegacyDataIfNeeded() {
        // An existing array in the current store means there is nothing to migrate. When prefs
        // fell back to the legacy file itself, this check or the null check below returns early,
        // so that file is never cleared.
        if (prefs.contains(key)) return

        val legacy = context.getSharedPreferences(legacyPrefsName, Context.MODE_PRIVATE)
        val legacyData = legacy.getString(key, null) ?: return

        try {
            // Data and the current selection are copied before the legacy file is cleared. Both
            // use apply(), so disk errors are not reported here.
            prefs.edit().putString(key, legacyData)
                .putString(currentIdKey, legacy.getString(currentIdKey, null)).apply()
            legacy.edit().clear().apply()
            Log.i("PlaylistRepository", "Listas migradas para armazenamento criptografado")
        } catch (e: Exception) {
            Log.e("PlaylistRepository", "Falha ao migrar listas antigas", e)
        }
    }

    fun getAll(): List<Playlist> {
        // With no stored array the result is an empty list. A malformed string makes JSONArray
        // throw, and getAll does not catch that, so it reaches the caller.
        val raw = prefs.getString(key, null) ?: return emptyList()
        val array = JSONArray(raw)
        val result = mutableListOf<Playlist>()
        for (i in 0 until array.length()) {
            val obj = array.getJSONObject(i)
            result.add(
                Playlist(
                    id = obj.getString("id"),
                    name = obj.optString("name", ""),
                    username = obj.optString("username", ""),
                    password = obj.optString("password", ""),
                    serverUrl = obj.getString("serverUrl")
                )
            )
        }
        return result
    }

    fun add(playlist: Playlist) {
        val current = getAll().toMutableList()
        current.add(playlist)
        saveAll(current)
    }

    fun upsert(playlist: Playlist) {
        // Removes any entry with the same id and appends the new one, which moves it to the end of
        // the list; with no match it behaves like add.
        val current = getAll().filterNot { it.id == playlist.id }.toMutableList()
        current.add(playlist)
        saveAll(current)
    }

    fun delete(playlistId: String) {
        val current = getAll().filterNot { it.id == playlistId }
        saveAll(current)
        // The selection is removed only when it pointed at the deleted entry, so getCurrentId
        // stops returning an id that no longer exists.
        if (getCurrentId() == playlistId) {
            prefs.edit().remove(currentIdKey).apply()
        }
    }

    fun setCurrentId(id: String) {
        prefs.edit().putString(currentIdKey, id).apply()
    }

    fun getCurrentId(): String? = prefs.getString(currentIdKey, null)

    fun getCurrent(): Playlist? {
        val id = getCurrentId() ?: return null
        // Null when nothing is selected or when the stored id matches no entry.
        return getAll().firstOrNull { it.id == id }
    }

    private fun saveAll(playlists: List<Playlist>) {
        val array = JSONArray()
        playlists.forEach { p ->
            val obj = JSONObject()
            // The keys written here are exactly the ones getAll reads back, so any new Playlist
            // field needs matching changes in both places.
            obj.put("id", p.id)
            obj.put("name", p.name)
            obj.put("username", p.username)
            obj.put("password", p.password)
            obj.put("serverUrl", p.serverUrl)
            array.put(obj)
        }
        // Rewrites the whole array on every save, replacing the previous string.
        prefs.edit().putString(key, array.toString()).apply()
    }
}
