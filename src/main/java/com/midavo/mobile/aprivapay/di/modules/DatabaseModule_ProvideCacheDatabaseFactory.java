package com.midavo.mobile.aprivapay.di.modules;

import android.content.Context;

import com.midavo.mobile.aprivapay.data.room.MidavoCacheDatabase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Factory for MidavoCacheDatabase. Each get call asks DatabaseModule to build a database from the
 * context, so single-instance behaviour must come from component scoping.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DatabaseModule_ProvideCacheDatabaseFactory implements Factory<MidavoCacheDatabase> {
  /**
   * Supplies the Context that get passes on. It must be set before get is called.
   */
  private Provider<Context> contextProvider;

  @Override
  public MidavoCacheDatabase get() {
    return provideCacheDatabase(contextProvider.get());
  }

  /**
   * Static form taking a resolved Context.
   */
  public static MidavoCacheDatabase provideCacheDatabase(Context context) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideCacheDatabase(context));
  }
}
