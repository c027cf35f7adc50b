/*
 * Fetches the voice tones for a language and publishes the outcome through LiveData.
 */
package com.melvonex.antling.viewmodel

import androidx.lifecycle.MutableLiveData
import com.melvonex.antling.api.AiChatApiService
import com.melvonex.antling.model.response.VoiceToneResponse
import com.melvonex.antling.network.RetrofitClient
import com.melvonex.antling.tools.subscribeIo

class VoiceToneViewModel : BaseViewModel() {
    var TAG = "AiChatViewModel"

    val voiceToneResponse = MutableLiveData<VoiceToneResponse>()

    private val aiChatApiService = RetrofitClient.retrofit.create(AiChatApiService::class.java)

    /**
     * A success sets voiceToneResponse and a failure sets the inherited _error to the exception
     * message, so callers observe both LiveData fields instead of getting a return value.
     */
    fun getVoiceTone(token: String?, language: String) {
        aiChatApiService.getVoiceTone(token, language).subscribeIo(
            {
                voiceToneResponse.value = it
            },
            {
                _error.value = it.message
            }
        )
    }
}
