/*
 * Supplies GetAccountIdUseCase by delegating to UseCasesModule.INSTANCE.providePayliteAccountId,
 * with no provider inputs. The static method is the single path to the module, and get() simply
 * calls it.
 */
package com.midavo.mobile.aprivapay.di.modules;

import com.midavo.mobile.aprivapay.common.domain.usecases.GetAccountIdUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UseCasesModule_ProvidePayliteAccountIdFactory implements Factory<GetAccountIdUseCase> {
  @Override
  public GetAccountIdUseCase get() {
    return providePayliteAccountId();
  }

  public static GetAccountIdUseCase providePayliteAccountId() {
    // If the module returns null, checkNotNullFromProvides throws a NullPointerException instead
    // of returning it.
    return Preconditions.checkNotNullFromProvides(UseCasesModule.INSTANCE.providePayliteAccountId());
  }

  /**
   * Holds one shared factory, built when this nested class is first initialized.
   */
  private static final class InstanceHolder {
    private static final UseCasesModule_ProvidePayliteAccountIdFactory INSTANCE = new UseCasesModule_ProvidePayliteAccountIdFactory();
  }
}
