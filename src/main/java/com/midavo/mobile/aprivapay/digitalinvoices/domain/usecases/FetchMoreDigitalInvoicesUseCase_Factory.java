/*
 * Supplies FetchMoreDigitalInvoicesUseCase objects through Dagger's Factory interface. The
 * constructor stores the typed repository provider. Each get() asks that provider for a repository
 * and hands it to create(), which always constructs a new use case, so every get() returns a fresh
 * instance. Whether the repository itself is shared depends on the provider.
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
public final class FetchMoreDigitalInvoicesUseCase_Factory implements Factory<FetchMoreDigitalInvoicesUseCase> {
  private final Provider<DigitalInvoiceRepository> repositoryProvider;

  public FetchMoreDigitalInvoicesUseCase_Factory(Provider<DigitalInvoiceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static FetchMoreDigitalInvoicesUseCase create(DigitalInvoiceRepository repository) {
    return new FetchMoreDigitalInvoicesUseCase(repository);
  }

  @Override
  public FetchMoreDigitalInvoicesUseCase get() {
    return create(((DigitalInvoiceRepository)(repositoryProvider.get())));
  }
}
