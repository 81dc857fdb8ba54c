/*
 * Three kinds of content an item can be: live, movie, series.
 */
package com.example.iptvplayer

enum class ContentType { LIVE, MOVIE, SERIES }
