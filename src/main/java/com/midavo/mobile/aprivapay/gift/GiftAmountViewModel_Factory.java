/*
 * Builds GiftAmountViewModel objects. get() takes a MidavoDatabase from databaseProvider, casts it
 * from the raw Provider type and passes it to create(). create() constructs a new view model
 * around that database on each call.
 */
package com.midavo.mobile.aprivapay.gift;

import com.midavo.mobile.aprivapay.data.room.MidavoDatabase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class GiftAmountViewModel_Factory implements Factory<GiftAmountViewModel> {
  private Provider databaseProvider;

  public static GiftAmountViewModel create(MidavoDatabase database) {
    return new GiftAmountViewModel(database);
  }

  @Override
  public GiftAmountViewModel get() {
    return create(((MidavoDatabase)(databaseProvider.get())));
  }
}
