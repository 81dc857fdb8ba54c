/*
 * Keeps favorite content items as one JSON array string in private shared preferences. Each read
 * decodes the full array, and each toggle reads, edits and rewrites it whole, so isFavorite and
 * toggle both cost a full parse. An item is identified by its type plus id, so the same id under
 * two types counts as two separate favorites.
 */
package com.example.iptvplayer

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

class FavoritesRepository(context: Context) {
    private val prefs = context.getSharedPreferences("iptv_favorites", Context.MODE_PRIVATE)
    private val key = "favorites_json"

    fun getAll(): List<ContentItem> {
        // When nothing has been saved yet, the result is an empty list rather than an error.
        val raw = prefs.getString(key, null) ?: return emptyList()
        val array = JSONArray(raw)
        val result = mutableListOf<ContentItem>()
        for (i in 0 until array.length()) {
            val obj = array.getJSONObject(i)
            result.add(
                ContentItem(
                    id = obj.getString("id"),
                    name = obj.getString("name"),
                    // Missing values are stored as empty strings
                    posterUrl = obj.optString("posterUrl").ifBlank { null },
                    categoryId = obj.optString("categoryId"),
                    type = ContentType.valueOf(obj.getString("type")),
                    containerExtension = obj.optString("containerExtension").ifBlank { null }
                )
            )
        }
        return result
    }

    fun isFavorite(type: ContentType, id: String): Boolean {
        return getAll().any { it.type == type && it.id == id }
    }

    fun toggle(item: ContentItem) {
        val all = getAll().toMutableList()
        // Toggling an item that is already stored removes it; toggling it again appends it at the
        // end, so list order follows when each item was added.
        val idx = all.indexOfFirst { it.type == item.type && it.id == item.id }
        if (idx >= 0) {
            all.removeAt(idx)
        } else {
            all.add(item)
        }
        saveAll(all)
    }

    private fun saveAll(items: List<ContentItem>) {
        val array = JSONArray()
        items.forEach { item ->
            array.put(
                JSONObject().apply {
                    put("id", item.id)
                    put("name", item.name)
                    put("posterUrl", item.posterUrl ?: "")
                    put("categoryId", item.categoryId)
                    // The enum name is stored so getAll can rebuild the type with valueOf.
                    put("type", item.type.name)
                    put("containerExtension", item.containerExtension ?: "")
                }
            )
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getAll right after toggle already sees the change.
        prefs.edit().putString(key, array.toString()).apply()
    }
}
