/*
 * Builds a SaleInventorySearchViewModel from three providers. get takes one value from each
 * provider and passes them to newInstance, which calls the constructor with the category DAO, the
 * inventory DAO and the account-id use case.
 */
package com.midavo.mobile.aprivapay.sale.home;

import com.midavo.mobile.aprivapay.common.domain.usecases.GetAccountIdUseCase;
import com.midavo.mobile.aprivapay.data.room.dao.CategoryDao;
import com.midavo.mobile.aprivapay.data.room.dao.InventoryDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SaleInventorySearchViewModel_Factory implements Factory<SaleInventorySearchViewModel> {
    private Provider<GetAccountIdUseCase> useCaseProvider;

    private Provider<CategoryDao> categoryDaoProvider;

    private Provider<InventoryDao> inventoryDaoProvider;

    @Override
    public SaleInventorySearchViewModel get() {
        // The arguments follow the constructor's order, not the order in which the provider fields
        // are declared.
        return newInstance(categoryDaoProvider.get(), inventoryDaoProvider.get(), useCaseProvider.get());
    }

    /**
     * Proxies to {@link SaleInventorySearchViewModel#SaleInventorySearchViewModel(CategoryDao,InventoryDao,GetAccountIdUseCase)}
     */
    public static SaleInventorySearchViewModel newInstance(CategoryDao categoryDao,
            InventoryDao inventoryDao, GetAccountIdUseCase useCase) {
        return new SaleInventorySearchViewModel(categoryDao, inventoryDao, useCase);
    }
}
