/*
 * Builds CustomerListViewModel from three use cases: one that loads the customer list, one that
 * loads a single customer, and one that fetches more customers. get reads each from its provider
 * and passes them to newInstance, which returns a new view model each time. All three use cases
 * rest on the customer repository.
 */
package com.midavo.mobile.aprivapay.customer.viewmodels;

import com.midavo.mobile.aprivapay.customer.domain.usecases.FetchMoreCustomersUseCase;
import com.midavo.mobile.aprivapay.customer.domain.usecases.GetCustomerUseCase;
import com.midavo.mobile.aprivapay.customer.domain.usecases.GetCustomersUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CustomerListViewModel_Factory implements Factory<CustomerListViewModel> {
  private Provider<GetCustomersUseCase> getCustomersUseCaseProvider;

  private Provider<GetCustomerUseCase> getCustomerUseCaseProvider;

  private Provider<FetchMoreCustomersUseCase> fetchMoreCustomersUseCaseProvider;

  @Override
  public CustomerListViewModel get() {
    // Providers are queried left to right. If the list use case provider fails, the other two are
    // never asked.
    return newInstance(getCustomersUseCaseProvider.get(), getCustomerUseCaseProvider.get(), fetchMoreCustomersUseCaseProvider.get());
  }

  /**
   * Each parameter has a different type, so the compiler rejects any reordering against the
   * constructor.
   */
  public static CustomerListViewModel newInstance(GetCustomersUseCase getCustomersUseCase,
      GetCustomerUseCase getCustomerUseCase,
      FetchMoreCustomersUseCase fetchMoreCustomersUseCase) {
    return new CustomerListViewModel(getCustomersUseCase, getCustomerUseCase, fetchMoreCustomersUseCase);
  }
}
