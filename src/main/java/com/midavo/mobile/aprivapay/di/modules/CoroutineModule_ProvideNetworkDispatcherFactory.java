/*
 * Supplies the network CoroutineDispatcher. get forwards to a static method that asks the
 * CoroutineModule singleton and throws if the module returns null.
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
public final class CoroutineModule_ProvideNetworkDispatcherFactory implements Factory<CoroutineDispatcher> {
  /**
   * Nothing is cached here, so every call asks the module again.
   */
  @Override
  public CoroutineDispatcher get() {
    return provideNetworkDispatcher();
  }

  /**
   * Delegates to the module method of the same name. Dagger code can call this statically without
   * building a factory.
   */
  public static CoroutineDispatcher provideNetworkDispatcher() {
    return Preconditions.checkNotNullFromProvides(CoroutineModule.INSTANCE.provideNetworkDispatcher());
  }

  /**
   * Lazily created single factory instance, held in a nested class so it is built on first use.
   */
  private static final class InstanceHolder {
    private static final CoroutineModule_ProvideNetworkDispatcherFactory INSTANCE = new CoroutineModule_ProvideNetworkDispatcherFactory();
  }
}
