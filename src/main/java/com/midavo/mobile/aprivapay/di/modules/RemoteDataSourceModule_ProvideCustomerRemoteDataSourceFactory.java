/*
 * Exposes CustomerRemoteDataSource by taking a CustomerRemoteDataSourceImpl from implProvider and
 * passing it to RemoteDataSourceModule. The module's result is returned typed as the interface,
 * and null is rejected.
 */
package com.midavo.mobile.aprivapay.di.modules;

import com.midavo.mobile.aprivapay.customer.data.remote.datasource.CustomerRemoteDataSource;
import com.midavo.mobile.aprivapay.customer.data.remote.datasource.CustomerRemoteDataSourceImpl;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class RemoteDataSourceModule_ProvideCustomerRemoteDataSourceFactory implements Factory<CustomerRemoteDataSource> {
  /**
   * Supplies the concrete implementation, while callers of get see only the interface type.
   */
  private Provider<CustomerRemoteDataSourceImpl> implProvider;

  @Override
  public CustomerRemoteDataSource get() {
    return provideCustomerRemoteDataSource(implProvider.get());
  }

  /**
   * Static entry point that accepts an implementation that is already built. The module's
   * provideCustomerRemoteDataSource decides what is returned, and checkNotNullFromProvides throws
   * on null.
   */
  public static CustomerRemoteDataSource provideCustomerRemoteDataSource(
      CustomerRemoteDataSourceImpl impl) {
    return Preconditions.checkNotNullFromProvides(RemoteDataSourceModule.INSTANCE.provideCustomerRemoteDataSource(impl));
  }
}
