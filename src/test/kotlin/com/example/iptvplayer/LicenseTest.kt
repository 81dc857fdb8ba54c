/*
 * Tests the licence flow against the licence stub: the start screen registering the device and
 * being redirected, and the blocked screen and its retry. It also covers the fallback to the
 * cached status when the server is gone, and a server-assigned list becoming the current playlist.
 * MainActivity's tiles and its prompt for a playlist are checked too. Because baseUrl is global,
 * every test starts by pointing it at the stub again.
 */
package com.example.iptvplayer

import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LicenseTest {

    @Before
    fun pointAtStub() {
        // baseUrl lives in an object, so a value set by an earlier test would otherwise persist
        // into this one.
        LicenseApiClient.baseUrl = TestServers.licenseUrl
    }

    @Test
    fun startRegistersOnceAndTheRefusalOpensTheBlockedScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The stub refuses this device with status inativo, so MainActivity must finish after
        // redirecting.
        waitFor { activity.isFinishing }

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(LicenseBlockedActivity::class.java.name, next.component?.className)
        assertEquals("inativo", next.getStringExtra(LicenseBlockedActivity.EXTRA_STATUS))
        // A second refresh must not register the device again: the stub holds exactly one
        // registration body containing this UUID.
        LicenseManager.refresh(activity)
        val uuid = DeviceIdentity.getOrCreateUuid(activity)
        assertEquals(1, TestServers.license.registrations.count { it.contains(uuid) })
    }

    @Test
    fun blockedScreenShowsTheDeviceAndRetryStaysBlocked() {
        val intent = Intent(RuntimeEnvironment.getApplication(), LicenseBlockedActivity::class.java)
            .putExtra(LicenseBlockedActivity.EXTRA_STATUS, "inativo")
        val activity = Robolectric.buildActivity(LicenseBlockedActivity::class.java, intent).setup().get()
        // The status extra picks the title. The UUID and PIN lines show the identity that
        // DeviceIdentity stores.
        assertEquals("Acesso inativo", activity.findViewById<TextView>(R.id.titleText).text)
        val uuid = DeviceIdentity.getOrCreateUuid(activity)
        assertEquals("Código do aparelho:\n$uuid", activity.findViewById<TextView>(R.id.uuidText).text)
        assertEquals("PIN: ${DeviceIdentity.getOrCreatePin(activity)}", activity.findViewById<TextView>(R.id.pinText).text)

        activity.findViewById<android.view.View>(R.id.retryButton).performClick()
        // Retry refreshes the status and, still inactive, stays on this screen with a toast. Back
        // then starts no other screen, and the activity is not finishing.
        waitFor { ShadowToast.getTextOfLatestToast() == "Ainda não foi ativado. Aguarde a confirmação por e-mail." }
        activity.onBackPressed()
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun unreachableServerFallsBackToTheCachedStatus() {
        val context = RuntimeEnvironment.getApplication()
        // The first refresh succeeds and stores inativo. With the server stopped, the second
        // refresh must return that stored value.
        assertEquals("inativo", LicenseManager.refresh(context).status)
        TestServers.license.stop()
        try {
            assertEquals("inativo", LicenseManager.refresh(context).status)
        } finally {
            // baseUrl is set again from TestServers.licenseUrl after the restart, so later tests
            // reach the stub.
            TestServers.restartLicense()
            LicenseApiClient.baseUrl = TestServers.licenseUrl
        }
    }

    @Test
    fun serverAssignedGetPhpListBecomesTheCurrentPlaylist() {
        val server = serveJson("""{"status":"inativo","lista_url":"http://iptv.example:8080/get.php?username=ana&password=s%26p&type=m3u","lista_nome":"Lista da Ana"}""")
        // The port comes from the local server that serveJson started.
        LicenseApiClient.baseUrl = "http://localhost:${server.address.port}"
        try {
            val context = RuntimeEnvironment.getApplication()
            LicenseManager.refresh(context)
            val current = PlaylistRepository(context).getCurrent()!!
            assertEquals(listOf("Lista da Ana", "http://iptv.example:8080", "ana", "s&p"),
                listOf(current.name, current.serverUrl, current.username, current.password))
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun tilesOpenHomeOnTheirTabWithTheCurrentPlaylist() {
        val context = RuntimeEnvironment.getApplication()
        val repository = PlaylistRepository(context)
        repository.add(Playlist(id = "p1", name = "Casa", username = "demo", password = "demo", serverUrl = "http://127.0.0.1:8090"))
        // Marking p1 as current lets every tile open HomeActivity directly.
        repository.setCurrentId("p1")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tiles = listOf(R.id.liveTile, R.id.moviesTile, R.id.seriesTile, R.id.favoritesTile, R.id.continueTile)
        // Each tile's position in this list must reach HomeActivity as its tab, together with the
        // current playlist's server and password.
        tiles.forEachIndexed { tab, id ->
            activity.findViewById<android.view.View>(id).performClick()
            val home = shadowOf(activity).nextStartedActivity
            assertEquals(HomeActivity::class.java.name, home.component?.className)
            assertEquals(tab, home.getIntExtra(HomeActivity.EXTRA_INITIAL_TAB, -1))
            assertEquals("http://127.0.0.1:8090", home.getStringExtra(HomeActivity.EXTRA_SERVER_URL))
            assertEquals("demo", home.getStringExtra(HomeActivity.EXTRA_PASSWORD))
        }
        activity.findViewById<android.view.View>(R.id.settingsButton).performClick()
        assertEquals(PlaylistManagerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun withoutACurrentPlaylistATileAsksForOneAndOpensItsPick() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.seriesTile).performClick()
        // Without a current playlist, the series tile asks the manager for a result, with the tab
        // as its request code.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PlaylistManagerActivity::class.java.name, request.intent.component?.className)

        val repository = PlaylistRepository(activity)
        // The blank name makes displayName fall back to the server address.
        repository.add(Playlist(id = "p2", name = "", username = "u", password = "p", serverUrl = "http://127.0.0.1:8090"))
        repository.setCurrentId("p2")
        // Once a list is current, RESULT_OK reopens the series tile's tab, 2.
        shadowOf(activity).receiveResult(request.intent, android.app.Activity.RESULT_OK, Intent())
        assertEquals(2, shadowOf(activity).nextStartedActivity.getIntExtra(HomeActivity.EXTRA_INITIAL_TAB, -1))
    }
}
