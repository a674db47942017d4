/*
 * Dagger factory for SaveUserUseCase. It combines three dependencies: the use case that decides
 * whether pricing is shown, the user repository and the user validators. get() resolves them from
 * their Providers and passes them in that order to newInstance(), which builds the use case.
 */
package com.midavo.mobile.aprivapay.users.domain.usecases;

import com.midavo.mobile.aprivapay.users.domain.UserRepository;
import com.midavo.mobile.aprivapay.users.domain.UserValidators;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class SaveUserUseCase_Factory implements Factory<SaveUserUseCase> {
  private final Provider<GetShowUserPricingUseCase> getShowUserPricingUseCaseProvider;

  private final Provider<UserRepository> repositoryProvider;

  private final Provider<UserValidators> validatorsProvider;

  public SaveUserUseCase_Factory(
      Provider<GetShowUserPricingUseCase> getShowUserPricingUseCaseProvider,
      Provider<UserRepository> repositoryProvider, Provider<UserValidators> validatorsProvider) {
    this.getShowUserPricingUseCaseProvider = getShowUserPricingUseCaseProvider;
    this.repositoryProvider = repositoryProvider;
    this.validatorsProvider = validatorsProvider;
  }

  @Override
  public SaveUserUseCase get() {
    // Resolving the first Provider builds a GetShowUserPricingUseCase, which brings in its own
    // dependencies before the repository and validators are fetched.
    return newInstance(getShowUserPricingUseCaseProvider.get(), repositoryProvider.get(), validatorsProvider.get());
  }

  /**
   * Direct construction path for callers that already hold all three dependencies, such as tests,
   * bypassing every Provider.
   */
  public static SaveUserUseCase newInstance(GetShowUserPricingUseCase getShowUserPricingUseCase,
      UserRepository repository, UserValidators validators) {
    return new SaveUserUseCase(getShowUserPricingUseCase, repository, validators);
  }
}
