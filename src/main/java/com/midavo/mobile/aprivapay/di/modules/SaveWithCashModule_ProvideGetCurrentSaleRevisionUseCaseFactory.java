/*
 * Supplies GetCurrentSaleRevisionUseCase by calling provideGetCurrentSaleRevisionUseCase on the
 * SaveWithCashModule object held in the module field. No provider inputs are read, and a null
 * result is rejected.
 */
package com.midavo.mobile.aprivapay.di.modules;

import com.midavo.mobile.aprivapay.common.domain.usecases.GetCurrentSaleRevisionUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SaveWithCashModule_ProvideGetCurrentSaleRevisionUseCaseFactory implements Factory<GetCurrentSaleRevisionUseCase> {
  /**
   * The module object that every get() call delegates to. It must be set before get() is used, or
   * the call fails.
   */
  private SaveWithCashModule module;

  @Override
  public GetCurrentSaleRevisionUseCase get() {
    return provideGetCurrentSaleRevisionUseCase(module);
  }

  public static GetCurrentSaleRevisionUseCase provideGetCurrentSaleRevisionUseCase(SaveWithCashModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideGetCurrentSaleRevisionUseCase());
  }
}
