/*
 * Holds one category's ID and display name, both kept as strings.
 */
package com.example.iptvplayer

data class XtreamCategory(
    val categoryId: String,
    val categoryName: String
)
