/*
 * Supplies a UserRemoteMapper without inputs. get forwards to a static method that asks the
 * MapperModule singleton and rejects null.
 */
package com.midavo.mobile.aprivapay.di.modules;

import com.midavo.mobile.aprivapay.users.data.remote.mapper.UserRemoteMapper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class MapperModule_ProvideUserRemoteMapperFactory implements Factory<UserRemoteMapper> {
  /**
   * Holds no mapper, so the module is asked again on every call.
   */
  @Override
  public UserRemoteMapper get() {
    return provideUserRemoteMapper();
  }

  /**
   * Delegates to the same-named module method. A null return throws from checkNotNullFromProvides.
   */
  public static UserRemoteMapper provideUserRemoteMapper() {
    return Preconditions.checkNotNullFromProvides(MapperModule.INSTANCE.provideUserRemoteMapper());
  }

  /**
   * Single shared factory instance, created lazily when this nested class is first read.
   */
  private static final class InstanceHolder {
    private static final MapperModule_ProvideUserRemoteMapperFactory INSTANCE = new MapperModule_ProvideUserRemoteMapperFactory();
  }
}
