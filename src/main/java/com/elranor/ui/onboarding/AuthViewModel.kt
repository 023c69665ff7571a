/*
 * Runs sign-in, OTP and sign-up requests through an AuthRepository and publishes each outcome to
 * LiveData that the UI observes. Each public request method launches a coroutine in
 * viewModelScope, which is cancelled when the view model is cleared. That coroutine calls a
 * suspend helper, which awaits the repository and posts the response, or posts null if any
 * exception is thrown. Email sign-in, number sign-in and OTP confirmation share one LiveData, so
 * the request that finishes last sets the value observers see.
 */
package com.elranor.ui.onboarding

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.elranor.network.getAPIService
import com.elranor.ui.onboarding.auth_response.AllCitysResponse
import com.elranor.ui.onboarding.auth_response.AllCitysResponseItem
import com.elranor.ui.onboarding.auth_response.SignUpResponse
import com.elranor.ui.onboarding.auth_response.UserSignInSignUpResponse
import com.elranor.ui.onboarding.auth_response.UserSignInWithNumberAndEmailResponse
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class AuthViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Assigned in init from an API service built with the application context; every request below
     * goes through it.
     */
    private val authRepository: AuthRepository
    /**
     * Written by email sign-in, number sign-in and OTP confirmation, and exposed only as read-only
     * LiveData so that only this view model can set it.
     */
    private val _authSignInAndSignUp: MutableLiveData<UserSignInWithNumberAndEmailResponse> = MutableLiveData()
    val authSignInAndSignUp: LiveData<UserSignInWithNumberAndEmailResponse> = _authSignInAndSignUp

    private val _authSendOtpResponse: MutableLiveData<UserSignInSignUpResponse> = MutableLiveData()
    val authSendOtpResponse: LiveData<UserSignInSignUpResponse> = _authSendOtpResponse

    private val _authSignUpResponse :MutableLiveData<SignUpResponse> = MutableLiveData()
    val authSignUpResponse: LiveData<SignUpResponse> = _authSignUpResponse

    private val _citysResponse:MutableLiveData<AllCitysResponseItem> = MutableLiveData()
    val citysResponse:LiveData<AllCitysResponseItem> = _citysResponse

    init {
        // The application context lives as long as the app, unlike an activity context that ends
        // with its screen.
        val applicationContext = getApplication<Application>().applicationContext
        val apiService = getAPIService(applicationContext)
        authRepository = AuthRepository(apiService)
    }

    private suspend fun callSignInWithEmailInternal(type: String, email: String) {
        try {
            val response = authRepository.userSignInSignUpWithEmail(type, email)
            // postValue hands the value to the main thread, so it works from any thread; if
            // several posts land before the main thread runs, only the last is delivered.
            _authSignInAndSignUp.postValue(response)
        } catch (e: CancellationException) {
            // Rethrown so that cancellation, for example when the view model is cleared, stops the
            // coroutine instead of being reported as a failed request.
            throw e
        } catch (e: Exception) {
            // Any other failure, such as a network or parsing error, reaches observers as null,
            // which they must treat as an error.
            _authSignInAndSignUp.postValue(null)
        }
    }

    fun signInWithEmail(type: String, email: String) {
        viewModelScope.launch {
            callSignInWithEmailInternal(type, email)
        }
    }

    private suspend fun callSignInWithNumberInternal(type: String, mobile: String) {
        try {
            // Signs in by mobile number with no OTP step and posts to the same LiveData as email
            // sign-in.
            val response = authRepository.userSignInSignUpWithoutOtp(type, mobile)
            _authSignInAndSignUp.postValue(response)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            _authSignInAndSignUp.postValue(null)
        }
    }

    fun signInWithNumber(type: String, mobile: String) {
        viewModelScope.launch {
            callSignInWithNumberInternal(type, mobile)
        }
    }

    private suspend fun callSendOtpForSignInInternal(type: String, mobile: String, cs: String) {
        try {
            val response = authRepository.sendOtpForSignIn(type, mobile, cs)
            _authSendOtpResponse.postValue(response)
        } catch (e: Exception) {
            // Every exception caught here is published as null on the OTP-send LiveData.
            _authSendOtpResponse.postValue(null)
        }
    }

    fun sendOtpForSignIn(type: String, mobile: String, cs: String) {
        viewModelScope.launch {
            callSendOtpForSignInInternal(type, mobile, cs)
        }
    }

    suspend fun confirmOtpInternal(type: String, uid: String, mobile: String, receivedOtp: String) {
        try {
            val response = authRepository.confirmOtp(type, uid, mobile, receivedOtp)
            // A confirmed OTP posts to the shared sign-in LiveData, so the sign-in observer also
            // receives this result.
            _authSignInAndSignUp.postValue(response)
        } catch (e: Exception) {
            _authSignInAndSignUp.postValue(null)
        }
    }

    fun confirmOtp(type: String, uid: String, mobile: String, receivedOtp: String) {
        viewModelScope.launch {
            confirmOtpInternal(type, uid, mobile, receivedOtp)
        }
    }

    suspend fun signUpInternal(
        version: String,
        vcode: String,
        userId: String,
        model: String,
        latitude: Double,
        longitude: Double,
        source: String,
        type: String,
        mobile: String,
        email: String,
        cartApp: String,
        password: String,
        cityId: String,
        name: String
    ) {
        try {
            val response = authRepository.signUp(
                version, vcode, userId, model, latitude, longitude, source, type, mobile, email, cartApp, password, cityId, name
            )
            // Sign-up results have their own LiveData, separate from the sign-in results.
            _authSignUpResponse.postValue(response)
        } catch (e: Exception) {
            _authSignUpResponse.postValue(null)
        }
    }

    suspend fun signUp(
        version: String,
        vcode: String,
        userId: String,
        model: String,
        latitude: Double,
        longitude: Double,
        source: String,
        type: String,
        mobile: String,
        email: String,
        cartApp: String,
        password: String,
        cityId: String,
        name: String
    ) {
        // launch returns at once, so this call ends before the request does; the result arrives
        // later through authSignUpResponse.
        viewModelScope.launch {
            signUpInternal(
                version, vcode, userId, model, latitude, longitude, source, type, mobile, email, cartApp, password, cityId, name
            )
        }
    }

    fun getCity(platform: String, version: String): LiveData<AllCitysResponse> {
        // Returns the repository's LiveData directly, so callers observe that object rather than a
        // field of this view model.
        return authRepository.getCity(platform, version)
    }
}
