package com.midavo.mobile.aprivapay.di.modules

import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoEnvironment
import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileInternalAPI
import com.midavo.mobile.aprivapay.common.data.network.RetrofitHelper2
import dagger.Module
import dagger.Provides
import dagger.Reusable
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import okhttp3.HttpUrl
import retrofit2.Retrofit

/**
 * Hilt module that supplies Retrofit clients and the current environment.
 */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * The OAuth server of the environment in use.
     */
    private val oAuth2WebServiceURL: HttpUrl
        get() = MidavoMobileInternalAPI.getInstance().environment.secureUrl

    /**
     * The payment gateway's web service of the environment in use.
     */
    private val payliteWebServiceURL: HttpUrl
        get() = MidavoMobileInternalAPI.getInstance().environment.httpUrl

    /**
     * Base URL and OkHttp client are passed as lambdas, so RetrofitHelper2 decides when to
     * evaluate them. Named, so the plain Retrofit binding stays the payment gateway's.
     */
    @Provides
    @Reusable
    @Named("oauth")
    fun provideOauthRetrofit(retrofitHelper2: RetrofitHelper2): Retrofit =
        retrofitHelper2.createRetrofit({ oAuth2WebServiceURL }, { retrofitHelper2.createOkHttpClient() })

    /**
     * Read from the MidavoMobileInternalAPI singleton at the moment this provider runs.
     */
    @Provides
    @Reusable
    fun provideMidavoEnvironment(): MidavoEnvironment =
        MidavoMobileInternalAPI.getInstance().environment

    /**
     * Same setup as the OAuth client, pointed at payliteWebServiceURL.
     */
    @Provides
    @Reusable
    fun providePayliteRetrofit(retrofitHelper2: RetrofitHelper2): Retrofit =
        retrofitHelper2.createRetrofit({ payliteWebServiceURL }, { retrofitHelper2.createOkHttpClient() })

}
