package com.example.iptvplayer

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XtreamClientTest {
    // A trailing slash, as users often type it, must not end up doubled in the URLs.
    private val server get() = TestServers.xtreamUrl + "/"

    @Test
    fun categoriesAndItemsOfEachType() {
        assertEquals(listOf(XtreamCategory("10", "Ação"), XtreamCategory("11", "Comédia")),
            XtreamClient.getCategories(server, "demo", "demo", ContentType.MOVIE))
        assertEquals(listOf(ContentItem("101", "Jornal 24h", null, "1", ContentType.LIVE),
            ContentItem("102", "Canal Informação", null, "1", ContentType.LIVE)),
            XtreamClient.getContentForCategory(server, "demo", "demo", ContentType.LIVE, "1"))
        assertEquals(ContentItem("202", "Perseguição Final", null, "10", ContentType.MOVIE, "mkv"),
            XtreamClient.getContentForCategory(server, "demo", "demo", ContentType.MOVIE, "10")[1])
        assertEquals(listOf(ContentItem("302", "Desenhos Animados", null, "21", ContentType.SERIES)),
            XtreamClient.getContentForCategory(server, "demo", "demo", ContentType.SERIES, "21"))
    }

    @Test
    fun episodesCarryTheirIdsSortedBySeasonAndNumber() {
        val episodes = XtreamClient.getSeriesEpisodes(server, "demo", "demo", "301")
        assertEquals(listOf("3001", "3002", "3003", "3004"), episodes.map { it.id })
        assertEquals(SeriesEpisode("3004", "Despedida", "mkv", 2, 2), episodes.last())
    }

    @Test
    fun guideTextIsDecodedFromBase64OrKeptWhenItIsNot() {
        val guide = XtreamClient.getFullEpg(server, "demo", "demo", "101")
        assertEquals(listOf("Jornal da Manhã", "Debate", "Previsão do Tempo"), guide.map { it.title })
        assertEquals("As notícias do dia ao vivo.", guide[0].description)
        assertEquals("Jornal da Manhã", XtreamClient.getCurrentProgramTitle(server, "demo", "demo", "101"))

        val plain = serveJson("""{"epg_listings":[{"title":"Teste","start":"2026-01-01 10:00:00","end":"2026-01-01 11:00:00"}]}""")
        try {
            val program = XtreamClient.getFullEpg("http://127.0.0.1:${plain.address.port}", "u", "p", "1").single()
            assertEquals(EpgProgram("Teste", null, "2026-01-01 10:00:00", "2026-01-01 11:00:00"), program)
        } finally {
            plain.stop(0)
        }
    }

    @Test
    fun vodAndSeriesInfo() {
        val movie = XtreamClient.getVodInfo(server, "demo", "demo", "201")!!
        assertEquals(listOf("Ação", "2021-05-14", "7.4", "Carla Dias"), listOf(movie.genre, movie.releaseDate, movie.rating, movie.director))
        val series = XtreamClient.getSeriesInfo(server, "demo", "demo", "301")!!
        assertEquals(listOf("Drama", "2019-03-02", "Diego Reis, Eva Melo"), listOf(series.genre, series.releaseDate, series.cast))
        assertNull(XtreamClient.getVodInfo(server, "demo", "wrong", "201"))
    }

    @Test
    fun streamUrlsByType() {
        val base = TestServers.xtreamUrl
        assertEquals("$base/live/demo/demo/101", XtreamClient.buildStreamUrl(server, "demo", "demo", ContentType.LIVE, "101"))
        assertEquals("$base/movie/demo/demo/201.mp4", XtreamClient.buildStreamUrl(server, "demo", "demo", ContentType.MOVIE, "201", "mp4"))
        assertEquals("$base/series/demo/demo/3004.mkv", XtreamClient.buildStreamUrl(server, "demo", "demo", ContentType.SERIES, "3004", "mkv"))
    }
}
