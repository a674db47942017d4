/*
 * Builds DigitalInvoiceViewModel instances from get, delete and update use cases for a single
 * digital invoice, plus a SavedStateHandle. get() takes one value from each of the four Provider
 * fields and hands them to newInstance. newInstance calls the constructor in the same argument
 * order.
 */
package com.midavo.mobile.aprivapay.digitalinvoices;

import androidx.lifecycle.SavedStateHandle;

import com.midavo.mobile.aprivapay.digitalinvoices.domain.usecases.DeleteDigitalInvoiceUseCase;
import com.midavo.mobile.aprivapay.digitalinvoices.domain.usecases.GetDigitalInvoiceUseCase;
import com.midavo.mobile.aprivapay.digitalinvoices.domain.usecases.UpdateDigitalInvoiceUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DigitalInvoiceViewModel_Factory implements Factory<DigitalInvoiceViewModel> {
  private Provider<GetDigitalInvoiceUseCase> getDigitalInvoiceUseCaseProvider;

  private Provider<DeleteDigitalInvoiceUseCase> deleteDigitalInvoiceUseCaseProvider;

  private Provider<UpdateDigitalInvoiceUseCase> updateDigitalInvoiceUseCaseProvider;

  /**
   * Supplies the view model's SavedStateHandle, the androidx.lifecycle key-value store whose
   * contents survive process recreation.
   */
  private Provider<SavedStateHandle> savedStateHandleProvider;

  @Override
  public DigitalInvoiceViewModel get() {
    return newInstance(getDigitalInvoiceUseCaseProvider.get(), deleteDigitalInvoiceUseCaseProvider.get(), updateDigitalInvoiceUseCaseProvider.get(), savedStateHandleProvider.get());
  }

  /**
   * Static entry that builds the view model from dependencies already obtained, bypassing the
   * providers.
   */
  public static DigitalInvoiceViewModel newInstance(GetDigitalInvoiceUseCase getDigitalInvoiceUseCase,
      DeleteDigitalInvoiceUseCase deleteDigitalInvoiceUseCase,
      UpdateDigitalInvoiceUseCase updateDigitalInvoiceUseCase, SavedStateHandle savedStateHandle) {
    return new DigitalInvoiceViewModel(getDigitalInvoiceUseCase, deleteDigitalInvoiceUseCase, updateDigitalInvoiceUseCase, savedStateHandle);
  }
}
