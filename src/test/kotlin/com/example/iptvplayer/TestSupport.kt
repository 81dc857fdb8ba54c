package com.example.iptvplayer

import android.os.Looper
import java.nio.file.Path
import org.robolectric.Shadows.shadowOf
import stubs.LicenseServer
import stubs.XtreamServer

/** The stub servers of stubs/, started once on free ports of this machine. */
object TestServers {
    val xtream: XtreamServer by lazy { XtreamServer(Path.of("stubs", "xtream-data.tsv"), 0) }
    val license: LicenseServer by lazy { LicenseServer(0) }
    val xtreamUrl get() = "http://127.0.0.1:${xtream.port()}"
    val licenseUrl get() = "http://localhost:${license.port()}"
}

/** Runs the main looper until the condition holds, while the app's IO work finishes. */
fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(20)
    }
}
