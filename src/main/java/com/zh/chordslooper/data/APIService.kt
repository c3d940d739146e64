/*
 * Declares the single sound pack endpoint and builds its Retrofit client. Every request passes
 * through an interceptor that adds fixed headers. The OkHttp client then checks each HTTPS session
 * against one fixed host name. Gson turns the body into APISoundPacksResponse, and the RxJava2
 * adapter returns the call as a Single.
 */
package com.zh.chordslooper.data

import com.google.gson.GsonBuilder

import io.reactivex.Single

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET

interface APIService {

    @GET("GetSoundPacks.php")
    fun getSoundPacks() : Single<APISoundPacksResponse>

    object Factory {

        fun create(): APIService {
            // Adds the client identification headers to every request
            val requestsInterceptor = object: Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    val request = chain.request()

                    val newRequest = request.newBuilder()
                        .addHeader("userlanguage", "english")
                        .addHeader("key", "YOUR_API_KEY")
                        .addHeader("bappversion", "1")
                        .addHeader("platform", "android")
                        .build()

                    // The rebuilt request continues down the chain, so every call made through
                    // this client carries the four headers.
                    return chain.proceed(newRequest)
                }
            }
            val okHttpClient = OkHttpClient.Builder().apply {
                // The server certificate is always checked against the API host
                hostnameVerifier(HostnameVerifier { _, session ->
                    val hv =
                        HttpsURLConnection.getDefaultHostnameVerifier()
                    // The hostname argument is ignored. If the base URL points at another host,
                    // verification passes only if that session also validates for this fixed name.
                    hv.verify("www.sounds.example", session)
                })
                addInterceptor(requestsInterceptor)
            }.build()


            // Retrofit needs the base URL to end in a slash. The relative path GetSoundPacks.php
            // is resolved against it, whether it comes from the system property or the default.
            val retrofit = Retrofit.Builder()
                .baseUrl(System.getProperty("chordslooper.api.url", "https://www.sounds.example/")!!)
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build()

            // Retrofit builds the implementation from the annotations on this interface.
            return retrofit.create(APIService::class.java)
        }
    }
}
