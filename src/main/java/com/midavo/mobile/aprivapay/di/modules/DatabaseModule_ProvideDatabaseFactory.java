package com.midavo.mobile.aprivapay.di.modules;

import android.content.Context;

import com.midavo.mobile.aprivapay.data.room.MidavoDatabase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Factory for MidavoDatabase. get calls DatabaseModule on every invocation, so reuse of one
 * database depends on scoping outside this class.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DatabaseModule_ProvideDatabaseFactory implements Factory<MidavoDatabase> {
  /**
   * Context source used by get. It must be non-null before the first call.
   */
  private Provider<Context> contextProvider;

  @Override
  public MidavoDatabase get() {
    return provideDatabase(contextProvider.get());
  }

  /**
   * Static form taking a resolved Context.
   */
  public static MidavoDatabase provideDatabase(Context context) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideDatabase(context));
  }
}
