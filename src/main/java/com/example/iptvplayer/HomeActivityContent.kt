/*
 * Fetches one category's items of a content type with the activity's credentials.
 */
package com.example.iptvplayer

internal fun HomeActivity.loadContentItems(type: ContentType, categoryId: String) = XtreamClient.getContentForCategory(
    serverUrl = serverUrl,
    username = username,
    password = password,
    type = type,
    categoryId = categoryId
)
