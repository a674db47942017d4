package com.midavo.mobile.aprivapay.di.modules;

import com.midavo.mobile.aprivapay.data.room.MidavoDatabase;
import com.midavo.mobile.aprivapay.data.room.dao.InventoryDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Factory for InventoryDao. It is backed by MidavoDatabase, so inventory data lives in the main
 * database rather than the cache database.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DaoModule_ProvideInventoryDaoFactory implements Factory<InventoryDao> {
  /**
   * Required module instance. A null value makes get throw a NullPointerException.
   */
  private DaoModule module;

  private Provider<MidavoDatabase> databaseProvider;

  @Override
  public InventoryDao get() {
    return provideInventoryDao(module, databaseProvider.get());
  }

  /**
   * Static form taking the module and main database explicitly.
   */
  public static InventoryDao provideInventoryDao(DaoModule instance, MidavoDatabase database) {
    return Preconditions.checkNotNullFromProvides(instance.provideInventoryDao(database));
  }
}
