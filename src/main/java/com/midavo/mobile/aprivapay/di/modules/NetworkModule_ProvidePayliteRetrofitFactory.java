/*
 * Builds the Paylite Retrofit. get takes a RetrofitHelper2 from the injected provider and passes
 * it to the static method, which asks the NetworkModule singleton and rejects a null result.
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

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class NetworkModule_ProvidePayliteRetrofitFactory implements Factory<Retrofit> {
  /**
   * Helper source used by get.
   */
  private final Provider<RetrofitHelper2> helperProvider;

  /**
   * Only stores the provider without calling it, so no helper is requested until get runs.
   */
  public NetworkModule_ProvidePayliteRetrofitFactory(Provider<RetrofitHelper2> helperProvider) {
    this.helperProvider = helperProvider;
  }

  /**
   * Fetches a helper on every call, so each Retrofit is built from whatever the provider returns
   * at that time.
   */
  @Override
  public Retrofit get() {
    return providePayliteRetrofit(helperProvider.get());
  }

  /**
   * Delegates to the module's providePayliteRetrofit, and checkNotNullFromProvides throws if the
   * module returns null.
   */
  public static Retrofit providePayliteRetrofit(RetrofitHelper2 helper) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.providePayliteRetrofit(helper));
  }
}
