/*
 * Builds UserDetailViewModel objects from five user use cases: accepting pricing, getting,
 * deleting, updating status and saving a user. get() draws one instance from each provider and
 * hands them through newInstance to the constructor, so each call creates a new view model.
 */
package com.midavo.mobile.aprivapay.users;

import com.midavo.mobile.aprivapay.users.domain.usecases.AcceptUserPricingUseCase;
import com.midavo.mobile.aprivapay.users.domain.usecases.DeleteUserUseCase;
import com.midavo.mobile.aprivapay.users.domain.usecases.GetUserUseCase;
import com.midavo.mobile.aprivapay.users.domain.usecases.SaveUserUseCase;
import com.midavo.mobile.aprivapay.users.domain.usecases.UpdateUserStatusUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UserDetailViewModel_Factory implements Factory<UserDetailViewModel> {
  private Provider<AcceptUserPricingUseCase> acceptUserPricingUseCaseProvider;

  private Provider<GetUserUseCase> getUserUseCaseProvider;

  private Provider<DeleteUserUseCase> deleteUserUseCaseProvider;

  private Provider<UpdateUserStatusUseCase> updateUserStatusUseCaseProvider;

  private Provider<SaveUserUseCase> saveUserUseCaseProvider;

  @Override
  public UserDetailViewModel get() {
    // Providers are read in constructor order: pricing acceptance, get, delete, status update,
    // save; get(), newInstance and the constructor must keep that same order.
    return newInstance(acceptUserPricingUseCaseProvider.get(), getUserUseCaseProvider.get(), deleteUserUseCaseProvider.get(), updateUserStatusUseCaseProvider.get(), saveUserUseCaseProvider.get());
  }

  /**
   * A static entry that lets a caller build the view model directly from use cases it already
   * holds.
   */
  public static UserDetailViewModel newInstance(
      AcceptUserPricingUseCase acceptUserPricingUseCase, GetUserUseCase getUserUseCase,
      DeleteUserUseCase deleteUserUseCase, UpdateUserStatusUseCase updateUserStatusUseCase,
      SaveUserUseCase saveUserUseCase) {
    return new UserDetailViewModel(acceptUserPricingUseCase, getUserUseCase, deleteUserUseCase, updateUserStatusUseCase, saveUserUseCase);
  }
}
