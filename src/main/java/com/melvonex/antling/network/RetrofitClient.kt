/*
 * Builds two Retrofit instances with the same base URL, Gson conversion and RxJava2 call adapters.
 * They differ only in timeout: 30 seconds for ordinary calls and 120 for uploads. Each has its own
 * OkHttpClient, whose interceptor sets both key headers on every request.
 */
package com.melvonex.antling.network

import com.melvonex.antling.config.EnvironmentConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/** The app backend's HTTP API at EnvironmentConfig.apiBaseUrl, with the app's key headers. */
object RetrofitClient {

    private fun client(timeoutSeconds: Long) = OkHttpClient.Builder()
        .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
        .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
        .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            chain.proceed(
                chain.request().newBuilder()
                    .header("X-API-Key", EnvironmentConfig.getXApiKey())
                    .header("X-Tenant-Code", EnvironmentConfig.getXTenantCode())
                    .build()
            )
        }
        .build()

    private fun build(timeoutSeconds: Long) = Retrofit.Builder()
        .baseUrl(EnvironmentConfig.apiBaseUrl)
        .client(client(timeoutSeconds))
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    /**
     * Built on first access and reused afterwards, so the base URL is read once, while the header
     * values are read again for each request.
     */
    val retrofit: Retrofit by lazy { build(30) }

    val fileUploadRetrofit: Retrofit by lazy { build(120) }
}
