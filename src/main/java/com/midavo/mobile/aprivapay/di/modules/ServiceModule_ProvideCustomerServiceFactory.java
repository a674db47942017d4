/*
 * Produces PLCustomerService by fetching a Retrofit from retrofitProvider and passing it to
 * providePLCustomerService on the held ServiceModule. The static method takes the module as an
 * explicit parameter, so it can run without a factory object. It throws a NullPointerException if
 * the module returns null.
 */
package com.midavo.mobile.aprivapay.di.modules;

import com.midavo.mobile.aprivapay.customer.data.remote.network.PLCustomerService;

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
public final class ServiceModule_ProvideCustomerServiceFactory implements Factory<PLCustomerService> {
  private ServiceModule module;

  private Provider<Retrofit> retrofitProvider;

  @Override
  public PLCustomerService get() {
    return provideCustomerService(module, retrofitProvider.get());
  }

  public static PLCustomerService provideCustomerService(ServiceModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.providePLCustomerService(retrofit));
  }
}
