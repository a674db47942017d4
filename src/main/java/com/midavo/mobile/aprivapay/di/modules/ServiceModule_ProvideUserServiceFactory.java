/*
 * Produces PLUserService. get() fetches a Retrofit from retrofitProvider and hands it, together
 * with the held ServiceModule, to the static method. That method calls providePLUserService and
 * throws a NullPointerException on a null result.
 */
package com.midavo.mobile.aprivapay.di.modules;

import com.midavo.mobile.aprivapay.users.data.remote.network.PLUserService;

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
public final class ServiceModule_ProvideUserServiceFactory implements Factory<PLUserService> {
  private ServiceModule module;

  /**
   * Queried once per get() call, immediately before delegating to the module.
   */
  private Provider<Retrofit> retrofitProvider;

  @Override
  public PLUserService get() {
    return provideUserService(module, retrofitProvider.get());
  }

  public static PLUserService provideUserService(ServiceModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.providePLUserService(retrofit));
  }
}
