/*
 * Declares the HTTP endpoints as a Retrofit interface, so each method call becomes a request
 * against the base URL that the Retrofit instance is built with (RetrofitClient builds one with a
 * Gson converter). Almost every method is a suspend function returning Response<T>, which must be
 * called from a coroutine and hands back the status code and body instead of throwing on an HTTP
 * error status. getCitys instead returns a Call that the caller must execute or enqueue. Several
 * auth methods share loginsingup.php and differ only in the type value and the other parameters
 * they send.
 */
package com.elranor.network

import com.elranor.ui.categories.cate_response.CategoryResponse
import com.elranor.ui.categories.cate_response.MerchantInfoResponse
import com.elranor.ui.categories.cate_response.TrackTransitionResponse
import com.elranor.ui.home.response.HomePageResponse
import com.elranor.ui.onboarding.auth_response.AllCitysResponse
import com.elranor.ui.onboarding.auth_response.ForgetPasswordResponse
import com.elranor.ui.onboarding.auth_response.SendOtpResponse
import com.elranor.ui.onboarding.auth_response.SignUpResponse
import com.elranor.ui.onboarding.auth_response.UserSignInSignUpResponse
import com.elranor.ui.onboarding.auth_response.UserSignInWithNumberAndEmailResponse
import com.elranor.ui.profile.profile_response.CashbackSummaryResponse
import com.elranor.ui.profile.profile_response.UpdateProfileResponse
import com.elranor.ui.profile.profile_response.UserAllInfoResponse
import com.elranor.ui.profile.profile_response.UserDetailResponse
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {

    /**
     * Each argument becomes a query parameter of the same request, for example platform, version
     * and city for the home page.
     */
    @GET("App/home_final.php")
    suspend fun getHomePageData(
        @Query("platform") platform: String,
        @Query("version") version: String,
        @Query("city") cityId: String,
    ): Response<HomePageResponse>

    /**
     * confirmOtp, sendOtpForSignIn, userSignInSignUpWithoutOtp, userSignInSignUpWithEmail and
     * signUp all hit loginsingup.php, so the type value the caller passes is what tells these
     * requests apart on the same path.
     */
    @GET("loginsingup.php")
    suspend fun confirmOtp(
        @Query("type") type: String,
        @Query("uid") uid: String,
        @Query("mobile") mobileNumber: String,
        @Query("otp") receivedOtp: String
    ): Response<UserSignInWithNumberAndEmailResponse>

    /**
     * The same path is parsed into UserSignInSignUpResponse here but into
     * UserSignInWithNumberAndEmailResponse in the neighbouring methods, so the body shape is
     * assumed to follow the type value sent.
     */
    @GET("loginsingup.php")
    suspend fun sendOtpForSignIn(
        @Query("type") type: String,
        @Query("mobile") number: String,
        @Query("cs") cs: String
    ): Response<UserSignInSignUpResponse>

    /**
     * Sends only type and mobile, with no OTP, unlike confirmOtp.
     */
    @GET("loginsingup.php")
    suspend fun userSignInSignUpWithoutOtp(
        @Query("type") type: String,
        @Query("mobile") mobileNumber: String
    ): Response<UserSignInWithNumberAndEmailResponse>

    /**
     * The email-only counterpart of the mobile sign-in above, parsed into the same response type.
     */
    @GET("loginsingup.php")
    suspend fun userSignInSignUpWithEmail(
        @Query("type") type: String,
        @Query("email") email: String
    ): Response<UserSignInWithNumberAndEmailResponse>

    //City
    @GET("App/cache/getcity.html")
    fun getCitys(
        @Query("platform") platform: String,
        @Query("version") appVersion: String
    ): Call<AllCitysResponse>

    /**
     * Takes no arguments, so the request carries no query string.
     */
    @GET("App/track_transition.php")
    suspend fun trackTransition(): Response<TrackTransitionResponse>

    /**
     * The number goes under the upper-case key MO, not mobile as in the auth calls.
     */
    @GET("App/user_preferences.php")
    suspend fun getUserPreferences(
        @Query("MO") number: String,

        ): Response<CategoryResponse>

    /**
     * mmid and e are forwarded unchanged as query values.
     */
    @GET("App/get_merchant_info.php")
    suspend fun getMerchantInfo(
        @Query("mmid") mmid: String,
        @Query("e") e: String
    ): Response<MerchantInfoResponse>

    /**
     * The user is identified by the userid query value alongside platform and version.
     */
    @GET("App/UserDetails.php")
    suspend fun getUserDetails(
        @Query("platform") platform: String,
        @Query("version") version: String,
        @Query("userid") userId: String,

        ): Response<UserDetailResponse>

    /**
     * Both email and mobile are required arguments, so every call sends both keys.
     */
    @GET("App/forgotpwd.php")
    suspend fun forgotPassword(
        @Query("email") email: String,
        @Query("mobile") mobileNumber: String,
    ): Response<ForgetPasswordResponse>

    /**
     * The OTP value is supplied by the caller and sent in the query string together with the
     * mobile number and type.
     */
    @GET("App/sendOtp.php")
    suspend fun sendOtp(
        @Query("otp") otp: String,
        @Query("mobile") mobileNumber: String,
        @Query("type") type: String,
    ): Response<SendOtpResponse>

    // The password goes in the form body, out of the URL that servers and proxies log
    @FormUrlEncoded
    @POST("loginsingup.php")
    suspend fun signUp(
        @Query("version") version: String,
        @Query("VCODE") vcode: String,
        @Query("userid") userId: String,
        @Query("model") model: String,
        @Query("lat") latitude: Double,
        @Query("long") longitude: Double,
        @Query("HS") hs: String,
        @Query("type") type: String,
        @Query("mobile") mobile: String,
        @Query("email") email: String,
        @Query("cartapp") cartApp: String,
        @Field("pwd") pwd: String,
        @Query("cityid") cityId: String,
        @Query("name") name: String,
    ): Response<SignUpResponse>

    /**
     * HS and hs are separate query keys carrying hs and hs3; the Double coordinates are written as
     * text, for example 12.5 as lat=12.5.
     */
    @GET("App/getmydalauser.php")
    suspend fun getElraNorUser(
        @Query("version") version: String,
        @Query("VCODE") vcode: String,
        @Query("userid") userId: String,
        @Query("model") model: String,
        @Query("lat") latitude: Double,
        @Query("long") longitude: Double,
        @Query("HS") hs: String,
        @Query("tokenid") tokenId: String,
        @Query("hs") hs3: String,
        @Query("uniqueid") uniqueId: String,
        @Query("type") type: String,
    ): Response<UserAllInfoResponse>

    /**
     * Sends the same device and location set as getElraNorUser, without the token, unique id and
     * type values.
     */
    @GET("App/cashback_summary.php")
    suspend fun getCashbackSummary(
        @Query("version") version: String,
        @Query("VCODE") vcode: String,
        @Query("userid") userId: String,
        @Query("model") model: String,
        @Query("lat") latitude: Double,
        @Query("long") longitude: Double,
        @Query("HS") hs: String,
    ): Response<CashbackSummaryResponse>

    /**
     * The date is split across three keys, date_yy, date_mm and date_dd, and every profile field
     * is sent in the query of a GET request.
     */
    @GET("App/user_account_update")
    suspend fun updateUserAccount(
        @Query("userid") userId: String,
        @Query("mobileno") mobileNo: String,
        @Query("first_name") firstName: String,
        @Query("last_name") lastName: String,
        @Query("city") city: String,
        @Query("gender") gender: String,
        @Query("KEY") key: String,
        @Query("date_yy") dateYy: String,
        @Query("date_mm") dateMm: String,
        @Query("date_dd") dateDd: String,
    ): Response<UpdateProfileResponse>

}
