/*
 * Builds GetRemoteDataUseCase objects for dependency injection: get() takes one security-header
 * use case and one current-user-id use case from its two providers and passes them to newInstance.
 * newInstance calls the constructor with those two arguments in that order, and can also be called
 * directly with instances you already have.
 */
package com.midavo.mobile.aprivapay.common.domain.usecases;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class GetRemoteDataUseCase_Factory implements Factory<GetRemoteDataUseCase> {
  private Provider<GetSecurityHeaderUseCase> securityHeaderUseCaseProvider;

  private Provider<GetCurrentUserIdUseCase> currentUserIdUseCaseProvider;

  @Override
  public GetRemoteDataUseCase get() {
    return newInstance(securityHeaderUseCaseProvider.get(), currentUserIdUseCaseProvider.get());
  }

  public static GetRemoteDataUseCase newInstance(
      GetSecurityHeaderUseCase securityHeaderUseCase,
      GetCurrentUserIdUseCase currentUserIdUseCase) {
    return new GetRemoteDataUseCase(securityHeaderUseCase, currentUserIdUseCase);
  }
}
