package com.selvania.ez.framework.network

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    /**
     * Must end with a slash: Retrofit rejects a base URL without one, and relative endpoint paths
     * resolve beneath it.
     */
    private const val BASE_URL =
        "https://booking.rental.example/api/v1/"
    const val BASE_URL_CANCEL_RESERVATION = "https://www.rental.example"
    const val BASE_URL_ENVIRONMENT = "https://www.rental.example"
    const val SERVICE_URL = "https://api.carhire.example/webapi/service.asmx"
    const val LOGGING_URL = "https://api.carhire.example/logging"

    /**
     * Each read builds a new Retrofit and a new OkHttpClient, so keep the result when making
     * several services.
     */
    val retrofitClient: Retrofit
        get() {
            val retrofit = Retrofit.Builder()
                .baseUrl("https://api.carhire.example/webapi/service.asmx/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            return retrofit
        }
    private val okHttpClient: OkHttpClient
        private get() {
            val httpClient = OkHttpClient().newBuilder()
            val interceptor = HttpLoggingInterceptor()
            // At level NONE the interceptor stays in the chain but logs nothing.
            interceptor.level = HttpLoggingInterceptor.Level.NONE
            httpClient.addInterceptor(interceptor)
            return httpClient.build()
        }

    // Built without a converter factory
    fun getClient(okHttpClient: OkHttpClient): Retrofit {
        val retrofit = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttpClient)
            .build()
        return retrofit
    }

    val client: Retrofit
        get() {
            val retrofit = Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            return retrofit
        }
}
