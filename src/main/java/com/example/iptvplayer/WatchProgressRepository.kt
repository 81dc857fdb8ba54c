/*
 * Keeps a recently watched list of playback positions as one JSON array string in private
 * SharedPreferences. Every public call first rebuilds the whole list through getAll, and save and
 * remove then rewrite the full array through saveAll. An entry is identified by its item ID
 * together with its content type, so one ID may appear once per type. The list holds at most 30
 * entries, and reads return them with the newest updatedAt first.
 */
package com.example.iptvplayer

import android.content.Context
import android.content.SharedPreferences

import org.json.JSONArray
import org.json.JSONObject

class WatchProgressRepository(context: Context) {
    private val prefs = context.getSharedPreferences("watch_progress", Context.MODE_PRIVATE)
    private val key = "progress_json"
    private val maxEntries = 30

    fun save(progress: WatchProgress) {
        // Replaces any entry with the same ID and type and puts the new one first. If 30 other
        // entries are stored, take drops the last one, which has the oldest updatedAt.
        val current = getAll().filterNot { it.itemId == progress.itemId && it.type == progress.type }.toMutableList()
        current.add(0, progress)
        saveAll(current.take(maxEntries))
    }

    fun getAll(): List<WatchProgress> {
        // With nothing saved, this returns an empty list. Malformed JSON, a missing itemId or
        // type, or an unknown type name makes the call throw.
        val raw = prefs.getString(key, null) ?: return emptyList()
        val array = JSONArray(raw)
        return buildList {
            for (index in 0 until array.length()) {
                val item = array.getJSONObject(index)
                add(WatchProgress(
                    itemId = item.getString("itemId"),
                    type = ContentType.valueOf(item.getString("type")),
                    title = item.optString("title", ""),
                    posterUrl = item.optString("posterUrl").takeIf { it.isNotBlank() },
                    positionMs = item.optLong("positionMs"),
                    durationMs = item.optLong("durationMs"),
                    updatedAt = item.optLong("updatedAt")
                ))
            }
        }.sortedByDescending { it.updatedAt }
    }

    fun get(itemId: String, type: ContentType): WatchProgress? = getAll().firstOrNull { it.itemId == itemId && it.type == type }

    fun remove(itemId: String, type: ContentType) {
        saveAll(getAll().filterNot { it.itemId == itemId && it.type == type })
    }

    private fun saveAll(items: List<WatchProgress>) {
        val array = JSONArray()
        items.forEach { item ->
            array.put(JSONObject().apply {
                put("itemId", item.itemId)
                put("type", item.type.name)
                put("title", item.title)
                put("posterUrl", item.posterUrl ?: "")
                put("positionMs", item.positionMs)
                put("durationMs", item.durationMs)
                put("updatedAt", item.updatedAt)
            })
        }
        // apply writes asynchronously, so this returns before the data reaches storage.
        prefs.edit().putString(key, array.toString()).apply()
    }
}
