/*
 * Builds InventorySelectViewModel instances by taking an InventoryDao and a GetAccountIdUseCase
 * from their providers and passing them, in that order, to the view model constructor.
 */
package com.midavo.mobile.aprivapay.barcode;

import com.midavo.mobile.aprivapay.common.domain.usecases.GetAccountIdUseCase;
import com.midavo.mobile.aprivapay.data.room.dao.InventoryDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class InventorySelectViewModel_Factory implements Factory<InventorySelectViewModel> {
  private Provider<InventoryDao> inventoryDaoProvider;

  private Provider<GetAccountIdUseCase> getAccountIdUseCaseProvider;

  @Override
  public InventorySelectViewModel get() {
    // Both providers are asked again on every call, so whether the DAO and use case are shared
    // between view models depends on how they are scoped.
    return newInstance(inventoryDaoProvider.get(), getAccountIdUseCaseProvider.get());
  }

  /**
   * Static path for building the view model from a DAO and use case the caller already holds,
   * without going through the providers.
   */
  public static InventorySelectViewModel newInstance(InventoryDao inventoryDao,
      GetAccountIdUseCase getAccountIdUseCase) {
    return new InventorySelectViewModel(inventoryDao, getAccountIdUseCase);
  }
}
