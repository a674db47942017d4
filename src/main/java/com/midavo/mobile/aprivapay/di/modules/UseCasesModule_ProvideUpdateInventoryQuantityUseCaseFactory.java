package com.midavo.mobile.aprivapay.di.modules;

import com.midavo.mobile.aprivapay.common.domain.usecases.UpdateInventoryQuantityUseCase;
import com.midavo.mobile.aprivapay.data.room.MidavoDatabase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Dagger factory for the inventory quantity use case, which needs the Room database.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UseCasesModule_ProvideUpdateInventoryQuantityUseCaseFactory implements Factory<UpdateInventoryQuantityUseCase> {
  private Provider<MidavoDatabase> databaseProvider;

  @Override
  public UpdateInventoryQuantityUseCase get() {
    // The database is resolved per call. Whether it is a single shared instance depends on the
    // MidavoDatabase binding's scope, not this factory.
    return provideUpdateInventoryQuantityUseCase(databaseProvider.get());
  }

  /**
   * Static form lets a component pass an already resolved database straight to the module.
   */
  public static UpdateInventoryQuantityUseCase provideUpdateInventoryQuantityUseCase(
      MidavoDatabase database) {
    return Preconditions.checkNotNullFromProvides(UseCasesModule.INSTANCE.provideUpdateInventoryQuantityUseCase(database));
  }
}
