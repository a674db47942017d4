/*
 * Supplies UserRemoteDataSource by asking implProvider for a UserRemoteDataSourceImpl and passing
 * it to RemoteDataSourceModule.INSTANCE.provideUserRemoteDataSource, whose result must be
 * non-null.
 */
package com.midavo.mobile.aprivapay.di.modules;

import com.midavo.mobile.aprivapay.users.data.remote.datasource.UserRemoteDataSource;
import com.midavo.mobile.aprivapay.users.data.remote.datasource.UserRemoteDataSourceImpl;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class RemoteDataSourceModule_ProvideUserRemoteDataSourceFactory implements Factory<UserRemoteDataSource> {
  private Provider<UserRemoteDataSourceImpl> implProvider;

  @Override
  public UserRemoteDataSource get() {
    return provideUserRemoteDataSource(implProvider.get());
  }

  public static UserRemoteDataSource provideUserRemoteDataSource(UserRemoteDataSourceImpl impl) {
    // If the module method returns null, checkNotNullFromProvides throws a NullPointerException
    // here instead of letting null flow into dependents.
    return Preconditions.checkNotNullFromProvides(RemoteDataSourceModule.INSTANCE.provideUserRemoteDataSource(impl));
  }
}
