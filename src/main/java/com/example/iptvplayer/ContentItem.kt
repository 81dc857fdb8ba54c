/*
 * Immutable record for one catalog entry, its category and content type.
 */
package com.example.iptvplayer

data class ContentItem(
    val id: String,
    val name: String,
    val posterUrl: String?,
    val categoryId: String,
    val type: ContentType,
    val containerExtension: String? = null,
)
