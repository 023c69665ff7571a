/*
 * Loads categories through the activity-scoped HomeViewModel and shows them as a three-column
 * grid. onCreateView inflates the binding, gets the view model and builds a spinner dialog, then
 * starts the request. The observer turns the response's ALLCATEGORIES into a map, installs a new
 * adapter and hides the spinner.
 */
package com.elranor.ui.categories

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager

import com.kaopiz.kprogresshud.KProgressHUD
import com.elranor.R
import com.elranor.databinding.FragmentCategoryBinding
import com.elranor.ui.categories.cate_response.toMap
import com.elranor.ui.home.HomeViewModel

class CategoryFragment : Fragment() {
    private lateinit var mBinding: FragmentCategoryBinding
    private lateinit var viewModel: HomeViewModel

    var categoriesListAdapter: CategoryAdapter? = null

    var manager: GridLayoutManager? = null

    private lateinit var progressBar: KProgressHUD

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_category, container, false)
        // Scoped to the activity, so every fragment of that activity gets the same HomeViewModel
        // and its LiveData.
        viewModel = ViewModelProviders.of(requireActivity()).get(HomeViewModel::class.java)
        progressBar = KProgressHUD.create(requireContext())
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Loading...")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
        // Has to come after viewModel and progressBar are set, since callCategoryApi uses both.
        callCategoryApi()

        return mBinding.root
    }


    private fun callCategoryApi() {
        progressBar.show()
        viewModel.getUserPreferencesInternal("910000000000")
        // Tied to viewLifecycleOwner, so the observer stops when this fragment's view is
        // destroyed.
        viewModel.myCategoryResponse.observe(viewLifecycleOwner) { result ->
            if (result != null) {
                // Only success == 1 fills the grid; a null result or any other value just hides
                // the spinner.
                if (result.success == 1) {
                    Log.e("TAG", "callCategoryApi: " + result.ALL_CATEGORIES)
                    // Each field name becomes an Int key, so field `21` maps to key 21.
                    val mappedObject = result.ALL_CATEGORIES.toMap()
                    // Use the mapped object
                    var recyclerView = mBinding.categoriesRecyclerView
                    manager = GridLayoutManager(requireContext(), 3)
                    recyclerView.layoutManager = manager
                    categoriesListAdapter = CategoryAdapter(requireActivity(), mappedObject)
                    recyclerView.adapter = categoriesListAdapter
                    categoriesListAdapter?.notifyDataSetChanged()
                }
            }
            progressBar.dismiss()
        }
    }

}
