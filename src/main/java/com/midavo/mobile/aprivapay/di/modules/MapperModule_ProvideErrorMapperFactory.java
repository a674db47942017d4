/*
 * Supplies an ErrorMapper with no inputs. get forwards to a static method that asks the
 * MapperModule singleton and rejects a null result.
 */
package com.midavo.mobile.aprivapay.di.modules;

import com.midavo.mobile.aprivapay.common.data.mappers.ErrorMapper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class MapperModule_ProvideErrorMapperFactory implements Factory<ErrorMapper> {
  /**
   * Re-asks the module on each call instead of holding a mapper.
   */
  @Override
  public ErrorMapper get() {
    return provideErrorMapper();
  }

  /**
   * A null from the module's provideErrorMapper makes checkNotNullFromProvides throw.
   */
  public static ErrorMapper provideErrorMapper() {
    return Preconditions.checkNotNullFromProvides(MapperModule.INSTANCE.provideErrorMapper());
  }

  /**
   * Holder idiom that defers creation of the shared factory until first use.
   */
  private static final class InstanceHolder {
    private static final MapperModule_ProvideErrorMapperFactory INSTANCE = new MapperModule_ProvideErrorMapperFactory();
  }
}
