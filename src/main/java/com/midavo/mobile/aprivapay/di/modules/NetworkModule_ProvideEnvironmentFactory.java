package com.midavo.mobile.aprivapay.di.modules;

import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoEnvironment;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Factory for MidavoEnvironment. The factory method name differs from the module method
 * provideMidavoEnvironment it calls, so keep both in mind when renaming.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class NetworkModule_ProvideEnvironmentFactory implements Factory<MidavoEnvironment> {
  @Override
  public MidavoEnvironment get() {
    return provideEnvironment();
  }

  /**
   * Static entry point delegating to NetworkModule.
   */
  public static MidavoEnvironment provideEnvironment() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideMidavoEnvironment());
  }

  /**
   * The shared factory is created lazily and only once.
   */
  private static final class InstanceHolder {
    private static final NetworkModule_ProvideEnvironmentFactory INSTANCE = new NetworkModule_ProvideEnvironmentFactory();
  }
}
