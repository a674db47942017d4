/*
 * Holds two modules keyed to SaleInventorySearchViewModel: an empty BindsModule in the view-model
 * component, and a KeyModule in the singleton component whose isEnabled always returns true.
 */
package com.midavo.mobile.aprivapay.sale.home;

import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;

@OriginatingElement(
        topLevelClass = SaleInventorySearchViewModel.class
)
public final class SaleInventorySearchViewModel_HiltModules {
    @Module
    @InstallIn(ViewModelComponent.class)
    public abstract static class BindsModule {
    }

    @Module
    @InstallIn(SingletonComponent.class)
    public static final class KeyModule {
        public static boolean isEnabled() {
            return true;
        }
    }
}
