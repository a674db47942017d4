/*
 * Dagger factory for InventoryListViewModel that resolves an InventoryDao and a
 * GetAccountIdUseCase from their providers on each get() and passes both to the constructor.
 */
package com.midavo.mobile.aprivapay.inventory;

import com.midavo.mobile.aprivapay.common.domain.usecases.GetAccountIdUseCase;
import com.midavo.mobile.aprivapay.data.room.dao.InventoryDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class InventoryListViewModel_Factory implements Factory<InventoryListViewModel> {
  private Provider<InventoryDao> daoProvider;

  private Provider<GetAccountIdUseCase> gaiucProvider;

  @Override
  public InventoryListViewModel get() {
    // Arguments follow the constructor's order, dao first and use case second. Each provider is
    // asked anew per call, so sharing follows each binding's scope.
    return newInstance(daoProvider.get(), gaiucProvider.get());
  }

  /**
   * Builds the ViewModel directly from dependencies that are already resolved.
   */
  public static InventoryListViewModel newInstance(InventoryDao dao,
      GetAccountIdUseCase getAccountId) {
    return new InventoryListViewModel(dao, getAccountId);
  }
}
