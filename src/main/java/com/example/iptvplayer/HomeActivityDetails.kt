package com.example.iptvplayer

import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Movies use the VOD info call; every other type goes to series info.
 */
internal fun HomeActivity.fetchDetails(item: ContentItem) =
    if (item.type == ContentType.MOVIE) {
        XtreamClient.getVodInfo(
            serverUrl = serverUrl,
            username = username,
            password = password,
            streamId = item.id
        )
    } else {
        XtreamClient.getSeriesInfo(
            serverUrl = serverUrl,
            username = username,
            password = password,
            seriesId = item.id
        )
    }

/**
 * Fetches the item's details off the main thread and writes them into the details dialog's text.
 */
internal suspend fun loadDetails(infoTextView: TextView, item: ContentItem, activity: HomeActivity) {
    infoTextView.text = try {
        val details = withContext(Dispatchers.IO) { activity.fetchDetails(item) }
        listOfNotNull(
            details?.genre?.let { "Gênero: $it" },
            details?.releaseDate?.let { "Lançamento: $it" },
            details?.rating?.let { "Avaliação: $it" },
            details?.director?.let { "Direção: $it" },
            details?.cast?.let { "Elenco: $it" },
            details?.plot?.let { "\n$it" }
        ).joinToString("\n").ifBlank { "Sem informações adicionais disponíveis." }
    } catch (_: Exception) {
        "Não foi possível carregar os detalhes agora."
    }
}

/**
 * The title of the program on now on a live channel, or null when the guide has none.
 */
internal fun fetchProgramTitle(activity: HomeActivity, item: ContentItem) = XtreamClient.getCurrentProgramTitle(
    serverUrl = activity.serverUrl,
    username = activity.username,
    password = activity.password,
    streamId = item.id
)
