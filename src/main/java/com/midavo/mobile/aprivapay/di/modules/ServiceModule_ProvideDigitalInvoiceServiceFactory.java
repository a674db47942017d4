/*
 * Produces PLDigitalInvoiceService from a Retrofit taken from retrofitProvider, delegating to
 * providePLDigitalInvoiceService on the held ServiceModule instance.
 */
package com.midavo.mobile.aprivapay.di.modules;

import com.midavo.mobile.aprivapay.digitalinvoices.data.remote.network.PLDigitalInvoiceService;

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
public final class ServiceModule_ProvideDigitalInvoiceServiceFactory implements Factory<PLDigitalInvoiceService> {
  private ServiceModule module;

  private Provider<Retrofit> retrofitProvider;

  @Override
  public PLDigitalInvoiceService get() {
    // Retrofit is requested on each get(). Whether the same Retrofit comes back each time depends
    // on that binding's scope, not on this factory.
    return provideDigitalInvoiceService(module, retrofitProvider.get());
  }

  public static PLDigitalInvoiceService provideDigitalInvoiceService(ServiceModule instance,
      Retrofit retrofit) {
    // A null service from the module triggers a NullPointerException through
    // checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(instance.providePLDigitalInvoiceService(retrofit));
  }
}
