/*
 * Builds AcceptSaveWithCashAgreementUseCase objects for dependency injection: get() takes a
 * SaveWithCashRepository from repositoryProvider and hands it to newInstance, which calls the
 * constructor.
 */
package com.midavo.mobile.aprivapay.settings.savewithcash.domain.usecases;

import com.midavo.mobile.aprivapay.settings.savewithcash.domain.SaveWithCashRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class AcceptSaveWithCashAgreementUseCase_Factory implements Factory<AcceptSaveWithCashAgreementUseCase> {
  private Provider<SaveWithCashRepository> repositoryProvider;

  @Override
  public AcceptSaveWithCashAgreementUseCase get() {
    // Builds a new use case on every call; whether the repository behind it is shared depends on
    // what the provider returns.
    return newInstance(repositoryProvider.get());
  }

  public static AcceptSaveWithCashAgreementUseCase newInstance(SaveWithCashRepository repository) {
    return new AcceptSaveWithCashAgreementUseCase(repository);
  }
}
