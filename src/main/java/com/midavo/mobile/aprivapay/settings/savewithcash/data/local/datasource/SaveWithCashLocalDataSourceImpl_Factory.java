/*
 * Builds SaveWithCashLocalDataSourceImpl for dependency injection from three providers: the
 * current-user-id use case, the DAO and the local mapper. get reads each provider once per call
 * and forwards the values to newInstance, which invokes the constructor in that same parameter
 * order. Each get therefore returns a new data source built from whatever instances the providers
 * hand out at that moment.
 */
package com.midavo.mobile.aprivapay.settings.savewithcash.data.local.datasource;

import com.midavo.mobile.aprivapay.common.domain.usecases.GetCurrentUserIdUseCase;
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db.SaveWithCashDao;
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.mapper.SaveWithCashLocalMapper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings(
    value = {
      "unchecked",
      "rawtypes",
      "KotlinInternal",
      "KotlinInternalInJava",
      "cast",
      "deprecation"
    }
)
public final class SaveWithCashLocalDataSourceImpl_Factory implements Factory<SaveWithCashLocalDataSourceImpl> {
  private final Provider<GetCurrentUserIdUseCase> userIdUseCaseProvider;

  private final Provider<SaveWithCashDao> daoProvider;

  private final Provider<SaveWithCashLocalMapper> mapperProvider;

  // Only stores the providers; none is read at construction.
  public SaveWithCashLocalDataSourceImpl_Factory(
      Provider<GetCurrentUserIdUseCase> userIdUseCaseProvider, Provider<SaveWithCashDao> daoProvider,
      Provider<SaveWithCashLocalMapper> mapperProvider) {
    this.userIdUseCaseProvider = userIdUseCaseProvider;
    this.daoProvider = daoProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public SaveWithCashLocalDataSourceImpl get() {
    // Evaluates the providers left to right: user id use case, DAO, mapper. An exception from any
    // of them propagates and no data source is created.
    return newInstance(userIdUseCaseProvider.get(), daoProvider.get(), mapperProvider.get());
  }

  // Direct constructor call for code that already has the three dependencies and does not go
  // through the providers.
  public static SaveWithCashLocalDataSourceImpl newInstance(GetCurrentUserIdUseCase userIdUseCase,
      SaveWithCashDao dao, SaveWithCashLocalMapper mapper) {
    return new SaveWithCashLocalDataSourceImpl(userIdUseCase, dao, mapper);
  }
}
