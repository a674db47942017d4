/*
 * Builds SaveSaveWithCashConfigUseCase objects from two dependencies: get() asks
 * getCurrentSaleRevisionUseCaseProvider and then repositoryProvider for an instance, and passes
 * both to newInstance, which calls the constructor in that same order.
 */
package com.midavo.mobile.aprivapay.settings.savewithcash.domain.usecases;

import com.midavo.mobile.aprivapay.common.domain.usecases.GetCurrentSaleRevisionUseCase;
import com.midavo.mobile.aprivapay.settings.savewithcash.domain.SaveWithCashRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SaveSaveWithCashConfigUseCase_Factory implements Factory<SaveSaveWithCashConfigUseCase> {
  private Provider<GetCurrentSaleRevisionUseCase> getCurrentSaleRevisionUseCaseProvider;

  private Provider<SaveWithCashRepository> repositoryProvider;

  @Override
  public SaveSaveWithCashConfigUseCase get() {
    // Providers are queried left to right, the revision use case before the repository; this
    // argument order must match the newInstance and constructor parameter lists.
    return newInstance(getCurrentSaleRevisionUseCaseProvider.get(), repositoryProvider.get());
  }

  public static SaveSaveWithCashConfigUseCase newInstance(
      GetCurrentSaleRevisionUseCase getCurrentSaleRevisionUseCase,
      SaveWithCashRepository repository) {
    return new SaveSaveWithCashConfigUseCase(getCurrentSaleRevisionUseCase, repository);
  }
}
