/*
 * Builds GetSaveWithCashConfigUseCase objects by taking a SaveWithCashRepository from
 * repositoryProvider in get() and passing it to the constructor through newInstance.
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
public final class GetSaveWithCashConfigUseCase_Factory implements Factory<GetSaveWithCashConfigUseCase> {
  private Provider<SaveWithCashRepository> repositoryProvider;

  @Override
  public GetSaveWithCashConfigUseCase get() {
    // Each call yields a separate use case object, since newInstance always calls new.
    return newInstance(repositoryProvider.get());
  }

  public static GetSaveWithCashConfigUseCase newInstance(SaveWithCashRepository repository) {
    return new GetSaveWithCashConfigUseCase(repository);
  }
}
