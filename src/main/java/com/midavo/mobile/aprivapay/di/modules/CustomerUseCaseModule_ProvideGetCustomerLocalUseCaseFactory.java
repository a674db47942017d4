/*
 * Builds a GetCustomerUseCase for Dagger. get pulls a CustomerRepository from repositoryProvider
 * and passes it to the static method, which has the CustomerUseCaseModule singleton build the use
 * case and throws on null.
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
public final class CustomerUseCaseModule_ProvideGetCustomerLocalUseCaseFactory implements Factory<GetCustomerUseCase> {
  /**
   * Queried once per get call, so each use case receives whatever repository this provider returns
   * at that moment.
   */
  private Provider<CustomerRepository> repositoryProvider;

  @Override
  public GetCustomerUseCase get() {
    return provideGetCustomerLocalUseCase(repositoryProvider.get());
  }

  /**
   * Calls the module's provideGetCustomerUseCase. The without-details factory yields the same type
   * through a different module method.
   */
  public static GetCustomerUseCase provideGetCustomerLocalUseCase(CustomerRepository repository) {
    return Preconditions.checkNotNullFromProvides(CustomerUseCaseModule.INSTANCE.provideGetCustomerUseCase(repository));
  }
}
