/*
 * Turns a list of ProductDetailList items into offer cells for a RecyclerView, one cell per item
 * in list order. Each cell shows the category name and button text, and Glide loads two images
 * into it.
 */
package com.elranor.ui.home

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elranor.databinding.CellOffersBinding
import com.elranor.ui.home.response.ProductDetailList

@Suppress("PackageDirectoryMismatch")
class HomeOffersAdapter(
    val context: Context,
    private val dataList: List<ProductDetailList>
) :
    RecyclerView.Adapter<HomeOffersAdapter.ViewMyHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewMyHolder {
        val binding = CellOffersBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewMyHolder(binding)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewMyHolder, position: Int) {
        // Positions come from the RecyclerView and always lie within 0 until dataList.size.
        holder.bind(dataList.get(position))
    }

    inner class ViewMyHolder(val mBinding: CellOffersBinding) :
        RecyclerView.ViewHolder(mBinding.root) {
        fun bind(data: ProductDetailList) {
            mBinding.categoryName.text = data.catname
            // landingURL is loaded as an image into inStoreLogo, and imageURL into logo. Glide is
            // keyed to each view's own context.
            Glide.with(mBinding.inStoreLogo.context).load(data.landingURL)
                .into(mBinding.inStoreLogo)
            Glide.with(mBinding.logo.context).load(data.imageURL).into(mBinding.logo)
            mBinding.buttonText.setText(data.searchTitle)
        }
    }
}
