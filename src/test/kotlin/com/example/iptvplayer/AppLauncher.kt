/*
 * Starts either MainActivity or HomeActivity under Robolectric and gives it time to finish. It
 * then follows at most one activity that screen started. Finally it prints the reached screen's
 * class name and every non-blank text in its view tree.
 */
package com.example.iptvplayer

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Not part of the suite: start.sh runs it to start the app under Robolectric, its host here, against
 * the stub servers that the script started, and prints what the screen it reaches shows. With
 * -Dscreen=HomeActivity it opens that screen on the Xtream stub (demo / demo) instead.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val home = Intent(context, HomeActivity::class.java)
            .putExtra(HomeActivity.EXTRA_SERVER_URL, "http://127.0.0.1:8090")
            .putExtra(HomeActivity.EXTRA_USERNAME, "demo")
            .putExtra(HomeActivity.EXTRA_PASSWORD, "demo")
            .putExtra(HomeActivity.EXTRA_INITIAL_TAB, Integer.getInteger("tab", 0))
        var activity: Activity = if (System.getProperty("screen") == "HomeActivity") {
            Robolectric.buildActivity(HomeActivity::class.java, home).setup().get()
        } else {
            Robolectric.buildActivity(MainActivity::class.java).setup().get()
        }
        // Any failure of the wait is ignored. The wait only gives the screen up to 3 s to finish,
        // as it does when the licence check redirects.
        runCatching { waitFor(3_000) { activity.isFinishing } }
        // Only the first started activity is followed. It is built from the recorded intent, so it
        // receives the same extras.
        shadowOf(activity).nextStartedActivity?.let { next ->
            @Suppress("UNCHECKED_CAST")
            val screen = Class.forName(next.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(screen, next).setup().get()
            // The condition never holds, so this waits the full 3 s for the new screen to load,
            // and runCatching absorbs the resulting failure.
            runCatching { waitFor(3_000) { false } }
        }
        println("== ${activity.javaClass.simpleName}")
        (activity.window.decorView as ViewGroup).allTexts().filter { it.isNotBlank() }.forEach { println(it) }
    }
}
