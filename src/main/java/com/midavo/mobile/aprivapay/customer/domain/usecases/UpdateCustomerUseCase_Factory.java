/*
 * Produces an UpdateCustomerUseCase from the customer repository and the validators, both pulled
 * from providers on every get call. The wiring mirrors the create use case: the same two
 * dependencies in the same order, with a new object built each time.
 */
package com.midavo.mobile.aprivapay.customer.domain.usecases;

import com.midavo.mobile.aprivapay.customer.domain.CustomerRepository;
import com.midavo.mobile.aprivapay.customer.domain.CustomerValidators;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UpdateCustomerUseCase_Factory implements Factory<UpdateCustomerUseCase> {
  private Provider<CustomerRepository> repositoryProvider;

  private Provider<CustomerValidators> validatorsProvider;

  @Override
  public UpdateCustomerUseCase get() {
    return newInstance(repositoryProvider.get(), validatorsProvider.get());
  }

  /**
   * The repository comes first and the validators second, matching the constructor's order.
   */
  public static UpdateCustomerUseCase newInstance(CustomerRepository repository,
      CustomerValidators validators) {
    return new UpdateCustomerUseCase(repository, validators);
  }
}
