/*
 * Builds SaveWithCashRepositoryImpl for dependency injection from four providers: the remote data
 * source, the local data source, a CoroutineScope and a CoroutineDispatcher. get pulls one value
 * from each provider in constructor order and passes them to newInstance, which calls the
 * repository constructor. Because the providers are read on each get, whether the repository
 * shares these dependencies with other objects depends on how each provider is scoped, not on this
 * factory.
 */
package com.midavo.mobile.aprivapay.settings.savewithcash.data;

import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.datasource.SaveWithCashLocalDataSource;
import com.midavo.mobile.aprivapay.settings.savewithcash.data.remote.datasource.SaveWithCashRemoteDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings(
    value = {
      "unchecked",
      "rawtypes",
      "KotlinInternal",
      "KotlinInternalInJava",
      "cast",
      "deprecation"
    }
)
public final class SaveWithCashRepositoryImpl_Factory implements Factory<SaveWithCashRepositoryImpl> {
  private final Provider<SaveWithCashRemoteDataSource> remoteDataSourceProvider;

  private final Provider<SaveWithCashLocalDataSource> localDataSourceProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  // Only stores the four providers; none is read until get is called.
  public SaveWithCashRepositoryImpl_Factory(
      Provider<SaveWithCashRemoteDataSource> remoteDataSourceProvider,
      Provider<SaveWithCashLocalDataSource> localDataSourceProvider,
      Provider<CoroutineScope> scopeProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.localDataSourceProvider = localDataSourceProvider;
    this.scopeProvider = scopeProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public SaveWithCashRepositoryImpl get() {
    // Reads the providers in the same order as the constructor parameters: remote, local, scope,
    // dispatcher. A failing provider aborts the call before any repository is built.
    return newInstance(remoteDataSourceProvider.get(), localDataSourceProvider.get(), scopeProvider.get(), dispatcherProvider.get());
  }

  // Static path for callers that already hold the four dependencies and want to skip the
  // providers.
  public static SaveWithCashRepositoryImpl newInstance(
      SaveWithCashRemoteDataSource remoteDataSource, SaveWithCashLocalDataSource localDataSource,
      CoroutineScope scope, CoroutineDispatcher dispatcher) {
    return new SaveWithCashRepositoryImpl(remoteDataSource, localDataSource, scope, dispatcher);
  }
}
