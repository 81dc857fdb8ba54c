/*
 * Lists series episodes in a RecyclerView, each row labelled with season and episode number plus
 * the title. updateEpisodes replaces the whole list and redraws every row. A tap on a row passes
 * that row's episode to the onEpisodeClick callback given at construction.
 */
package com.example.iptvplayer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class EpisodeAdapter(
    private val episodes: MutableList<SeriesEpisode> = mutableListOf(),
    private val onEpisodeClick: (SeriesEpisode) -> Unit
) : RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder>() {

    fun updateEpisodes(newEpisodes: List<SeriesEpisode>) {
        episodes.clear()
        episodes.addAll(newEpisodes)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_episode, parent, false)
        return EpisodeViewHolder(view)
    }

    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
        val episode = episodes[position]
        holder.label.text = "Temporada ${episode.season} • Episódio ${episode.episodeNumber}"
        holder.title.text = episode.title
        // The listener is set again on every bind, so a recycled row reports the episode now bound
        // to it and not the one it showed before.
        holder.itemView.setOnClickListener {
            onEpisodeClick(episode)
        }
    }

    override fun getItemCount(): Int = episodes.size

    inner class EpisodeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = view.findViewById(R.id.episodeLabel)
        val title: TextView = view.findViewById(R.id.episodeTitle)
    }
}
