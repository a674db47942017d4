/*
 * Builds DeleteDigitalInvoiceUseCase objects for Dagger. get() takes a DigitalInvoiceRepository
 * from repositoryProvider, casts it from the raw Provider type and passes it to the static
 * create(). Callers that already hold a repository can call create() directly.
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
public final class DeleteDigitalInvoiceUseCase_Factory implements Factory<DeleteDigitalInvoiceUseCase> {
  private Provider repositoryProvider;

  public static DeleteDigitalInvoiceUseCase create(DigitalInvoiceRepository repository) {
    return new DeleteDigitalInvoiceUseCase(repository);
  }

  @Override
  public DeleteDigitalInvoiceUseCase get() {
    return create(((DigitalInvoiceRepository)(repositoryProvider.get())));
  }
}
