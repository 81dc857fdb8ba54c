/*
 * Shows ContentItem entries, with live items as list rows and all others as poster grid cells,
 * loading each poster through Glide. Favorite state lives in FavoritesRepository: every bind asks
 * isFavorite, and tapping the star toggles the repository, redraws that star and then calls
 * onFavoriteChanged. Taps and focus gains go up through onItemClick and onItemFocused, and
 * updateItems replaces the list and redraws all rows.
 */
package com.example.iptvplayer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

class ContentAdapter(
    private val favoritesRepository: FavoritesRepository,
    private val items: MutableList<ContentItem> = mutableListOf(),
    private val onFavoriteChanged: () -> Unit = {},
    private val onItemClick: (ContentItem) -> Unit,
    private val onItemFocused: (ContentItem) -> Unit = {}
) : RecyclerView.Adapter<ContentAdapter.ContentViewHolder>() {

    fun updateItems(newItems: List<ContentItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    companion object {
        private const val VIEW_TYPE_LIVE = 0
        private const val VIEW_TYPE_POSTER = 1
    }

    // onCreateViewHolder picks the layout from this value, so RecyclerView reuses a holder only
    // for items of the same kind.
    override fun getItemViewType(position: Int): Int {
        // Live TV usa layout de lista; o resto usa grid de pôsteres
        return if (items[position].type == ContentType.LIVE) VIEW_TYPE_LIVE else VIEW_TYPE_POSTER
    }

    inner class ContentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val poster: ImageView = view.findViewById(R.id.posterImage)
        val name: TextView = view.findViewById(R.id.contentNameText)
        val favoriteButton: TextView = view.findViewById(R.id.favoriteButton)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
        val layoutRes = when (viewType) {
            VIEW_TYPE_LIVE -> R.layout.item_channel_list_row
            else -> R.layout.item_content_grid
        }
        val view = LayoutInflater.from(parent.context)
            .inflate(layoutRes, parent, false)
        return ContentViewHolder(view)
    }

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.name

        // The placeholder color covers the image while it loads, and error keeps that color on
        // failure. DiskCacheStrategy.ALL stores both the source and the transformed image on disk.
        Glide.with(holder.itemView.context)
            .load(item.posterUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.color.background_surface_light)
            .error(R.color.background_surface_light)
            .into(holder.poster)

        bindFavoriteIcon(holder, item)
        holder.favoriteButton.setOnClickListener {
            // The icon is read back from the repository instead of flipped locally, and only this
            // row is redrawn.
            favoritesRepository.toggle(item)
            bindFavoriteIcon(holder, item)
            onFavoriteChanged()
        }

        holder.itemView.setOnClickListener { onItemClick(item) }
        // Only gaining focus is reported, and losing focus is ignored.
        holder.itemView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) onItemFocused(item)
        }
    }

    private fun bindFavoriteIcon(holder: ContentViewHolder, item: ContentItem) {
        // Queried with both the type and the id of the item.
        val favorite = favoritesRepository.isFavorite(item.type, item.id)
        holder.favoriteButton.text = if (favorite) "★" else "☆"
        holder.favoriteButton.setTextColor(
            if (favorite) ContextCompat.getColor(holder.itemView.context, R.color.accent)
            else ContextCompat.getColor(holder.itemView.context, R.color.text_primary)
        )
    }

    override fun getItemCount() = items.size
}
