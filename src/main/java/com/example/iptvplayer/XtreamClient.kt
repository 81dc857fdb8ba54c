/*
 * Talks to an Xtream-style player_api.php endpoint over HTTP and turns its JSON replies into the
 * app's category, content, episode, EPG and detail models, and also builds direct playback URLs.
 * Each public call rebuilds the credentialed base URL, appends an action query, fetches the body
 * synchronously through fetchJson and parses it with org.json. No state is kept between calls, and
 * each fetch opens and closes its own connection while blocking the calling thread. The list
 * methods let network and parse exceptions reach the caller, while the current-program, VOD-info
 * and series-info lookups catch them and return null.
 */
package com.example.iptvplayer

import android.util.Base64
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject

object XtreamClient {

    private fun baseApiUrl(serverUrl: String, username: String, password: String): String {
        val trimmed = serverUrl.trim().trimEnd('/')
        val user = URLEncoder.encode(username.trim(), "UTF-8")
        val pass = URLEncoder.encode(password.trim(), "UTF-8")
        return "$trimmed/player_api.php?username=$user&password=$pass"
    }

    /**
     * Performs a blocking GET and returns the whole body as UTF-8 text. An error status makes
     * inputStream throw, and that exception reaches the caller. The finally block disconnects on
     * both success and failure.
     */
    private fun fetchJson(url: String): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        // Both timeouts are in milliseconds: 15 s to connect and 20 s between reads.
        connection.connectTimeout = 15000
        connection.readTimeout = 20000
        connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 14) APCIPTV/1.6")
        return try {
            connection.connect()
            connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Maps each content type to its category-listing action. Because this is a when expression
     * over ContentType, a new type will not compile until it is mapped here.
     */
    private fun actionForCategories(type: ContentType): String = when (type) {
        ContentType.LIVE -> "get_live_categories"
        ContentType.MOVIE -> "get_vod_categories"
        ContentType.SERIES -> "get_series_categories"
    }

    private fun actionForContent(type: ContentType): String = when (type) {
        ContentType.LIVE -> "get_live_streams"
        ContentType.MOVIE -> "get_vod_streams"
        ContentType.SERIES -> "get_series"
    }

    fun getCategories(
        serverUrl: String,
        username: String,
        password: String,
        type: ContentType
    ): List<XtreamCategory> {
        // The reply must be a top-level JSON array, so an object reply makes JSONArray throw. A
        // missing category_id becomes an empty string rather than null.
        val url = "${baseApiUrl(serverUrl, username, password)}&action=${actionForCategories(type)}"
        val json = fetchJson(url)
        val array = JSONArray(json)
        val result = mutableListOf<XtreamCategory>()
        for (i in 0 until array.length()) {
            val item = array.getJSONObject(i)
            result.add(
                XtreamCategory(
                    categoryId = item.optString("category_id"),
                    categoryName = item.optString("category_name", "")
                )
            )
        }
        return result
    }

    fun getContentForCategory(
        serverUrl: String,
        username: String,
        password: String,
        type: ContentType,
        categoryId: String
    ): List<ContentItem> {
        // Encoded here because the category id is placed in the query string as a value.
        val catParam = URLEncoder.encode(categoryId, "UTF-8")
        val url = "${baseApiUrl(serverUrl, username, password)}&action=${actionForContent(type)}&category_id=$catParam"
        val json = fetchJson(url)
        val array = JSONArray(json)
        val result = mutableListOf<ContentItem>()
        for (i in 0 until array.length()) {
            val item = array.getJSONObject(i)
            // The JSON keys differ by type: live and movie items use stream_id and stream_icon,
            // and series use series_id and cover. Only movies keep container_extension, which
            // buildStreamUrl later needs. A blank icon becomes null, and categoryId is the
            // requested id rather than one read from the item.
            when (type) {
                ContentType.LIVE -> result.add(
                    ContentItem(
                        id = item.optString("stream_id"),
                        name = item.optString("name", "Canal sem nome"),
                        posterUrl = item.optString("stream_icon").takeIf { it.isNotBlank() },
                        categoryId = categoryId,
                        type = type
                    )
                )
                ContentType.MOVIE -> result.add(
                    ContentItem(
                        id = item.optString("stream_id"),
                        name = item.optString("name", "Filme sem nome"),
                        posterUrl = item.optString("stream_icon").takeIf { it.isNotBlank() },
                        categoryId = categoryId,
                        type = type,
                        containerExtension = item.optString("container_extension", "")
                    )
                )
                ContentType.SERIES -> result.add(
                    ContentItem(
                        id = item.optString("series_id"),
                        name = item.optString("name", "Série sem nome"),
                        posterUrl = item.optString("cover").takeIf { it.isNotBlank() },
                        categoryId = categoryId,
                        type = type
                    )
                )
            }
        }
        return result
    }

    fun getSeriesEpisodes(
        serverUrl: String,
        username: String,
        password: String,
        seriesId: String
    ): List<SeriesEpisode> {
        val url = "${baseApiUrl(serverUrl, username, password)}&action=get_series_info&series_id=$seriesId"
        val json = fetchJson(url)
        val root = JSONObject(json)
        // Under "episodes" the reply maps season keys to arrays of episodes. Without that object
        // the method returns an empty list instead of failing.
        val episodesObj = root.optJSONObject("episodes") ?: return emptyList()
        val result = mutableListOf<SeriesEpisode>()

        for (seasonKey in episodesObj.keys()) {
            // A non-numeric season key is counted as season 0, not skipped, so a key "S1" gives
            // season 0.
            val seasonNum = seasonKey.toIntOrNull() ?: 0
            val arr = episodesObj.optJSONArray(seasonKey) ?: continue
            for (i in 0 until arr.length()) {
                val ep = arr.getJSONObject(i)
                result.add(
                    SeriesEpisode(
                        id = ep.optString("id"),
                        title = ep.optString("title", "Episódio"),
                        containerExtension = ep.optString("container_extension", ""),
                        season = seasonNum,
                        episodeNumber = ep.optInt("episode_num", 0)
                    )
                )
            }
        }
        // Orders by season and then episode, because JSONObject key order is not guaranteed. For
        // example (2,1),(1,3),(1,1) becomes (1,1),(1,3),(2,1). The sort is stable, so equal pairs
        // keep their parse order.
        return result.sortedWith(compareBy({ it.season }, { it.episodeNumber }))
    }

    fun getCurrentProgramTitle(
        serverUrl: String,
        username: String,
        password: String,
        streamId: String
    ): String? {
        // limit=1 asks only for the current listing. Any failure, including a network error, is
        // turned into null, so callers just get no title.
        val url = "${baseApiUrl(serverUrl, username, password)}&action=get_short_epg&stream_id=$streamId&limit=1"
        return try {
            val json = fetchJson(url)
            val root = JSONObject(json)
            val listings = root.optJSONArray("epg_listings") ?: return null
            if (listings.length() == 0) return null
            val title = listings.getJSONObject(0).optString("title", "")
            decodeEpgText(title)
        } catch (_: Exception) {
            null
        }
    }

    fun getFullEpg(
        serverUrl: String,
        username: String,
        password: String,
        streamId: String
    ): List<EpgProgram> {
        // Asks for up to 50 listings. Unlike getCurrentProgramTitle, fetch and parse errors reach
        // the caller here. The start and end values are kept as the raw strings from the server.
        val url = "${baseApiUrl(serverUrl, username, password)}&action=get_short_epg&stream_id=$streamId&limit=50"
        val json = fetchJson(url)
        val root = JSONObject(json)
        val listings = root.optJSONArray("epg_listings") ?: return emptyList()
        val result = mutableListOf<EpgProgram>()
        for (i in 0 until listings.length()) {
            val item = listings.getJSONObject(i)
            result.add(
                EpgProgram(
                    title = decodeEpgText(item.optString("title", "")) ?: "Sem título",
                    description = decodeEpgText(item.optString("description", "")),
                    start = item.optString("start"),
                    end = item.optString("end")
                )
            )
        }
        return result
    }

    fun getVodInfo(
        serverUrl: String,
        username: String,
        password: String,
        streamId: String
    ): ContentDetails? {
        val url = "${baseApiUrl(serverUrl, username, password)}&action=get_vod_info&vod_id=$streamId"
        return try {
            val json = fetchJson(url)
            val root = JSONObject(json)
            // Without an "info" object the result is null. The backdrop is the first non-blank
            // entry of backdrop_path, otherwise cover_big, and null if neither is present.
            val info = root.optJSONObject("info") ?: return null
            ContentDetails(
                plot = info.optString("plot").takeIf { it.isNotBlank() },
                cast = info.optString("cast").takeIf { it.isNotBlank() },
                director = info.optString("director").takeIf { it.isNotBlank() },
                genre = info.optString("genre").takeIf { it.isNotBlank() },
                releaseDate = info.optString("releasedate").takeIf { it.isNotBlank() },
                rating = info.optString("rating").takeIf { it.isNotBlank() },
                backdropUrl = info.optJSONArray("backdrop_path")?.optString(0)?.takeIf { it.isNotBlank() }
                    ?: info.optString("cover_big").takeIf { it.isNotBlank() }
            )
        } catch (_: Exception) {
            null
        }
    }

    fun getSeriesInfo(
        serverUrl: String,
        username: String,
        password: String,
        seriesId: String
    ): ContentDetails? {
        val url = "${baseApiUrl(serverUrl, username, password)}&action=get_series_info&series_id=$seriesId"
        return try {
            val json = fetchJson(url)
            val root = JSONObject(json)
            // Matches getVodInfo except for the key names: it reads "releaseDate" in camel case
            // and falls back to "cover" for the backdrop.
            val info = root.optJSONObject("info") ?: return null
            ContentDetails(
                plot = info.optString("plot").takeIf { it.isNotBlank() },
                cast = info.optString("cast").takeIf { it.isNotBlank() },
                director = info.optString("director").takeIf { it.isNotBlank() },
                genre = info.optString("genre").takeIf { it.isNotBlank() },
                releaseDate = info.optString("releaseDate").takeIf { it.isNotBlank() },
                rating = info.optString("rating").takeIf { it.isNotBlank() },
                backdropUrl = info.optJSONArray("backdrop_path")?.optString(0)?.takeIf { it.isNotBlank() }
                    ?: info.optString("cover").takeIf { it.isNotBlank() }
            )
        } catch (_: Exception) {
            null
        }
    }

    // EPG text arrives Base64-encoded; falls back to the raw text if it cannot be decoded.
    private fun decodeEpgText(raw: String): String? {
        // Blank input returns null so callers' ?: defaults apply. If Base64 decoding throws, the
        // raw text is returned untrimmed, while decoded text is trimmed.
        if (raw.isBlank()) return null
        return try {
            String(Base64.decode(raw, Base64.DEFAULT), Charsets.UTF_8).trim()
        } catch (_: Exception) {
            raw
        }
    }

    /**
     * Builds a direct playback path, not an API call. Credentials are trimmed but, unlike in
     * baseApiUrl, not URL-encoded. Live URLs carry no extension, while movies and series append a
     * dot and the extension; for example, id 42 with "mkv" gives base/movie/user/pass/42.mkv.
     */
    fun buildStreamUrl(
        serverUrl: String,
        username: String,
        password: String,
        type: ContentType,
        id: String,
        containerExtension: String? = null
    ): String {
        val base = serverUrl.trim().trimEnd('/')
        val user = username.trim()
        val pass = password.trim()
        return when (type) {
            ContentType.LIVE -> "$base/live/$user/$pass/$id"
            ContentType.MOVIE -> "$base/movie/$user/$pass/$id.${containerExtension ?: ""}"
            ContentType.SERIES -> "$base/series/$user/$pass/$id.${containerExtension ?: ""}"
        }
    }
}
