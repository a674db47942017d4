/*
 * Builds SurchargeViewModel objects from five dependencies: four save-with-cash use cases, for
 * reading the config, reading the acceptance, saving the config and accepting the agreement, plus
 * a CategoryDao. get() draws one instance from each provider and forwards them through newInstance
 * to the constructor, creating a new view model on every call.
 */
package com.midavo.mobile.aprivapay.settings.surcharge;

import com.midavo.mobile.aprivapay.data.room.dao.CategoryDao;
import com.midavo.mobile.aprivapay.settings.savewithcash.domain.usecases.AcceptSaveWithCashAgreementUseCase;
import com.midavo.mobile.aprivapay.settings.savewithcash.domain.usecases.GetSaveWithCashAcceptanceUseCase;
import com.midavo.mobile.aprivapay.settings.savewithcash.domain.usecases.GetSaveWithCashConfigUseCase;
import com.midavo.mobile.aprivapay.settings.savewithcash.domain.usecases.SaveSaveWithCashConfigUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SurchargeViewModel_Factory implements Factory<SurchargeViewModel> {
  private Provider<GetSaveWithCashConfigUseCase> getSaveWithCashConfigUseCaseProvider;

  private Provider<GetSaveWithCashAcceptanceUseCase> getSaveWithCashAcceptanceUseCaseProvider;

  private Provider<SaveSaveWithCashConfigUseCase> saveSaveWithCashConfigUseCaseProvider;

  private Provider<AcceptSaveWithCashAgreementUseCase> acceptSaveWithCashAgreementUseCaseProvider;

  private Provider<CategoryDao> categoryDaoProvider;

  @Override
  public SurchargeViewModel get() {
    // Providers are read left to right in constructor order: config getter, acceptance getter,
    // config saver, agreement acceptor, then the category DAO; reordering here means reordering
    // newInstance and the constructor too.
    return newInstance(getSaveWithCashConfigUseCaseProvider.get(), getSaveWithCashAcceptanceUseCaseProvider.get(), saveSaveWithCashConfigUseCaseProvider.get(), acceptSaveWithCashAgreementUseCaseProvider.get(), categoryDaoProvider.get());
  }

  /**
   * Public and static, so a caller already holding the five dependencies can build the view model
   * without any provider.
   */
  public static SurchargeViewModel newInstance(
      GetSaveWithCashConfigUseCase getSaveWithCashConfigUseCase,
      GetSaveWithCashAcceptanceUseCase getSaveWithCashAcceptanceUseCase,
      SaveSaveWithCashConfigUseCase saveSaveWithCashConfigUseCase,
      AcceptSaveWithCashAgreementUseCase acceptSaveWithCashAgreementUseCase,
      CategoryDao categoryDao) {
    return new SurchargeViewModel(getSaveWithCashConfigUseCase, getSaveWithCashAcceptanceUseCase, saveSaveWithCashConfigUseCase, acceptSaveWithCashAgreementUseCase, categoryDao);
  }
}
