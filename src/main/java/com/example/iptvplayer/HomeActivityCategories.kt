package com.example.iptvplayer

/**
 * Fetches the category list for the given type with the activity's stored credentials.
 */
internal fun HomeActivity.loadCategories(type: ContentType) = XtreamClient.getCategories(
    baseUrl = serverUrl,
    username = username,
    password = password,
    type = type
)
