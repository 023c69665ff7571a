/*
 * Collects sign-up details, offers a city picker and submits the form through AuthViewModel. City
 * data moves from viewModel.getCity into citysResponse through a LiveData observer. The city
 * field's dialog reads that list and puts the chosen name in the field and its id in cityId. The
 * next button validates the form, then callApiSignUp starts viewModel.signUp and handles the
 * result through authSignUpResponse. Both calls show the shared progress HUD that their observers
 * dismiss, and both need the binding, view model and HUD that onCreateView sets up.
 */
package com.elranor.ui.onboarding.signup

import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.kaopiz.kprogresshud.KProgressHUD
import com.elranor.R
import com.elranor.databinding.FragmentSignUpBinding
import com.elranor.sessionmanager.SessionManagement
import com.elranor.ui.onboarding.AuthViewModel
import com.elranor.ui.onboarding.auth_response.AllCitysResponseItem
import kotlinx.coroutines.launch

class SignUpFragment:Fragment()
{
    /**
     * Stays null until a city is picked in the dialog, which sets it from the same index as the
     * displayed name; callApiSignUp sends it through toString().
     */
    private var cityId: String? = null
    private lateinit var mBinding: FragmentSignUpBinding
    private lateinit var viewModel: AuthViewModel
    private lateinit var progressBar: KProgressHUD
    var citysResponse = ArrayList<AllCitysResponseItem>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_sign_up, container, false)
        SessionManagement.getInstance(requireContext())

        //init viewModel
        viewModel = ViewModelProviders.of(this).get(AuthViewModel::class.java)


        //init progressBar
        progressBar = KProgressHUD.create(requireContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Loading...")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)


        // onResume also fetches, so when the screen is first shown the request is made from both
        // places.
        callApiFetchCity()

        mBinding.city.setOnClickListener(View.OnClickListener
        {
            // Built in the same order as citysResponse, so the dialog's which index selects the
            // matching entry in both lists; for example, row 2 gives citys[2] and
            // citysResponse[2].CITYID.
            val citys: MutableList<String?> = ArrayList()
            for (model in citysResponse) {
                citys.add(model.CITY_NAME)
            }
            val alertDialog = AlertDialog.Builder(requireActivity())
            val myAdapter = ArrayAdapter<String>(requireContext(), R.layout.row_dropdown,citys)
            alertDialog.setAdapter(myAdapter,) { dialog, which ->
                mBinding.city.setText(citys[which])
                cityId=citysResponse[which].CITYID
            }
            val dialog: AlertDialog = alertDialog.create()
            dialog.show()
        })


        mBinding.next.setOnClickListener(View.OnClickListener
        {
            // Fields are checked in the order name, email, password, mobile, city. Only the first
            // empty one gets the error and focus, and sign-up runs only when all five are
            // non-empty.
            if (mBinding.name.text.toString().length == 0) {
                mBinding.name.error = "required"
                mBinding.name.requestFocus()
            } else if (mBinding.emailAddress.text.toString().length == 0) {
                mBinding.emailAddress.error = "required"
                mBinding.emailAddress.requestFocus()
            } else if (mBinding.password.text.toString().length == 0) {
                mBinding.password.error = "required"
                mBinding.password.requestFocus()
            } else if (mBinding.mobileNumber.text.toString().length == 0) {
                mBinding.mobileNumber.error = "required"
                mBinding.mobileNumber.requestFocus()
            }  else if (mBinding.city.text.toString().length == 0) {
                mBinding.city.error = "required"
                mBinding.city.requestFocus()
            }  else {
                callApiSignUp()
            }
        })



        return mBinding.root
    }

    override fun onResume() {
        super.onResume()
        callApiFetchCity()
    }



    private fun callApiFetchCity() {

        progressBar.show()

        val response = viewModel.getCity("android", "62")

        // Attaches an observer only when the returned LiveData has no active one, so if getCity
        // returns the same LiveData on the repeat call from onResume, no second observer is added.
        if (!response.hasActiveObservers()) {
            response.observe(viewLifecycleOwner, { response ->
                Log.e("TAG", "getCity: " + response)
                        // The dialog reads this list at click time, so cities that arrive after
                        // the fragment opens still show up. Each call (onCreateView, onResume)
                        // brings the whole list, so it replaces what an earlier one brought; a
                        // failed call brings null.
                        citysResponse.clear()
                        response?.let { citysResponse.addAll(it) }
                        progressBar.dismiss()
            })
        }
    }

    private fun callApiSignUp() {

        progressBar.show()

        lifecycleScope.launch {
            viewModel.signUp(
                "4.1.37",
                "62", "", "SM-M336BU", 28.518844, 77.213374, "googleplay", "signup",
               mBinding.mobileNumber.text.toString(), mBinding.emailAddress.text.toString(), "", mBinding.password.text.toString(),cityId.toString(),mBinding.name.text.toString())
        }
        // The hasObservers guard keeps repeated taps from adding more observers. An observer
        // registered after the launch still gets the result, because LiveData hands its latest
        // value to new observers.
        if (!viewModel.authSignUpResponse.hasObservers()) viewModel.authSignUpResponse.observe(viewLifecycleOwner, { response ->
            if (response != null && response.UCODE == 0) {
                mBinding.name.setText("")
                mBinding.emailAddress.setText("")
                mBinding.password.setText("")
                mBinding.mobileNumber.setText("")
                Toast.makeText(requireContext(), "" + response.UMESSAGE, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireContext(), "" + response?.UMESSAGE, Toast.LENGTH_SHORT).show()
            }
            // Runs for both outcomes, so the HUD shown at the start of callApiSignUp closes once a
            // response arrives.
            progressBar.dismiss()
        })
    }



}
