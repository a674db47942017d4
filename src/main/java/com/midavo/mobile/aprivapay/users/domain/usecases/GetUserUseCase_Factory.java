/*
 * Dagger factory for GetUserUseCase. get() takes a UserRepository from its Provider and gives it
 * to newInstance(), which creates a new use case on every call.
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
public final class GetUserUseCase_Factory implements Factory<GetUserUseCase> {
  private final Provider<UserRepository> repositoryProvider;

  public GetUserUseCase_Factory(Provider<UserRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetUserUseCase get() {
    // The repository is resolved on each call, so the Provider's scope decides whether successive
    // use cases share one repository.
    return newInstance(repositoryProvider.get());
  }

  public static GetUserUseCase newInstance(UserRepository repository) {
    return new GetUserUseCase(repository);
  }
}
