package com.example.iptvplayer

/**
 * Fetches the category list for the given type with the activity's stored credentials.
 */
internal fun HomeActivity.loadCategories(type: ContentType) = XtreamClient.getCategories(
    serverUrl = serverUrl,
    username = username,
    password = password,
    type = type
)

internal fun loadCategoriesFor(activity: HomeActivity, type: ContentType) = activity.loadCategories(type)
