/*
 * Wraps the onboarding network calls: sign-in by email or mobile, sending and confirming an OTP,
 * sign-up, and loading cities. The suspend methods return the parsed body only for a successful
 * HTTP response. They return null for a non-2xx status, an empty body, a null apiService, a null
 * argument or a thrown exception. getCity instead enqueues a Retrofit callback and hands its
 * result back through LiveData.
 */
package com.elranor.ui.onboarding

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.elranor.network.ApiService
import com.elranor.ui.onboarding.auth_response.AllCitysResponse
import com.elranor.ui.onboarding.auth_response.SignUpResponse
import com.elranor.ui.onboarding.auth_response.UserSignInSignUpResponse
import com.elranor.ui.onboarding.auth_response.UserSignInWithNumberAndEmailResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.concurrent.CancellationException

class AuthRepository(private val apiService: ApiService?) {

    suspend fun userSignInSignUpWithEmail(
        type: String?,
        email: String?
    ): UserSignInWithNumberAndEmailResponse? {
        return try {
            // A null type or email makes !! throw a NullPointerException inside the try, which the
            // generic catch turns into null. takeIf drops a non-2xx response, so the result is
            // null then too.
            apiService?.userSignInSignUpWithEmail(type!!, email!!)?.takeIf { it.isSuccessful }
                ?.body()
        } catch (e: CancellationException) {
            // Rethrown before the generic catch so that cancelling the calling coroutine
            // propagates instead of looking like a failed sign-in.
            throw e
        } catch (e: Exception) {
            null
        }
    }

    suspend fun userSignInSignUpWithoutOtp(
        type: String?,
        mobile: String?
    ): UserSignInWithNumberAndEmailResponse? {
        return try {
            // Same handling as the email variant: a null type or mobile, a non-2xx status or any
            // exception yields null.
            apiService?.userSignInSignUpWithoutOtp(type!!, mobile!!)?.takeIf { it.isSuccessful }
                ?.body()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }

    suspend fun sendOtpForSignIn(
        type: String?,
        mobile: String?,
        cs: String?
    ): UserSignInSignUpResponse? {
        return try {
            // All three values, including cs, are required. A null one throws inside the try and
            // gives a null result.
            apiService?.sendOtpForSignIn(type!!, mobile!!, cs!!)?.takeIf { it.isSuccessful }?.body()
        } catch (e: Exception) {
            null
        }
    }


    suspend fun confirmOtp(
        type: String?,
        uid: String?,
        mobile: String?,
        receivedOtp: String?
    ): UserSignInWithNumberAndEmailResponse? {
        return try {
            // All four strings must be non-null; otherwise the caught NullPointerException makes
            // the result null.
            apiService?.confirmOtp(type!!, uid!!, mobile!!, receivedOtp!!)?.takeIf { it.isSuccessful }?.body()
        } catch (e: Exception) {
            null
        }
    }

    suspend fun signUp(
        version: String?,
        vcode: String?,
        userId: String?,
        model: String?,
        latitude: Double,
        longitude: Double,
        source: String?,
        type: String?,
        mobile: String?,
        email: String?,
        cartApp: String?,
        password: String?,
        cityId: String?,
        name: String?
    ): SignUpResponse? {
        return try {
            // latitude and longitude are non-null Doubles passed straight through. A null in any
            // of the twelve String parameters makes the whole call return null.
            apiService?.signUp(
                version!!, vcode!!, userId!!, model!!, latitude, longitude, source!!,
                type!!, mobile!!, email!!, cartApp!!, password!!, cityId!!, name!!
            )?.takeIf { it.isSuccessful }?.body()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns the LiveData at once, before the request finishes; its value arrives later from the
     * callback. If apiService is null, nothing is ever set.
     */
    fun getCity(platform: String, version: String): LiveData<AllCitysResponse> {
        val mutableLiveData = MutableLiveData<AllCitysResponse>()
        apiService?.getCitys(platform, version)?.enqueue(object : Callback<AllCitysResponse> {
            override fun onResponse(
                call: Call<AllCitysResponse>,
                response: Response<AllCitysResponse>
            ) {
                // A non-2xx response sets no value, so observers are not notified. A transport
                // failure sets null, and observers must handle that null.
                if (response.isSuccessful)
                    mutableLiveData.value = response.body()
            }

            override fun onFailure(call: Call<AllCitysResponse>, t: Throwable) {
                mutableLiveData.value = null
            }


        })
        return mutableLiveData
    }


}
