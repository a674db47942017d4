/*
 * Builds UpdateDigitalInvoiceUseCase objects. get() reads a repository from repositoryProvider,
 * casts it to DigitalInvoiceRepository and calls create(). create() can also be used directly and
 * returns a new use case wrapping that repository on every call.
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
public final class UpdateDigitalInvoiceUseCase_Factory implements Factory<UpdateDigitalInvoiceUseCase> {
  private Provider repositoryProvider;

  public static UpdateDigitalInvoiceUseCase create(DigitalInvoiceRepository repository) {
    return new UpdateDigitalInvoiceUseCase(repository);
  }

  @Override
  public UpdateDigitalInvoiceUseCase get() {
    return create(((DigitalInvoiceRepository)(repositoryProvider.get())));
  }
}
