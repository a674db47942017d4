/*
 * Supplies a UserLocalMapper. get forwards to a static method that asks the MapperModule singleton
 * and throws instead of returning null.
 */
package com.midavo.mobile.aprivapay.di.modules;

import com.midavo.mobile.aprivapay.users.data.local.mapper.UserLocalMapper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class MapperModule_ProvideUserLocalMapperFactory implements Factory<UserLocalMapper> {
  /**
   * No caching, so each call returns whatever the module yields at that moment.
   */
  @Override
  public UserLocalMapper get() {
    return provideUserLocalMapper();
  }

  /**
   * Delegates to the module's provideUserLocalMapper and checks the result for null.
   */
  public static UserLocalMapper provideUserLocalMapper() {
    return Preconditions.checkNotNullFromProvides(MapperModule.INSTANCE.provideUserLocalMapper());
  }

  /**
   * Holder idiom: the shared factory is built by the JVM on first use.
   */
  private static final class InstanceHolder {
    private static final MapperModule_ProvideUserLocalMapperFactory INSTANCE = new MapperModule_ProvideUserLocalMapperFactory();
  }
}
