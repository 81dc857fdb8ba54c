package com.example.iptvplayer

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import java.text.Normalizer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_SERVER_URL = "extra_server_url"
        const val EXTRA_USERNAME = "extra_username"
        const val EXTRA_PASSWORD = "extra_password"
        const val EXTRA_PLAYLIST_NAME = "extra_playlist_name"
        const val EXTRA_INITIAL_TAB = "extra_initial_tab"

        // Intervalo entre checagens periodicas da licenca para usuarios ja logados.
        private const val HEARTBEAT_INTERVAL_MS = 3 * 60 * 1000L // 3 minutos
    }

    private val previewDebounceHandler = Handler(Looper.getMainLooper())
    private var previewDebounceRunnable: Runnable? = null
    private val heartbeatHandler = Handler(Looper.getMainLooper())
    private var heartbeatRunnable: Runnable? = null

    internal lateinit var serverUrl: String
    internal lateinit var username: String
    internal lateinit var password: String

    private lateinit var categoryAdapter: CategoryAdapter
    private lateinit var contentAdapter: ContentAdapter
    private lateinit var categoryRecyclerView: RecyclerView
    private lateinit var contentRecyclerView: RecyclerView
    private lateinit var emptyContentText: TextView
    private lateinit var loadingProgress: View
    private lateinit var searchInput: EditText
    private lateinit var searchBar: View
    private lateinit var searchIconButton: TextView
    private lateinit var contentGridContainer: View
    private lateinit var previewContainer: View
    private lateinit var previewDivider: View
    private lateinit var previewPlayerView: PlayerView
    private lateinit var previewInfoText: TextView

    private var previewPlayer: ExoPlayer? = null
    private var currentPreviewItem: ContentItem? = null

    internal var currentType: ContentType = ContentType.LIVE
    internal var categories: List<XtreamCategory> = emptyList()
    private var selectedCategoryId: String? = null
    private var allLoadedItems: List<ContentItem> = emptyList()

    private var isFavoritesTab = false
    private var isContinueWatchingTab = false
    private var isSearchOpen = false
    internal var searchQuery = ""

    private lateinit var favoritesRepository: FavoritesRepository
    private lateinit var watchProgressRepository: WatchProgressRepository

    private val uiScope = CoroutineScope(Dispatchers.Main)

    private var currentTabPosition = 0
    private var suppressTabCallback = false

    // Qual tipo (Filme/Serie) tem o universo de busca em cache. Live nao tem busca geral
    // (lista de canais ja e carregada por completo por categoria).
    internal var searchUniverseLoadedForType: ContentType? = null
    internal var isLoadingSearchUniverse = false
    internal var searchUniverse: List<ContentItem> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the display on while this screen is showing, including during previews.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Missing extras become empty strings rather than null.
        serverUrl = intent.getStringExtra(EXTRA_SERVER_URL).orEmpty()
        username = intent.getStringExtra(EXTRA_USERNAME).orEmpty()
        password = intent.getStringExtra(EXTRA_PASSWORD).orEmpty()

        favoritesRepository = FavoritesRepository(this)
        watchProgressRepository = WatchProgressRepository(this)

        setupViews()

        // Limited to the five tabs, 0 to 4. Any other value is clamped to the nearest end.
        val initialTab = intent.getIntExtra(EXTRA_INITIAL_TAB, 0).coerceIn(0, 4)
        if (initialTab == 0) {
            loadCategories(ContentType.LIVE)
        } else {
            // Selecting the tab that is already selected fires onTabReselected, not onTabSelected,
            // so tab 0 would never load through the listener; it is loaded directly instead.
            findViewById<TabLayout>(R.id.contentTypeTabs).getTabAt(initialTab)?.select()
        }

        // Checa periodicamente se a licenca segue ativa.
        startLicenseHeartbeat()
    }

    private fun startLicenseHeartbeat() {
        heartbeatRunnable = Runnable {
            uiScope.launch {
                runLicenseHeartbeat(this@HomeActivity)
                // Reagenda so depois que a chamada anterior termina, pra evitar empilhar
                // varias checagens simultaneas se a rede estiver lenta.
                heartbeatRunnable?.let { heartbeatHandler.postDelayed(it, HEARTBEAT_INTERVAL_MS) }
            }
        }
        // The first check runs one full interval after onCreate, not at once. Each later run is
        // scheduled from inside the coroutine, after the previous check has finished.
        heartbeatHandler.postDelayed(heartbeatRunnable!!, HEARTBEAT_INTERVAL_MS)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // setupViews creates new adapters and listeners that start empty;
        // restoreStateAfterRecreatingViews then refills them from the fields kept on the activity.
        setupViews()
        restoreStateAfterRecreatingViews()
    }

    /**
     * Monta (ou recria) a arvore de views. Tambem e chamado em onConfigurationChanged,
     * que em seguida reaplica o estado que a tela ja tinha.
     */
    private fun setupViews() {
        setContentView(R.layout.activity_home)
        emptyContentText = findViewById(R.id.emptyContentText)
        loadingProgress = findViewById(R.id.loadingProgress)
        searchInput = findViewById(R.id.searchInput)
        searchBar = findViewById(R.id.searchBar)
        searchIconButton = findViewById(R.id.searchIconButton)
        contentGridContainer = findViewById(R.id.contentGridContainer)
        previewContainer = findViewById(R.id.previewContainer)
        previewDivider = findViewById(R.id.previewDivider)
        previewPlayerView = findViewById(R.id.previewPlayerView)
        previewInfoText = findViewById(R.id.previewInfoText)

        setupCategoryList()
        setupContentGrid()
        setupTabs()
        setupSearch()
        setupPreviewControls()
    }

    private fun restoreStateAfterRecreatingViews() {
        updateContentLayoutManager(currentType)
        categoryAdapter.updateCategories(categories)
        categoryAdapter.setSelected(selectedCategoryId)

        contentAdapter.updateItems(allLoadedItems)

        // Re-selecting the tab after the views are rebuilt must not close the search, stop the
        // preview or reload categories, so the listener is muted for this one call.
        suppressTabCallback = true
        findViewById<TabLayout>(R.id.contentTypeTabs).getTabAt(currentTabPosition)?.select()
        suppressTabCallback = false

        if (isSearchOpen) {
            searchBar.visibility = View.VISIBLE
            searchInput.setText(searchQuery)
            applyFilter(searchQuery)
        }

        // Reanexa o MESMO ExoPlayer preservado na nova PlayerView - o stream nao
        // reinicia do zero, o video continua de onde estava.
        val previewItem = currentPreviewItem
        val player = previewPlayer
        if (previewItem != null && player != null) {
            previewPlayerView.player = player
            previewInfoText.text = previewItem.name
            previewContainer.visibility = View.VISIBLE
            previewDivider.visibility = View.VISIBLE
        }
    }

    private fun updateContentLayoutManager(type: ContentType) {
        // Live channels use a single-column list; every other type uses a 3-column grid.
        contentRecyclerView.layoutManager = if (type == ContentType.LIVE) {
            LinearLayoutManager(this)
        } else {
            GridLayoutManager(this, 3)
        }
    }

    private fun setupCategoryList() {
        categoryAdapter = CategoryAdapter { category -> onSidebarCategoryClick(category) }
        categoryRecyclerView = findViewById(R.id.categoryRecyclerView)
        categoryRecyclerView.layoutManager = LinearLayoutManager(this)
        categoryRecyclerView.adapter = categoryAdapter
    }

    private fun setupContentGrid() {
        contentAdapter = ContentAdapter(
            favoritesRepository = favoritesRepository,
            onFavoriteChanged = {
                // Removido dos favoritos? Some da lista na hora (so afeta a aba de Favoritos).
                if (isFavoritesTab) loadFavorites()
            },
            onItemClick = { item -> onContentClick(item) },
            onItemFocused = { item -> onGridItemFocused(item) }
        )
        contentRecyclerView = findViewById(R.id.contentRecyclerView)
        contentRecyclerView.adapter = contentAdapter
        updateContentLayoutManager(currentType)
    }

    private fun setupTabs() {
        val tabs = findViewById<TabLayout>(R.id.contentTypeTabs)
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Recorded before the suppress check, so the position stays current even when the
                // listener returns early.
                currentTabPosition = tab.position
                if (suppressTabCallback) return

                // Switching tabs always drops the search text and stops the preview before the new
                // content loads.
                closeSearch()
                closePreview()

                when (tab.position) {
                    // The flags are set before loading because supportsGeneralSearch, applyFilter
                    // and onFavoriteChanged read them.
                    0 -> { isFavoritesTab = false; isContinueWatchingTab = false; loadCategories(ContentType.LIVE) }
                    1 -> { isFavoritesTab = false; isContinueWatchingTab = false; loadCategories(ContentType.MOVIE) }
                    2 -> { isFavoritesTab = false; isContinueWatchingTab = false; loadCategories(ContentType.SERIES) }
                    3 -> { isFavoritesTab = true; isContinueWatchingTab = false; loadFavorites() }
                    4 -> { isFavoritesTab = false; isContinueWatchingTab = true; loadContinueWatching() }
                }
            }
            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {}
        })
    }

    private fun setupSearch() {
        searchIconButton.setOnClickListener {
            if (searchBar.visibility == View.VISIBLE) closeSearch() else openSearch()
        }

        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                searchQuery = s?.toString().orEmpty()
                // So restaura a lista completa quando o campo fica vazio; a busca em si
                // roda explicitamente via confirmSearch() - nao a cada tecla.
                if (searchQuery.isBlank()) {
                    applyFilter(searchQuery)
                }
            }
        })

        // Confirma a busca pela acao do teclado virtual ou pelo Enter.
        searchInput.setOnEditorActionListener { _, actionId, event ->
            val isConfirm = actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_ACTION_DONE ||
                    (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER &&
                            event.action == KeyEvent.ACTION_DOWN)
            if (isConfirm) {
                confirmSearch()
            }
            // Returning true consumes the key or IME action only when it confirms the search.
            // Other actions keep their default handling.
            isConfirm
        }

        findViewById<View>(R.id.searchConfirmButton).setOnClickListener { confirmSearch() }
    }

    /**
     * Roda a busca de verdade (uma vez, sem "live" por tecla) e esconde o teclado.
     */
    private fun confirmSearch() {
        applyFilter(searchQuery)
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(searchInput.windowToken, 0)
    }

    private fun setupPreviewControls() {
        findViewById<View>(R.id.previewCloseButton).setOnClickListener {
            closePreview()
        }
        findViewById<View>(R.id.previewFullscreenButton).setOnClickListener {
            openFullscreenFromPreview()
        }
        findViewById<View>(R.id.previewDetailsButton).setOnClickListener {
            val item = currentPreviewItem ?: return@setOnClickListener
            when (item.type) {
                // The details button opens the EPG for live channels and a details dialog for
                // movies and series.
                ContentType.LIVE -> openEpgScreen(item)
                ContentType.MOVIE, ContentType.SERIES -> showDetailsDialog(item)
            }
        }
        // Clicar direto no video tambem abre em tela cheia (alem do botao dedicado).
        previewPlayerView.setOnClickListener { openFullscreenFromPreview() }
    }

    private fun openSearch() {
        isSearchOpen = true
        searchBar.visibility = View.VISIBLE
        searchInput.requestFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT)
        // Se as categorias desta aba ja carregaram, comeca a baixar o universo geral
        // agora mesmo - assim, quando a busca for confirmada, o resultado ja deve
        // estar pronto (ou quase).
        loadSearchUniverseIfNeeded()
    }

    private fun closeSearch() {
        isSearchOpen = false
        // Clearing the text also fires afterTextChanged with a blank value, which calls
        // applyFilter and restores the full list for the open category.
        searchQuery = ""
        searchInput.setText("")
        searchBar.visibility = View.GONE

        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(searchInput.windowToken, 0)
    }

    // Remove acentos: "acao" encontra "ação", sem precisar digitar o acento exato.
    private fun normalize(text: String): String {
        val decomposed = Normalizer.normalize(text, Normalizer.Form.NFD)
        // NFD splits "ã" into "a" plus a combining tilde (category Mn); removing Mn marks leaves
        // "a".
        return decomposed.replace("\\p{Mn}+".toRegex(), "")
    }

    /**
     * Filmes/Series podem ser buscados globalmente (todas as categorias da playlist).
     * TV ao Vivo, Favoritos e Continuar Assistindo buscam so nos itens ja carregados.
     */
    private fun supportsGeneralSearch(): Boolean =
        !isFavoritesTab && !isContinueWatchingTab &&
                (currentType == ContentType.MOVIE || currentType == ContentType.SERIES)

    private fun loadSearchUniverseIfNeeded() {
        if (!supportsGeneralSearch()) return
        if (searchUniverseLoadedForType == currentType) return // ja tem cache
        if (isLoadingSearchUniverse) return // ja esta baixando
        // With no categories yet, nothing is started. loadCategories calls this again once they
        // arrive if the search bar is still open.
        if (categories.isEmpty()) return // ainda nao carregou a lista de categorias

        isLoadingSearchUniverse = true
        // The type is captured now, so the loaded result belongs to the tab that asked for it even
        // if currentType changes while loading.
        val typeAtRequest = currentType
        uiScope.launch {
            loadSearchUniverse(typeAtRequest)
        }
    }

    /**
     * Filtra o que esta na tela - universo geral ja cacheado se disponivel,
     * senao, os itens da categoria aberta no momento.
     */
    internal fun applyFilter(query: String) {
        if (query.isBlank()) {
            contentAdapter.updateItems(allLoadedItems)
            // The hint differs by tab: movie and series tabs invite a search across all
            // categories.
            emptyContentText.visibility = if (allLoadedItems.isEmpty()) View.VISIBLE else View.GONE
            emptyContentText.text = if (supportsGeneralSearch())
                "Selecione uma categoria, ou digite algo para buscar em todos os itens desta aba"
            else "Nenhum item nesta categoria"
            return
        }

        // General search applies only when the cached universe matches the current type. Until
        // then the query runs over the items of the open category.
        val useGeneralSearch = supportsGeneralSearch() &&
                searchUniverseLoadedForType == currentType
        val source = if (useGeneralSearch) searchUniverse else allLoadedItems

        val normalizedQuery = normalize(query)
        // Both sides are stripped of accents and compared ignoring case, so "acao" matches "Ação".
        // The name of every source item is normalized again on each search.
        val filtered = source.filter { normalize(it.name).contains(normalizedQuery, ignoreCase = true) }
        contentAdapter.updateItems(filtered)
        emptyContentText.visibility = if (filtered.isEmpty()) View.VISIBLE else View.GONE
        emptyContentText.text = when {
            filtered.isEmpty() -> "Nada encontrado para \"$query\""
            // Both remaining branches leave the message empty while results are shown.
            !useGeneralSearch && supportsGeneralSearch() && isLoadingSearchUniverse ->
                "" // ainda buscando em todas as categorias no fundo...
            else -> ""
        }
    }

    private fun onContentClick(item: ContentItem) {
        // Aba "Continuar Assistindo" retoma direto de onde parou, seja qual for o
        // tipo do item.
        if (isContinueWatchingTab) {
            // This tab bypasses the preview and the series screen for every item type.
            resumePlayback(item)
            return
        }

        when (item.type) {
            ContentType.LIVE -> showPreview(item)
            ContentType.MOVIE -> showPreview(item)
            // Series have no single stream to preview, so a click opens their own screen.
            ContentType.SERIES -> openSeriesDetail(item)
        }
    }

    /**
     * Retoma a reproducao direto do ultimo ponto conhecido de um filme/episodio
     * (aba "Continuar Assistindo"). Nao ha selecao de categoria/temporada/episodio
     * aqui - eh um atalho para o que a pessoa ja estava assistindo.
     */
    private fun resumePlayback(item: ContentItem) {
        val progress = watchProgressRepository.get(item.id, item.type)
        val streamUrl = XtreamClient.buildStreamUrl(
            serverUrl, username, password,
            item.type, item.id, item.containerExtension
        )

        val playerIntent = Intent(this, PlayerActivity::class.java).apply {
            putExtra(PlayerActivity.EXTRA_STREAM_URL, streamUrl)
            putExtra(PlayerActivity.EXTRA_TITLE, item.name)
            putExtra(PlayerActivity.EXTRA_CONTENT_ID, item.id)
            putExtra(PlayerActivity.EXTRA_CONTENT_TYPE, item.type.name)
            putExtra(PlayerActivity.EXTRA_POSTER_URL, item.posterUrl)
            // Without saved progress no position extra is sent.
            if (progress != null) {
                putExtra(PlayerActivity.EXTRA_RESUME_POSITION_MS, progress.positionMs)
            }
        }
        startActivity(playerIntent)
    }

    private fun onSidebarCategoryClick(category: XtreamCategory) {
        selectedCategoryId = category.categoryId
        // Focus is not pulled into the grid here, so it stays on the sidebar after a category
        // click.
        closePreview(stealFocusToContentGrid = false)
        loadContent(currentType, category.categoryId)
    }

    private fun onGridItemFocused(item: ContentItem) {
        // Series so abre tela propria ao clicar (nao ha "stream direto" a
        // ser previsto antes de escolher temporada/episodio).
        if (item.type == ContentType.SERIES) return

        // Debounce: so comeca a tocar o stream depois que a navegacao no grid para
        // por um instante, pra nao disparar um load a cada item por onde a seta passa.
        previewDebounceRunnable?.let { previewDebounceHandler.removeCallbacks(it) }
        // Focus-driven previews keep DPad focus in the grid so arrow navigation can continue. Only
        // a click moves focus to the player.
        val runnable = Runnable { showPreview(item, moveFocusToPreview = false) }
        previewDebounceRunnable = runnable
        // Each newly focused item cancels the pending one, so only an item that holds focus for
        // 250 ms starts a stream.
        previewDebounceHandler.postDelayed(runnable, 250L)
    }

    private fun openSeriesDetail(item: ContentItem) {
        val intent = Intent(this, SeriesDetailActivity::class.java).apply {
            putExtra(SeriesDetailActivity.EXTRA_SERVER_URL, serverUrl)
            putExtra(SeriesDetailActivity.EXTRA_USERNAME, username)
            putExtra(SeriesDetailActivity.EXTRA_PASSWORD, password)
            putExtra(SeriesDetailActivity.EXTRA_SERIES_ID, item.id)
            putExtra(SeriesDetailActivity.EXTRA_SERIES_NAME, item.name)
        }
        startActivity(intent)
    }

    private fun showPreview(item: ContentItem, moveFocusToPreview: Boolean = true) {
        val previousItem = currentPreviewItem
        // A preview counts as the same only when both id and type match. In that case the running
        // stream keeps playing and is not reloaded.
        val samePreview = previousItem?.id == item.id && previousItem?.type == item.type

        currentPreviewItem = item

        // One ExoPlayer is created on first use and reused for every preview. closePreview only
        // stops it; it is released in onDestroy.
        if (previewPlayer == null) {
            previewPlayer = ExoPlayer.Builder(this).build()
        }
        previewPlayerView.player = previewPlayer

        if (!samePreview) {
            val streamUrl = XtreamClient.buildStreamUrl(
                serverUrl, username, password,
                item.type, item.id, item.containerExtension
            )
            previewPlayer?.apply {
                setMediaItem(MediaItem.fromUri(streamUrl))
                prepare()
                playWhenReady = true
            }
        }

        previewInfoText.text = item.name
        previewContainer.visibility = View.VISIBLE
        previewDivider.visibility = View.VISIBLE

        val detailsButton = findViewById<TextView>(R.id.previewDetailsButton)
        when (item.type) {
            ContentType.LIVE -> {
                detailsButton.text = "\uD83D\uDD50 Programação"
                detailsButton.visibility = View.VISIBLE
            }
            ContentType.MOVIE, ContentType.SERIES -> {
                detailsButton.text = "\u2139 Detalhes"
                detailsButton.visibility = View.VISIBLE
            }
        }

        if (moveFocusToPreview) {
            // Joga o foco do DPad pro preview logo depois que ele ficou visivel.
            previewPlayerView.post { previewPlayerView.requestFocus() }
        }

        if (item.type == ContentType.LIVE) {
            uiScope.launch {
                try {
                    val programTitle = withContext(Dispatchers.IO) { fetchProgramTitle(this@HomeActivity, item) }
                    // A slow EPG reply may arrive after the preview has moved to another channel.
                    // The title is written only if the preview still shows this id.
                    if (currentPreviewItem?.id == item.id && !programTitle.isNullOrBlank()) {
                        previewInfoText.text = "${item.name} — Agora: $programTitle"
                    }
                } catch (_: Exception) {
                    // Programacao e opcional - se nao der, mantem so o nome do canal.
                }
            }
        }
    }

    private fun closePreview(stealFocusToContentGrid: Boolean = true) {
        currentPreviewItem = null
        // stop() rather than release(), so showPreview can reuse this player with a new media
        // item.
        previewPlayer?.stop()
        previewContainer.visibility = View.GONE
        previewDivider.visibility = View.GONE

        if (stealFocusToContentGrid) {
            contentRecyclerView.post { contentRecyclerView.requestFocus() }
        }
    }

    private fun openFullscreenFromPreview() {
        val item = currentPreviewItem ?: return

        // Pausa o player inline antes de abrir a tela cheia, pra nao tocar o mesmo
        // stream duas vezes ao mesmo tempo.
        previewPlayer?.playWhenReady = false

        val streamUrl = XtreamClient.buildStreamUrl(
            serverUrl, username, password,
            item.type, item.id, item.containerExtension
        )

        // Live nao tem progresso salvo; so filmes/episodios retomam de onde pararam.
        val watchProgress = if (item.type != ContentType.LIVE) watchProgressRepository.get(item.id, item.type) else null

        val playerIntent = Intent(this, PlayerActivity::class.java).apply {
            putExtra(PlayerActivity.EXTRA_STREAM_URL, streamUrl)
            putExtra(PlayerActivity.EXTRA_TITLE, item.name)
            // Live streams get the credentials and stream id. Movies and episodes get content id,
            // type and poster, plus a resume position when one is saved.
            if (item.type == ContentType.LIVE) {
                putExtra(PlayerActivity.EXTRA_SERVER_URL, serverUrl)
                putExtra(PlayerActivity.EXTRA_USERNAME, username)
                putExtra(PlayerActivity.EXTRA_PASSWORD, password)
                putExtra(PlayerActivity.EXTRA_STREAM_ID, item.id)
            } else {
                putExtra(PlayerActivity.EXTRA_CONTENT_ID, item.id)
                putExtra(PlayerActivity.EXTRA_CONTENT_TYPE, item.type.name)
                putExtra(PlayerActivity.EXTRA_POSTER_URL, item.posterUrl)
                if (watchProgress != null) {
                    putExtra(PlayerActivity.EXTRA_RESUME_POSITION_MS, watchProgress.positionMs)
                }
            }
        }
        startActivity(playerIntent)
    }

    private fun openEpgScreen(item: ContentItem) {
        val intent = Intent(this, EpgActivity::class.java).apply {
            putExtra(EpgActivity.EXTRA_SERVER_URL, serverUrl)
            putExtra(EpgActivity.EXTRA_USERNAME, username)
            putExtra(EpgActivity.EXTRA_PASSWORD, password)
            putExtra(EpgActivity.EXTRA_STREAM_ID, item.id)
            putExtra(EpgActivity.EXTRA_CHANNEL_NAME, item.name)
        }
        startActivity(intent)
    }

    // Detalhes de filme/serie ficam em um AlertDialog simples, preenchido
    // depois que a informacao termina de carregar.
    private fun showDetailsDialog(item: ContentItem) {
        val infoTextView = TextView(this).apply {
            setPadding(48, 32, 48, 32)
            textSize = 14f
            setTextColor(getColor(R.color.text_primary))
            text = "Carregando detalhes..."
        }

        AlertDialog.Builder(this)
            .setTitle(item.name)
            .setView(infoTextView)
            .setPositiveButton("Fechar", null)
            .show()

        uiScope.launch {
            // The dialog is already visible with a placeholder; loadDetails replaces the
            // TextView's text when it finishes.
            loadDetails(infoTextView, item, this@HomeActivity)
        }
    }

    private fun loadCategories(type: ContentType) {
        currentType = type
        updateContentLayoutManager(type)

        // The previous list, selection and search cache are cleared before the async load, so
        // items of the old type never show under the new tab.
        allLoadedItems = emptyList()
        contentAdapter.updateItems(emptyList())
        emptyContentText.visibility = View.VISIBLE
        emptyContentText.text = "Selecione uma categoria"

        loadingProgress.visibility = View.VISIBLE
        selectedCategoryId = null
        // The cache is tied to one type, so it is dropped whenever the tab's type is set again.
        searchUniverseLoadedForType = null // universo em cache (se houver) e de outro tipo - invalida
        searchUniverse = emptyList()

        uiScope.launch {
            try {
                // Runs on IO and resumes on the main thread, so views are updated directly
                // afterwards. Any failure ends in the catch below with a toast.
                categories = withContext(Dispatchers.IO) { fetchCategories(type) }
                categoryAdapter.updateCategories(categories)
                loadingProgress.visibility = View.GONE

                if (categories.isEmpty()) {
                    Toast.makeText(this@HomeActivity, "Nenhuma categoria encontrada", Toast.LENGTH_SHORT).show()
                } else {
                    categoryRecyclerView.post { categoryRecyclerView.requestFocus() }
                    if (isSearchOpen) loadSearchUniverseIfNeeded()
                }
            } catch (e: Exception) {
                loadingProgress.visibility = View.GONE
                Toast.makeText(this@HomeActivity, "Erro ao carregar categorias: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun loadContent(type: ContentType, categoryId: String) {
        loadingProgress.visibility = View.VISIBLE
        emptyContentText.visibility = View.GONE

        uiScope.launch {
            try {
                // This replaces the items of the previous category. The filter is then reapplied
                // with the text still in the search field, so an open query keeps filtering the
                // new items. A reply for a category or tab no longer open is dropped.
                val items = withContext(Dispatchers.IO) { loadContentItems(type, categoryId) }
                if (type == currentType && categoryId == selectedCategoryId) {
                    allLoadedItems = items
                    applyFilter(searchInput.text?.toString().orEmpty())
                }
                loadingProgress.visibility = View.GONE
            } catch (e: Exception) {
                loadingProgress.visibility = View.GONE
                Toast.makeText(this@HomeActivity, "Erro ao carregar conteúdo: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun loadFavorites() {
        categories = emptyList()
        selectedCategoryId = null
        categoryAdapter.updateCategories(emptyList())

        // MOVIE here only picks the 3-column grid; currentType is left unchanged.
        updateContentLayoutManager(ContentType.MOVIE)
        allLoadedItems = favoritesRepository.getAll()
        applyFilter(searchInput.text?.toString().orEmpty())
        // Written after applyFilter, so this tab-specific message replaces the one applyFilter
        // set. Its visibility follows the unfiltered list.
        emptyContentText.text = "Você ainda não tem favoritos.\nToque na estrela ☆ de um item para adicionar."
        emptyContentText.visibility = if (allLoadedItems.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Aba "Continuar Assistindo": mostra apenas filmes/episodios com progresso
     * parcial salvo (`WatchProgress.isResumable`) - um filme parado a meio e um
     * episodio de serie podem aparecer aqui ao mesmo tempo.
     */
    private fun loadContinueWatching() {
        categories = emptyList()
        selectedCategoryId = null
        categoryAdapter.updateCategories(emptyList())

        updateContentLayoutManager(ContentType.MOVIE)

        // Only entries marked isResumable are listed; the others stay in the repository but are
        // not shown.
        val resumable = watchProgressRepository.getAll().filter { it.isResumable }
        allLoadedItems = resumable.map { progress ->
            ContentItem(
                progress.itemId,
                progress.title,
                progress.posterUrl,
                "",
                progress.type
            )
        }
        applyFilter(searchInput.text?.toString().orEmpty())
        emptyContentText.text = "Nada em andamento.\nComece a assistir um filme ou episódio para ele aparecer aqui."
        emptyContentText.visibility = if (allLoadedItems.isEmpty()) View.VISIBLE else View.GONE
    }

    // Pausa o preview ao sair da tela (exceto em mudanca de configuracao, como a
    // rotacao) e retoma na volta se ele ainda estiver visivel.
    override fun onPause() {
        super.onPause()
        // During a configuration change the preview keeps playing. Otherwise it is paused when the
        // screen is left.
        if (!isChangingConfigurations) previewPlayer?.playWhenReady = false
    }

    override fun onResume() {
        super.onResume()
        // Playback resumes only if the preview panel is still showing.
        if (previewContainer.visibility == View.VISIBLE) previewPlayer?.playWhenReady = true
    }

    override fun onBackPressed() {
        // Back closes the search first, then the preview, and only then leaves the screen.
        if (searchBar.visibility == View.VISIBLE) {
            closeSearch()
        } else if (previewContainer.visibility == View.VISIBLE) {
            closePreview()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending preview and heartbeat callbacks are removed so they do not run after the
        // activity is gone.
        previewDebounceRunnable?.let { previewDebounceHandler.removeCallbacks(it) }
        heartbeatRunnable?.let { heartbeatHandler.removeCallbacks(it) }
        previewPlayer?.release()
        previewPlayer = null
    }
}
