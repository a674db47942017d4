/*
 * Supplies a CustomerRemoteMapper with no dependencies by forwarding get to a static method that
 * asks the MapperModule singleton and rejects null.
 */
package com.midavo.mobile.aprivapay.di.modules;

import com.midavo.mobile.aprivapay.customer.data.remote.mapper.CustomerRemoteMapper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class MapperModule_ProvideCustomerRemoteMapperFactory implements Factory<CustomerRemoteMapper> {
  /**
   * Holds no state, so repeated calls each ask the module again.
   */
  @Override
  public CustomerRemoteMapper get() {
    return provideCustomerRemoteMapper();
  }

  /**
   * Delegates to the module method of the same name, and a null return throws from
   * checkNotNullFromProvides.
   */
  public static CustomerRemoteMapper provideCustomerRemoteMapper() {
    return Preconditions.checkNotNullFromProvides(MapperModule.INSTANCE.provideCustomerRemoteMapper());
  }

  /**
   * Lazily created single factory instance, built on first access to this holder.
   */
  private static final class InstanceHolder {
    private static final MapperModule_ProvideCustomerRemoteMapperFactory INSTANCE = new MapperModule_ProvideCustomerRemoteMapperFactory();
  }
}
