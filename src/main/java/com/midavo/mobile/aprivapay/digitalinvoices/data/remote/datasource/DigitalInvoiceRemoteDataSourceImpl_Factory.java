/*
 * Builds DigitalInvoiceRemoteDataSourceImpl objects for Dagger from six providers. The constructor
 * stores the providers, and each get() call pulls one value from every provider and passes them to
 * newInstance, which forwards them to the data source constructor. This factory caches nothing, so
 * each get() creates a new data source. Whether the six dependencies are shared between data
 * sources depends on how their providers are bound.
 */
package com.midavo.mobile.aprivapay.digitalinvoices.data.remote.datasource;

import com.midavo.mobile.aprivapay.common.data.mappers.ErrorMapper;
import com.midavo.mobile.aprivapay.common.data.network.handlers.NetworkConnectivityHandler;
import com.midavo.mobile.aprivapay.common.domain.usecases.GetRemoteDataUseCase;
import com.midavo.mobile.aprivapay.digitalinvoices.data.remote.mapper.DigitalInvoiceRemoteMapper;
import com.midavo.mobile.aprivapay.digitalinvoices.data.remote.network.PLDigitalInvoiceService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DigitalInvoiceRemoteDataSourceImpl_Factory implements Factory<DigitalInvoiceRemoteDataSourceImpl> {
  private Provider<GetRemoteDataUseCase> getRemoteDataUseCaseProvider;

  private Provider<DigitalInvoiceRemoteMapper> remoteMapperProvider;

  private Provider<ErrorMapper> errorMapperProvider;

  private Provider<CoroutineDispatcher> dispatcherProvider;

  private Provider<NetworkConnectivityHandler> connectivityHandlerProvider;

  private Provider<PLDigitalInvoiceService> serviceProvider;

  public DigitalInvoiceRemoteDataSourceImpl_Factory(
      Provider<GetRemoteDataUseCase> getRemoteDataUseCaseProvider,
      Provider<DigitalInvoiceRemoteMapper> remoteMapperProvider,
      Provider<ErrorMapper> errorMapperProvider,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<NetworkConnectivityHandler> connectivityHandlerProvider,
      Provider<PLDigitalInvoiceService> serviceProvider) {
    this.getRemoteDataUseCaseProvider = getRemoteDataUseCaseProvider;
    this.remoteMapperProvider = remoteMapperProvider;
    this.errorMapperProvider = errorMapperProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.connectivityHandlerProvider = connectivityHandlerProvider;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public DigitalInvoiceRemoteDataSourceImpl get() {
    // Providers are queried in the constructor's argument order: use case, remote mapper, error
    // mapper, dispatcher, connectivity handler, then service. If any provider throws, get() fails
    // before a data source is created.
    return newInstance(getRemoteDataUseCaseProvider.get(), remoteMapperProvider.get(), errorMapperProvider.get(), dispatcherProvider.get(), connectivityHandlerProvider.get(), serviceProvider.get());
  }

  // Lets code that already holds the six dependencies build the data source without providers. The
  // parameter order must stay in step with the constructor it calls.
  public static DigitalInvoiceRemoteDataSourceImpl newInstance(
      GetRemoteDataUseCase getRemoteDataUseCase, DigitalInvoiceRemoteMapper remoteMapper,
      ErrorMapper errorMapper, CoroutineDispatcher dispatcher,
      NetworkConnectivityHandler connectivityHandler, PLDigitalInvoiceService service) {
    return new DigitalInvoiceRemoteDataSourceImpl(getRemoteDataUseCase, remoteMapper, errorMapper, dispatcher, connectivityHandler, service);
  }
}
