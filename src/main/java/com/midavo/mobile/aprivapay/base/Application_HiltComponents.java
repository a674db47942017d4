/*
 * Declares the Hilt component tree for the app: a root singleton component and six subcomponents
 * (activity-retained, activity, fragment, view, view-with-fragment, view-model, service being the
 * scope-bearing ones besides the root), each an abstract class that Dagger implements. Each class
 * gathers per-screen injector interfaces and Hilt entry points, so its Dagger implementation
 * carries the inject method for every listed activity or fragment. Child builders are exposed
 * through entry points: the singleton exposes the activity-retained and service builders,
 * activity-retained the activity builder, activity the fragment and view builders, and fragment
 * the view-with-fragment builder. The scope annotation on each class ties scoped bindings to one
 * instance per component instance.
 */
package com.midavo.mobile.aprivapay.base;

import com.midavo.mobile.aprivapay.barcode.BarcodeScannerActivity_GeneratedInjector;
import com.midavo.mobile.aprivapay.barcode.InventorySelectDialog_GeneratedInjector;
import com.midavo.mobile.aprivapay.categories.CategoriesActivity_GeneratedInjector;
import com.midavo.mobile.aprivapay.categories.CategoryDetailFragment_GeneratedInjector;
import com.midavo.mobile.aprivapay.categories.CategoryListFragment_GeneratedInjector;
import com.midavo.mobile.aprivapay.customer.controllers.CustomerActivity_GeneratedInjector;
import com.midavo.mobile.aprivapay.customer.controllers.CustomerEditFragment_GeneratedInjector;
import com.midavo.mobile.aprivapay.customer.controllers.CustomerItemFragment_GeneratedInjector;
import com.midavo.mobile.aprivapay.customer.controllers.CustomerListFragment_GeneratedInjector;
import com.midavo.mobile.aprivapay.customer.controllers.SaleCustomerEditFragment_GeneratedInjector;
import com.midavo.mobile.aprivapay.customer.controllers.SaleCustomerListFragment_GeneratedInjector;
import com.midavo.mobile.aprivapay.data.User;
import com.midavo.mobile.aprivapay.digitalinvoices.CreateDigitalInvoiceFrag_GeneratedInjector;
import com.midavo.mobile.aprivapay.digitalinvoices.DigitalInvoiceItemFrag_GeneratedInjector;
import com.midavo.mobile.aprivapay.digitalinvoices.DigitalInvoiceListFrag_GeneratedInjector;
import com.midavo.mobile.aprivapay.digitalinvoices.DigitalInvoicesActivity_GeneratedInjector;
import com.midavo.mobile.aprivapay.gift.GiftAmountFrag_GeneratedInjector;
import com.midavo.mobile.aprivapay.history.HistoryActivity_GeneratedInjector;
import com.midavo.mobile.aprivapay.inventory.InventoryActivity_GeneratedInjector;
import com.midavo.mobile.aprivapay.inventory.InventoryItemFrag_GeneratedInjector;
import com.midavo.mobile.aprivapay.inventory.InventoryListFrag_GeneratedInjector;
import com.midavo.mobile.aprivapay.inventory.quantity.EditQuantityDialog_GeneratedInjector;
import com.midavo.mobile.aprivapay.inventory.quantity.EditQuantityFrag_GeneratedInjector;
import com.midavo.mobile.aprivapay.inventory.quantity.EditQuantitySelectionFrag_GeneratedInjector;
import com.midavo.mobile.aprivapay.sale.SaleActivity_GeneratedInjector;
import com.midavo.mobile.aprivapay.sale.home.SaleHomeInventoryFrag_GeneratedInjector;
import com.midavo.mobile.aprivapay.sale.home.SaleHomeQuickItemFrag_GeneratedInjector;
import com.midavo.mobile.aprivapay.sale.home.SaleInventorySearchActivity_GeneratedInjector;
import com.midavo.mobile.aprivapay.sale.manualcard.scanner.CardScannerActivity_GeneratedInjector;
import com.midavo.mobile.aprivapay.settings.SettingsActivity_GeneratedInjector;
import com.midavo.mobile.aprivapay.users.UserActivity_GeneratedInjector;
import com.midavo.mobile.aprivapay.users.UserDetailFrag_GeneratedInjector;
import com.midavo.mobile.aprivapay.users.UserListFrag_GeneratedInjector;

import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.migration.DisableInstallInCheck;

import javax.inject.Singleton;

/**
 * Holds only nested declarations and no state or methods.
 */
public final class Application_HiltComponents {
  /**
   * View-scoped component for views whose context wraps a fragment; it lists no screen injectors,
   * only the base component contract.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    /**
     * FragmentC exposes this builder through ViewWithFragmentComponentBuilderEntryPoint, which is
     * how such view components get created.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Fragment-scoped component: each listed injector adds one inject method for a fragment or
   * dialog, and Dagger implements them all in this one class, so a fragment whose injector is
   * missing here cannot be injected by it. FragmentEntryPoint gives fragments the default
   * view-model factory.
   */
  @Subcomponent
  @FragmentScoped
  public abstract static class FragmentC implements InventorySelectDialog_GeneratedInjector,
      CategoryDetailFragment_GeneratedInjector,
      CategoryListFragment_GeneratedInjector,
      CustomerEditFragment_GeneratedInjector,
      CustomerItemFragment_GeneratedInjector,
      CustomerListFragment_GeneratedInjector,
      SaleCustomerEditFragment_GeneratedInjector,
      SaleCustomerListFragment_GeneratedInjector,
      CreateDigitalInvoiceFrag_GeneratedInjector,
      DigitalInvoiceItemFrag_GeneratedInjector,
      DigitalInvoiceListFrag_GeneratedInjector,
      GiftAmountFrag_GeneratedInjector,
      InventoryItemFrag_GeneratedInjector,
      InventoryListFrag_GeneratedInjector,
      EditQuantityDialog_GeneratedInjector,
      EditQuantityFrag_GeneratedInjector,
      EditQuantitySelectionFrag_GeneratedInjector,
      SaleHomeInventoryFrag_GeneratedInjector,
      SaleHomeQuickItemFrag_GeneratedInjector,
      UserDetailFrag_GeneratedInjector,
      UserListFrag_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    /**
     * ActivityC exposes this builder via FragmentComponentBuilderEntryPoint, so each fragment
     * component is created from its activity's component.
     */
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  @Subcomponent
  @ViewScoped
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * View-model-scoped component; ViewModelFactoriesEntryPoint exposes the view-model provider map
   * that HiltViewModelFactory reads to build view models.
   */
  @Subcomponent
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    /**
     * Builder used to create one ViewModelC for a view model.
     */
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Activity-scoped component carrying the inject methods of every listed activity. Its entry
   * points give activities the default view-model factory and the view-model creator, and expose
   * the fragment and view builders so child components are built from this activity's component.
   */
  @Subcomponent
  @ActivityScoped
  public abstract static class ActivityC implements BarcodeScannerActivity_GeneratedInjector,
      CategoriesActivity_GeneratedInjector,
      CustomerActivity_GeneratedInjector,
      DigitalInvoicesActivity_GeneratedInjector,
      HistoryActivity_GeneratedInjector,
      InventoryActivity_GeneratedInjector,
      SaleActivity_GeneratedInjector,
      SaleInventorySearchActivity_GeneratedInjector,
      CardScannerActivity_GeneratedInjector,
      SettingsActivity_GeneratedInjector,
      UserActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    /**
     * ActivityRetainedC exposes this builder through ActivityComponentBuilderEntryPoint.
     */
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Activity-retained component; the lifecycle entry point exposes its retained lifecycle, and the
   * builder entry point lets activity components be created beneath it.
   */
  @Subcomponent
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    /**
     * The singleton component exposes this builder through its
     * ActivityRetainedComponentBuilderEntryPoint.
     */
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Service-scoped component with no service injectors listed, so only the base ServiceComponent
   * contract is implemented.
   */
  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component
  @Singleton
  public abstract static class SingletonC implements Application_GeneratedInjector,
      User.UserInterface,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  @DisableInstallInCheck
  @dagger.Module
  interface ViewWithFragmentCBuilderModule {
  }

  @DisableInstallInCheck
  @dagger.Module
  interface FragmentCBuilderModule {
  }

  @DisableInstallInCheck
  @dagger.Module
  interface ViewCBuilderModule {
  }

  @DisableInstallInCheck
  @dagger.Module
  interface ViewModelCBuilderModule {
  }

  @DisableInstallInCheck
  @dagger.Module
  interface ActivityCBuilderModule {
  }

  @DisableInstallInCheck
  @dagger.Module
  interface ActivityRetainedCBuilderModule {
  }

  /**
   * Same pattern as the other builder modules, here for ServiceC.
   */
  @DisableInstallInCheck
  @dagger.Module
  interface ServiceCBuilderModule {
  }
}
