/*
 * Builds GetDigitalInvoiceUseCase objects. get() asks repositoryProvider for a repository, casts
 * the untyped result to DigitalInvoiceRepository and passes it to create(), which wraps it in a
 * new use case on every call.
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
public final class GetDigitalInvoiceUseCase_Factory implements Factory<GetDigitalInvoiceUseCase> {
  private Provider repositoryProvider;

  public static GetDigitalInvoiceUseCase create(DigitalInvoiceRepository repository) {
    return new GetDigitalInvoiceUseCase(repository);
  }

  @Override
  public GetDigitalInvoiceUseCase get() {
    return create(((DigitalInvoiceRepository)(repositoryProvider.get())));
  }
}
