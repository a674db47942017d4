/*
 * Builds UserRemoteDataSourceImpl objects for Dagger from six collaborators: a remote-data use
 * case, a user remote mapper, an error mapper, a coroutine dispatcher, a network connectivity
 * handler and the PLUserService. get pulls one instance from each provider per call and passes
 * them to newInstance, whose parameter order has to match the constructor's.
 */
package com.midavo.mobile.aprivapay.users.data.remote.datasource;

import com.midavo.mobile.aprivapay.common.data.mappers.ErrorMapper;
import com.midavo.mobile.aprivapay.common.data.network.handlers.NetworkConnectivityHandler;
import com.midavo.mobile.aprivapay.common.domain.usecases.GetRemoteDataUseCase;
import com.midavo.mobile.aprivapay.users.data.remote.mapper.UserRemoteMapper;
import com.midavo.mobile.aprivapay.users.data.remote.network.PLUserService;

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
public final class UserRemoteDataSourceImpl_Factory implements Factory<UserRemoteDataSourceImpl> {
  private Provider<GetRemoteDataUseCase> getRemoteDataUseCaseProvider;

  private Provider<UserRemoteMapper> remoteMapperProvider;

  private Provider<ErrorMapper> errorMapperProvider;

  private Provider<CoroutineDispatcher> dispatcherProvider;

  private Provider<NetworkConnectivityHandler> connectivityHandlerProvider;

  private Provider<PLUserService> serviceProvider;

  @Override
  public UserRemoteDataSourceImpl get() {
    // Providers are resolved in field order on every call. Whether two data sources share a
    // dependency depends only on how each provider is scoped.
    return newInstance(getRemoteDataUseCaseProvider.get(), remoteMapperProvider.get(), errorMapperProvider.get(), dispatcherProvider.get(), connectivityHandlerProvider.get(), serviceProvider.get());
  }

  // Lets code outside the injection graph construct the data source with explicit dependencies.
  public static UserRemoteDataSourceImpl newInstance(GetRemoteDataUseCase getRemoteDataUseCase,
      UserRemoteMapper remoteMapper, ErrorMapper errorMapper, CoroutineDispatcher dispatcher,
      NetworkConnectivityHandler connectivityHandler, PLUserService service) {
    return new UserRemoteDataSourceImpl(getRemoteDataUseCase, remoteMapper, errorMapper, dispatcher, connectivityHandler, service);
  }
}
