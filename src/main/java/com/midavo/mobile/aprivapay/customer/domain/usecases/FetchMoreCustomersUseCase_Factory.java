/*
 * Builds a FetchMoreCustomersUseCase from one CustomerRepository, read from its provider on each
 * get call. Every call returns a new use case object, while the repository comes from whatever its
 * provider yields.
 */
package com.midavo.mobile.aprivapay.customer.domain.usecases;

import com.midavo.mobile.aprivapay.customer.domain.CustomerRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class FetchMoreCustomersUseCase_Factory implements Factory<FetchMoreCustomersUseCase> {
  private Provider<CustomerRepository> repositoryProvider;

  @Override
  public FetchMoreCustomersUseCase get() {
    return newInstance(repositoryProvider.get());
  }

  public static FetchMoreCustomersUseCase newInstance(CustomerRepository repository) {
    return new FetchMoreCustomersUseCase(repository);
  }
}
