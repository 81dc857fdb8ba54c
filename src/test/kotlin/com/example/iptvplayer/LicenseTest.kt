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
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LicenseTest {

    @Before
    fun pointAtStub() {
        LicenseApiClient.baseUrl = TestServers.licenseUrl
    }

    @Test
    fun startRegistersOnceAndTheRefusalOpensTheBlockedScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { activity.isFinishing }

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(LicenseBlockedActivity::class.java.name, next.component?.className)
        assertEquals("inativo", next.getStringExtra(LicenseBlockedActivity.EXTRA_STATUS))
        assertTrue(TestServers.license.registrations.any { it.contains(DeviceIdentity.getOrCreateUuid(activity)) })
    }
}
