package com.example.iptvplayer

import android.os.Looper
import java.nio.file.Path
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import stubs.LicenseServer
import stubs.XtreamServer

/** The stub servers of stubs/, started once on free ports of this machine. */
object TestServers {
    val xtream: XtreamServer by lazy { XtreamServer(Path.of("stubs", "xtream-data.tsv"), 0) }
    var license = LicenseServer(0)
        private set
    val xtreamUrl get() = "http://127.0.0.1:${xtream.port()}"
    val licenseUrl get() = "http://localhost:${license.port()}"

    fun restartLicense() {
        license = LicenseServer(0)
    }
}

/**
 * Runs the main looper until the condition holds, while the app's IO work finishes. The clock moves
 * on 10 ms a turn, as the player's own thread waits on it.
 */
fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(20)
    }
}

/** The texts of the visible TextViews below this view, in layout order. */
fun android.view.ViewGroup.allTexts(): List<String> = (0 until childCount).flatMap { i ->
    when (val child = getChildAt(i)) {
        is android.view.ViewGroup -> if (child.visibility == android.view.View.VISIBLE) child.allTexts() else emptyList()
        is android.widget.TextView -> if (child.visibility == android.view.View.VISIBLE) listOf(child.text.toString()) else emptyList()
        else -> emptyList()
    }
}

/** A one-route HTTP server of the test's own on a free local port; it answers every request with this JSON. */
fun serveJson(body: String): com.sun.net.httpserver.HttpServer =
    com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }

/** The view of the item at this position, after laying the list out on a large area. */
fun androidx.recyclerview.widget.RecyclerView.item(position: Int): android.view.View {
    val exactly = android.view.View.MeasureSpec.EXACTLY
    measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, exactly), android.view.View.MeasureSpec.makeMeasureSpec(4000, exactly))
    layout(0, 0, 1000, 4000)
    return findViewHolderForAdapterPosition(position)!!.itemView
}
