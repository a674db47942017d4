/*
 * Dagger factory for UpdateUserStatusUseCase. get() fetches a UserRepository from its Provider and
 * passes it to newInstance(), which constructs a new use case on every call.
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
public final class UpdateUserStatusUseCase_Factory implements Factory<UpdateUserStatusUseCase> {
  private final Provider<UserRepository> repositoryProvider;

  public UpdateUserStatusUseCase_Factory(Provider<UserRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public UpdateUserStatusUseCase get() {
    // The repository Provider is read on each call, so whether use cases share a repository is up
    // to that binding's scope.
    return newInstance(repositoryProvider.get());
  }

  public static UpdateUserStatusUseCase newInstance(UserRepository repository) {
    return new UpdateUserStatusUseCase(repository);
  }
}
