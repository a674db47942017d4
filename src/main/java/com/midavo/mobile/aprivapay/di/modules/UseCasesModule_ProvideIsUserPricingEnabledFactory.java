/*
 * Supplies GetIsUserPricingEnabledUseCase without any dependencies by delegating to
 * UseCasesModule.INSTANCE.provideIsUserPricingEnabled. A null result is turned into a
 * NullPointerException, and a stateless instance of the factory sits in a nested holder.
 */
package com.midavo.mobile.aprivapay.di.modules;

import com.midavo.mobile.aprivapay.users.domain.usecases.GetIsUserPricingEnabledUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UseCasesModule_ProvideIsUserPricingEnabledFactory implements Factory<GetIsUserPricingEnabledUseCase> {
  @Override
  public GetIsUserPricingEnabledUseCase get() {
    return provideIsUserPricingEnabled();
  }

  public static GetIsUserPricingEnabledUseCase provideIsUserPricingEnabled() {
    return Preconditions.checkNotNullFromProvides(UseCasesModule.INSTANCE.provideIsUserPricingEnabled());
  }

  /**
   * Created only when InstanceHolder is first accessed. Since the factory has no fields, sharing
   * this one object across callers changes nothing about what get() returns.
   */
  private static final class InstanceHolder {
    private static final UseCasesModule_ProvideIsUserPricingEnabledFactory INSTANCE = new UseCasesModule_ProvideIsUserPricingEnabledFactory();
  }
}
