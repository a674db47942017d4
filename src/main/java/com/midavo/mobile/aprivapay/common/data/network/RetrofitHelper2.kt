package com.midavo.mobile.aprivapay.common.data.network

import arrow.retrofit.adapter.either.EitherCallAdapterFactory
import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoEnvironment
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit instance to communicate to the Midavo network.
 *
 * @property environment Midavo Environment required by Retrofit
 */
class RetrofitHelper2(
    private val environment: MidavoEnvironment
) {

    /**
     * Every interceptor in this list is added as an application interceptor, in list order.
     */
    private fun createInterceptors(): ArrayList<Interceptor> {
        val interceptors = ArrayList<Interceptor>()

        // The function reference is adapted through OkHttp's SAM-style Interceptor factory.
        interceptors.add(Interceptor(::applyDeviceHeaders))

        return interceptors
    }

    /**
     * Create and apply any required device headers.
     *
     * @param chain Interceptor.Chain
     * @return Response|the result of applying new headers.
     */
    private fun applyDeviceHeaders(chain: Interceptor.Chain): Response {

        // Headers are added, not replaced. A header the caller already set will appear twice.
        val request = chain.request().newBuilder()
            .addHeader("Connection", "Close")
            .addHeader(
                "Paylite-Application-Language",
                environment.locale)
            .addHeader(
                "Paylite-Client-UCID",
                environment.merchantId
            )
            .addHeader(
                "Paylite-Client-Platform",
                environment.terminalId
            )
            .addHeader(
                "Paylite-Client-PlatformVersion",
                environment.deviceName
            )
            .addHeader(
                "Paylite-Client-AppVersion",
                environment.apiKey
            )
            .addHeader(
                "Paylite-Client-Description",
                environment.sdkVersion
            )
            .addHeader(
                "Paylite-Client-Location",
                environment.location
            )
            .build()

        // Any failure from proceed propagates unchanged. Only responses that complete are
        // rewritten below.
        val response = chain.proceed(request)

        // Empty responses are replaced by an empty JSON object so the converter can parse them
        if (response.code == 204 || (response.body?.contentLength() ?: 0L) == 0L) {
            // A 204, an empty body, or a missing body is rewritten with "{}" so the JSON
            // converter has an object to decode. An unknown length (-1) is not rewritten. A
            // success becomes a 200; an error status is kept, so its "{}" is read as the error.
            return response.newBuilder()
                .code(if (response.isSuccessful) 200 else response.code)
                .body("{}".toResponseBody("application/json".toMediaType()))
                .build()
        }

        return response
    }

    /**
     * Create the OkHttp Client for Retrofit, with 60s timeouts
     *
     * @return OkHttpClient
     */
    fun createOkHttpClient(): OkHttpClient {
        // 60000 ms is 60 seconds for both the connect and read timeouts. The write timeout keeps
        // OkHttp's default.
        val interceptors = createInterceptors()

        val builder = OkHttpClient.Builder()
            .connectTimeout(60000, TimeUnit.MILLISECONDS)
            .readTimeout(60000, TimeUnit.MILLISECONDS)

        // Add each created interceptor to the builder
        for (interceptor in interceptors) {
            builder.addInterceptor(interceptor)
        }

        return builder.build()
    }

    /**
     * getClient runs with environment as its receiver. The default lambda ignores the receiver and
     * builds the client from this helper's own environment.
     */
    fun createRetrofit(
        getBaseUrl: (MidavoEnvironment) -> HttpUrl,
        getClient: MidavoEnvironment.() -> OkHttpClient = { createOkHttpClient() }
    ): Retrofit {
        // With ignoreUnknownKeys, extra server fields are dropped. coerceInputValues turns a null
        // or unknown enum for a non-null field that has a default into that default. isLenient
        // accepts unquoted strings and keys.
        val json = Json {
            this.ignoreUnknownKeys = true
            this.isLenient = true
            this.coerceInputValues = true
        }

        // The Either call adapter lets service methods return Either, so failures come back as
        // values instead of exceptions.
        return Retrofit.Builder()
            .client(getClient(environment))
            .baseUrl(getBaseUrl(environment))
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .addCallAdapterFactory(EitherCallAdapterFactory.create())
            .build()
    }

    /**
     * Empty companion object, kept so companion extensions can be declared on this class.
     */
    companion object
}
