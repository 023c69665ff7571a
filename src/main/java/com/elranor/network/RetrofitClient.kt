package com.elranor.network

import android.content.Context

fun getAPIService(context: Context): ApiService {
    return RetrofitClient.createApiService(context)
}
