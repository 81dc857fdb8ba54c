/*
 * Covers PlaylistRepository directly and PlaylistManagerActivity through its screen. The screen
 * tests cover adding with validation, deleting with confirmation, picking a list as the result,
 * and the device code, PIN copy and site link. Dialogs are reached as the latest one shown. Button
 * presses idle the main looper, so posted work finishes before the asserts.
 */
package com.example.iptvplayer

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PlaylistTest {

    @Test
    fun repositoryKeepsAddsUpsertsAndClearsTheCurrentIdOnDelete() {
        val repository = PlaylistRepository(RuntimeEnvironment.getApplication())
        repository.add(Playlist(id = "a", name = "A", username = "u", password = "p", serverUrl = "http://a"))
        // The second upsert of a replaces its first version. The asserted order is b then a, and
        // the current list carries the new address.
        repository.upsert(Playlist(id = "b", name = "B", username = "", password = "", serverUrl = "http://b"))
        repository.upsert(Playlist(id = "a", name = "A2", username = "u", password = "p", serverUrl = "http://a2"))
        repository.setCurrentId("a")
        assertEquals(listOf("b", "a"), repository.getAll().map { it.id })
        assertEquals("http://a2", repository.getCurrent()?.serverUrl)

        // Deleting the current list also clears the current id.
        repository.delete("a")
        assertNull(repository.getCurrentId())
        // B has a name, so displayName returns it rather than the address.
        assertEquals(listOf("B"), repository.getAll().map { it.displayName() })
    }


    /**
     * Fills the latest dialog with the name "Casa" and the given fields, then confirms.
     */
    private fun fillAndSave(url: String, user: String, password: String) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.inputName)!!.setText("Casa")
        dialog.findViewById<EditText>(R.id.inputUrl)!!.setText(url)
        dialog.findViewById<EditText>(R.id.inputUsername)!!.setText(user)
        dialog.findViewById<EditText>(R.id.inputPassword)!!.setText(password)
        dialog.press(AlertDialog.BUTTON_POSITIVE)
    }

    private fun AlertDialog.press(which: Int) {
        getButton(which).performClick()
        // Idling runs whatever the click posted to the main thread before the next assert.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun addSelectAndDeleteThroughTheScreen() {
        val activity = Robolectric.buildActivity(PlaylistManagerActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.playlistRecyclerView)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.emptyStateText).visibility)

        activity.findViewById<View>(R.id.addPlaylistButton).performClick()
        // A password of a single space counts as blank: the toast asks for all three fields and
        // nothing is added.
        fillAndSave("http://127.0.0.1:8090", "demo", " ")
        assertEquals("Preencha URL do servidor, usuário e senha", ShadowToast.getTextOfLatestToast())
        assertEquals(0, list.adapter!!.itemCount)

        activity.findViewById<View>(R.id.addPlaylistButton).performClick()
        fillAndSave("http://127.0.0.1:8090", "demo", "demo")
        assertEquals(View.GONE, activity.findViewById<View>(R.id.emptyStateText).visibility)
        assertEquals("Casa", list.item(0).findViewById<TextView>(R.id.playlistName).text)

        list.item(0).findViewById<View>(R.id.deletePlaylistButton).performClick()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        // Cancelling the confirmation keeps the row.
        confirm.press(AlertDialog.BUTTON_NEGATIVE)
        assertEquals(1, list.adapter!!.itemCount)

        // Tapping a row returns RESULT_OK with the list's fields as extras and makes it the
        // current list.
        list.item(0).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("demo", shadowOf(activity).resultIntent.getStringExtra(PlaylistManagerActivity.EXTRA_PASSWORD))
        assertEquals("Casa", PlaylistRepository(activity).getCurrent()?.name)
    }

    @Test
    fun deleteAfterConfirmationEmptiesTheList() {
        PlaylistRepository(RuntimeEnvironment.getApplication())
            .add(Playlist(name = "", username = "u", password = "p", serverUrl = "http://x"))
        val activity = Robolectric.buildActivity(PlaylistManagerActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.playlistRecyclerView)
        list.item(0).findViewById<View>(R.id.deletePlaylistButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).press(AlertDialog.BUTTON_POSITIVE)
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.emptyStateText).visibility)
    }

    @Test
    fun deviceCodeAndPinAreShownAndCopiedAndTheSiteOpensInABrowser() {
        val activity = Robolectric.buildActivity(PlaylistManagerActivity::class.java).setup().get()
        val pin = DeviceIdentity.getOrCreatePin(activity)
        // The screen shows the same UUID and PIN that DeviceIdentity returns.
        assertEquals(DeviceIdentity.getOrCreateUuid(activity), activity.findViewById<TextView>(R.id.uuidValueText).text)
        assertEquals(pin, activity.findViewById<TextView>(R.id.pinValueText).text)

        // Copy puts the PIN into the first clip item and confirms with a toast.
        activity.findViewById<View>(R.id.copyPinButton).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(pin, clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("PIN copiado", ShadowToast.getTextOfLatestToast())

        // Tapping the site text opens SITE_CADASTRO_LISTA_URL with ACTION_VIEW.
        activity.findViewById<View>(R.id.siteUrlText).performClick()
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(PlaylistManagerActivity.SITE_CADASTRO_LISTA_URL, browser.dataString)
    }
}
