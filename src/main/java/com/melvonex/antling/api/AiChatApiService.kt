package com.melvonex.antling.api

import com.melvonex.antling.model.response.LanguageResponse
import com.melvonex.antling.model.response.VoiceToneResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/** The backend's AI chat lists; the token is the voice agent's, from the getToken RPC. */
interface AiChatApiService {

    @GET("api/ai/languages")
    fun getLanguageList(@Header("token") token: String): Observable<ApiResponse<LanguageResponse>>

    @GET("api/ai/voiceTones")
    fun getVoiceTone(@Header("token") token: String?, @Query("language") language: String): Observable<VoiceToneResponse>
}

/** The backend's envelope around a result. */
data class ApiResponse<T>(val data: T)
