/*
 * Holds home screen state. Each public method starts a coroutine in viewModelScope, asks
 * HomeRepository for data and posts the result into a private MutableLiveData that is exposed
 * read-only. Any failure reaches observers as a posted null, so they must treat null as an error
 * or empty state.
 */
package com.elranor.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.elranor.network.getAPIService
import com.elranor.ui.categories.cate_response.CategoryResponse
import com.elranor.ui.home.response.HomePageResponse
import kotlinx.coroutines.launch

class HomeViewModel(application: Application) : AndroidViewModel(application) {
    val homeRepository: HomeRepository = HomeRepository(getAPIService(application.applicationContext))

    private val _homePageResponse = MutableLiveData<HomePageResponse>()
    private val _categoryResponse = MutableLiveData<CategoryResponse?>()

    val myHomePageResponse: LiveData<HomePageResponse>
        get() = _homePageResponse

    val myCategoryResponse: LiveData<CategoryResponse?>
        get() = _categoryResponse

    private suspend fun callGetHomePageDataInternal(platform: String, version: String, city: String) {
        try {
            val result = homeRepository.getHomePageData(platform, version, city)
            // postValue hands the value to the main thread, so this works from any dispatcher; if
            // two posts land before it runs, observers see only the later one.
            _homePageResponse.postValue(result)
        } catch (e: Exception) {
            _homePageResponse.postValue(null)
        }
    }

    /**
     * Repeated calls launch independent coroutines, so their results may post out of order.
     */
    fun getHomePageData(platform: String, version: String, city: String) {
        viewModelScope.launch {
            callGetHomePageDataInternal(platform, version, city)
        }
    }
    fun getUserPreferencesInternal(mobileNumber: String) {
        viewModelScope.launch {
            try {
                val result = homeRepository.getUserPreferences(mobileNumber)
                _categoryResponse.postValue(result)
            } catch (e: Exception) {
                _categoryResponse.postValue(null)
            }
        }
    }
}
