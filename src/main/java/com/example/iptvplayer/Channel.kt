/*
 * Value holding one channel's name, stream address, optional logo and group.
 */
package com.example.iptvplayer

data class Channel(
    val name: String,
    val streamUrl: String,
    val logoUrl: String? = null,
    val group: String? = null
)
