/*
 * Dagger factory that builds a RetrofitHelper2 from the environment given by its provider. There
 * is no scope, so each call to get() makes a new instance. newInstance lets code build one
 * directly from an environment it already has.
 */
package com.midavo.mobile.aprivapay.common.data.network;

import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoEnvironment;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class RetrofitHelper2_Factory implements Factory<RetrofitHelper2> {
  private Provider<MidavoEnvironment> environmentProvider;

  public static RetrofitHelper2 newInstance(MidavoEnvironment environment) {
    return new RetrofitHelper2(environment);
  }

  @Override
  public RetrofitHelper2 get() {
    return newInstance(environmentProvider.get());
  }
}
