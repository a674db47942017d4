/*
 * Creates EditQuantityViewModel instances for Dagger. On each request it takes an
 * UpdateInventoryQuantityUseCase from a provider and passes it to the view model's constructor.
 */
package com.midavo.mobile.aprivapay.inventory.quantity;

import com.midavo.mobile.aprivapay.common.domain.usecases.UpdateInventoryQuantityUseCase;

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
public final class EditQuantityViewModel_Factory implements Factory<EditQuantityViewModel> {
  private final Provider<UpdateInventoryQuantityUseCase> useCaseProvider;

  public EditQuantityViewModel_Factory(Provider<UpdateInventoryQuantityUseCase> useCaseProvider) {
    this.useCaseProvider = useCaseProvider;
  }

  @Override
  public EditQuantityViewModel get() {
    // The provider is asked again on every get. No view model is cached here.
    return newInstance(useCaseProvider.get());
  }

  // Being static, this lets other code build the view model from a use case it already holds,
  // without a factory instance.
  public static EditQuantityViewModel newInstance(UpdateInventoryQuantityUseCase useCase) {
    return new EditQuantityViewModel(useCase);
  }
}
