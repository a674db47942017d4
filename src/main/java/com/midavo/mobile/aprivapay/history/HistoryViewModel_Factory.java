/*
 * Dagger factory that builds HistoryViewModel by passing an InventoryDao taken from its provider
 * to the constructor.
 */
package com.midavo.mobile.aprivapay.history;

import com.midavo.mobile.aprivapay.data.room.dao.InventoryDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class HistoryViewModel_Factory implements Factory<HistoryViewModel> {
  private Provider<InventoryDao> daoProvider;

  @Override
  public HistoryViewModel get() {
    // Each get() asks the provider again, so whether instances share a dao depends on that
    // binding's scope.
    return newInstance(daoProvider.get());
  }

  public static HistoryViewModel newInstance(InventoryDao dao) {
    return new HistoryViewModel(dao);
  }
}
