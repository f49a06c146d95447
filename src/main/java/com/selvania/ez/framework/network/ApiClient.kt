/*
 * Builds the Retrofit instances for the booking API and the service API. The client and
 * retrofitClient properties share the private OkHttp setup, whose interceptor passes every
 * outgoing URL through serverUrl, and they post callbacks to the main looper. getClient instead
 * uses whatever OkHttpClient the caller supplies.
 */
package com.selvania.ez.framework.network

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.Executor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    private const val BASE_URL =
        "https://booking.rental.example/api/v1/"
    const val BASE_URL_CANCEL_RESERVATION = "https://www.rental.example"
    const val BASE_URL_ENVIRONMENT = "https://www.rental.example"
    const val SERVICE_URL = "https://api.carhire.example/webapi/service.asmx"
    const val LOGGING_URL = "https://api.carhire.example/logging"

    /**
     * The JVM system property ez.server (for example http://127.0.0.1:8089), when set, takes the place of the
     * scheme, host and port of every backend URL; path and query stay. Unset, URLs stay as written.
     */
    @JvmStatic
    fun serverUrl(url: String): String {
        val server = System.getProperty("ez.server") ?: return url
        return server.trimEnd('/') + url.replaceFirst(Regex("^[a-zA-Z]+://[^/?#]*"), "")
    }

    /** Callbacks are delivered on the main thread, as Retrofit does on a device. */
    private val mainThread = Executor { Handler(Looper.getMainLooper()).post(it) }

    /**
     * Retrofit requires a base URL ending in '/', so the service URL is written with one here.
     * Each read of this property builds a fresh Retrofit and a fresh OkHttpClient.
     */
    val retrofitClient: Retrofit
        get() {
            val retrofit = Retrofit.Builder()
                .baseUrl("https://api.carhire.example/webapi/service.asmx/")
                .client(okHttpClient)
                .callbackExecutor(mainThread)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            return retrofit
        }
    /**
     * A new OkHttpClient is made on every access. The logging interceptor is added at level NONE,
     * so it records nothing until that level is raised.
     */
    private val okHttpClient: OkHttpClient
        private get() {
            val httpClient = OkHttpClient().newBuilder()
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.NONE
            httpClient.addInterceptor(interceptor)
            httpClient.addInterceptor { chain ->
                val request = chain.request()
                chain.proceed(request.newBuilder().url(serverUrl(request.url.toString())).build())
            }
            return httpClient.build()
        }

    // Built without a converter factory
    fun getClient(okHttpClient: OkHttpClient): Retrofit {
        // Besides lacking a converter, this instance sets no callbackExecutor and uses the
        // caller's client. Its services can only return types Retrofit handles itself, such as
        // ResponseBody. The ez.server rewrite applies only if the caller's client performs it.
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
                .callbackExecutor(mainThread)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            return retrofit
        }
}
