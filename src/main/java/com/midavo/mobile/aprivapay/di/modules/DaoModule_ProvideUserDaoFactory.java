package com.midavo.mobile.aprivapay.di.modules;

import com.midavo.mobile.aprivapay.data.room.MidavoCacheDatabase;
import com.midavo.mobile.aprivapay.users.data.local.db.UserDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Factory for UserDao. Like CustomerDao, it is backed by MidavoCacheDatabase, so user rows share
 * storage with customers rather than the main database.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DaoModule_ProvideUserDaoFactory implements Factory<UserDao> {
  /**
   * Required module instance. A null value causes a NullPointerException in get.
   */
  private DaoModule module;

  private Provider<MidavoCacheDatabase> databaseProvider;

  @Override
  public UserDao get() {
    return provideUserDao(module, databaseProvider.get());
  }

  /**
   * Static form taking the module and cache database explicitly.
   */
  public static UserDao provideUserDao(DaoModule instance, MidavoCacheDatabase database) {
    return Preconditions.checkNotNullFromProvides(instance.provideUserDao(database));
  }
}
