/*
 * Holds one item's saved playback position and duration, and when it was saved.
 */
package com.example.iptvplayer

data class WatchProgress(
    val itemId: String,
    val type: ContentType,
    val title: String,
    val posterUrl: String?,
    val positionMs: Long,
    val durationMs: Long,
    val updatedAt: Long
) {
    /**
     * With durationMs 600000, positions 15000 through 569999 can resume; 10000 or 580000 cannot.
     */
    val isResumable: Boolean
        get() = durationMs > 0L && positionMs >= 15_000L && positionMs < durationMs - 30_000L
}
