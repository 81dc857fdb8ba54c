/*
 * Gathers a type's items across all categories in parallel for search, storing them and
 * refiltering only if that type is still current.
 */
package com.example.iptvplayer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

internal suspend fun HomeActivity.loadSearchUniverse(typeAtRequest: ContentType) {
    try {
        val result = withContext(Dispatchers.IO) {
            // One concurrent fetch per category; awaitAll keeps the category order when
            // flattening.
            categories.map { cat ->
                async {
                    try {
                        XtreamClient.getContentForCategory(
                            serverUrl = serverUrl,
                            username = username,
                            password = password,
                            type = typeAtRequest,
                            categoryId = cat.categoryId
                        )
                    } catch (_: Exception) {
                        // A failing category adds nothing rather than aborting the whole list.
                        emptyList()
                    }
                }
            }.awaitAll().flatten()
        }
        // Discards results if the type changed meanwhile, so stale items never replace the current
        // list.
        if (typeAtRequest == currentType) {
            searchUniverse = result
            searchUniverseLoadedForType = typeAtRequest
            applyFilter(searchQuery)
        }
    } catch (_: Exception) {
        // Errors while loading the search list are ignored.
    } finally {
        isLoadingSearchUniverse = false
    }
}
