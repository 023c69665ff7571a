/*
 * Builds the home screen: a grid of categories, a vertical list of offer sections, and a
 * navigation drawer whose entries open web pages. When the view is created, it wires the click
 * handlers first and then starts the category load and the home-page load. Both loads report
 * through LiveData on a view model shared with the activity, and they share one progress HUD. Each
 * load shows the HUD when it starts, and its observer dismisses the HUD when a response arrives.
 */
package com.elranor.ui.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kaopiz.kprogresshud.KProgressHUD
import com.elranor.R
import com.elranor.databinding.FragmentHomeBinding
import com.elranor.ui.categories.CategoryAdapter
import com.elranor.ui.categories.cate_response.toMap
import kotlinx.coroutines.launch

class HomeFragment : Fragment() {
    private lateinit var mBinding: FragmentHomeBinding
    /**
     * Taken from the activity's ViewModelProviders, so every fragment in the same activity gets
     * the same instance and the same cached responses.
     */
    private lateinit var viewModel: HomeViewModel
    var Manager: GridLayoutManager? = null
    var CategoriesListAdapter: CategoryAdapter? = null
    /**
     * Created once per view and shared by both loads, so the first response to arrive hides the
     * HUD for both.
     */
    private lateinit var progressBar: KProgressHUD

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false)
        viewModel = ViewModelProviders.of(requireActivity()).get(HomeViewModel::class.java)
        progressBar = KProgressHUD.create(requireContext())
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Loading...")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)

        clickedHandle()
        callCategoryApi()
        callHomePageApi()
        return mBinding.root
    }


    @SuppressLint("NotifyDataSetChanged")
    private fun callCategoryApi() {
        progressBar.show()
        viewModel.getUserPreferencesInternal("910000000000")

        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed. Because the
        // view model is scoped to the activity, a value it already holds is delivered as soon as
        // the view starts.
        viewModel.myCategoryResponse.observe(viewLifecycleOwner) { response ->
            if (response != null) {
                // A null response or a success value other than 1 leaves the grid unchanged, but
                // the HUD is still dismissed.
                if (response.success == 1) {
                    Log.e("TAG", "callCategoryApi: " + response.ALL_CATEGORIES)
                    // Converts the category list into the map form that CategoryAdapter takes.
                    val map = response.ALL_CATEGORIES.toMap()

                    // Three columns, so seven categories lay out as rows of 3, 3 and 1.
                    Manager = GridLayoutManager(requireContext(), 3)
                    mBinding.categoriesRecyclerView.setLayoutManager(Manager)

                    CategoriesListAdapter = CategoryAdapter(requireActivity(), map)
                    mBinding.categoriesRecyclerView.adapter = CategoriesListAdapter
                    CategoriesListAdapter?.notifyDataSetChanged()
                }
            }
            progressBar.dismiss()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun callHomePageApi() {
        progressBar.show()
        // The request runs in the fragment's lifecycleScope, and its result reaches the screen
        // only through the myHomePageResponse observer below.
        lifecycleScope.launch {
            viewModel.getHomePageData("android", "62", "27")

        }
        viewModel.myHomePageResponse.observe(viewLifecycleOwner) { response ->
            Log.e("TAG", "callHomePageApi: $response")
            // A null response and any status other than 1 both fall to the else branch.
            // Concatenating with an empty string turns a null message into the text null.
            if (response != null && response.status == 1) {
                // If list is null, the adapter is null and the RecyclerView ends up with no
                // adapter, so it shows no rows.
                val listAdapter = response.list?.let { HomePageAdapter(requireContext(), it) }

                mBinding.restSliderRecyclerView.setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
                mBinding.restSliderRecyclerView.adapter = listAdapter
                listAdapter?.notifyDataSetChanged()
                Toast.makeText(
                    requireContext(),
                    "" + response.message,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    requireContext(),
                    "" + response?.message,
                    Toast.LENGTH_SHORT
                ).show()
            }
            progressBar.dismiss()
        }
    }

    /**
     * Must run before the loads so that the drawer and links respond while data is still loading.
     */
    private fun clickedHandle() {
        mBinding.homeToolbar.setNavigationOnClickListener {
            mBinding.drawerLayout.openDrawer(Gravity.START);
        }
        mBinding.privacyPolicyContainer.setOnClickListener {
            openInBrowser(
                requireContext(),
                "https://www.dealsapp.example/alliance/App/privacy.html"
            )
        }
        mBinding.tremsPolicyContainer.setOnClickListener {

            openInBrowser(
                requireContext(),
                "https://www.dealsapp.example/alliance/App/terms.html"
            )
        }
        mBinding.contactUsContainer.setOnClickListener {

            openInBrowser(
                requireContext(),
                "https://www.dealsapp.example/alliance/App/contact_v23.html"
            )
        }
        mBinding.aboutContainer.setOnClickListener {

            openInBrowser(
                requireContext(),
                "https://www.dealsapp.example/alliance/App/about_us_v23.html"
            )
        }
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it. The fragment only supplies the
     * context.
     */
    fun openInBrowser(context: Context, url: String) {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivity(browserIntent)
    }
}
