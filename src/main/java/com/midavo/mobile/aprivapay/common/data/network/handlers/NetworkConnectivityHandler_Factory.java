/*
 * Dagger factory that builds a NetworkConnectivityHandler from a Context given by its provider.
 * There is no scope, so each get() makes a new handler. newInstance builds one directly from a
 * Context the caller already has.
 */
package com.midavo.mobile.aprivapay.common.data.network.handlers;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class NetworkConnectivityHandler_Factory implements Factory<NetworkConnectivityHandler> {
  private Provider<Context> contextProvider;

  public static NetworkConnectivityHandler newInstance(Context context) {
    return new NetworkConnectivityHandler(context);
  }

  @Override
  public NetworkConnectivityHandler get() {
    return newInstance(contextProvider.get());
  }
}
