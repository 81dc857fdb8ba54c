/*
 * Drives HomeActivity against the Xtream stub with the user demo. It checks tabs, category
 * loading, search, favourites, continue watching, previews, the details dialog, rotation, the load
 * error and the licence heartbeat. Each test builds the screen through home(), which picks the
 * start tab with EXTRA_INITIAL_TAB. Tests then wait on adapter counts or view states, because
 * loading ends asynchronously. Tab indices follow the tile order: 0 live, 1 movies, 2 series, 3
 * favourites, 4 continue.
 */
package com.example.iptvplayer

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.app.Dialog
import android.content.res.Configuration
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    /**
     * The password parameter lets one test send a wrong credential while every other test uses
     * demo/demo.
     */
    private fun home(tab: Int, password: String = "demo"): ActivityController<HomeActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java)
            .putExtra(HomeActivity.EXTRA_SERVER_URL, TestServers.xtreamUrl)
            .putExtra(HomeActivity.EXTRA_USERNAME, "demo")
            .putExtra(HomeActivity.EXTRA_PASSWORD, password)
            .putExtra(HomeActivity.EXTRA_INITIAL_TAB, tab)
        return Robolectric.buildActivity(HomeActivity::class.java, intent).setup()
    }

    private fun HomeActivity.list(id: Int) = findViewById<RecyclerView>(id)

    /**
     * Reads the title text at every adapter position. A row without that view yields the string
     * "null" through toString.
     */
    private fun RecyclerView.names() = (0 until adapter!!.itemCount).map { item(it).findViewById<android.widget.TextView>(R.id.contentNameText)?.text.toString() }


    @Test
    fun browsesACategoryOnEachTab() {
        // Each pair is a start tab and the first title expected in that tab's first stub category.
        for ((tab, expected) in listOf(0 to "Jornal 24h", 1 to "Ação na Cidade", 2 to "Família Silva")) {
            val activity = home(tab).get()
            val categories = activity.list(R.id.categoryRecyclerView)
            // The stub serves two categories on this tab, so a count of 2 means loading has
            // finished.
            waitFor { categories.adapter!!.itemCount == 2 }
            categories.item(0).performClick()
            val content = activity.list(R.id.contentRecyclerView)
            waitFor { content.adapter!!.itemCount > 0 }
            assertEquals(expected, content.names().first())
            // Only the live tab lays out its content as a list; movies and series use a grid.
            assertEquals(tab != 0, content.layoutManager is GridLayoutManager)
        }
    }

    @Test
    fun aCategoryStillLoadingWhenTheTabChangesLeavesTheNewTabAlone() {
        val activity = home(0).get()
        val categories = activity.list(R.id.categoryRecyclerView)
        waitFor { categories.adapter!!.itemCount == 2 }
        categories.item(0).performClick()
        // Switches to favourites while the category request is still pending. Once the progress
        // bar hides, the late result must not fill the favourites list, which stays at 0 items.
        activity.findViewById<TabLayout>(R.id.contentTypeTabs).getTabAt(3)!!.select()
        waitFor { activity.findViewById<View>(R.id.loadingProgress).visibility == View.GONE }
        assertEquals(0, activity.list(R.id.contentRecyclerView).adapter!!.itemCount)
    }

    private fun HomeActivity.openCategory(position: Int): RecyclerView {
        val categories = list(R.id.categoryRecyclerView)
        waitFor { categories.adapter!!.itemCount > position }
        categories.item(position).performClick()
        val content = list(R.id.contentRecyclerView)
        waitFor { content.adapter!!.itemCount > 0 }
        return content
    }

    private fun HomeActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun searchFindsItemsOfEveryCategoryIgnoringAccentsAndCase() {
        val activity = home(1).get()
        waitFor { activity.list(R.id.categoryRecyclerView).adapter!!.itemCount == 2 }
        activity.findViewById<View>(R.id.searchIconButton).performClick()
        val input = activity.findViewById<EditText>(R.id.searchInput)
        // searchUniverse is filled in the background from the movie categories. Waiting for its 3
        // items keeps the queries below from running on a partial set.
        waitFor { activity.searchUniverse.size == 3 }
        // "COMEDIA" must match "Comédia de Verão", so case and accents are folded before
        // comparing. The IME search action runs the query.
        input.setText("COMEDIA")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(listOf("Comédia de Verão"), activity.list(R.id.contentRecyclerView).names())

        // The same check with "acao" finding "Ação na Cidade", this time through the confirm
        // button.
        input.setText("acao")
        activity.findViewById<View>(R.id.searchConfirmButton).performClick()
        assertEquals(listOf("Ação na Cidade"), activity.list(R.id.contentRecyclerView).names())

        // The first back only closes the search bar; the screen stays open.
        activity.onBackPressed()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.searchBar).visibility)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun starTogglesAFavoriteAndTheFavoritesTabListsIt() {
        val activity = home(1).get()
        // Stars the first movie of the first category.
        activity.openCategory(0).item(0).findViewById<View>(R.id.favoriteButton).performClick()
        activity.findViewById<TabLayout>(R.id.contentTypeTabs).getTabAt(3)!!.select()
        val favorites = activity.list(R.id.contentRecyclerView)
        assertEquals(listOf("Ação na Cidade"), favorites.names())

        // Unstarring on the favourites tab removes the row at once and brings up the empty text.
        favorites.item(0).findViewById<View>(R.id.favoriteButton).performClick()
        assertEquals(0, favorites.adapter!!.itemCount)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.emptyContentText).visibility)
    }

    @Test
    fun continueWatchingListsResumableProgressAndResumesThere() {
        val context = RuntimeEnvironment.getApplication()
        val repository = WatchProgressRepository(context)
        // Two saved progresses, 20 s and 5 s out of 60 s each. Only the first is expected under
        // continue watching, so 5 s of 60 s is not listed as resumable.
        repository.save(WatchProgress("201", ContentType.MOVIE, "Ação na Cidade", null, 20_000, 60_000, 2))
        repository.save(WatchProgress("203", ContentType.MOVIE, "Comédia de Verão", null, 5_000, 60_000, 1))
        val activity = home(4).get()
        val list = activity.list(R.id.contentRecyclerView)
        assertEquals(listOf("Ação na Cidade"), list.names())

        list.item(0).performClick()
        val player = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, player.component?.className)
        // The expected address is server/movie/user/password/id followed by a dot. The resume
        // position is the saved 20 000 ms.
        assertEquals("${TestServers.xtreamUrl}/movie/demo/demo/201.", player.getStringExtra(PlayerActivity.EXTRA_STREAM_URL))
        assertEquals(20_000L, player.getLongExtra(PlayerActivity.EXTRA_RESUME_POSITION_MS, 0))
    }

    @Test
    fun livePreviewShowsTheProgramOnNowAndOpensGuideAndPlayer() {
        val activity = home(0).get()
        // Clicking a live channel opens the inline preview, not the player.
        activity.openCategory(0).item(0).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.previewContainer).visibility)
        // The preview text joins the channel name and the stub's current programme around an em
        // dash.
        waitFor { activity.text(R.id.previewInfoText) == "Jornal 24h — Agora: Jornal da Manhã" }

        activity.findViewById<View>(R.id.previewDetailsButton).performClick()
        val guide = shadowOf(activity).nextStartedActivity
        assertEquals(EpgActivity::class.java.name, guide.component?.className)
        assertEquals("101", guide.getStringExtra(EpgActivity.EXTRA_STREAM_ID))

        // Fullscreen starts the player on the live path, which has no extension after the stream
        // id.
        activity.findViewById<View>(R.id.previewFullscreenButton).performClick()
        val player = shadowOf(activity).nextStartedActivity
        assertEquals("${TestServers.xtreamUrl}/live/demo/demo/101", player.getStringExtra(PlayerActivity.EXTRA_STREAM_URL))

        // The first back closes the preview; only the second back finishes the activity.
        activity.onBackPressed()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.previewContainer).visibility)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun focusHeldForAQuarterSecondStartsThePreview() {
        val activity = home(1).get()
        val item = activity.openCategory(0).item(1)
        // Focus is given through the listener directly. At 200 ms the preview is still hidden, and
        // 50 ms later, 250 ms in total, it shows the second movie.
        item.onFocusChangeListener.onFocusChange(item, true)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.previewContainer).visibility)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertEquals("Perseguição Final", activity.text(R.id.previewInfoText))
    }

    @Test
    fun detailsDialogShowsTheMovieDetails() {
        val activity = home(1).get()
        activity.openCategory(0).item(0).performClick()
        activity.findViewById<View>(R.id.previewDetailsButton).performClick()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val text = { (dialog.window!!.decorView as android.view.ViewGroup).allTexts().joinToString("\n") }
        // The genre line appears only after the details load, so the test waits for it before
        // checking the cast line.
        waitFor { text().contains("Gênero: Ação") }
        assertTrue(text().contains("Elenco: Ana Souza, Bruno Lima"))
    }

    @Test
    fun stateIsKeptAcrossAConfigurationChange() {
        val controller = home(2)
        val activity = controller.get()
        activity.openCategory(1)
        // A change to landscape must keep the series tab, its two categories and the second
        // category's single item.
        controller.configurationChange(Configuration(activity.resources.configuration).apply {
            orientation = Configuration.ORIENTATION_LANDSCAPE
        })
        assertEquals(2, activity.list(R.id.categoryRecyclerView).adapter!!.itemCount)
        assertEquals(listOf("Desenhos Animados"), activity.list(R.id.contentRecyclerView).names())
        assertEquals(2, activity.findViewById<TabLayout>(R.id.contentTypeTabs).selectedTabPosition)
    }

    @Test
    fun aWrongPasswordShowsTheErrorToast() {
        home(0, password = "wrong")
        // Only the start of the toast text is checked.
        waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("Erro ao carregar categorias") == true }
    }

    @Test
    fun heartbeatOpensTheBlockedScreenWhenTheLicenceIsRefused() {
        // The licence stub answers inativo for this device, so the heartbeat must redirect.
        LicenseApiClient.baseUrl = TestServers.licenseUrl
        val activity = home(3).get()
        // Three minutes of main-looper time are enough for the heartbeat to run, after which the
        // screen finishes.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(3))
        waitFor { activity.isFinishing }
        val blocked = shadowOf(activity).nextStartedActivity
        assertEquals(LicenseBlockedActivity::class.java.name, blocked.component?.className)
        assertEquals("inativo", blocked.getStringExtra(LicenseBlockedActivity.EXTRA_STATUS))
    }
}
