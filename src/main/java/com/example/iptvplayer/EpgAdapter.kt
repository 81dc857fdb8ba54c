/*
 * Shows EPG programs in a RecyclerView, one row each with start time, title and an optional
 * description. updatePrograms replaces the whole backing list and redraws every row.
 * onBindViewHolder parses each program's start and end strings with the shared input format. It
 * then highlights the row whose interval contains the current time. A row whose dates fail to
 * parse shows a placeholder time and is never highlighted.
 */
package com.example.iptvplayer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class EpgAdapter(
    private val programs: MutableList<EpgProgram> = mutableListOf()
) : RecyclerView.Adapter<EpgAdapter.EpgViewHolder>() {

    /**
     * Program start and end strings are parsed with this pattern; a string it cannot parse makes
     * parseDate return null.
     */
    private val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    fun updatePrograms(newPrograms: List<EpgProgram>) {
        programs.clear()
        programs.addAll(newPrograms)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpgViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_epg_program, parent, false)
        return EpgViewHolder(view)
    }

    override fun onBindViewHolder(holder: EpgViewHolder, position: Int) {
        val program = programs[position]

        val startDate = parseDate(program.start)
        val endDate = parseDate(program.end)

        holder.time.text = startDate?.let { timeFormat.format(it) } ?: "--:--"
        holder.title.text = program.title
        holder.description.text = program.description.orEmpty()
        // The description view is hidden when the text is null, empty or only whitespace, so the
        // row does not keep an empty gap.
        holder.description.visibility = if (program.description.isNullOrBlank()) View.GONE else View.VISIBLE

        val isNow = isCurrentlyAiring(startDate, endDate)
        holder.title.setTextColor(
            ContextCompat.getColor(
                holder.itemView.context,
                if (isNow) R.color.accent else R.color.text_primary
            )
        )
        // Zero is a fully transparent color, so a recycled row that was highlighted earlier loses
        // that background when it is bound to a program not airing now.
        holder.itemView.setBackgroundColor(
            if (isNow) ContextCompat.getColor(holder.itemView.context, R.color.background_surface_light) else 0
        )
    }

    override fun getItemCount(): Int = programs.size

    private fun isCurrentlyAiring(start: Date?, end: Date?): Boolean {
        if (start == null || end == null) return false
        val now = Date()
        // Both bounds are exclusive, so at exactly the start or end instant the program is not
        // treated as airing.
        return now.after(start) && now.before(end)
    }

    private fun parseDate(raw: String): Date? {
        return try {
            inputFormat.parse(raw)
        } catch (_: Exception) {
            null
        }
    }

    inner class EpgViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val time: TextView = view.findViewById(R.id.epgTimeText)
        val title: TextView = view.findViewById(R.id.epgTitleText)
        val description: TextView = view.findViewById(R.id.epgDescriptionText)
    }
}
