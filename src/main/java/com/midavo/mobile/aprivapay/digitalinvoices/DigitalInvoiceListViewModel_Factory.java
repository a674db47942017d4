/*
 * Builds DigitalInvoiceListViewModel instances from four use cases that get, fetch more, delete
 * and update digital invoices. get() takes one value from each Provider field and passes them to
 * the static newInstance. newInstance calls the view-model constructor with the arguments in the
 * same order.
 */
package com.midavo.mobile.aprivapay.digitalinvoices;

import com.midavo.mobile.aprivapay.digitalinvoices.domain.usecases.DeleteDigitalInvoiceUseCase;
import com.midavo.mobile.aprivapay.digitalinvoices.domain.usecases.FetchMoreDigitalInvoicesUseCase;
import com.midavo.mobile.aprivapay.digitalinvoices.domain.usecases.GetDigitalInvoicesUseCase;
import com.midavo.mobile.aprivapay.digitalinvoices.domain.usecases.UpdateDigitalInvoiceUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DigitalInvoiceListViewModel_Factory implements Factory<DigitalInvoiceListViewModel> {
  private Provider<GetDigitalInvoicesUseCase> getDigitalInvoicesUseCaseProvider;

  private Provider<FetchMoreDigitalInvoicesUseCase> fetchMoreDigitalInvoicesUseCaseProvider;

  private Provider<DeleteDigitalInvoiceUseCase> deleteDigitalInvoiceUseCaseProvider;

  private Provider<UpdateDigitalInvoiceUseCase> updateDigitalInvoiceUseCaseProvider;

  @Override
  public DigitalInvoiceListViewModel get() {
    // Each call asks every provider again, so whether two view models share a use case depends on
    // how each provider is scoped, not on this factory.
    return newInstance(getDigitalInvoicesUseCaseProvider.get(), fetchMoreDigitalInvoicesUseCaseProvider.get(), deleteDigitalInvoiceUseCaseProvider.get(), updateDigitalInvoiceUseCaseProvider.get());
  }

  /**
   * Being static, it lets code that already holds the four use cases build the view model without
   * going through providers.
   */
  public static DigitalInvoiceListViewModel newInstance(
      GetDigitalInvoicesUseCase getDigitalInvoicesUseCase,
      FetchMoreDigitalInvoicesUseCase fetchMoreDigitalInvoicesUseCase,
      DeleteDigitalInvoiceUseCase deleteDigitalInvoiceUseCase,
      UpdateDigitalInvoiceUseCase updateDigitalInvoiceUseCase) {
    return new DigitalInvoiceListViewModel(getDigitalInvoicesUseCase, fetchMoreDigitalInvoicesUseCase, deleteDigitalInvoiceUseCase, updateDigitalInvoiceUseCase);
  }
}
