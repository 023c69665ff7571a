/*
 * Turns a list of ProdcutList sections into rows, each with a title and a horizontal strip of
 * offers. Every row holds a nested RecyclerView, and each bind hands that nested view a new
 * HomeOffersAdapter built from the section's inner list.
 */
package com.elranor.ui.home

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elranor.databinding.CellRestSliderHomeBinding
import com.elranor.ui.home.response.ProdcutList

@Suppress("PackageDirectoryMismatch")
class HomePageAdapter(
    val context: Context,
    private val dataList: List<ProdcutList>
) :
    RecyclerView.Adapter<HomePageAdapter.ViewMyHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewMyHolder {
        val binding =
            CellRestSliderHomeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewMyHolder(binding)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewMyHolder, position: Int) {
        holder.bind(dataList.get(position))
    }

    inner class ViewMyHolder(val mBinding: CellRestSliderHomeBinding) :
        RecyclerView.ViewHolder(mBinding.root) {
        @SuppressLint("NotifyDataSetChanged")
        fun bind(data: ProdcutList) {
            mBinding.title.setText(data.section)
            // A new nested adapter is built on every bind. When the section's list is null, the
            // adapter is null, which clears any offers left in a recycled row.
            val homeOffersListAdapter = data.list?.let { HomeOffersAdapter(context, it) }

            // A fresh horizontal layout manager is set on each bind, using the adapter's context
            // rather than the row view's context.
            mBinding.offersRecyclerView.setLayoutManager(LinearLayoutManager(context, RecyclerView.HORIZONTAL, false))
            mBinding.offersRecyclerView.adapter =  homeOffersListAdapter
            homeOffersListAdapter?.notifyDataSetChanged()
        }
    }
}
