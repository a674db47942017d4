/*
 * Supplies GetCurrentUserIdUseCase through UseCasesModule.INSTANCE.providePayliteUserId. The
 * factory reads no providers and keeps no state, so get() and the static method behave the same.
 */
package com.midavo.mobile.aprivapay.di.modules;

import com.midavo.mobile.aprivapay.common.domain.usecases.GetCurrentUserIdUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UseCasesModule_ProvidePayliteUserIdFactory implements Factory<GetCurrentUserIdUseCase> {
  @Override
  public GetCurrentUserIdUseCase get() {
    return providePayliteUserId();
  }

  public static GetCurrentUserIdUseCase providePayliteUserId() {
    // checkNotNullFromProvides makes a null from the module fail with a NullPointerException at
    // this call.
    return Preconditions.checkNotNullFromProvides(UseCasesModule.INSTANCE.providePayliteUserId());
  }

  /**
   * Lazily holds the one factory instance; the JVM initializes this class on its first access.
   */
  private static final class InstanceHolder {
    private static final UseCasesModule_ProvidePayliteUserIdFactory INSTANCE = new UseCasesModule_ProvidePayliteUserIdFactory();
  }
}
