/*
 * Supplies GetHasUserPricingBeenAcceptedUseCase with no inputs. Both get() and the static method
 * call UseCasesModule.INSTANCE.provideHasUserPricingBeenAccepted and reject a null result. Because
 * the factory holds no fields, one instance can serve every caller, and the nested holder keeps
 * that instance.
 */
package com.midavo.mobile.aprivapay.di.modules;

import com.midavo.mobile.aprivapay.users.domain.usecases.GetHasUserPricingBeenAcceptedUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UseCasesModule_ProvideHasUserPricingBeenAcceptedFactory implements Factory<GetHasUserPricingBeenAcceptedUseCase> {
  @Override
  public GetHasUserPricingBeenAcceptedUseCase get() {
    return provideHasUserPricingBeenAccepted();
  }

  public static GetHasUserPricingBeenAcceptedUseCase provideHasUserPricingBeenAccepted() {
    return Preconditions.checkNotNullFromProvides(UseCasesModule.INSTANCE.provideHasUserPricingBeenAccepted());
  }

  /**
   * The holder idiom defers creating the single factory instance until the holder class is first
   * initialized. The JVM runs that initialization once, even under concurrent access.
   */
  private static final class InstanceHolder {
    private static final UseCasesModule_ProvideHasUserPricingBeenAcceptedFactory INSTANCE = new UseCasesModule_ProvideHasUserPricingBeenAcceptedFactory();
  }
}
