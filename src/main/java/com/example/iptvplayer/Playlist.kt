package com.example.iptvplayer

import java.util.UUID

/**
 * One saved list: an Xtream server with its credentials. A list created without an id gets a fresh
 * unique one.
 */
data class Playlist(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val username: String,
    val password: String,
    val serverUrl: String
) {
    /** The name, or the server address when no name was given. */
    fun displayName(): String = name.ifBlank { serverUrl }
}
