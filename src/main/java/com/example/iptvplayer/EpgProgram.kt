/*
 * Holds one guide entry; start and end stay raw strings that EpgAdapter parses when binding.
 */
package com.example.iptvplayer

data class EpgProgram(
    val title: String,
    val description: String?,
    val start: String,
    val end: String
)
