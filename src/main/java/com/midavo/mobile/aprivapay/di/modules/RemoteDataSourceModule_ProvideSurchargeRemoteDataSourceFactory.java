/*
 * Builds the SaveWithCashRemoteDataSource binding from five dependencies: a GetRemoteDataUseCase,
 * an ErrorMapper, a CoroutineDispatcher, a NetworkConnectivityHandler and a PLSaveWithCashService.
 * get() resolves each provider once per call and hands the results to the static method. That
 * method forwards them to RemoteDataSourceModule.INSTANCE.provideSurchargeRemoteDataSource and
 * rejects a null result.
 */
package com.midavo.mobile.aprivapay.di.modules;

import com.midavo.mobile.aprivapay.common.data.mappers.ErrorMapper;
import com.midavo.mobile.aprivapay.common.data.network.handlers.NetworkConnectivityHandler;
import com.midavo.mobile.aprivapay.common.domain.usecases.GetRemoteDataUseCase;
import com.midavo.mobile.aprivapay.settings.savewithcash.data.remote.datasource.SaveWithCashRemoteDataSource;
import com.midavo.mobile.aprivapay.settings.savewithcash.data.remote.network.PLSaveWithCashService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class RemoteDataSourceModule_ProvideSurchargeRemoteDataSourceFactory implements Factory<SaveWithCashRemoteDataSource> {
  private Provider<GetRemoteDataUseCase> getRemoteDataUseCaseProvider;

  private Provider<ErrorMapper> errorMapperProvider;

  private Provider<CoroutineDispatcher> dispatcherProvider;

  private Provider<NetworkConnectivityHandler> networkConnectivityHandlerProvider;

  private Provider<PLSaveWithCashService> serviceProvider;

  @Override
  public SaveWithCashRemoteDataSource get() {
    // Java evaluates these arguments left to right, so the five providers are queried in field
    // order and any side effects of building one dependency happen before the next is requested.
    // Every call to get() repeats all five lookups.
    return provideSurchargeRemoteDataSource(getRemoteDataUseCaseProvider.get(), errorMapperProvider.get(), dispatcherProvider.get(), networkConnectivityHandlerProvider.get(), serviceProvider.get());
  }

  /**
   * Parameter order mirrors RemoteDataSourceModule.provideSurchargeRemoteDataSource. Reordering
   * here without changing that call would pass values to the wrong parameters wherever the types
   * coincide.
   */
  public static SaveWithCashRemoteDataSource provideSurchargeRemoteDataSource(
      GetRemoteDataUseCase getRemoteDataUseCase, ErrorMapper errorMapper,
      CoroutineDispatcher dispatcher, NetworkConnectivityHandler networkConnectivityHandler,
      PLSaveWithCashService service) {
    // A null from the module method makes checkNotNullFromProvides throw a NullPointerException
    // here, so callers of get() either receive a data source or fail at this point.
    return Preconditions.checkNotNullFromProvides(RemoteDataSourceModule.INSTANCE.provideSurchargeRemoteDataSource(getRemoteDataUseCase, errorMapper, dispatcher, networkConnectivityHandler, service));
  }
}
