/*
 * Builds TaxDetailViewModel objects: get() takes an InventoryDao and a GetAccountIdUseCase from
 * their providers and passes them, in that order, through newInstance to the constructor, making a
 * new view model each call.
 */
package com.midavo.mobile.aprivapay.settings.tax;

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
public final class TaxDetailViewModel_Factory implements Factory<TaxDetailViewModel> {
  private Provider<InventoryDao> inventoryDaoProvider;

  private Provider<GetAccountIdUseCase> getAccountIdUseCaseProvider;

  @Override
  public TaxDetailViewModel get() {
    return newInstance(inventoryDaoProvider.get(), getAccountIdUseCaseProvider.get());
  }

  /**
   * Parameter order, DAO first and account-id use case second, matches the constructor call below
   * and the provider order in get().
   */
  public static TaxDetailViewModel newInstance(InventoryDao inventoryDao,
      GetAccountIdUseCase getAccountIdUseCase) {
    return new TaxDetailViewModel(inventoryDao, getAccountIdUseCase);
  }
}
