/*
 * Supplies a CoroutineDispatcher to Dagger by asking the CoroutineModule singleton. get forwards
 * to the static provideDefaultDispatcher, so both paths share the same null check.
 */
package com.midavo.mobile.aprivapay.di.modules;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlinx.coroutines.CoroutineDispatcher;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CoroutineModule_ProvideDefaultDispatcherFactory implements Factory<CoroutineDispatcher> {
  /**
   * The factory holds no state and no cached value, so each call goes back to the module.
   */
  @Override
  public CoroutineDispatcher get() {
    return provideDefaultDispatcher();
  }

  /**
   * The dispatcher comes from the module's provideIoDispatcher. If that returns null,
   * checkNotNullFromProvides throws rather than passing null to dependents.
   */
  public static CoroutineDispatcher provideDefaultDispatcher() {
    return Preconditions.checkNotNullFromProvides(CoroutineModule.INSTANCE.provideIoDispatcher());
  }

  /**
   * Lazy holder for one shared factory; the JVM creates INSTANCE only on first access to this
   * nested class.
   */
  private static final class InstanceHolder {
    private static final CoroutineModule_ProvideDefaultDispatcherFactory INSTANCE = new CoroutineModule_ProvideDefaultDispatcherFactory();
  }
}
