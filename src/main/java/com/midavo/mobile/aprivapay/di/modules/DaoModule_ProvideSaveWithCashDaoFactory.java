package com.midavo.mobile.aprivapay.di.modules;

import com.midavo.mobile.aprivapay.data.room.MidavoDatabase;
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db.SaveWithCashDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Factory for SaveWithCashDao. It is backed by MidavoDatabase, so these settings live with the
 * main data rather than the cache database.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DaoModule_ProvideSaveWithCashDaoFactory implements Factory<SaveWithCashDao> {
  /**
   * Required module instance. get throws if it is missing.
   */
  private DaoModule module;

  private Provider<MidavoDatabase> databaseProvider;

  @Override
  public SaveWithCashDao get() {
    return provideSaveWithCashDao(module, databaseProvider.get());
  }

  /**
   * Static form taking the module and main database explicitly.
   */
  public static SaveWithCashDao provideSaveWithCashDao(DaoModule instance, MidavoDatabase database) {
    return Preconditions.checkNotNullFromProvides(instance.provideSaveWithCashDao(database));
  }
}
