/*
 * Produces UserLocalDataSourceImpl objects for Dagger from an account-id use case, a UserDao and a
 * UserLocalMapper. Each get call queries all three providers and forwards the results to
 * newInstance, which calls the constructor with the arguments in the same order.
 */
package com.midavo.mobile.aprivapay.users.data.local.datasource;

import com.midavo.mobile.aprivapay.common.domain.usecases.GetAccountIdUseCase;
import com.midavo.mobile.aprivapay.users.data.local.db.UserDao;
import com.midavo.mobile.aprivapay.users.data.local.mapper.UserLocalMapper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UserLocalDataSourceImpl_Factory implements Factory<UserLocalDataSourceImpl> {
  private Provider<GetAccountIdUseCase> accountIdUseCaseProvider;

  private Provider<UserDao> daoProvider;

  private Provider<UserLocalMapper> mapperProvider;

  @Override
  public UserLocalDataSourceImpl get() {
    return newInstance(accountIdUseCaseProvider.get(), daoProvider.get(), mapperProvider.get());
  }

  // A static wrapper around the constructor that needs no providers.
  public static UserLocalDataSourceImpl newInstance(GetAccountIdUseCase accountIdUseCase,
      UserDao dao, UserLocalMapper mapper) {
    return new UserLocalDataSourceImpl(accountIdUseCase, dao, mapper);
  }
}
