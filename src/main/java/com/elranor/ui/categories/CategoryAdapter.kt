/*
 * Shows the names from an Int-to-String map in a RecyclerView, one cell_category cell per row,
 * binding each row to the map value at that position in the map's iteration order.
 */
package com.elranor.ui.categories

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elranor.R

class CategoryAdapter(val context: Context,private val dataList: Map<Int, String>) :
    RecyclerView.Adapter<CategoryAdapter.ViewMyHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewMyHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.cell_category, parent, false)
        return ViewMyHolder(view)
    }

    override fun onBindViewHolder(holder: ViewMyHolder, position: Int) {
        // Get key and value at position
         val (key, value) = dataList.entries.elementAt(position)

        holder.name.text = value
    }

    override fun getItemCount(): Int {
        return 6
    }

    inner class ViewMyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Found once per holder, so binding a recycled row only sets text and does no view search.
         */
        var name: TextView = itemView.findViewById(R.id.category_name)
    }
}
