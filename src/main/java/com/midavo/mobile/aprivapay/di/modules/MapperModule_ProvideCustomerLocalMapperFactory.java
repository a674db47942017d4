/*
 * Supplies a CustomerLocalMapper that needs no inputs. get forwards to the static method, which
 * asks the MapperModule singleton and throws if it returns null.
 */
package com.midavo.mobile.aprivapay.di.modules;

import com.midavo.mobile.aprivapay.customer.data.local.mapper.CustomerLocalMapper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class MapperModule_ProvideCustomerLocalMapperFactory implements Factory<CustomerLocalMapper> {
  /**
   * No cached mapper is kept, so each call goes back to the module.
   */
  @Override
  public CustomerLocalMapper get() {
    return provideCustomerLocalMapper();
  }

  /**
   * Because the mapper has no dependencies, this can be called without a factory instance.
   */
  public static CustomerLocalMapper provideCustomerLocalMapper() {
    return Preconditions.checkNotNullFromProvides(MapperModule.INSTANCE.provideCustomerLocalMapper());
  }

  /**
   * Holder idiom: the JVM creates the shared factory on the first read of this class.
   */
  private static final class InstanceHolder {
    private static final MapperModule_ProvideCustomerLocalMapperFactory INSTANCE = new MapperModule_ProvideCustomerLocalMapperFactory();
  }
}
