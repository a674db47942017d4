/*
 * Supplies the DigitalInvoiceRemoteDataSource binding by taking a
 * DigitalInvoiceRemoteDataSourceImpl from implProvider and passing it to
 * RemoteDataSourceModule.INSTANCE.provideDigitalInvoiceRemoteDataSource. get() asks implProvider
 * on every call. Whether that yields a new object depends on the Impl binding's scope. The static
 * method can also be called directly with an Impl already in hand.
 */
package com.midavo.mobile.aprivapay.di.modules;

import com.midavo.mobile.aprivapay.digitalinvoices.data.remote.datasource.DigitalInvoiceRemoteDataSource;
import com.midavo.mobile.aprivapay.digitalinvoices.data.remote.datasource.DigitalInvoiceRemoteDataSourceImpl;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class RemoteDataSourceModule_ProvideDigitalInvoicesRemoteDataSourceFactory implements Factory<DigitalInvoiceRemoteDataSource> {
  private Provider<DigitalInvoiceRemoteDataSourceImpl> implProvider;

  @Override
  public DigitalInvoiceRemoteDataSource get() {
    return provideDigitalInvoicesRemoteDataSource(implProvider.get());
  }

  public static DigitalInvoiceRemoteDataSource provideDigitalInvoicesRemoteDataSource(
      DigitalInvoiceRemoteDataSourceImpl impl) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // get() never hands null to dependents.
    return Preconditions.checkNotNullFromProvides(RemoteDataSourceModule.INSTANCE.provideDigitalInvoiceRemoteDataSource(impl));
  }
}
