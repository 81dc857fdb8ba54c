/*
 * Describes one series episode by ID, title, file extension, season and episode number.
 */
package com.example.iptvplayer

data class SeriesEpisode(
    val id: String,
    val title: String,
    val containerExtension: String,
    val season: Int,
    val episodeNumber: Int
)
