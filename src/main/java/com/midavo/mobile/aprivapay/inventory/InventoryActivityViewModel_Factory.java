/*
 * Dagger factory for InventoryActivityViewModel that takes a MidavoDatabase from its provider on
 * each get() and passes it to the constructor.
 */
package com.midavo.mobile.aprivapay.inventory;

import com.midavo.mobile.aprivapay.data.room.MidavoDatabase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class InventoryActivityViewModel_Factory implements Factory<InventoryActivityViewModel> {
  private Provider<MidavoDatabase> databaseProvider;

  @Override
  public InventoryActivityViewModel get() {
    // The provider is asked on every call, so whether instances share one database follows that
    // binding's scope.
    return newInstance(databaseProvider.get());
  }

  /**
   * Static entry that builds the ViewModel straight from an already resolved database.
   */
  public static InventoryActivityViewModel newInstance(MidavoDatabase database) {
    return new InventoryActivityViewModel(database);
  }
}
