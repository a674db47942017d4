/*
 * Supplies GetSecurityHeaderUseCase by calling UseCasesModule.INSTANCE.provideSecurityHeader. It
 * reads no dependencies and fails with a NullPointerException if the module yields null.
 */
package com.midavo.mobile.aprivapay.di.modules;

import com.midavo.mobile.aprivapay.common.domain.usecases.GetSecurityHeaderUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UseCasesModule_ProvideSecurityHeaderFactory implements Factory<GetSecurityHeaderUseCase> {
  @Override
  public GetSecurityHeaderUseCase get() {
    return provideSecurityHeader();
  }

  public static GetSecurityHeaderUseCase provideSecurityHeader() {
    // Each call goes back to the module method, so whether callers share one use case object is
    // decided there, not here.
    return Preconditions.checkNotNullFromProvides(UseCasesModule.INSTANCE.provideSecurityHeader());
  }

  /**
   * Keeps the one stateless factory, created when InstanceHolder is first initialized.
   */
  private static final class InstanceHolder {
    private static final UseCasesModule_ProvideSecurityHeaderFactory INSTANCE = new UseCasesModule_ProvideSecurityHeaderFactory();
  }
}
