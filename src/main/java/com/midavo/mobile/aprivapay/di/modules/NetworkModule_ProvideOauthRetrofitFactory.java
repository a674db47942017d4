/*
 * Builds a Named-qualified Retrofit for Dagger. get takes a RetrofitHelper2 from helperProvider
 * and passes it to the static method, which asks the NetworkModule singleton and throws on null.
 */
package com.midavo.mobile.aprivapay.di.modules;

import com.midavo.mobile.aprivapay.common.data.network.RetrofitHelper2;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * The recorded Named qualifier keeps this Retrofit binding apart from the Paylite factory, whose
 * qualifier metadata is empty.
 */
@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class NetworkModule_ProvideOauthRetrofitFactory implements Factory<Retrofit> {
  /**
   * Asked for a helper on every get call.
   */
  private Provider<RetrofitHelper2> helperProvider;

  @Override
  public Retrofit get() {
    return provideOauthRetrofit(helperProvider.get());
  }

  /**
   * Delegates to the module's provideOauthRetrofit. Generated code can call this directly with a
   * helper.
   */
  public static Retrofit provideOauthRetrofit(RetrofitHelper2 helper) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOauthRetrofit(helper));
  }
}
