/*
 * Builds GetDigitalInvoicesUseCase objects for Dagger. get() pulls a DigitalInvoiceRepository from
 * repositoryProvider, casts it from the raw Provider type and delegates to the static create().
 * create() constructs a new use case around the given repository each time.
 */
package com.midavo.mobile.aprivapay.digitalinvoices.domain.usecases;

import com.midavo.mobile.aprivapay.digitalinvoices.domain.DigitalInvoiceRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class GetDigitalInvoicesUseCase_Factory implements Factory<GetDigitalInvoicesUseCase> {
  private Provider repositoryProvider;

  public static GetDigitalInvoicesUseCase create(DigitalInvoiceRepository repository) {
    return new GetDigitalInvoicesUseCase(repository);
  }

  @Override
  public GetDigitalInvoicesUseCase get() {
    return create(((DigitalInvoiceRepository)(repositoryProvider.get())));
  }
}
