/*
 * Dagger factory for GetUsersUseCase. get() resolves a UserRepository from its Provider and passes
 * it to newInstance(), which callers can also invoke directly with their own repository.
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
public final class GetUsersUseCase_Factory implements Factory<GetUsersUseCase> {
  private final Provider<UserRepository> repositoryProvider;

  public GetUsersUseCase_Factory(Provider<UserRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetUsersUseCase get() {
    // A new use case is created on each call; only the repository instance can be shared,
    // depending on the Provider's scope.
    return newInstance(repositoryProvider.get());
  }

  public static GetUsersUseCase newInstance(UserRepository repository) {
    return new GetUsersUseCase(repository);
  }
}
