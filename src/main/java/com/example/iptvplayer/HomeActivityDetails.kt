package com.example.iptvplayer

/**
 * Movies use the VOD info call; every other type goes to series info.
 */
internal fun HomeActivity.loadDetails(item: ContentItem) =
    if (item.type == ContentType.MOVIE) {
        XtreamClient.getVodInfo(
            baseUrl = serverUrl,
            username = username,
            password = password,
            vodId = item.id
        )
    } else {
        XtreamClient.getSeriesInfo(
            baseUrl = serverUrl,
            username = username,
            password = password,
            seriesId = item.id
        )
    }
