/*
 * Produces PLSaveWithCashService by taking a Retrofit from retrofitProvider and passing it to
 * providePLSaveWithCashService on the held ServiceModule. The static method keeps the name
 * provideSurchargeService even though what it builds is a PLSaveWithCashService.
 */
package com.midavo.mobile.aprivapay.di.modules;

import com.midavo.mobile.aprivapay.settings.savewithcash.data.remote.network.PLSaveWithCashService;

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
public final class ServiceModule_ProvideSurchargeServiceFactory implements Factory<PLSaveWithCashService> {
  private ServiceModule module;

  private Provider<Retrofit> retrofitProvider;

  @Override
  public PLSaveWithCashService get() {
    return provideSurchargeService(module, retrofitProvider.get());
  }

  public static PLSaveWithCashService provideSurchargeService(ServiceModule instance,
      Retrofit retrofit) {
    // checkNotNullFromProvides turns a null from the module into a NullPointerException, so get()
    // returns a non-null service or fails.
    return Preconditions.checkNotNullFromProvides(instance.providePLSaveWithCashService(retrofit));
  }
}
