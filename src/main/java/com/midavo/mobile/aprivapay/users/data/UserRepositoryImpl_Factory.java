/*
 * Creates UserRepositoryImpl objects for Dagger from a remote data source, a local data source, a
 * coroutine scope and a coroutine dispatcher. On each call get resolves every provider once and
 * passes the results to newInstance in constructor order.
 */
package com.midavo.mobile.aprivapay.users.data;

import com.midavo.mobile.aprivapay.users.data.local.datasource.UserLocalDataSource;
import com.midavo.mobile.aprivapay.users.data.remote.datasource.UserRemoteDataSource;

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
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UserRepositoryImpl_Factory implements Factory<UserRepositoryImpl> {
  private Provider<UserRemoteDataSource> remoteDataSourceProvider;

  private Provider<UserLocalDataSource> localDataSourceProvider;

  // The scope and dispatcher are fetched from their providers just like the data sources; this
  // factory does not tie them to any thread or lifecycle itself.
  private Provider<CoroutineScope> scopeProvider;

  private Provider<CoroutineDispatcher> dispatcherProvider;

  @Override
  public UserRepositoryImpl get() {
    return newInstance(remoteDataSourceProvider.get(), localDataSourceProvider.get(), scopeProvider.get(), dispatcherProvider.get());
  }

  // Lets code outside the dependency graph build a repository from explicit dependencies.
  public static UserRepositoryImpl newInstance(UserRemoteDataSource remoteDataSource,
      UserLocalDataSource localDataSource, CoroutineScope scope,
      CoroutineDispatcher dispatcher) {
    return new UserRepositoryImpl(remoteDataSource, localDataSource, scope, dispatcher);
  }
}
