/*
 * Wires CustomerEditViewModel to four customer use cases: get, create, update and delete. get
 * pulls one use case from each provider and passes them through newInstance to the view model
 * constructor, producing a new view model on each call. Each use case in turn gets its
 * dependencies from its own factory.
 */
package com.midavo.mobile.aprivapay.customer.viewmodels;

import com.midavo.mobile.aprivapay.customer.domain.usecases.CreateCustomerUseCase;
import com.midavo.mobile.aprivapay.customer.domain.usecases.DeleteCustomerUseCase;
import com.midavo.mobile.aprivapay.customer.domain.usecases.GetCustomerUseCase;
import com.midavo.mobile.aprivapay.customer.domain.usecases.UpdateCustomerUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CustomerEditViewModel_Factory implements Factory<CustomerEditViewModel> {
  private Provider<GetCustomerUseCase> getCustomerUseCaseProvider;

  private Provider<CreateCustomerUseCase> createCustomerUseCaseProvider;

  private Provider<UpdateCustomerUseCase> updateCustomerUseCaseProvider;

  private Provider<DeleteCustomerUseCase> deleteCustomerUseCaseProvider;

  @Override
  public CustomerEditViewModel get() {
    // The providers are resolved left to right in constructor order. A failure in an earlier
    // provider means the later use cases are never requested.
    return newInstance(getCustomerUseCaseProvider.get(), createCustomerUseCaseProvider.get(), updateCustomerUseCaseProvider.get(), deleteCustomerUseCaseProvider.get());
  }

  /**
   * All four parameters have distinct types, so the compiler enforces the order get, create,
   * update, delete.
   */
  public static CustomerEditViewModel newInstance(GetCustomerUseCase getCustomerUseCase,
      CreateCustomerUseCase createCustomerUseCase, UpdateCustomerUseCase updateCustomerUseCase,
      DeleteCustomerUseCase deleteCustomerUseCase) {
    return new CustomerEditViewModel(getCustomerUseCase, createCustomerUseCase, updateCustomerUseCase, deleteCustomerUseCase);
  }
}
