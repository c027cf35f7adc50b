/*
 * Fetches the language list through a Retrofit-created AiChatApiService and publishes the outcome
 * to LiveData. On success the response's data goes into languageResponse; on failure the
 * throwable's message goes into the shared error LiveData.
 */
package com.melvonex.antling.viewmodel

import androidx.lifecycle.MutableLiveData
import com.melvonex.antling.api.AiChatApiService
import com.melvonex.antling.model.response.LanguageResponse
import com.melvonex.antling.network.RetrofitClient
import com.melvonex.antling.tools.subscribeIo

class AiChatViewModel : BaseViewModel() {
    var TAG = "AiChatViewModel"

    val languageResponse = MutableLiveData<LanguageResponse>()

    private val aiChatApiService: AiChatApiService = RetrofitClient.retrofit.create(AiChatApiService::class.java)

    fun getLanguageList(token: String) {
        val observable = aiChatApiService.getLanguageList(token)
        // Both callbacks assign with .value, which LiveData allows only on the main thread.
        observable.subscribeIo(
            {
                languageResponse.value = it.data
            }, {
                _error.value = it.message
            })
    }
}
