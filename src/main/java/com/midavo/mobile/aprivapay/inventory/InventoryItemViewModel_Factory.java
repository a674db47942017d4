/*
 * Dagger factory for InventoryItemViewModel that takes a MidavoDatabase from its provider and
 * passes it to the constructor.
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
public final class InventoryItemViewModel_Factory implements Factory<InventoryItemViewModel> {
  private Provider<MidavoDatabase> databaseProvider;

  @Override
  public InventoryItemViewModel get() {
    // Asks the provider on every call, so sharing of the database across instances follows that
    // binding's scope.
    return newInstance(databaseProvider.get());
  }

  /**
   * Builds the ViewModel directly from an already resolved database.
   */
  public static InventoryItemViewModel newInstance(MidavoDatabase database) {
    return new InventoryItemViewModel(database);
  }
}
