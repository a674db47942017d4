/*
 * Yields a CategoryDao. get reads a database from databaseProvider and passes it, together with
 * the held module, to the static method, which asks that module for the DAO and throws if it
 * returns null.
 */
package com.midavo.mobile.aprivapay.di.modules;

import com.midavo.mobile.aprivapay.data.room.MidavoDatabase;
import com.midavo.mobile.aprivapay.data.room.dao.CategoryDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Factory for CategoryDao. Unlike the object-module factories, it needs a DaoModule instance, and
 * it draws the DAO from MidavoDatabase.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DaoModule_ProvideCategoryDaoFactory implements Factory<CategoryDao> {
  /**
   * The module instance that the static method calls into. get passes it along unchanged, so a
   * null here would fail with a NullPointerException.
   */
  private DaoModule module;

  /**
   * Queried on each get call, and the DAO is drawn from whichever database it returns.
   */
  private Provider<MidavoDatabase> databaseProvider;

  @Override
  public CategoryDao get() {
    return provideCategoryDao(module, databaseProvider.get());
  }

  /**
   * Can be called directly with a module and a database, bypassing both fields. A null DAO makes
   * checkNotNullFromProvides throw.
   */
  public static CategoryDao provideCategoryDao(DaoModule instance, MidavoDatabase database) {
    return Preconditions.checkNotNullFromProvides(instance.provideCategoryDao(database));
  }
}
