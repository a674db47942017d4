/*
 * Dagger factory for AcceptUserPricingUseCase. get() pulls a UserRepository from its Provider and
 * passes it to newInstance(), which callers may also use directly with a repository they already
 * hold.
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
public final class AcceptUserPricingUseCase_Factory implements Factory<AcceptUserPricingUseCase> {
  private final Provider<UserRepository> repositoryProvider;

  public AcceptUserPricingUseCase_Factory(Provider<UserRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AcceptUserPricingUseCase get() {
    // Each get() makes a new use case; whether the repository is shared between them depends on
    // how its Provider is scoped.
    return newInstance(repositoryProvider.get());
  }

  public static AcceptUserPricingUseCase newInstance(UserRepository repository) {
    return new AcceptUserPricingUseCase(repository);
  }
}
