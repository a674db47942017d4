package com.midavo.mobile.aprivapay.di.modules;

import com.midavo.mobile.aprivapay.customer.data.local.db.CustomerDao;
import com.midavo.mobile.aprivapay.data.room.MidavoCacheDatabase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Factory for CustomerDao. Note that it reads from MidavoCacheDatabase, not MidavoDatabase.
 * Switching the database type here would change where customer rows are stored.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DaoModule_ProvideCustomerDaoFactory implements Factory<CustomerDao> {
  /**
   * Required module instance. get dereferences it and throws if it is null.
   */
  private DaoModule module;

  private Provider<MidavoCacheDatabase> databaseProvider;

  @Override
  public CustomerDao get() {
    return provideCustomerDao(module, databaseProvider.get());
  }

  /**
   * Static form taking the module and cache database explicitly.
   */
  public static CustomerDao provideCustomerDao(DaoModule instance, MidavoCacheDatabase database) {
    return Preconditions.checkNotNullFromProvides(instance.provideCustomerDao(database));
  }
}
