/*
 * Assembles CustomerRemoteDataSourceImpl from six dependencies: a remote-data use case, a customer
 * mapper, an error mapper, a coroutine dispatcher, a connectivity handler and a PLCustomerService.
 * get fetches one value from each provider and delegates to newInstance. newInstance only calls
 * the constructor, so nothing here checks the values; each call yields a new data source.
 */
package com.midavo.mobile.aprivapay.customer.data.remote.datasource;

import com.midavo.mobile.aprivapay.common.data.mappers.ErrorMapper;
import com.midavo.mobile.aprivapay.common.data.network.handlers.NetworkConnectivityHandler;
import com.midavo.mobile.aprivapay.common.domain.usecases.GetRemoteDataUseCase;
import com.midavo.mobile.aprivapay.customer.data.remote.mapper.CustomerRemoteMapper;
import com.midavo.mobile.aprivapay.customer.data.remote.network.PLCustomerService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CustomerRemoteDataSourceImpl_Factory implements Factory<CustomerRemoteDataSourceImpl> {
  private Provider<GetRemoteDataUseCase> remoteDataUseCaseProvider;

  private Provider<CustomerRemoteMapper> mapperProvider;

  private Provider<ErrorMapper> errorMapperProvider;

  private Provider<CoroutineDispatcher> dispatcherProvider;

  private Provider<NetworkConnectivityHandler> connectivityHandlerProvider;

  private Provider<PLCustomerService> serviceProvider;

  @Override
  public CustomerRemoteDataSourceImpl get() {
    // Each provider is queried once per call, from left to right. A provider that throws stops
    // construction before the later providers are asked.
    return newInstance(remoteDataUseCaseProvider.get(), mapperProvider.get(), errorMapperProvider.get(), dispatcherProvider.get(), connectivityHandlerProvider.get(), serviceProvider.get());
  }

  /**
   * Parameter order must follow the constructor exactly. The two mapper parameters have different
   * types, so mixing them up fails at compile time rather than at run time.
   */
  public static CustomerRemoteDataSourceImpl newInstance(GetRemoteDataUseCase remoteDataUseCase,
      CustomerRemoteMapper mapper, ErrorMapper errorMapper, CoroutineDispatcher dispatcher,
      NetworkConnectivityHandler connectivityHandler, PLCustomerService service) {
    return new CustomerRemoteDataSourceImpl(remoteDataUseCase, mapper, errorMapper, dispatcher, connectivityHandler, service);
  }
}
