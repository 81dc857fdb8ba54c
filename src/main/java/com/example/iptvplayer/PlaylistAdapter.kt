/*
 * Shows saved playlists as RecyclerView rows, each with a name, a subtitle that tells Xtream
 * logins from direct M3U links, and a delete button. Taps on the row or on the button go to the
 * two callbacks supplied by the owner, and the whole list is replaced through updatePlaylists.
 */
package com.example.iptvplayer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class PlaylistAdapter(
    private val playlists: MutableList<Playlist> = mutableListOf(),
    private val onPlaylistClick: (Playlist) -> Unit,
    private val onDeleteClick: (Playlist) -> Unit
) : RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder>() {

    /**
     * Refills the existing list in place rather than swapping the reference, then redraws every
     * row because no per-item change is computed.
     */
    fun updatePlaylists(newPlaylists: List<Playlist>) {
        playlists.clear()
        playlists.addAll(newPlaylists)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaylistViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_playlist, parent, false)
        return PlaylistViewHolder(view)
    }

    override fun onBindViewHolder(holder: PlaylistViewHolder, position: Int) {
        val playlist = playlists[position]
        holder.name.text = playlist.displayName()
        // A non-blank username marks an Xtream login; a blank or whitespace-only username gets the
        // direct M3U label.
        holder.subtitle.text = if (playlist.username.isNotBlank()) {
            "Xtream • usuário: ${playlist.username}"
        } else {
            "Link direto M3U"
        }

        // Listeners are set again on each bind, so a recycled holder reports the playlist now at
        // its position and not the one it showed before.
        holder.itemView.setOnClickListener { onPlaylistClick(playlist) }
        holder.deleteButton.setOnClickListener { onDeleteClick(playlist) }
    }

    override fun getItemCount(): Int = playlists.size

    inner class PlaylistViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.playlistName)
        val subtitle: TextView = view.findViewById(R.id.playlistSubtitle)
        val deleteButton: ImageButton = view.findViewById(R.id.deletePlaylistButton)
    }
}
