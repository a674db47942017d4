/*
 * Builds UserListViewModel instances for Dagger from three use cases. get pulls one object from
 * each provider and hands them to newInstance, which passes them to the constructor in the same
 * order.
 */
package com.midavo.mobile.aprivapay.users;

import com.midavo.mobile.aprivapay.users.domain.usecases.AcceptUserPricingUseCase;
import com.midavo.mobile.aprivapay.users.domain.usecases.GetShowUserPricingUseCase;
import com.midavo.mobile.aprivapay.users.domain.usecases.GetUsersUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UserListViewModel_Factory implements Factory<UserListViewModel> {
  // All three providers are read on every get call, so each new view model receives whatever
  // instances the providers return at that moment.
  private Provider<GetUsersUseCase> getUsersUseCaseProvider;

  private Provider<AcceptUserPricingUseCase> acceptUserPricingUseCaseProvider;

  private Provider<GetShowUserPricingUseCase> getShowUserPricingUseCaseProvider;

  @Override
  public UserListViewModel get() {
    return newInstance(getUsersUseCaseProvider.get(), acceptUserPricingUseCaseProvider.get(), getShowUserPricingUseCaseProvider.get());
  }

  // Constructs the view model from dependencies that are already resolved, without going through
  // the providers.
  public static UserListViewModel newInstance(GetUsersUseCase getUsersUseCase,
      AcceptUserPricingUseCase acceptUserPricingUseCase,
      GetShowUserPricingUseCase getShowUserPricingUseCase) {
    return new UserListViewModel(getUsersUseCase, acceptUserPricingUseCase, getShowUserPricingUseCase);
  }
}
