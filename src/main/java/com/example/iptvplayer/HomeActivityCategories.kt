/*
 * Fetches a content type's category list using the activity's stored credentials.
 */
package com.example.iptvplayer

internal fun HomeActivity.fetchCategories(type: ContentType) = XtreamClient.getCategories(
    serverUrl = serverUrl,
    username = username,
    password = password,
    type = type
)
