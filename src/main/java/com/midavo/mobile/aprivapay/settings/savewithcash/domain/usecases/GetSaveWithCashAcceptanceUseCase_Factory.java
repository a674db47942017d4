/*
 * Builds GetSaveWithCashAcceptanceUseCase objects: get() pulls a SaveWithCashRepository from
 * repositoryProvider and passes it through newInstance to the constructor.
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
public final class GetSaveWithCashAcceptanceUseCase_Factory implements Factory<GetSaveWithCashAcceptanceUseCase> {
  private Provider<SaveWithCashRepository> repositoryProvider;

  @Override
  public GetSaveWithCashAcceptanceUseCase get() {
    return newInstance(repositoryProvider.get());
  }

  /**
   * Public and static, so a caller can build the use case straight from a repository it already
   * holds, without going through a provider.
   */
  public static GetSaveWithCashAcceptanceUseCase newInstance(SaveWithCashRepository repository) {
    return new GetSaveWithCashAcceptanceUseCase(repository);
  }
}
