/*
 * Dagger factory for GetShowUserPricingUseCase, which depends on two other use cases and the user
 * repository. get() resolves all three from their Providers and passes them to newInstance(),
 * which calls the constructor. The Providers are held as fields and only queried inside get(), so
 * nothing upstream is built until a use case is requested.
 */
package com.midavo.mobile.aprivapay.users.domain.usecases;

import com.midavo.mobile.aprivapay.users.domain.UserRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class GetShowUserPricingUseCase_Factory implements Factory<GetShowUserPricingUseCase> {
  private final Provider<GetIsUserPricingEnabledUseCase> getIsUserPricingEnabledUseCaseProvider;

  private final Provider<GetHasUserPricingBeenAcceptedUseCase> getHasUserPricingBeenAcceptedUseCaseProvider;

  private final Provider<UserRepository> repositoryProvider;

  public GetShowUserPricingUseCase_Factory(
      Provider<GetIsUserPricingEnabledUseCase> getIsUserPricingEnabledUseCaseProvider,
      Provider<GetHasUserPricingBeenAcceptedUseCase> getHasUserPricingBeenAcceptedUseCaseProvider,
      Provider<UserRepository> repositoryProvider) {
    this.getIsUserPricingEnabledUseCaseProvider = getIsUserPricingEnabledUseCaseProvider;
    this.getHasUserPricingBeenAcceptedUseCaseProvider = getHasUserPricingBeenAcceptedUseCaseProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetShowUserPricingUseCase get() {
    // The arguments are read in the constructor's parameter order: the pricing-enabled use case,
    // then the pricing-accepted use case, then the repository. Any Provider that throws stops
    // construction before the use case exists.
    return newInstance(getIsUserPricingEnabledUseCaseProvider.get(), getHasUserPricingBeenAcceptedUseCaseProvider.get(), repositoryProvider.get());
  }

  /**
   * Lets callers build the use case by hand with ready instances, for example in tests, without
   * going through any Provider.
   */
  public static GetShowUserPricingUseCase newInstance(
      GetIsUserPricingEnabledUseCase getIsUserPricingEnabledUseCase,
      GetHasUserPricingBeenAcceptedUseCase getHasUserPricingBeenAcceptedUseCase,
      UserRepository repository) {
    return new GetShowUserPricingUseCase(getIsUserPricingEnabledUseCase, getHasUserPricingBeenAcceptedUseCase, repository);
  }
}
