/*
 * Builds CustomerItemViewModel from two GetCustomerUseCase values and one DeleteCustomerUseCase,
 * each drawn from its own provider on every get call. The two get-customer providers are separate
 * fields read independently. Whether the view model receives one shared use case or two distinct
 * objects therefore depends on how those providers are bound.
 */
package com.midavo.mobile.aprivapay.customer.viewmodels;

import com.midavo.mobile.aprivapay.customer.domain.usecases.DeleteCustomerUseCase;
import com.midavo.mobile.aprivapay.customer.domain.usecases.GetCustomerUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CustomerItemViewModel_Factory implements Factory<CustomerItemViewModel> {
  private Provider<GetCustomerUseCase> getCustomerUseCaseProvider;

  private Provider<GetCustomerUseCase> getCustomerUseCaseProvider2;

  private Provider<DeleteCustomerUseCase> deleteCustomerUseCaseProvider;

  @Override
  public CustomerItemViewModel get() {
    return newInstance(getCustomerUseCaseProvider.get(), getCustomerUseCaseProvider2.get(), deleteCustomerUseCaseProvider.get());
  }

  /**
   * The first two parameters share a type, so the compiler cannot catch a swap between them. They
   * must match the constructor by position.
   */
  public static CustomerItemViewModel newInstance(GetCustomerUseCase getCustomerUseCase,
      GetCustomerUseCase getCustomerUseCase2, DeleteCustomerUseCase deleteCustomerUseCase) {
    return new CustomerItemViewModel(getCustomerUseCase, getCustomerUseCase2, deleteCustomerUseCase);
  }
}
