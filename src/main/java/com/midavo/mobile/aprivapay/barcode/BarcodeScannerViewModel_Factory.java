/*
 * Builds BarcodeScannerViewModel instances by taking a CategoryDao and an InventoryDao from their
 * providers and passing them, in that order, to the view model constructor.
 */
package com.midavo.mobile.aprivapay.barcode;

import com.midavo.mobile.aprivapay.data.room.dao.CategoryDao;
import com.midavo.mobile.aprivapay.data.room.dao.InventoryDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class BarcodeScannerViewModel_Factory implements Factory<BarcodeScannerViewModel> {
  private Provider<CategoryDao> categoryDaoProvider;

  private Provider<InventoryDao> inventoryDaoProvider;

  @Override
  public BarcodeScannerViewModel get() {
    // Both providers are asked again on every call, so whether the DAOs are shared between view
    // models depends on how they are scoped.
    return newInstance(categoryDaoProvider.get(), inventoryDaoProvider.get());
  }

  /**
   * Static path for building the view model from DAOs the caller already holds, without going
   * through the providers.
   */
  public static BarcodeScannerViewModel newInstance(CategoryDao categoryDao,
      InventoryDao inventoryDao) {
    return new BarcodeScannerViewModel(categoryDao, inventoryDao);
  }
}
