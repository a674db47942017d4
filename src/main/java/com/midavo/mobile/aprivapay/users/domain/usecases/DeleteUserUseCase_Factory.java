/*
 * Dagger factory for DeleteUserUseCase. get() asks the repository Provider for a UserRepository
 * and hands it to newInstance(), the single place where the use case is constructed.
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
public final class DeleteUserUseCase_Factory implements Factory<DeleteUserUseCase> {
  private final Provider<UserRepository> repositoryProvider;

  public DeleteUserUseCase_Factory(Provider<UserRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DeleteUserUseCase get() {
    // The Provider is queried on each call, so every use case gets whatever repository the
    // binding's scope supplies.
    return newInstance(repositoryProvider.get());
  }

  public static DeleteUserUseCase newInstance(UserRepository repository) {
    return new DeleteUserUseCase(repository);
  }
}
