/*
 * Wraps the two network calls behind the home screen and turns each response into its parsed body
 * or null, so callers only need a null check. Both methods share the injected service, which may
 * itself be null.
 */
package com.elranor.ui.home

import com.elranor.network.ApiService
import com.elranor.ui.categories.cate_response.CategoryResponse
import com.elranor.ui.home.response.HomePageResponse

class HomeRepository  constructor(
    private val apiService: ApiService?) {

    // Failed calls and errors both come back as null
    suspend fun getHomePageData(platform: String, version: String, city: String):HomePageResponse? {
        return try {
            // A null service leaves response null, so the == true check fails and null is returned
            // without any call.
            val response = apiService?.getHomePageData(platform, version, city)
            if (response?.isSuccessful == true) {
                response.body()
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    suspend fun getUserPreferences( mobileNumber: String): CategoryResponse? {
        return try {
            val response = apiService?.getUserPreferences(mobileNumber)
            if (response?.isSuccessful == true) {
                response.body()
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }
}
