package com.elranor.network

import android.content.Context
import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

fun getAPIService(context: Context): ApiService {
    return RetrofitClient.createApiService(context)
}

/**
 * Retrofit with Gson on the backend's "alliance/" folder, where ApiService's paths sit beside the
 * Java requests' (UrlConstants.BASE_URL). Replies are handed to the main thread, as on a device.
 */
object RetrofitClient {
    private const val BASE_URL = "http://www.offers.example/alliance/"

    fun createApiService(context: Context): ApiService {
        val mainThread = Handler(Looper.getMainLooper())
        return Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { mainThread.post(it) }
            .build()
            .create(ApiService::class.java)
    }
}
