/*
 * Supplies a SaveWithCashLocalMapper with no dependencies. get forwards to a static method that
 * asks the MapperModule singleton and throws if the mapper is null.
 */
package com.midavo.mobile.aprivapay.di.modules;

import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.mapper.SaveWithCashLocalMapper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class MapperModule_ProvideSaveWithCashLocalMapperFactory implements Factory<SaveWithCashLocalMapper> {
  /**
   * The factory has no fields, so every call goes back to the module for a mapper.
   */
  @Override
  public SaveWithCashLocalMapper get() {
    return provideSaveWithCashLocalMapper();
  }

  /**
   * Delegates to the module method of the same name, and can be called without an instance because
   * no inputs are needed.
   */
  public static SaveWithCashLocalMapper provideSaveWithCashLocalMapper() {
    return Preconditions.checkNotNullFromProvides(MapperModule.INSTANCE.provideSaveWithCashLocalMapper());
  }

  /**
   * Lazily initialised single instance, created on first access to this holder class.
   */
  private static final class InstanceHolder {
    private static final MapperModule_ProvideSaveWithCashLocalMapperFactory INSTANCE = new MapperModule_ProvideSaveWithCashLocalMapperFactory();
  }
}
