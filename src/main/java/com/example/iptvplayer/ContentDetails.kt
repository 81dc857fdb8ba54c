/*
 * Descriptive fields for one content item, all nullable, so callers must handle missing values.
 */
package com.example.iptvplayer

data class ContentDetails(
    val plot: String?,
    val cast: String?,
    val director: String?,
    val genre: String?,
    val releaseDate: String?,
    val rating: String?,
    val backdropUrl: String?
)
