/*
 * Supplies a Boolean that is always true: get boxes provideEnabled, which reads
 * SaleInventorySearchViewModel_HiltModules.KeyModule.isEnabled.
 */
package com.midavo.mobile.aprivapay.sale.home;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SaleInventorySearchViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
    @Override
    public Boolean get() {
        return provideEnabled();
    }

    public static boolean provideEnabled() {
        return SaleInventorySearchViewModel_HiltModules.KeyModule.isEnabled();
    }

    /**
     * The holder class loads only when INSTANCE is first read, so the single instance is created
     * lazily without locking.
     */
    private static final class InstanceHolder {
        private static final SaleInventorySearchViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SaleInventorySearchViewModel_HiltModules_KeyModule_ProvideFactory();
    }
}
