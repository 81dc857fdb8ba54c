/*
 * Shows categories as text rows and highlights the one whose id equals selectedCategoryId.
 * updateCategories replaces the list, while setSelected or a row tap changes the selected id, and
 * each of these redraws every row. onBindViewHolder then compares each category's id with the
 * selected id to choose text and background colors.
 */
package com.example.iptvplayer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

class CategoryAdapter(
    private val onCategoryClick: (XtreamCategory) -> Unit
) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    /**
     * Only compared by equality in onBindViewHolder, so null leaves every row with a non-null id
     * unhighlighted.
     */
    private var selectedCategoryId: String? = null
    private val categories = mutableListOf<XtreamCategory>()

    fun updateCategories(newCategories: List<XtreamCategory>) {
        categories.clear()
        categories.addAll(newCategories)
        notifyDataSetChanged()
    }

    fun setSelected(categoryId: String?) {
        selectedCategoryId = categoryId
        // Redraws all rows because both the old and the new selected row must change colors.
        notifyDataSetChanged()
    }

    inner class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.categoryNameText)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_category, parent, false)
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        holder.text.text = category.categoryName

        // Example: with selected id "5", the row whose id is "5" gets primary text and the light
        // surface background, and every other row gets secondary text.
        val isSelected = category.categoryId == selectedCategoryId
        holder.text.setTextColor(
            if (isSelected) ContextCompat.getColor(holder.itemView.context, R.color.text_primary)
            else ContextCompat.getColor(holder.itemView.context, R.color.text_secondary)
        )
        // Non-selected rows get color 0, which in ARGB is fully transparent, so a recycled row
        // drops an earlier highlight.
        holder.itemView.setBackgroundColor(
            if (isSelected) ContextCompat.getColor(holder.itemView.context, R.color.background_surface_light)
            else 0
        )

        // Selection moves and rows redraw before onCategoryClick runs, which gives the same result
        // as calling setSelected first.
        holder.itemView.setOnClickListener {
            selectedCategoryId = category.categoryId
            notifyDataSetChanged()
            onCategoryClick(category)
        }
    }

    override fun getItemCount() = categories.size
}
