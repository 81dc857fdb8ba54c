/*
 * Does the licence refresh on the IO dispatcher and only the screen switch in the caller's
 * coroutine context, so the blocked screen gets the same status string that MainActivity's
 * start-up check passes.
 */
package com.example.iptvplayer

import android.content.Intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Checks the licence again; a status that is no longer unlocked opens the blocked screen and closes
 * this one.
 */
internal suspend fun runLicenseHeartbeat(activity: HomeActivity) {
    val status = withContext(Dispatchers.IO) { LicenseManager.refresh(activity) }
    if (!status.isUnlocked) {
        activity.startActivity(
            Intent(activity, LicenseBlockedActivity::class.java)
                .putExtra(LicenseBlockedActivity.EXTRA_STATUS, status.status)
        )
        // Finishing right after the start leaves the blocked screen as the only one of the two, so
        // back does not return to the home screen.
        activity.finish()
    }
}
