/*
 * Builds a second GetCustomerUseCase binding. get reads a repository from repositoryProvider, and
 * the static method hands it to CustomerUseCaseModule and throws if the result is null.
 */
package com.midavo.mobile.aprivapay.di.modules;

import com.midavo.mobile.aprivapay.customer.domain.CustomerRepository;
import com.midavo.mobile.aprivapay.customer.domain.usecases.GetCustomerUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CustomerUseCaseModule_ProvideGetCustomerWithoutDetailsLocalUseCaseFactory implements Factory<GetCustomerUseCase> {
  /**
   * Asked for a repository on every get call; the factory keeps nothing between calls.
   */
  private Provider<CustomerRepository> repositoryProvider;

  @Override
  public GetCustomerUseCase get() {
    return provideGetCustomerWithoutDetailsLocalUseCase(repositoryProvider.get());
  }

  /**
   * Uses provideGetCustomerUseCaseExplicit, so this binding and the plain local-use-case factory
   * return the same type from different module methods. The static form lets generated code pass a
   * repository directly.
   */
  public static GetCustomerUseCase provideGetCustomerWithoutDetailsLocalUseCase(
      CustomerRepository repository) {
    return Preconditions.checkNotNullFromProvides(CustomerUseCaseModule.INSTANCE.provideGetCustomerUseCaseExplicit(repository));
  }
}
