/*
 * Supplies a CoroutineScope to Dagger. get forwards to the static provideExternalScope, which asks
 * the CoroutineModule singleton and rejects a null result.
 */
package com.midavo.mobile.aprivapay.di.modules;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlinx.coroutines.CoroutineScope;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CoroutineModule_ProvideExternalScopeFactory implements Factory<CoroutineScope> {
  @Override
  public CoroutineScope get() {
    return provideExternalScope();
  }

  /**
   * The scope is taken from the module's provideGlobalScope, and a null return makes
   * checkNotNullFromProvides throw.
   */
  public static CoroutineScope provideExternalScope() {
    return Preconditions.checkNotNullFromProvides(CoroutineModule.INSTANCE.provideGlobalScope());
  }

  /**
   * Holder idiom: the shared factory instance is created on the first read of this class.
   */
  private static final class InstanceHolder {
    private static final CoroutineModule_ProvideExternalScopeFactory INSTANCE = new CoroutineModule_ProvideExternalScopeFactory();
  }
}
