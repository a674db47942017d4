/*
 * Creates a GetCustomersUseCase around the CustomerRepository from its provider. get asks the
 * provider each time and passes the repository through newInstance, so each call yields a new use
 * case.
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
public final class GetCustomersUseCase_Factory implements Factory<GetCustomersUseCase> {
  private Provider<CustomerRepository> repositoryProvider;

  @Override
  public GetCustomersUseCase get() {
    return newInstance(repositoryProvider.get());
  }

  public static GetCustomersUseCase newInstance(CustomerRepository repository) {
    return new GetCustomersUseCase(repository);
  }
}
