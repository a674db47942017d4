/*
 * Supplies a DigitalInvoiceRemoteMapper. get forwards to a static method that asks the
 * MapperModule singleton for the mapper and throws on null.
 */
package com.midavo.mobile.aprivapay.di.modules;

import com.midavo.mobile.aprivapay.digitalinvoices.data.remote.mapper.DigitalInvoiceRemoteMapper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class MapperModule_ProvideDigitalInvoiceMapperFactory implements Factory<DigitalInvoiceRemoteMapper> {
  /**
   * Keeps nothing between calls, so the module is consulted every time.
   */
  @Override
  public DigitalInvoiceRemoteMapper get() {
    return provideDigitalInvoiceMapper();
  }

  /**
   * The factory method name differs from the module method it calls,
   * provideDigitalInvoiceRemoteMapper, so a rename must cover both names.
   */
  public static DigitalInvoiceRemoteMapper provideDigitalInvoiceMapper() {
    return Preconditions.checkNotNullFromProvides(MapperModule.INSTANCE.provideDigitalInvoiceRemoteMapper());
  }

  /**
   * Shared factory instance, created by the JVM only when this nested class is first used.
   */
  private static final class InstanceHolder {
    private static final MapperModule_ProvideDigitalInvoiceMapperFactory INSTANCE = new MapperModule_ProvideDigitalInvoiceMapperFactory();
  }
}
