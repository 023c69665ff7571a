/*
 * Reads one field that may hold either a mobile number or an email, classifies the input when Next
 * is tapped, and starts the matching sign-in call on AuthViewModel. Both sign-in paths show a
 * progress HUD, launch the request in lifecycleScope and observe the view model's shared
 * authSignInAndSignUp LiveData for the reply. On a Status of 1 with a non-empty USERID, the user's
 * id, login flag, email, mobile and name are stored through SessionManagement, and the main screen
 * replaces the task. Any other reply shows its Message.
 */
package com.elranor.ui.onboarding.signin.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.kaopiz.kprogresshud.KProgressHUD
import com.elranor.R
import com.elranor.databinding.FragmentSignInBinding
import com.elranor.sessionmanager.SessionManagement
import com.elranor.ui.main.MainActivity
import com.elranor.ui.onboarding.AuthViewModel
import kotlinx.coroutines.launch

class SignInFragment : Fragment() {
    private lateinit var mBinding: FragmentSignInBinding
    private lateinit var viewModel: AuthViewModel
    private lateinit var progressBar: KProgressHUD


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment

        mBinding = DataBindingUtil.inflate(inflater,R.layout.fragment_sign_in,container,false)
        SessionManagement.getInstance(requireContext())
        // Scoped to this fragment, so the view model and its LiveData survive view recreation but
        // not removal of the fragment.
        viewModel = ViewModelProviders.of(this).get(AuthViewModel::class.java)




        // Built once per view and then shown and dismissed by each sign-in call;
        // setCancellable(true) lets the user close it with back.
        progressBar = KProgressHUD.create(requireContext())
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Loading...")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)



        mBinding.next.setOnClickListener {

            // The checks run in order. Ten digits start number sign-in; otherwise the email
            // pattern starts email sign-in; otherwise a parseable number such as "12345" asks for
            // a valid phone; otherwise letters only, such as "john", asks for a valid email.
            // Anything else, including empty input, gets the generic message.
            if (isMobileNumberValid(
                    mBinding.emailMobile.text.toString()
                )
            ){

                // This toast reports only the input format, not the sign-in result.
                callApiSignInWithNumber()
                Toast.makeText(requireContext(),"Valid mobile number",Toast.LENGTH_SHORT).show()
            }else if (isEmailValid(mBinding.emailMobile.text.toString())){
                callApiSignInWithEmail()
                Toast.makeText(requireContext(),"Valid email address",Toast.LENGTH_SHORT).show()
            }else if(isNumeric(mBinding.emailMobile.text.toString())){
                Toast.makeText(requireContext(),"Enter valid phone number",Toast.LENGTH_SHORT).show()
            }else if(isText(mBinding.emailMobile.text.toString())){
                Toast.makeText(requireContext(),"Enter valid email",Toast.LENGTH_SHORT).show()
            }else{
                Toast.makeText(requireContext(),"Enter valid detail",Toast.LENGTH_SHORT).show()
            }
        }

        return mBinding.root
    }

    private fun callApiSignInWithEmail() {
        progressBar.show()
        viewModel.authSignInAndSignUp.removeObservers(viewLifecycleOwner)
        var replaying = true

        lifecycleScope.launch {
            viewModel.signInWithEmail("user",mBinding.emailMobile.text.toString())
        }

        // Any earlier observer is removed first, and the result left over from an earlier call,
        // which observe hands on at once, is skipped, so one response is handled once.
        viewModel.authSignInAndSignUp.observe(viewLifecycleOwner) { signInResponse ->
            if (replaying) return@observe
            if (isAdded){// the fragment must still be attached, otherwise requireContext() fails
                // A null reply fails this test and takes the else branch.
                if (signInResponse?.Status == 1) {

                    // If Status is 1 but USERID is empty, nothing is saved and no screen opens;
                    // only the HUD is dismissed below.
                    if (signInResponse.Data.USERID.isNotEmpty()) {
                        SessionManagement.getInstance(requireContext())?.saveUserId(signInResponse.Data.USERID)
                        SessionManagement.getInstance(requireContext())?.setLogin(true)
                        SessionManagement.getInstance(requireContext())?.saveEmail(signInResponse.Data.EMAILID)
                        SessionManagement.getInstance(requireContext())?.saveUserMobileNumber(signInResponse.Data.MOBILE)
                        SessionManagement.getInstance(requireContext())?.saveUserName(signInResponse.Data.NAME)
                        goToHomePage()
                    }

                } else {
                    Toast.makeText(requireContext(), signInResponse?.Message.toString(), Toast.LENGTH_SHORT)
                        .show()
                }
                // Dismissed after every handled reply, success or failure; if the fragment is
                // detached, the HUD is left as it is.
                progressBar.dismiss()
            }

        }
        // The flag is a local captured by the observer lambda, so this value affects only the
        // observer registered in this call.
        replaying = false
    }
    /**
     * Follows the same flow as callApiSignInWithEmail but calls signInWithNumber. Both share
     * authSignInAndSignUp, so starting either one removes the other's observer.
     */
    private fun callApiSignInWithNumber() {
        progressBar.show()
        viewModel.authSignInAndSignUp.removeObservers(viewLifecycleOwner)
        var replaying = true
        lifecycleScope.launch {
            viewModel.signInWithNumber("user",mBinding.emailMobile.text.toString())
        }

        viewModel.authSignInAndSignUp.observe(viewLifecycleOwner) { signInResponse ->
            if (replaying) return@observe
            if (isAdded){
                if (signInResponse?.Status == 1) {
                    if (signInResponse.Data.USERID.isNotEmpty()) {
                        SessionManagement.getInstance(requireContext())?.saveUserId(signInResponse.Data.USERID)
                        SessionManagement.getInstance(requireContext())?.setLogin(true)
                        SessionManagement.getInstance(requireContext())?.saveEmail(signInResponse.Data.EMAILID)
                        SessionManagement.getInstance(requireContext())?.saveUserMobileNumber(signInResponse.Data.MOBILE)
                        SessionManagement.getInstance(requireContext())?.saveUserName(signInResponse.Data.NAME)
                        goToHomePage()
                    }

                } else {
                    Toast.makeText(requireContext(), signInResponse?.Message.toString(), Toast.LENGTH_SHORT)
                        .show()
                }
                progressBar.dismiss()
            }

        }
        replaying = false
    }
    /**
     * Accepts one or more ASCII letters only: "Ana" passes, while "Ana1" or "Ana B" fails.
     */
    fun isText(input: String): Boolean {
        val pattern = "^[a-zA-Z]+$".toRegex()
        return pattern.matches(input)
    }

    /**
     * True for anything Kotlin parses as a Double, such as "98765", "-3" or "1e5"; false for an
     * empty string.
     */
    fun isNumeric(text: String): Boolean {
        return text.toDoubleOrNull() != null
    }

    /**
     * Requires exactly ten characters, each a digit. "9876543210" passes, and "+919876543210"
     * fails on length.
     */
    private fun isMobileNumberValid(phoneNumber: String): Boolean {
        if (phoneNumber.length == 10 && phoneNumber.all { it.isDigit() }) {
            return true
        } else {
            return false
        }
    }
    fun isEmailValid(email: String): Boolean {
        val pattern = "^[A-Za-z](.*)([@]{1})(.{1,})(\\.)(.{1,})".toRegex()
        return pattern.matches(email)
    }


    private fun goToHomePage(){
        val intent = Intent(requireContext(), MainActivity::class.java)
        // CLEAR_TASK together with NEW_TASK clears the sign-in screens beneath and starts the
        // main screen fresh.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }
}
