/*
 * Supplies CustomerLocalDataSourceImpl instances by reading the account-id use case, the DAO and
 * the local mapper from their providers and handing them to the constructor in that order. Each
 * get call asks every provider again and builds a new data source.
 */
package com.midavo.mobile.aprivapay.customer.data.local.datasource;

import com.midavo.mobile.aprivapay.common.domain.usecases.GetAccountIdUseCase;
import com.midavo.mobile.aprivapay.customer.data.local.db.CustomerDao;
import com.midavo.mobile.aprivapay.customer.data.local.mapper.CustomerLocalMapper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CustomerLocalDataSourceImpl_Factory implements Factory<CustomerLocalDataSourceImpl> {
  private Provider<GetAccountIdUseCase> accountIdUseCaseProvider;

  private Provider<CustomerDao> daoProvider;

  private Provider<CustomerLocalMapper> mapperProvider;

  @Override
  public CustomerLocalDataSourceImpl get() {
    // Java evaluates the arguments left to right, so the use case provider is queried before the
    // DAO and mapper providers. If one of them throws, the providers after it are not called.
    return newInstance(accountIdUseCaseProvider.get(), daoProvider.get(), mapperProvider.get());
  }

  public static CustomerLocalDataSourceImpl newInstance(GetAccountIdUseCase accountIdUseCase,
      CustomerDao dao, CustomerLocalMapper mapper) {
    return new CustomerLocalDataSourceImpl(accountIdUseCase, dao, mapper);
  }
}
