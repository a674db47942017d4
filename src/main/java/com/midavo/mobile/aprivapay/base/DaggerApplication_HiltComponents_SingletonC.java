/*
 * Builds and wires the application's dependency graph as a chain of nested Hilt components, one
 * per Android scope: an application-wide component, a retained component shared by an activity's
 * view models, then activity, fragment, view, view model and service components. Data flows upward
 * through the layers: DAOs from two Room databases and Retrofit services feed local and remote
 * data sources, which feed repositories. Use cases wrap those repositories and are handed to 22
 * view models. The singleton component must be built first with an ApplicationContextModule. Each
 * child builder then takes its parent implementations plus one or two seed objects, and each child
 * reads the scoped providers its parents hold. Objects are created on demand by per-component
 * SwitchingProvider classes that map an int id to one constructor call.
 */
package com.midavo.mobile.aprivapay.base;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;

import com.midavo.mobile.aprivapay.barcode.BarcodeScannerActivity;
import com.midavo.mobile.aprivapay.barcode.BarcodeScannerViewModel;
import com.midavo.mobile.aprivapay.barcode.BarcodeScannerViewModel_HiltModules;
import com.midavo.mobile.aprivapay.barcode.InventorySelectDialog;
import com.midavo.mobile.aprivapay.barcode.InventorySelectViewModel;
import com.midavo.mobile.aprivapay.barcode.InventorySelectViewModel_HiltModules;
import com.midavo.mobile.aprivapay.categories.CategoriesActivity;
import com.midavo.mobile.aprivapay.categories.CategoriesActivityViewModel;
import com.midavo.mobile.aprivapay.categories.CategoriesActivityViewModel_HiltModules;
import com.midavo.mobile.aprivapay.categories.CategoryDetailFragment;
import com.midavo.mobile.aprivapay.categories.CategoryListFragment;
import com.midavo.mobile.aprivapay.common.data.network.RetrofitHelper2;
import com.midavo.mobile.aprivapay.common.data.network.handlers.NetworkConnectivityHandler;
import com.midavo.mobile.aprivapay.common.domain.usecases.GetCurrentSaleRevisionUseCase;
import com.midavo.mobile.aprivapay.common.domain.usecases.GetRemoteDataUseCase;
import com.midavo.mobile.aprivapay.common.domain.usecases.UpdateInventoryQuantityUseCase;
import com.midavo.mobile.aprivapay.customer.controllers.CustomerActivity;
import com.midavo.mobile.aprivapay.customer.controllers.CustomerEditFragment;
import com.midavo.mobile.aprivapay.customer.controllers.CustomerItemFragment;
import com.midavo.mobile.aprivapay.customer.controllers.CustomerListFragment;
import com.midavo.mobile.aprivapay.customer.controllers.SaleCustomerEditFragment;
import com.midavo.mobile.aprivapay.customer.controllers.SaleCustomerListFragment;
import com.midavo.mobile.aprivapay.customer.data.CustomerRepositoryImpl;
import com.midavo.mobile.aprivapay.customer.data.local.datasource.CustomerLocalDataSourceImpl;
import com.midavo.mobile.aprivapay.customer.data.local.db.CustomerDao;
import com.midavo.mobile.aprivapay.customer.data.remote.datasource.CustomerRemoteDataSource;
import com.midavo.mobile.aprivapay.customer.data.remote.datasource.CustomerRemoteDataSourceImpl;
import com.midavo.mobile.aprivapay.customer.data.remote.network.PLCustomerService;
import com.midavo.mobile.aprivapay.customer.domain.CustomerRepository;
import com.midavo.mobile.aprivapay.customer.domain.CustomerValidators;
import com.midavo.mobile.aprivapay.customer.domain.usecases.CreateCustomerUseCase;
import com.midavo.mobile.aprivapay.customer.domain.usecases.DeleteCustomerUseCase;
import com.midavo.mobile.aprivapay.customer.domain.usecases.FetchMoreCustomersUseCase;
import com.midavo.mobile.aprivapay.customer.domain.usecases.GetCustomerUseCase;
import com.midavo.mobile.aprivapay.customer.domain.usecases.GetCustomersUseCase;
import com.midavo.mobile.aprivapay.customer.domain.usecases.UpdateCustomerUseCase;
import com.midavo.mobile.aprivapay.customer.viewmodels.CustomerEditViewModel;
import com.midavo.mobile.aprivapay.customer.viewmodels.CustomerEditViewModel_HiltModules;
import com.midavo.mobile.aprivapay.customer.viewmodels.CustomerItemViewModel;
import com.midavo.mobile.aprivapay.customer.viewmodels.CustomerItemViewModel_HiltModules;
import com.midavo.mobile.aprivapay.customer.viewmodels.CustomerListViewModel;
import com.midavo.mobile.aprivapay.customer.viewmodels.CustomerListViewModel_HiltModules;
import com.midavo.mobile.aprivapay.data.room.MidavoCacheDatabase;
import com.midavo.mobile.aprivapay.data.room.MidavoDatabase;
import com.midavo.mobile.aprivapay.data.room.dao.CategoryDao;
import com.midavo.mobile.aprivapay.data.room.dao.InventoryDao;
import com.midavo.mobile.aprivapay.di.modules.CoroutineModule_ProvideDefaultDispatcherFactory;
import com.midavo.mobile.aprivapay.di.modules.CoroutineModule_ProvideExternalScopeFactory;
import com.midavo.mobile.aprivapay.di.modules.CoroutineModule_ProvideNetworkDispatcherFactory;
import com.midavo.mobile.aprivapay.di.modules.CustomerUseCaseModule_ProvideGetCustomerLocalUseCaseFactory;
import com.midavo.mobile.aprivapay.di.modules.CustomerUseCaseModule_ProvideGetCustomerWithoutDetailsLocalUseCaseFactory;
import com.midavo.mobile.aprivapay.di.modules.DaoModule;
import com.midavo.mobile.aprivapay.di.modules.DaoModule_ProvideCategoryDaoFactory;
import com.midavo.mobile.aprivapay.di.modules.DaoModule_ProvideCustomerDaoFactory;
import com.midavo.mobile.aprivapay.di.modules.DaoModule_ProvideInventoryDaoFactory;
import com.midavo.mobile.aprivapay.di.modules.DaoModule_ProvideSaveWithCashDaoFactory;
import com.midavo.mobile.aprivapay.di.modules.DaoModule_ProvideUserDaoFactory;
import com.midavo.mobile.aprivapay.di.modules.DatabaseModule_ProvideCacheDatabaseFactory;
import com.midavo.mobile.aprivapay.di.modules.DatabaseModule_ProvideDatabaseFactory;
import com.midavo.mobile.aprivapay.di.modules.MapperModule_ProvideCustomerLocalMapperFactory;
import com.midavo.mobile.aprivapay.di.modules.MapperModule_ProvideCustomerRemoteMapperFactory;
import com.midavo.mobile.aprivapay.di.modules.MapperModule_ProvideDigitalInvoiceMapperFactory;
import com.midavo.mobile.aprivapay.di.modules.MapperModule_ProvideErrorMapperFactory;
import com.midavo.mobile.aprivapay.di.modules.MapperModule_ProvideSaveWithCashLocalMapperFactory;
import com.midavo.mobile.aprivapay.di.modules.MapperModule_ProvideUserLocalMapperFactory;
import com.midavo.mobile.aprivapay.di.modules.MapperModule_ProvideUserRemoteMapperFactory;
import com.midavo.mobile.aprivapay.di.modules.NetworkModule_ProvideEnvironmentFactory;
import com.midavo.mobile.aprivapay.di.modules.NetworkModule_ProvidePayliteRetrofitFactory;
import com.midavo.mobile.aprivapay.di.modules.RemoteDataSourceModule_ProvideCustomerRemoteDataSourceFactory;
import com.midavo.mobile.aprivapay.di.modules.RemoteDataSourceModule_ProvideDigitalInvoicesRemoteDataSourceFactory;
import com.midavo.mobile.aprivapay.di.modules.RemoteDataSourceModule_ProvideSurchargeRemoteDataSourceFactory;
import com.midavo.mobile.aprivapay.di.modules.RemoteDataSourceModule_ProvideUserRemoteDataSourceFactory;
import com.midavo.mobile.aprivapay.di.modules.SaveWithCashModule;
import com.midavo.mobile.aprivapay.di.modules.SaveWithCashModule_ProvideGetCurrentSaleRevisionUseCaseFactory;
import com.midavo.mobile.aprivapay.di.modules.ServiceModule;
import com.midavo.mobile.aprivapay.di.modules.ServiceModule_ProvideCustomerServiceFactory;
import com.midavo.mobile.aprivapay.di.modules.ServiceModule_ProvideDigitalInvoiceServiceFactory;
import com.midavo.mobile.aprivapay.di.modules.ServiceModule_ProvideSurchargeServiceFactory;
import com.midavo.mobile.aprivapay.di.modules.ServiceModule_ProvideUserServiceFactory;
import com.midavo.mobile.aprivapay.di.modules.UseCasesModule_ProvideHasUserPricingBeenAcceptedFactory;
import com.midavo.mobile.aprivapay.di.modules.UseCasesModule_ProvideIsUserPricingEnabledFactory;
import com.midavo.mobile.aprivapay.di.modules.UseCasesModule_ProvidePayliteAccountIdFactory;
import com.midavo.mobile.aprivapay.di.modules.UseCasesModule_ProvidePayliteUserIdFactory;
import com.midavo.mobile.aprivapay.di.modules.UseCasesModule_ProvideSecurityHeaderFactory;
import com.midavo.mobile.aprivapay.di.modules.UseCasesModule_ProvideUpdateInventoryQuantityUseCaseFactory;
import com.midavo.mobile.aprivapay.digitalinvoices.CreateDigitalInvoiceFrag;
import com.midavo.mobile.aprivapay.digitalinvoices.DigitalInvoiceItemFrag;
import com.midavo.mobile.aprivapay.digitalinvoices.DigitalInvoiceListFrag;
import com.midavo.mobile.aprivapay.digitalinvoices.DigitalInvoiceListViewModel;
import com.midavo.mobile.aprivapay.digitalinvoices.DigitalInvoiceListViewModel_HiltModules;
import com.midavo.mobile.aprivapay.digitalinvoices.DigitalInvoiceViewModel;
import com.midavo.mobile.aprivapay.digitalinvoices.DigitalInvoiceViewModel_HiltModules;
import com.midavo.mobile.aprivapay.digitalinvoices.DigitalInvoicesActivity;
import com.midavo.mobile.aprivapay.digitalinvoices.data.DigitalInvoiceRepositoryImpl;
import com.midavo.mobile.aprivapay.digitalinvoices.data.remote.datasource.DigitalInvoiceRemoteDataSource;
import com.midavo.mobile.aprivapay.digitalinvoices.data.remote.datasource.DigitalInvoiceRemoteDataSourceImpl;
import com.midavo.mobile.aprivapay.digitalinvoices.data.remote.network.PLDigitalInvoiceService;
import com.midavo.mobile.aprivapay.digitalinvoices.domain.DigitalInvoiceRepository;
import com.midavo.mobile.aprivapay.digitalinvoices.domain.usecases.DeleteDigitalInvoiceUseCase;
import com.midavo.mobile.aprivapay.digitalinvoices.domain.usecases.FetchMoreDigitalInvoicesUseCase;
import com.midavo.mobile.aprivapay.digitalinvoices.domain.usecases.GetDigitalInvoiceUseCase;
import com.midavo.mobile.aprivapay.digitalinvoices.domain.usecases.GetDigitalInvoicesUseCase;
import com.midavo.mobile.aprivapay.digitalinvoices.domain.usecases.UpdateDigitalInvoiceUseCase;
import com.midavo.mobile.aprivapay.gift.GiftAmountFrag;
import com.midavo.mobile.aprivapay.gift.GiftAmountViewModel;
import com.midavo.mobile.aprivapay.gift.GiftAmountViewModel_HiltModules;
import com.midavo.mobile.aprivapay.history.HistoryActivity;
import com.midavo.mobile.aprivapay.history.HistoryViewModel;
import com.midavo.mobile.aprivapay.history.HistoryViewModel_HiltModules;
import com.midavo.mobile.aprivapay.inventory.InventoryActivity;
import com.midavo.mobile.aprivapay.inventory.InventoryActivityViewModel;
import com.midavo.mobile.aprivapay.inventory.InventoryActivityViewModel_HiltModules;
import com.midavo.mobile.aprivapay.inventory.InventoryItemFrag;
import com.midavo.mobile.aprivapay.inventory.InventoryItemViewModel;
import com.midavo.mobile.aprivapay.inventory.InventoryItemViewModel_HiltModules;
import com.midavo.mobile.aprivapay.inventory.InventoryListFrag;
import com.midavo.mobile.aprivapay.inventory.InventoryListViewModel;
import com.midavo.mobile.aprivapay.inventory.InventoryListViewModel_HiltModules;
import com.midavo.mobile.aprivapay.inventory.quantity.EditQuantityDialog;
import com.midavo.mobile.aprivapay.inventory.quantity.EditQuantityFrag;
import com.midavo.mobile.aprivapay.inventory.quantity.EditQuantitySelectionFrag;
import com.midavo.mobile.aprivapay.inventory.quantity.EditQuantityViewModel;
import com.midavo.mobile.aprivapay.inventory.quantity.EditQuantityViewModel_HiltModules;
import com.midavo.mobile.aprivapay.sale.SaleActivity;
import com.midavo.mobile.aprivapay.sale.home.SaleHomeInventoryFrag;
import com.midavo.mobile.aprivapay.sale.home.SaleHomeInventoryViewModel;
import com.midavo.mobile.aprivapay.sale.home.SaleHomeInventoryViewModel_HiltModules;
import com.midavo.mobile.aprivapay.sale.home.SaleHomeQuickItemFrag;
import com.midavo.mobile.aprivapay.sale.home.SaleInventorySearchActivity;
import com.midavo.mobile.aprivapay.sale.home.SaleInventorySearchViewModel;
import com.midavo.mobile.aprivapay.sale.home.SaleInventorySearchViewModel_HiltModules;
import com.midavo.mobile.aprivapay.sale.manualcard.scanner.CardScannerActivity;
import com.midavo.mobile.aprivapay.sale.manualcard.scanner.CardScannerViewModel;
import com.midavo.mobile.aprivapay.sale.manualcard.scanner.CardScannerViewModel_HiltModules;
import com.midavo.mobile.aprivapay.settings.SettingsActivity;
import com.midavo.mobile.aprivapay.settings.savewithcash.data.SaveWithCashRepositoryImpl;
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.datasource.SaveWithCashLocalDataSource;
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.datasource.SaveWithCashLocalDataSourceImpl;
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db.SaveWithCashDao;
import com.midavo.mobile.aprivapay.settings.savewithcash.data.remote.datasource.SaveWithCashRemoteDataSource;
import com.midavo.mobile.aprivapay.settings.savewithcash.data.remote.network.PLSaveWithCashService;
import com.midavo.mobile.aprivapay.settings.savewithcash.domain.SaveWithCashRepository;
import com.midavo.mobile.aprivapay.settings.savewithcash.domain.usecases.AcceptSaveWithCashAgreementUseCase;
import com.midavo.mobile.aprivapay.settings.savewithcash.domain.usecases.GetSaveWithCashAcceptanceUseCase;
import com.midavo.mobile.aprivapay.settings.savewithcash.domain.usecases.GetSaveWithCashConfigUseCase;
import com.midavo.mobile.aprivapay.settings.savewithcash.domain.usecases.SaveSaveWithCashConfigUseCase;
import com.midavo.mobile.aprivapay.settings.surcharge.SurchargeViewModel;
import com.midavo.mobile.aprivapay.settings.surcharge.SurchargeViewModel_HiltModules;
import com.midavo.mobile.aprivapay.settings.tax.TaxDetailViewModel;
import com.midavo.mobile.aprivapay.settings.tax.TaxDetailViewModel_HiltModules;
import com.midavo.mobile.aprivapay.users.UserActivity;
import com.midavo.mobile.aprivapay.users.UserActivityViewModel;
import com.midavo.mobile.aprivapay.users.UserActivityViewModel_HiltModules;
import com.midavo.mobile.aprivapay.users.UserDetailFrag;
import com.midavo.mobile.aprivapay.users.UserDetailViewModel;
import com.midavo.mobile.aprivapay.users.UserDetailViewModel_HiltModules;
import com.midavo.mobile.aprivapay.users.UserListFrag;
import com.midavo.mobile.aprivapay.users.UserListViewModel;
import com.midavo.mobile.aprivapay.users.UserListViewModel_HiltModules;
import com.midavo.mobile.aprivapay.users.data.UserRepositoryImpl;
import com.midavo.mobile.aprivapay.users.data.local.datasource.UserLocalDataSourceImpl;
import com.midavo.mobile.aprivapay.users.data.local.db.UserDao;
import com.midavo.mobile.aprivapay.users.data.remote.datasource.UserRemoteDataSource;
import com.midavo.mobile.aprivapay.users.data.remote.datasource.UserRemoteDataSourceImpl;
import com.midavo.mobile.aprivapay.users.data.remote.network.PLUserService;
import com.midavo.mobile.aprivapay.users.domain.UserRepository;
import com.midavo.mobile.aprivapay.users.domain.UserValidators;
import com.midavo.mobile.aprivapay.users.domain.usecases.AcceptUserPricingUseCase;
import com.midavo.mobile.aprivapay.users.domain.usecases.DeleteUserUseCase;
import com.midavo.mobile.aprivapay.users.domain.usecases.GetShowUserPricingUseCase;
import com.midavo.mobile.aprivapay.users.domain.usecases.GetUserUseCase;
import com.midavo.mobile.aprivapay.users.domain.usecases.GetUsersUseCase;
import com.midavo.mobile.aprivapay.users.domain.usecases.SaveUserUseCase;
import com.midavo.mobile.aprivapay.users.domain.usecases.UpdateUserStatusUseCase;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.IdentifierNameString;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Map;
import java.util.Set;

import retrofit2.Retrofit;

/**
 * Entry point of the graph; the nested Impl classes hold the state and the nested Builder classes
 * link each child component to the parents it was opened from.
 */
@DaggerGenerated
public final class DaggerApplication_HiltComponents_SingletonC {
    /**
     * Returns a fresh builder; nothing is shared between builders, so calling build() on two
     * different builders yields two independent graphs with their own databases and repositories.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects the module instances the application component needs; only the context module can
     * be supplied from outside, the other three are created with their no-argument constructors
     * during build().
     */
    public static final class Builder {
        /**
         * Required input; build() fails if it is still null, because every context-dependent
         * binding (databases, connectivity handler, card scanner view model) reads the context
         * through this module.
         */
        private ApplicationContextModule applicationContextModule;

        /**
         * Left null until build(), which then creates a default instance since the builder offers
         * no setter for it.
         */
        private DaoModule daoModule;

        private SaveWithCashModule saveWithCashModule;

        private ServiceModule serviceModule;

        private Builder() {
        }

        /**
         * Rejects null immediately with a NullPointerException from Preconditions, so a missing
         * context is reported at the call site rather than at build(); a second call replaces the
         * first value.
         */
        public Builder setApplicationContextModule(ApplicationContextModule applicationContextModule) {
            this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
            return this;
        }

        /**
         * Validates inputs, fills in default modules, then constructs the singleton
         * implementation, whose constructor sets up the lazy providers without creating any
         * database yet.
         */
        public Application_HiltComponents.SingletonC build() {
            // Throws IllegalStateException naming ApplicationContextModule if
            // setApplicationContextModule was never called, so a graph without a context can never
            // be built.
            Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
            // The three null checks always succeed here because the fields have no setters, so
            // each build() gets fresh DaoModule, SaveWithCashModule and ServiceModule instances.
            if (daoModule == null) {
                this.daoModule = new DaoModule();
            }
            if (saveWithCashModule == null) {
                this.saveWithCashModule = new SaveWithCashModule();
            }
            if (serviceModule == null) {
                this.serviceModule = new ServiceModule();
            }
            // Argument order is context, dao, saveWithCash, service, matching the constructor's
            // parameter list rather than the field order in SingletonCImpl.
            return new DaggerApplication_HiltComponents_SingletonC.SingletonCImpl(applicationContextModule, daoModule, saveWithCashModule, serviceModule);
        }
    }

    /**
     * Application-wide component. It owns three memoized providers (the main database, the cache
     * database and the current-sale-revision use case) and a set of private factory methods that
     * assemble DAOs, services and data sources on each call. Child components reach into these
     * methods and fields directly through the singletonCImpl reference they store.
     */
    private static final class SingletonCImpl extends Application_HiltComponents.SingletonC {
        private final ApplicationContextModule applicationContextModule;

        private final DaoModule daoModule;

        private final ServiceModule serviceModule;

        private final SaveWithCashModule saveWithCashModule;

        /**
         * Self-reference passed to every child builder and SwitchingProvider so they can call back
         * into this component's private factory methods.
         */
        private final SingletonCImpl singletonCImpl = this;

        /**
         * Memoized provider for the main database. It is read by inventoryDao, categoryDao,
         * saveWithCashDao and updateInventoryQuantityUseCase, and by three view models directly,
         * so all of them share one database instance per application component.
         */
        private Provider<MidavoDatabase> databaseProvider;

        /**
         * Memoized provider for the cache database, which backs only the customer and user DAOs;
         * keeping it separate from databaseProvider means the two databases are opened
         * independently and lazily.
         */
        private Provider<MidavoCacheDatabase> cacheDatabaseProvider;

        /**
         * Memoized so the single instance is shared by every SaveSaveWithCashConfigUseCase, even
         * though those use cases live in shorter-lived view model components.
         */
        private Provider<GetCurrentSaleRevisionUseCase> currentSaleRevisionUseCaseProvider;

        /**
         * Module fields are assigned before initialize() runs; the providers created there read
         * applicationContextModule and saveWithCashModule later, inside get(), so those fields
         * must already be set by then.
         */
        private SingletonCImpl(ApplicationContextModule applicationContextModuleParam,
                DaoModule daoModuleParam, SaveWithCashModule saveWithCashModuleParam,
                ServiceModule serviceModuleParam) {
            this.applicationContextModule = applicationContextModuleParam;
            this.daoModule = daoModuleParam;
            this.serviceModule = serviceModuleParam;
            this.saveWithCashModule = saveWithCashModuleParam;
            // Must run inside the constructor: factory methods such as inventoryDao() dereference
            // databaseProvider, which stays null until initialize() has assigned it.
            initialize(applicationContextModuleParam, daoModuleParam, saveWithCashModuleParam, serviceModuleParam);

        }

        /**
         * Builds a new GetRemoteDataUseCase on every call from the security header and user id
         * supplied by UseCasesModule; each of the four remote data sources receives its own
         * instance.
         */
        private GetRemoteDataUseCase getRemoteDataUseCase() {
            return new GetRemoteDataUseCase(UseCasesModule_ProvideSecurityHeaderFactory.provideSecurityHeader(), UseCasesModule_ProvidePayliteUserIdFactory.providePayliteUserId());
        }

        /**
         * Creates a new handler around the application context each time it is called, so the
         * customer, user, digital invoice and surcharge data sources each hold a separate handler.
         */
        private NetworkConnectivityHandler networkConnectivityHandler() {
            return new NetworkConnectivityHandler(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
        }

        /**
         * The four service methods share the same shape: they ask ServiceModule to turn a Retrofit
         * instance into a typed service, calling retrofit() anew for each service.
         */
        private PLCustomerService customerService() {
            return ServiceModule_ProvideCustomerServiceFactory.provideCustomerService(serviceModule, retrofit());
        }

        private PLDigitalInvoiceService digitalInvoiceService() {
            return ServiceModule_ProvideDigitalInvoiceServiceFactory.provideDigitalInvoiceService(serviceModule, retrofit());
        }

        private PLSaveWithCashService surchargeService() {
            return ServiceModule_ProvideSurchargeServiceFactory.provideSurchargeService(serviceModule, retrofit());
        }

        private PLUserService userService() {
            return ServiceModule_ProvideUserServiceFactory.provideUserService(serviceModule, retrofit());
        }

        /**
         * Nothing in this class caches the Retrofit instance or its helper, so every service
         * request here goes through retrofitHelper() and the network module's Retrofit factory
         * again.
         */
        private Retrofit retrofit() {
            return NetworkModule_ProvidePayliteRetrofitFactory.providePayliteRetrofit(retrofitHelper());
        }

        /**
         * The helper is built from the environment value that NetworkModule provides; a new helper
         * is created per retrofit() call.
         */
        private RetrofitHelper2 retrofitHelper() {
            return new RetrofitHelper2(NetworkModule_ProvideEnvironmentFactory.provideEnvironment());
        }

        /**
         * Backs EditQuantityViewModel; the use case is built fresh per call but receives the
         * shared main database from databaseProvider.
         */
        private UpdateInventoryQuantityUseCase updateInventoryQuantityUseCase() {
            return UseCasesModule_ProvideUpdateInventoryQuantityUseCaseFactory.provideUpdateInventoryQuantityUseCase(databaseProvider.get());
        }

        /**
         * Wraps each SwitchingProvider in DoubleCheck, which caches the first object returned by
         * get() and returns it afterwards, using double-checked locking so two threads racing on
         * the first call still get one instance. Nothing is built here; for example, the main
         * database is only opened when databaseProvider.get() is first called, through
         * SwitchingProvider case 0.
         */
        @SuppressWarnings("unchecked")
        private void initialize(final ApplicationContextModule applicationContextModuleParam,
                final DaoModule daoModuleParam, final SaveWithCashModule saveWithCashModuleParam,
                final ServiceModule serviceModuleParam) {
            this.databaseProvider = DoubleCheck.provider(new SwitchingProvider<MidavoDatabase>(singletonCImpl, 0));
            this.cacheDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<MidavoCacheDatabase>(singletonCImpl, 1));
            this.currentSaleRevisionUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<GetCurrentSaleRevisionUseCase>(singletonCImpl, 2));
        }

        /**
         * Has no members to inject into the application object, so the body is empty.
         */
        @Override
        public void injectApplication(Application application) {
        }

        /**
         * Returns an empty set, so no value is bound for this Hilt flag.
         */
        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            return ImmutableSet.of();
        }

        /**
         * Service components see only this singleton scope; ServiceCBuilder still requires a
         * Service before it will build.
         */
        @Override
        public ServiceComponentBuilder serviceComponentBuilder() {
            return new ServiceCBuilder(singletonCImpl);
        }

        /**
         * Opens the retained scope that holds the repositories; each retained component built from
         * here gets its own set of repository instances.
         */
        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            return new ActivityRetainedCBuilder(singletonCImpl);
        }

        /**
         * Exposes the save-with-cash local data source to callers outside the graph; it is rebuilt
         * on every call, though it reuses the shared main database through saveWithCashDao().
         */
        @Override
        public SaveWithCashLocalDataSource getSaveWithCashDataSource() {
            return saveWithCashLocalDataSource();
        }

        /**
         * Delegates to RemoteDataSourceModule, which receives the concrete implementation and
         * returns it as the DigitalInvoiceRemoteDataSource interface.
         */
        private DigitalInvoiceRemoteDataSource digitalInvoiceRemoteDataSource() {
            return RemoteDataSourceModule_ProvideDigitalInvoicesRemoteDataSourceFactory.provideDigitalInvoicesRemoteDataSource(digitalInvoiceRemoteDataSourceImpl());
        }

        private DigitalInvoiceRemoteDataSourceImpl digitalInvoiceRemoteDataSourceImpl() {
            // Assembles the remote data source from a remote-data use case, a digital invoice
            // mapper, an error mapper, the network dispatcher, a connectivity handler and the
            // typed service; the customer and user implementations below follow the same
            // six-argument pattern.
            return new DigitalInvoiceRemoteDataSourceImpl(getRemoteDataUseCase(), MapperModule_ProvideDigitalInvoiceMapperFactory.provideDigitalInvoiceMapper(), MapperModule_ProvideErrorMapperFactory.provideErrorMapper(), CoroutineModule_ProvideNetworkDispatcherFactory.provideNetworkDispatcher(), networkConnectivityHandler(), digitalInvoiceService());
        }

        /**
         * The local side of save-with-cash is keyed by the user id from UseCasesModule, whereas
         * the customer and user local sources take the account id.
         */
        private SaveWithCashLocalDataSourceImpl saveWithCashLocalDataSource() {
            return new SaveWithCashLocalDataSourceImpl(UseCasesModule_ProvidePayliteUserIdFactory.providePayliteUserId(), saveWithCashDao(), MapperModule_ProvideSaveWithCashLocalMapperFactory.provideSaveWithCashLocalMapper());
        }

        /**
         * Unlike the other remote sources, this one is built by the module from individual parts
         * rather than from a concrete implementation, and it uses surchargeService(), which is
         * typed PLSaveWithCashService.
         */
        private SaveWithCashRemoteDataSource surchargeRemoteDataSource() {
            return RemoteDataSourceModule_ProvideSurchargeRemoteDataSourceFactory.provideSurchargeRemoteDataSource(getRemoteDataUseCase(), MapperModule_ProvideErrorMapperFactory.provideErrorMapper(), CoroutineModule_ProvideNetworkDispatcherFactory.provideNetworkDispatcher(), networkConnectivityHandler(), surchargeService());
        }

        /**
         * Reads the DAO from the main database, the same database that serves inventory and
         * category data.
         */
        private SaveWithCashDao saveWithCashDao() {
            return DaoModule_ProvideSaveWithCashDaoFactory.provideSaveWithCashDao(daoModule, databaseProvider.get());
        }

        /**
         * Returns the concrete remote data source through RemoteDataSourceModule so repositories
         * depend only on the CustomerRemoteDataSource interface.
         */
        private CustomerRemoteDataSource customerRemoteDataSource() {
            return RemoteDataSourceModule_ProvideCustomerRemoteDataSourceFactory.provideCustomerRemoteDataSource(customerRemoteDataSourceImpl());
        }

        private CustomerRemoteDataSourceImpl customerRemoteDataSourceImpl() {
            return new CustomerRemoteDataSourceImpl(getRemoteDataUseCase(), MapperModule_ProvideCustomerRemoteMapperFactory.provideCustomerRemoteMapper(), MapperModule_ProvideErrorMapperFactory.provideErrorMapper(), CoroutineModule_ProvideNetworkDispatcherFactory.provideNetworkDispatcher(), networkConnectivityHandler(), customerService());
        }

        /**
         * Combines the account id, the customer DAO and a local mapper; a new data source is
         * created each time a customer repository is built.
         */
        private CustomerLocalDataSourceImpl customerLocalDataSource() {
            return new CustomerLocalDataSourceImpl(UseCasesModule_ProvidePayliteAccountIdFactory.providePayliteAccountId(), customerDao(), MapperModule_ProvideCustomerLocalMapperFactory.provideCustomerLocalMapper());
        }

        /**
         * Customer and user DAOs come from the cache database, unlike inventory, category and
         * save-with-cash DAOs, which come from the main database.
         */
        private CustomerDao customerDao() {
            return DaoModule_ProvideCustomerDaoFactory.provideCustomerDao(daoModule, cacheDatabaseProvider.get());
        }

        /**
         * A new DAO is requested from the shared main database on each call; the inventory and
         * category DAO methods are used by several view models.
         */
        private InventoryDao inventoryDao() {
            return DaoModule_ProvideInventoryDaoFactory.provideInventoryDao(daoModule, databaseProvider.get());
        }

        private CategoryDao categoryDao() {
            return DaoModule_ProvideCategoryDaoFactory.provideCategoryDao(daoModule, databaseProvider.get());
        }

        /**
         * Mirrors customerLocalDataSource: account id, the user DAO from the cache database and a
         * user local mapper.
         */
        private UserLocalDataSourceImpl userLocalDataSource() {
            return new UserLocalDataSourceImpl(UseCasesModule_ProvidePayliteAccountIdFactory.providePayliteAccountId(), userDao(), MapperModule_ProvideUserLocalMapperFactory.provideUserLocalMapper());
        }

        private UserDao userDao() {
            return DaoModule_ProvideUserDaoFactory.provideUserDao(daoModule, cacheDatabaseProvider.get());
        }

        /**
         * Wraps userRemoteDataSourceImpl() behind the UserRemoteDataSource interface through
         * RemoteDataSourceModule.
         */
        private UserRemoteDataSource userRemoteDataSource() {
            return RemoteDataSourceModule_ProvideUserRemoteDataSourceFactory.provideUserRemoteDataSource(userRemoteDataSourceImpl());
        }

        private UserRemoteDataSourceImpl userRemoteDataSourceImpl() {
            return new UserRemoteDataSourceImpl(getRemoteDataUseCase(), MapperModule_ProvideUserRemoteMapperFactory.provideUserRemoteMapper(), MapperModule_ProvideErrorMapperFactory.provideErrorMapper(), CoroutineModule_ProvideNetworkDispatcherFactory.provideNetworkDispatcher(), networkConnectivityHandler(), userService());
        }

        /**
         * Single Provider class for all three singleton bindings; the id chosen in initialize()
         * selects which constructor get() runs. Ids 0, 1 and 2 map to the main database, cache
         * database and sale revision use case.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {
            private final SingletonCImpl singletonCImpl;

            private final int id;

            SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
                this.singletonCImpl = singletonCImpl;
                this.id = id;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                // Each call builds a new object; the DoubleCheck wrappers in initialize() are what
                // make the results single instances, so calling a raw SwitchingProvider directly
                // would open a second database.
                switch (id) {
                    case 0:
                        // com.midavo.mobile.aprivapay.data.room.MidavoDatabase
                        return (T) DatabaseModule_ProvideDatabaseFactory.provideDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
                    case 1:
                        // com.midavo.mobile.aprivapay.data.room.MidavoCacheDatabase
                        return (T) DatabaseModule_ProvideCacheDatabaseFactory.provideCacheDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
                    case 2:
                        // com.midavo.mobile.aprivapay.common.domain.usecases.GetCurrentSaleRevisionUseCase
                        return (T) SaveWithCashModule_ProvideGetCurrentSaleRevisionUseCaseFactory.provideGetCurrentSaleRevisionUseCase(singletonCImpl.saveWithCashModule);
                    // Only ids 0 to 2 are ever assigned in initialize(), so any other id means a
                    // provider was created with a mismatched number.
                    default:
                        throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Builds the retained component, which requires a SavedStateHandleHolder before build() will
     * succeed.
     */
    private static final class ActivityRetainedCBuilder implements Application_HiltComponents.ActivityRetainedC.Builder {
        private final SingletonCImpl singletonCImpl;

        private SavedStateHandleHolder savedStateHandleHolder;

        private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
            this.singletonCImpl = singletonCImpl;
        }

        @Override
        public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolderParam) {
            this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolderParam);
            return this;
        }

        @Override
        public Application_HiltComponents.ActivityRetainedC build() {
            Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
            return new DaggerApplication_HiltComponents_SingletonC.ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
        }
    }

    /**
     * Carries both parent components so the activity component can create view model builders tied
     * to the same retained scope.
     */
    private static final class ActivityCBuilder implements Application_HiltComponents.ActivityC.Builder {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private Activity activity;

        private ActivityCBuilder(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        @Override
        public ActivityCBuilder activity(Activity activityParam) {
            // Null activities are rejected here; build() separately throws if this method was
            // never called.
            this.activity = Preconditions.checkNotNull(activityParam);
            return this;
        }

        @Override
        public Application_HiltComponents.ActivityC build() {
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            return new DaggerApplication_HiltComponents_SingletonC.ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
        }
    }

    /**
     * Needs all three ancestor components; the fragment component forwards view model factory
     * requests to the activity component it was opened from.
     */
    private static final class FragmentCBuilder implements Application_HiltComponents.FragmentC.Builder {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final ActivityCImpl activityCImpl;

        private Fragment fragment;

        private FragmentCBuilder(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }

        @Override
        public FragmentCBuilder fragment(Fragment fragmentParam) {
            this.fragment = Preconditions.checkNotNull(fragmentParam);
            return this;
        }

        @Override
        public Application_HiltComponents.FragmentC build() {
            Preconditions.checkBuilderRequirement(fragment, Fragment.class);
            return new DaggerApplication_HiltComponents_SingletonC.FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
        }
    }

    /**
     * Builds the component for a view attached to a fragment, carrying the full chain of four
     * parents; the view itself is required but not stored by the component.
     */
    private static final class ViewWithFragmentCBuilder implements Application_HiltComponents.ViewWithFragmentC.Builder {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final ActivityCImpl activityCImpl;

        private final FragmentCImpl fragmentCImpl;

        private View view;

        private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
                FragmentCImpl fragmentCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
            this.fragmentCImpl = fragmentCImpl;
        }

        @Override
        public ViewWithFragmentCBuilder view(View viewParam) {
            this.view = Preconditions.checkNotNull(viewParam);
            return this;
        }

        @Override
        public Application_HiltComponents.ViewWithFragmentC build() {
            Preconditions.checkBuilderRequirement(view, View.class);
            return new DaggerApplication_HiltComponents_SingletonC.ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
        }
    }

    /**
     * Builds a view component attached directly to an activity, without a fragment parent.
     */
    private static final class ViewCBuilder implements Application_HiltComponents.ViewC.Builder {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final ActivityCImpl activityCImpl;

        private View view;

        private ViewCBuilder(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }

        @Override
        public ViewCBuilder view(View viewParam) {
            this.view = Preconditions.checkNotNull(viewParam);
            return this;
        }

        @Override
        public Application_HiltComponents.ViewC build() {
            Preconditions.checkBuilderRequirement(view, View.class);
            return new DaggerApplication_HiltComponents_SingletonC.ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
        }
    }

    /**
     * Creates view model components tied to one retained component, so every view model built
     * through it shares that retained component's repositories.
     */
    private static final class ViewModelCBuilder implements Application_HiltComponents.ViewModelC.Builder {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private SavedStateHandle savedStateHandle;

        private ViewModelLifecycle viewModelLifecycle;

        private ViewModelCBuilder(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        @Override
        public ViewModelCBuilder savedStateHandle(SavedStateHandle savedStateHandleParam) {
            this.savedStateHandle = Preconditions.checkNotNull(savedStateHandleParam);
            return this;
        }

        @Override
        public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycleParam) {
            this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycleParam);
            return this;
        }

        /**
         * Both inputs are mandatory: a missing SavedStateHandle or ViewModelLifecycle makes
         * build() throw IllegalStateException naming the missing type, checked in that order.
         */
        @Override
        public Application_HiltComponents.ViewModelC build() {
            Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
            return new DaggerApplication_HiltComponents_SingletonC.ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
        }
    }

    /**
     * Service components keep only the singleton parent, so services have no access to the
     * retained-scope repositories.
     */
    private static final class ServiceCBuilder implements Application_HiltComponents.ServiceC.Builder {
        private final SingletonCImpl singletonCImpl;

        private Service service;

        private ServiceCBuilder(SingletonCImpl singletonCImpl) {
            this.singletonCImpl = singletonCImpl;
        }

        @Override
        public ServiceCBuilder service(Service serviceParam) {
            this.service = Preconditions.checkNotNull(serviceParam);
            return this;
        }

        @Override
        public Application_HiltComponents.ServiceC build() {
            Preconditions.checkBuilderRequirement(service, Service.class);
            return new DaggerApplication_HiltComponents_SingletonC.ServiceCImpl(singletonCImpl, service);
        }
    }

    /**
     * Retained scope holding one memoized repository per feature (customer, digital invoice, save
     * with cash, user) plus the retained lifecycle. Every view model component opened from this
     * scope reads the same repository objects, so data cached inside a repository is shared by all
     * view models of the activity and its fragments.
     */
    private static final class ActivityRetainedCImpl extends Application_HiltComponents.ActivityRetainedC {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl = this;

        private Provider<ActivityRetainedLifecycle> activityRetainedLifecycleProvider;

        /**
         * Non-memoized provider that builds a new CustomerRepositoryImpl on each get(); it exists
         * only to be wrapped by customerRepositoryProvider.
         */
        private Provider<CustomerRepositoryImpl> customerRepositoryRawProvider;

        /**
         * Memoized interface-typed provider; the first get() builds the repository via the raw
         * provider's case 1 and later calls return that same object.
         */
        private Provider<CustomerRepository> customerRepositoryProvider;

        private Provider<DigitalInvoiceRepositoryImpl> digitalInvoiceRepositoryRawProvider;

        private Provider<DigitalInvoiceRepository> digitalInvoiceRepositoryProvider;

        private Provider<SaveWithCashRepositoryImpl> saveWithCashRepositoryRawProvider;

        private Provider<SaveWithCashRepository> saveWithCashRepositoryProvider;

        private Provider<UserRepositoryImpl> userRepositoryRawProvider;

        private Provider<UserRepository> userRepositoryProvider;

        /**
         * The savedStateHandleHolder is handed to initialize(), where no shown provider reads it.
         */
        private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
                SavedStateHandleHolder savedStateHandleHolderParam) {
            this.singletonCImpl = singletonCImpl;

            initialize(savedStateHandleHolderParam);

        }

        /**
         * Both helpers produce a GetCustomerUseCase through CustomerUseCaseModule, so the customer
         * view models can receive differently configured variants of the same type, each backed by
         * the shared customer repository.
         */
        private GetCustomerUseCase customerLocalUseCase() {
            return CustomerUseCaseModule_ProvideGetCustomerLocalUseCaseFactory.provideGetCustomerLocalUseCase(customerRepositoryProvider.get());
        }

        /**
         * Used only by CustomerItemViewModel, alongside the plain GetCustomerUseCase built in
         * ViewModelCImpl.
         */
        private GetCustomerUseCase customerWithoutDetailsLocalUseCase() {
            return CustomerUseCaseModule_ProvideGetCustomerWithoutDetailsLocalUseCaseFactory.provideGetCustomerWithoutDetailsLocalUseCase(customerRepositoryProvider.get());
        }

        @SuppressWarnings("unchecked")
        private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
            this.activityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
            this.customerRepositoryRawProvider = new SwitchingProvider<CustomerRepositoryImpl>(singletonCImpl, activityRetainedCImpl, 1);
            // The raw-type cast lets a Provider of the implementation class stand in for a
            // Provider of the repository interface; the unchecked warning this causes is
            // suppressed on initialize().
            this.customerRepositoryProvider = DoubleCheck.provider((Provider) this.customerRepositoryRawProvider);
            this.digitalInvoiceRepositoryRawProvider = new SwitchingProvider<DigitalInvoiceRepositoryImpl>(singletonCImpl, activityRetainedCImpl, 2);
            this.digitalInvoiceRepositoryProvider = DoubleCheck.provider((Provider) this.digitalInvoiceRepositoryRawProvider);
            this.saveWithCashRepositoryRawProvider = new SwitchingProvider<SaveWithCashRepositoryImpl>(singletonCImpl, activityRetainedCImpl, 3);
            this.saveWithCashRepositoryProvider = DoubleCheck.provider((Provider) this.saveWithCashRepositoryRawProvider);
            this.userRepositoryRawProvider = new SwitchingProvider<UserRepositoryImpl>(singletonCImpl, activityRetainedCImpl, 4);
            this.userRepositoryProvider = DoubleCheck.provider((Provider) this.userRepositoryRawProvider);
        }

        /**
         * Each activity component created here shares this retained component, so all activities
         * opened from it see the same repositories.
         */
        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
        }

        /**
         * Memoized through DoubleCheck, so repeated calls on one retained component return the
         * same lifecycle object.
         */
        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return activityRetainedLifecycleProvider.get();
        }

        /**
         * Builds the retained-scope bindings by id. Ids 1 to 4 are the repository implementations,
         * and each one pulls fresh data sources from the singleton component.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {
            private final SingletonCImpl singletonCImpl;

            private final ActivityRetainedCImpl activityRetainedCImpl;

            private final int id;

            SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
                    int id) {
                this.singletonCImpl = singletonCImpl;
                this.activityRetainedCImpl = activityRetainedCImpl;
                this.id = id;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                switch (id) {
                    case 0:
                        // dagger.hilt.android.ActivityRetainedLifecycle
                        return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
                    // Assembles the customer repository from a new remote and local data source,
                    // an external coroutine scope and the default dispatcher; the local source
                    // reads the cache database through customerDao().
                    case 1:
                        // com.midavo.mobile.aprivapay.customer.data.CustomerRepositoryImpl
                        return (T) new CustomerRepositoryImpl(singletonCImpl.customerRemoteDataSource(), singletonCImpl.customerLocalDataSource(), CoroutineModule_ProvideExternalScopeFactory.provideExternalScope(), CoroutineModule_ProvideDefaultDispatcherFactory.provideDefaultDispatcher());
                    // The digital invoice repository takes only a remote data source, with no
                    // local cache layer, plus the same scope and dispatcher as the others.
                    case 2:
                        // com.midavo.mobile.aprivapay.digitalinvoices.data.DigitalInvoiceRepositoryImpl
                        return (T) new DigitalInvoiceRepositoryImpl(singletonCImpl.digitalInvoiceRemoteDataSource(), CoroutineModule_ProvideExternalScopeFactory.provideExternalScope(), CoroutineModule_ProvideDefaultDispatcherFactory.provideDefaultDispatcher());
                    // Combines the surcharge remote source with the save-with-cash local source,
                    // whose DAO lives in the main database rather than the cache database.
                    case 3:
                        // com.midavo.mobile.aprivapay.settings.savewithcash.data.SaveWithCashRepositoryImpl
                        return (T) new SaveWithCashRepositoryImpl(singletonCImpl.surchargeRemoteDataSource(), singletonCImpl.saveWithCashLocalDataSource(), CoroutineModule_ProvideExternalScopeFactory.provideExternalScope(), CoroutineModule_ProvideDefaultDispatcherFactory.provideDefaultDispatcher());
                    // User repository built like the customer one, with remote and local sources,
                    // where the local source reads the cache database.
                    case 4:
                        // com.midavo.mobile.aprivapay.users.data.UserRepositoryImpl
                        return (T) new UserRepositoryImpl(singletonCImpl.userRemoteDataSource(), singletonCImpl.userLocalDataSource(), CoroutineModule_ProvideExternalScopeFactory.provideExternalScope(), CoroutineModule_ProvideDefaultDispatcherFactory.provideDefaultDispatcher());
                    // Ids outside 0 to 4 are never assigned by initialize(), so reaching here
                    // signals a wrong id.
                    default:
                        throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Per-view-model component holding 22 unscoped providers, one per view model class. Each
     * provider's get() builds a new view model from fresh use cases that wrap the retained
     * repositories, plus DAOs or the database from the singleton scope. The map returned by
     * getHiltViewModelMap is how a requested class name is matched to the right provider.
     */
    private static final class ViewModelCImpl extends Application_HiltComponents.ViewModelC {
        /**
         * Kept in a field because DigitalInvoiceViewModel (case 7) receives it directly; the
         * lifecycle passed alongside it is not stored.
         */
        private final SavedStateHandle savedStateHandle;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final SingletonCImpl singletonCImpl;

        private final ViewModelCImpl viewModelCImpl = this;

        /**
         * None of these 22 providers is wrapped in DoubleCheck, so every get() builds a new view
         * model; any reuse of a view model instance depends on whatever holds it after creation.
         */
        private Provider<BarcodeScannerViewModel> barcodeScannerViewModelProvider;

        private Provider<CardScannerViewModel> cardScannerViewModelProvider;

        private Provider<CategoriesActivityViewModel> categoriesActivityViewModelProvider;

        private Provider<CustomerEditViewModel> customerEditViewModelProvider;

        private Provider<CustomerItemViewModel> customerItemViewModelProvider;

        private Provider<CustomerListViewModel> customerListViewModelProvider;

        private Provider<DigitalInvoiceListViewModel> digitalInvoiceListViewModelProvider;

        private Provider<DigitalInvoiceViewModel> digitalInvoiceViewModelProvider;

        private Provider<EditQuantityViewModel> editQuantityViewModelProvider;

        private Provider<GiftAmountViewModel> giftAmountViewModelProvider;

        private Provider<HistoryViewModel> historyViewModelProvider;

        private Provider<InventoryActivityViewModel> inventoryActivityViewModelProvider;

        private Provider<InventoryItemViewModel> inventoryItemViewModelProvider;

        private Provider<InventoryListViewModel> inventoryListViewModelProvider;

        private Provider<InventorySelectViewModel> inventorySelectViewModelProvider;

        private Provider<SaleHomeInventoryViewModel> saleHomeInventoryViewModelProvider;

        private Provider<SaleInventorySearchViewModel> saleInventorySearchViewModelProvider;

        private Provider<SurchargeViewModel> surchargeViewModelProvider;

        private Provider<TaxDetailViewModel> taxDetailViewModelProvider;

        private Provider<UserActivityViewModel> userActivityViewModelProvider;

        private Provider<UserDetailViewModel> userDetailViewModelProvider;

        private Provider<UserListViewModel> userListViewModelProvider;

        /**
         * Stores the two parents and the handle, then creates the providers; the providers capture
         * viewModelCImpl so their get() can reach the use case factory methods below.
         */
        private ViewModelCImpl(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImplParam,
                SavedStateHandle savedStateHandleParam, ViewModelLifecycle viewModelLifecycleParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImplParam;
            this.savedStateHandle = savedStateHandleParam;
            initialize(savedStateHandleParam, viewModelLifecycleParam);

        }

        /**
         * Every use case method here calls new on each invocation, so two view models never share
         * a use case object, though they do share the underlying retained repository.
         */
        private AcceptUserPricingUseCase acceptUserPricingUseCase() {
            return new AcceptUserPricingUseCase(activityRetainedCImpl.userRepositoryProvider.get());
        }

        /**
         * Create and update customer use cases each get their own new CustomerValidators alongside
         * the shared customer repository.
         */
        private CreateCustomerUseCase createCustomerUseCase() {
            return new CreateCustomerUseCase(activityRetainedCImpl.customerRepositoryProvider.get(), new CustomerValidators());
        }

        private DeleteCustomerUseCase deleteCustomerUseCase() {
            return new DeleteCustomerUseCase(activityRetainedCImpl.customerRepositoryProvider.get());
        }

        private DeleteDigitalInvoiceUseCase deleteDigitalInvoiceUseCase() {
            return new DeleteDigitalInvoiceUseCase(activityRetainedCImpl.digitalInvoiceRepositoryProvider.get());
        }

        private DeleteUserUseCase deleteUserUseCase() {
            return new DeleteUserUseCase(activityRetainedCImpl.userRepositoryProvider.get());
        }

        private FetchMoreCustomersUseCase fetchMoreCustomersUseCase() {
            return new FetchMoreCustomersUseCase(activityRetainedCImpl.customerRepositoryProvider.get());
        }

        private FetchMoreDigitalInvoicesUseCase fetchMoreDigitalInvoicesUseCase() {
            return new FetchMoreDigitalInvoicesUseCase(activityRetainedCImpl.digitalInvoiceRepositoryProvider.get());
        }

        /**
         * This plain GetCustomerUseCase is built directly, unlike the two module-configured
         * variants in ActivityRetainedCImpl; CustomerItemViewModel and CustomerListViewModel
         * receive it.
         */
        private GetCustomerUseCase getCustomerUseCase() {
            return new GetCustomerUseCase(activityRetainedCImpl.customerRepositoryProvider.get());
        }

        private GetCustomersUseCase getCustomersUseCase() {
            return new GetCustomersUseCase(activityRetainedCImpl.customerRepositoryProvider.get());
        }

        private GetDigitalInvoiceUseCase getDigitalInvoiceUseCase() {
            return new GetDigitalInvoiceUseCase(activityRetainedCImpl.digitalInvoiceRepositoryProvider.get());
        }

        private GetDigitalInvoicesUseCase getDigitalInvoicesUseCase() {
            return new GetDigitalInvoicesUseCase(activityRetainedCImpl.digitalInvoiceRepositoryProvider.get());
        }

        private GetSaveWithCashAcceptanceUseCase getSaveWithCashAcceptanceUseCase() {
            return new GetSaveWithCashAcceptanceUseCase(activityRetainedCImpl.saveWithCashRepositoryProvider.get());
        }

        private GetSaveWithCashConfigUseCase getSaveWithCashConfigUseCase() {
            return new GetSaveWithCashConfigUseCase(activityRetainedCImpl.saveWithCashRepositoryProvider.get());
        }

        /**
         * Combines two pricing flags from UseCasesModule with the user repository; it is built
         * both on its own for UserListViewModel and inside saveUserUseCase(), giving
         * UserDetailViewModel a separate instance.
         */
        private GetShowUserPricingUseCase getShowUserPricingUseCase() {
            return new GetShowUserPricingUseCase(UseCasesModule_ProvideIsUserPricingEnabledFactory.provideIsUserPricingEnabled(), UseCasesModule_ProvideHasUserPricingBeenAcceptedFactory.provideHasUserPricingBeenAccepted(), activityRetainedCImpl.userRepositoryProvider.get());
        }

        private GetUserUseCase getUserUseCase() {
            return new GetUserUseCase(activityRetainedCImpl.userRepositoryProvider.get());
        }

        private GetUsersUseCase getUsersUseCase() {
            return new GetUsersUseCase(activityRetainedCImpl.userRepositoryProvider.get());
        }

        /**
         * Mixes scopes: the sale revision use case is the singleton-wide instance, while the
         * repository is the one held by this view model's retained component.
         */
        private SaveSaveWithCashConfigUseCase saveSaveWithCashConfigUseCase() {
            return new SaveSaveWithCashConfigUseCase(singletonCImpl.currentSaleRevisionUseCaseProvider.get(), activityRetainedCImpl.saveWithCashRepositoryProvider.get());
        }

        /**
         * Nests a freshly built getShowUserPricingUseCase() together with the user repository and
         * a new UserValidators.
         */
        private SaveUserUseCase saveUserUseCase() {
            return new SaveUserUseCase(getShowUserPricingUseCase(), activityRetainedCImpl.userRepositoryProvider.get(), new UserValidators());
        }

        private UpdateCustomerUseCase updateCustomerUseCase() {
            return new UpdateCustomerUseCase(activityRetainedCImpl.customerRepositoryProvider.get(), new CustomerValidators());
        }

        private UpdateDigitalInvoiceUseCase updateDigitalInvoiceUseCase() {
            return new UpdateDigitalInvoiceUseCase(activityRetainedCImpl.digitalInvoiceRepositoryProvider.get());
        }

        private UpdateUserStatusUseCase updateUserStatusUseCase() {
            return new UpdateUserStatusUseCase(activityRetainedCImpl.userRepositoryProvider.get());
        }

        @SuppressWarnings("unchecked")
        private void initialize(final SavedStateHandle savedStateHandleParam,
                final ViewModelLifecycle viewModelLifecycleParam) {
            this.barcodeScannerViewModelProvider = new SwitchingProvider<BarcodeScannerViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
            this.cardScannerViewModelProvider = new SwitchingProvider<CardScannerViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
            this.categoriesActivityViewModelProvider = new SwitchingProvider<CategoriesActivityViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
            this.customerEditViewModelProvider = new SwitchingProvider<CustomerEditViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
            this.customerItemViewModelProvider = new SwitchingProvider<CustomerItemViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
            this.customerListViewModelProvider = new SwitchingProvider<CustomerListViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
            this.digitalInvoiceListViewModelProvider = new SwitchingProvider<DigitalInvoiceListViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
            this.digitalInvoiceViewModelProvider = new SwitchingProvider<DigitalInvoiceViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
            this.editQuantityViewModelProvider = new SwitchingProvider<EditQuantityViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
            this.giftAmountViewModelProvider = new SwitchingProvider<GiftAmountViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
            this.historyViewModelProvider = new SwitchingProvider<HistoryViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
            this.inventoryActivityViewModelProvider = new SwitchingProvider<InventoryActivityViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
            this.inventoryItemViewModelProvider = new SwitchingProvider<InventoryItemViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
            this.inventoryListViewModelProvider = new SwitchingProvider<InventoryListViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
            this.inventorySelectViewModelProvider = new SwitchingProvider<InventorySelectViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
            this.saleHomeInventoryViewModelProvider = new SwitchingProvider<SaleHomeInventoryViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
            this.saleInventorySearchViewModelProvider = new SwitchingProvider<SaleInventorySearchViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
            this.surchargeViewModelProvider = new SwitchingProvider<SurchargeViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
            this.taxDetailViewModelProvider = new SwitchingProvider<TaxDetailViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
            this.userActivityViewModelProvider = new SwitchingProvider<UserActivityViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
            this.userDetailViewModelProvider = new SwitchingProvider<UserDetailViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
            this.userListViewModelProvider = new SwitchingProvider<UserListViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
        }

        /**
         * Builds a new agreement use case around the retained save-with-cash repository; only
         * SurchargeViewModel uses it.
         */
        private AcceptSaveWithCashAgreementUseCase acceptSaveWithCashAgreementUseCase() {
            return new AcceptSaveWithCashAgreementUseCase(activityRetainedCImpl.saveWithCashRepositoryProvider.get());
        }

        @Override
        public Map getHiltViewModelMap() {
            return LazyClassKeyMap.of(ImmutableMap.<String, Object>builderWithExpectedSize(22).put(LazyClassKeyProvider.barcodeScannerViewModel, barcodeScannerViewModelProvider).put(LazyClassKeyProvider.cardScannerViewModel, cardScannerViewModelProvider).put(LazyClassKeyProvider.categoriesActivityViewModel, categoriesActivityViewModelProvider).put(LazyClassKeyProvider.customerEditViewModel, customerEditViewModelProvider).put(LazyClassKeyProvider.customerItemViewModel, customerItemViewModelProvider).put(LazyClassKeyProvider.customerListViewModel, customerListViewModelProvider).put(LazyClassKeyProvider.digitalInvoiceListViewModel, digitalInvoiceListViewModelProvider).put(LazyClassKeyProvider.digitalInvoiceViewModel, digitalInvoiceViewModelProvider).put(LazyClassKeyProvider.editQuantityViewModel, editQuantityViewModelProvider).put(LazyClassKeyProvider.giftAmountViewModel, giftAmountViewModelProvider).put(LazyClassKeyProvider.historyViewModel, historyViewModelProvider).put(LazyClassKeyProvider.inventoryActivityViewModel, inventoryActivityViewModelProvider).put(LazyClassKeyProvider.inventoryItemViewModel, inventoryItemViewModelProvider).put(LazyClassKeyProvider.inventoryListViewModel, inventoryListViewModelProvider).put(LazyClassKeyProvider.inventorySelectViewModel, inventorySelectViewModelProvider).put(LazyClassKeyProvider.saleHomeInventoryViewModel, saleHomeInventoryViewModelProvider).put(LazyClassKeyProvider.saleInventorySearchViewModel, saleInventorySearchViewModelProvider).put(LazyClassKeyProvider.surchargeViewModel, surchargeViewModelProvider).put(LazyClassKeyProvider.taxDetailViewModel, taxDetailViewModelProvider).put(LazyClassKeyProvider.userActivityViewModel, userActivityViewModelProvider).put(LazyClassKeyProvider.userDetailViewModel, userDetailViewModelProvider).put(LazyClassKeyProvider.userListViewModel, userListViewModelProvider).build());
        }

        @Override
        public Map getHiltViewModelAssistedMap() {
            return ImmutableMap.of();
        }

        /**
         * Holds fully qualified class names used as map keys, so view model classes are named as
         * strings rather than class literals; each string must stay equal to its class name or
         * lookups in getHiltViewModelMap will not match the requested class.
         */
        @IdentifierNameString
        private static final class LazyClassKeyProvider {
            static String barcodeScannerViewModel = "com.midavo.mobile.aprivapay.barcode.BarcodeScannerViewModel";

            static String cardScannerViewModel = "com.midavo.mobile.aprivapay.sale.manualcard.scanner.CardScannerViewModel";

            static String categoriesActivityViewModel = "com.midavo.mobile.aprivapay.categories.CategoriesActivityViewModel";

            static String customerEditViewModel = "com.midavo.mobile.aprivapay.customer.viewmodels.CustomerEditViewModel";

            static String customerItemViewModel = "com.midavo.mobile.aprivapay.customer.viewmodels.CustomerItemViewModel";

            static String customerListViewModel = "com.midavo.mobile.aprivapay.customer.viewmodels.CustomerListViewModel";

            static String digitalInvoiceListViewModel = "com.midavo.mobile.aprivapay.digitalinvoices.DigitalInvoiceListViewModel";

            static String digitalInvoiceViewModel = "com.midavo.mobile.aprivapay.digitalinvoices.DigitalInvoiceViewModel";

            static String editQuantityViewModel = "com.midavo.mobile.aprivapay.inventory.quantity.EditQuantityViewModel";

            static String giftAmountViewModel = "com.midavo.mobile.aprivapay.gift.GiftAmountViewModel";

            static String historyViewModel = "com.midavo.mobile.aprivapay.history.HistoryViewModel";

            static String inventoryActivityViewModel = "com.midavo.mobile.aprivapay.inventory.InventoryActivityViewModel";

            static String inventoryItemViewModel = "com.midavo.mobile.aprivapay.inventory.InventoryItemViewModel";

            static String inventoryListViewModel = "com.midavo.mobile.aprivapay.inventory.InventoryListViewModel";

            static String inventorySelectViewModel = "com.midavo.mobile.aprivapay.barcode.InventorySelectViewModel";

            static String saleHomeInventoryViewModel = "com.midavo.mobile.aprivapay.sale.home.SaleHomeInventoryViewModel";

            static String saleInventorySearchViewModel = "com.midavo.mobile.aprivapay.sale.home.SaleInventorySearchViewModel";

            static String surchargeViewModel = "com.midavo.mobile.aprivapay.settings.surcharge.SurchargeViewModel";

            static String taxDetailViewModel = "com.midavo.mobile.aprivapay.settings.tax.TaxDetailViewModel";

            static String userActivityViewModel = "com.midavo.mobile.aprivapay.users.UserActivityViewModel";

            static String userDetailViewModel = "com.midavo.mobile.aprivapay.users.UserDetailViewModel";

            static String userListViewModel = "com.midavo.mobile.aprivapay.users.UserListViewModel";
        }

        /**
         * Same id-switch pattern as the other SwitchingProviders, but with references to all three
         * enclosing components, since view models draw on singleton DAOs, retained repositories
         * and this component's use cases.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {
            private final SingletonCImpl singletonCImpl;

            private final ActivityRetainedCImpl activityRetainedCImpl;

            private final ViewModelCImpl viewModelCImpl;

            private final int id;

            SwitchingProvider(SingletonCImpl singletonCImpl,
                    ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl,
                    int id) {
                this.singletonCImpl = singletonCImpl;
                this.activityRetainedCImpl = activityRetainedCImpl;
                this.viewModelCImpl = viewModelCImpl;
                this.id = id;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                // Case numbers follow initialize(). View models that take the whole MidavoDatabase
                // (cases 9, 11, 12) get the shared instance, while DAO-based ones get a DAO
                // freshly requested from that same database.
                switch (id) {
                    case 0:
                        // com.midavo.mobile.aprivapay.barcode.BarcodeScannerViewModel
                        return (T) new BarcodeScannerViewModel(singletonCImpl.categoryDao(), singletonCImpl.inventoryDao());

                    case 1:
                        // com.midavo.mobile.aprivapay.sale.manualcard.scanner.CardScannerViewModel
                        return (T) new CardScannerViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 2:
                        // com.midavo.mobile.aprivapay.categories.CategoriesActivityViewModel
                        return (T) new CategoriesActivityViewModel(singletonCImpl.inventoryDao(), singletonCImpl.categoryDao(), UseCasesModule_ProvidePayliteAccountIdFactory.providePayliteAccountId());

                    // For example, customerEditViewModelProvider has id 3, so get() lands here.
                    // customerLocalUseCase() calls customerRepositoryProvider.get(), which on its
                    // first use runs retained case 1 to build the repository, then reuses it. The
                    // three other use cases are new objects around that same repository.
                    case 3:
                        // com.midavo.mobile.aprivapay.customer.viewmodels.CustomerEditViewModel
                        return (T) new CustomerEditViewModel(activityRetainedCImpl.customerLocalUseCase(), viewModelCImpl.createCustomerUseCase(), viewModelCImpl.updateCustomerUseCase(), viewModelCImpl.deleteCustomerUseCase());

                    // Receives two GetCustomerUseCase instances built differently: one directly
                    // and one from the module without-details variant, both over the same
                    // repository.
                    case 4:
                        // com.midavo.mobile.aprivapay.customer.viewmodels.CustomerItemViewModel
                        return (T) new CustomerItemViewModel(viewModelCImpl.getCustomerUseCase(), activityRetainedCImpl.customerWithoutDetailsLocalUseCase(), viewModelCImpl.deleteCustomerUseCase());

                    case 5:
                        // com.midavo.mobile.aprivapay.customer.viewmodels.CustomerListViewModel
                        return (T) new CustomerListViewModel(viewModelCImpl.getCustomersUseCase(), viewModelCImpl.getCustomerUseCase(), viewModelCImpl.fetchMoreCustomersUseCase());

                    case 6:
                        // com.midavo.mobile.aprivapay.digitalinvoices.DigitalInvoiceListViewModel
                        return (T) new DigitalInvoiceListViewModel(viewModelCImpl.getDigitalInvoicesUseCase(), viewModelCImpl.fetchMoreDigitalInvoicesUseCase(), viewModelCImpl.deleteDigitalInvoiceUseCase(), viewModelCImpl.updateDigitalInvoiceUseCase());

                    // The only view model here that receives the SavedStateHandle, which it gets
                    // through the field on viewModelCImpl.
                    case 7:
                        // com.midavo.mobile.aprivapay.digitalinvoices.DigitalInvoiceViewModel
                        return (T) new DigitalInvoiceViewModel(viewModelCImpl.getDigitalInvoiceUseCase(), viewModelCImpl.deleteDigitalInvoiceUseCase(), viewModelCImpl.updateDigitalInvoiceUseCase(), viewModelCImpl.savedStateHandle);

                    // Built from the singleton component's quantity use case, which wraps the
                    // shared main database rather than a DAO.
                    case 8:
                        // com.midavo.mobile.aprivapay.inventory.quantity.EditQuantityViewModel
                        return (T) new EditQuantityViewModel(singletonCImpl.updateInventoryQuantityUseCase());

                    case 9:
                        // com.midavo.mobile.aprivapay.gift.GiftAmountViewModel
                        return (T) new GiftAmountViewModel(singletonCImpl.databaseProvider.get());

                    case 10:
                        // com.midavo.mobile.aprivapay.history.HistoryViewModel
                        return (T) new HistoryViewModel(singletonCImpl.inventoryDao());

                    case 11:
                        // com.midavo.mobile.aprivapay.inventory.InventoryActivityViewModel
                        return (T) new InventoryActivityViewModel(singletonCImpl.databaseProvider.get());

                    case 12:
                        // com.midavo.mobile.aprivapay.inventory.InventoryItemViewModel
                        return (T) new InventoryItemViewModel(singletonCImpl.databaseProvider.get());

                    case 13:
                        // com.midavo.mobile.aprivapay.inventory.InventoryListViewModel
                        return (T) new InventoryListViewModel(singletonCImpl.inventoryDao(), UseCasesModule_ProvidePayliteAccountIdFactory.providePayliteAccountId());

                    case 14:
                        // com.midavo.mobile.aprivapay.barcode.InventorySelectViewModel
                        return (T) new InventorySelectViewModel(singletonCImpl.inventoryDao(), UseCasesModule_ProvidePayliteAccountIdFactory.providePayliteAccountId());

                    case 15:
                        // com.midavo.mobile.aprivapay.sale.home.SaleHomeInventoryViewModel
                        return (T) new SaleHomeInventoryViewModel(singletonCImpl.categoryDao(), singletonCImpl.inventoryDao(), UseCasesModule_ProvidePayliteAccountIdFactory.providePayliteAccountId());

                    case 16:
                        // com.midavo.mobile.aprivapay.sale.home.SaleInventorySearchViewModel
                        return (T) new SaleInventorySearchViewModel(singletonCImpl.categoryDao(), singletonCImpl.inventoryDao(), UseCasesModule_ProvidePayliteAccountIdFactory.providePayliteAccountId());

                    // Takes four save-with-cash use cases over one retained repository plus a
                    // category DAO from the main database.
                    case 17:
                        // com.midavo.mobile.aprivapay.settings.surcharge.SurchargeViewModel
                        return (T) new SurchargeViewModel(viewModelCImpl.getSaveWithCashConfigUseCase(), viewModelCImpl.getSaveWithCashAcceptanceUseCase(), viewModelCImpl.saveSaveWithCashConfigUseCase(), viewModelCImpl.acceptSaveWithCashAgreementUseCase(), singletonCImpl.categoryDao());

                    case 18:
                        // com.midavo.mobile.aprivapay.settings.tax.TaxDetailViewModel
                        return (T) new TaxDetailViewModel(singletonCImpl.inventoryDao(), UseCasesModule_ProvidePayliteAccountIdFactory.providePayliteAccountId());

                    // Takes no dependencies, so the graph only constructs it.
                    case 19:
                        // com.midavo.mobile.aprivapay.users.UserActivityViewModel
                        return (T) new UserActivityViewModel();

                    // Five use cases, all over the same retained user repository;
                    // saveUserUseCase() also builds its own pricing use case internally.
                    case 20:
                        // com.midavo.mobile.aprivapay.users.UserDetailViewModel
                        return (T) new UserDetailViewModel(viewModelCImpl.acceptUserPricingUseCase(), viewModelCImpl.getUserUseCase(), viewModelCImpl.deleteUserUseCase(), viewModelCImpl.updateUserStatusUseCase(), viewModelCImpl.saveUserUseCase());

                    case 21:
                        // com.midavo.mobile.aprivapay.users.UserListViewModel
                        return (T) new UserListViewModel(viewModelCImpl.getUsersUseCase(), viewModelCImpl.acceptUserPricingUseCase(), viewModelCImpl.getShowUserPricingUseCase());

                    // Ids above 21 are never assigned in initialize(), so this fires only on a
                    // numbering mistake.
                    default:
                        throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Activity-level component. It hands out the view model factory, keyed by the same 22 class
     * names as ViewModelCImpl, and builders for fragment, view and view model components that
     * reuse this activity's retained parent.
     */
    private static final class ActivityCImpl extends Application_HiltComponents.ActivityC {
        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final SingletonCImpl singletonCImpl;

        private final ActivityCImpl activityCImpl = this;

        /**
         * The activity passed in is not stored, so nothing in this component depends on a
         * particular activity instance.
         */
        private ActivityCImpl(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImplParam, Activity activityParam) {
            this.activityRetainedCImpl = activityRetainedCImplParam;
            this.singletonCImpl = singletonCImpl;


        }

        /**
         * Each call pairs the key map with a new ViewModelCBuilder over this activity's retained
         * component; the factory supplies the SavedStateHandle and ViewModelLifecycle the builder
         * requires before build().
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
        }

        /**
         * The activity injection methods have no members to set, so their bodies are empty; the
         * activities still reach their view models through the factory above.
         */
        @Override
        public void injectSaleInventorySearchActivity(SaleInventorySearchActivity saleInventorySearchActivity) {
        }

        @Override
        public void injectActivity(SettingsActivity settingsActivity) {
        }

        @Override
        public void inject(HistoryActivity historyActivity) {
        }

        /**
         * Lists the same 22 class names as getHiltViewModelMap, each mapped to a Boolean from that
         * view model's KeyModule. The key set decides which requested classes are routed to this
         * graph, so an entry added to one map must be added to the other.
         */
        @Override
        public Map getViewModelKeys() {
            return LazyClassKeyMap.of(ImmutableMap.<String, Boolean>builderWithExpectedSize(22).put(LazyClassKeyProvider.barcodeScannerViewModel, BarcodeScannerViewModel_HiltModules.KeyModule.provideKey()).put(LazyClassKeyProvider.cardScannerViewModel, CardScannerViewModel_HiltModules.KeyModule.provideKeyEnabled()).put(LazyClassKeyProvider.categoriesActivityViewModel, CategoriesActivityViewModel_HiltModules.KeyModule.provideEnabled()).put(LazyClassKeyProvider.customerEditViewModel, CustomerEditViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.customerItemViewModel, CustomerItemViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.customerListViewModel, CustomerListViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.digitalInvoiceListViewModel, DigitalInvoiceListViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.digitalInvoiceViewModel, DigitalInvoiceViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.editQuantityViewModel, EditQuantityViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.giftAmountViewModel, GiftAmountViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.historyViewModel, HistoryViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.inventoryActivityViewModel, InventoryActivityViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.inventoryItemViewModel, InventoryItemViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.inventoryListViewModel, InventoryListViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.inventorySelectViewModel, InventorySelectViewModel_HiltModules.KeyModule.provideKey()).put(LazyClassKeyProvider.saleHomeInventoryViewModel, SaleHomeInventoryViewModel_HiltModules.KeyModule.isEnabled()).put(LazyClassKeyProvider.saleInventorySearchViewModel, SaleInventorySearchViewModel_HiltModules.KeyModule.isEnabled()).put(LazyClassKeyProvider.surchargeViewModel, SurchargeViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.taxDetailViewModel, TaxDetailViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.userActivityViewModel, UserActivityViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.userDetailViewModel, UserDetailViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.userListViewModel, UserListViewModel_HiltModules.KeyModule.isEnabled()).build());
        }

        @Override
        public void inject(InventoryActivity inventoryActivity) {
        }

        @Override
        public ViewComponentBuilder viewComponentBuilder() {
            return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
        }

        @Override
        public void injectActivity(CardScannerActivity cardScannerActivity) {
        }

        @Override
        public void injectSaleActivity(SaleActivity saleActivity) {
        }

        @Override
        public void inject(UserActivity userActivity) {
        }

        @Override
        public void injectCategoriesActivity(CategoriesActivity categoriesActivity) {
        }

        @Override
        public void inject(DigitalInvoicesActivity digitalInvoicesActivity) {
        }

        @Override
        public void inject(BarcodeScannerActivity barcodeScannerActivity) {
        }

        @Override
        public void injectCustomerActivity(CustomerActivity customerActivity) {
        }

        /**
         * Same kind of builder as the one inside getHiltInternalFactoryFactory, tied to this
         * activity's retained component.
         */
        @Override
        public ViewModelComponentBuilder getViewModelComponentBuilder() {
            return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
        }

        /**
         * Passes this activity component on so fragments share its retained scope and factory.
         */
        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
        }

        /**
         * A second copy of the class-name keys for getViewModelKeys; its strings must match those
         * in ViewModelCImpl.LazyClassKeyProvider so both maps agree on every entry.
         */
        @IdentifierNameString
        private static final class LazyClassKeyProvider {
            static String barcodeScannerViewModel = "com.midavo.mobile.aprivapay.barcode.BarcodeScannerViewModel";

            static String cardScannerViewModel = "com.midavo.mobile.aprivapay.sale.manualcard.scanner.CardScannerViewModel";

            static String categoriesActivityViewModel = "com.midavo.mobile.aprivapay.categories.CategoriesActivityViewModel";

            static String customerEditViewModel = "com.midavo.mobile.aprivapay.customer.viewmodels.CustomerEditViewModel";

            static String customerItemViewModel = "com.midavo.mobile.aprivapay.customer.viewmodels.CustomerItemViewModel";

            static String customerListViewModel = "com.midavo.mobile.aprivapay.customer.viewmodels.CustomerListViewModel";

            static String digitalInvoiceListViewModel = "com.midavo.mobile.aprivapay.digitalinvoices.DigitalInvoiceListViewModel";

            static String digitalInvoiceViewModel = "com.midavo.mobile.aprivapay.digitalinvoices.DigitalInvoiceViewModel";

            static String editQuantityViewModel = "com.midavo.mobile.aprivapay.inventory.quantity.EditQuantityViewModel";

            static String giftAmountViewModel = "com.midavo.mobile.aprivapay.gift.GiftAmountViewModel";

            static String historyViewModel = "com.midavo.mobile.aprivapay.history.HistoryViewModel";

            static String inventoryActivityViewModel = "com.midavo.mobile.aprivapay.inventory.InventoryActivityViewModel";

            static String inventoryItemViewModel = "com.midavo.mobile.aprivapay.inventory.InventoryItemViewModel";

            static String inventoryListViewModel = "com.midavo.mobile.aprivapay.inventory.InventoryListViewModel";

            static String inventorySelectViewModel = "com.midavo.mobile.aprivapay.barcode.InventorySelectViewModel";

            static String saleHomeInventoryViewModel = "com.midavo.mobile.aprivapay.sale.home.SaleHomeInventoryViewModel";

            static String saleInventorySearchViewModel = "com.midavo.mobile.aprivapay.sale.home.SaleInventorySearchViewModel";

            static String surchargeViewModel = "com.midavo.mobile.aprivapay.settings.surcharge.SurchargeViewModel";

            static String taxDetailViewModel = "com.midavo.mobile.aprivapay.settings.tax.TaxDetailViewModel";

            static String userActivityViewModel = "com.midavo.mobile.aprivapay.users.UserActivityViewModel";

            static String userDetailViewModel = "com.midavo.mobile.aprivapay.users.UserDetailViewModel";

            static String userListViewModel = "com.midavo.mobile.aprivapay.users.UserListViewModel";
        }
    }

    /**
     * View component for views attached directly to an activity; it holds its parent chain and
     * provides no bindings of its own.
     */
    private static final class ViewCImpl extends Application_HiltComponents.ViewC {
        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final ActivityCImpl activityCImpl;

        private final SingletonCImpl singletonCImpl;

        private final ViewCImpl viewCImpl = this;

        private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImplParam, ActivityCImpl activityCImplParam, View viewParam) {
            this.activityRetainedCImpl = activityRetainedCImplParam;
            this.activityCImpl = activityCImplParam;
            this.singletonCImpl = singletonCImpl;


        }
    }

    /**
     * Fragment component; it keeps references to its parents and offers a view builder, with no
     * bindings of its own.
     */
    private static final class FragmentCImpl extends Application_HiltComponents.FragmentC {
        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final ActivityCImpl activityCImpl;

        private final SingletonCImpl singletonCImpl;

        private final FragmentCImpl fragmentCImpl = this;

        private FragmentCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImplParam, ActivityCImpl activityCImplParam, Fragment fragmentParam) {
            this.activityRetainedCImpl = activityRetainedCImplParam;
            this.activityCImpl = activityCImplParam;
            this.singletonCImpl = singletonCImpl;


        }

        /**
         * Delegates to the parent activity component, so a fragment's view models are built over
         * the same retained repositories as the activity's view models.
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return activityCImpl.getHiltInternalFactoryFactory();
        }

        /**
         * Creates a builder for views inside this fragment, passing the whole four-level chain of
         * parents.
         */
        @Override
        public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
            return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
        }

        /**
         * The fragment injection methods below have no members to inject, so each body is empty
         * and calling them changes nothing.
         */
        @Override
        public void inject(GiftAmountFrag giftAmountFrag) {
        }

        @Override
        public void injectCustomerListFragment(CustomerListFragment customerListFragment) {
        }

        @Override
        public void injectCategoryListFragment(CategoryListFragment categoryListFragment) {
        }

        @Override
        public void injectSaleHomeQuickItemFrag(SaleHomeQuickItemFrag saleHomeQuickItemFrag) {
        }

        @Override
        public void injectCustomerEditFragment(CustomerEditFragment customerEditFragment) {
        }

        @Override
        public void injectEditQuantityFrag(EditQuantityFrag editQuantityFrag) {
        }

        @Override
        public void inject(InventorySelectDialog inventorySelectDialog) {
        }

        @Override
        public void injectSaleHomeInventoryFrag(SaleHomeInventoryFrag saleHomeInventoryFrag) {
        }

        @Override
        public void injectCategoryDetailFragment(CategoryDetailFragment categoryDetailFragment) {
        }

        @Override
        public void injectSaleCustomerListFragment(SaleCustomerListFragment saleCustomerListFragment) {
        }

        @Override
        public void inject(InventoryItemFrag inventoryItemFrag) {
        }

        @Override
        public void inject(UserDetailFrag userDetailFrag) {
        }

        @Override
        public void inject(InventoryListFrag inventoryListFrag) {
        }

        @Override
        public void injectUserListFrag(UserListFrag userListFrag) {
        }

        @Override
        public void injectEditQuantitySelectionFrag(EditQuantitySelectionFrag editQuantitySelectionFrag) {
        }

        @Override
        public void inject(DigitalInvoiceItemFrag digitalInvoiceItemFrag) {
        }

        @Override
        public void injectSaleCustomerEditFragment(SaleCustomerEditFragment saleCustomerEditFragment) {
        }

        @Override
        public void inject(DigitalInvoiceListFrag digitalInvoiceListFrag) {
        }

        @Override
        public void inject(CreateDigitalInvoiceFrag createDigitalInvoiceFrag) {
        }

        @Override
        public void injectCustomerItemFragment(CustomerItemFragment customerItemFragment) {
        }

        @Override
        public void injectEditQuantityDialog(EditQuantityDialog editQuantityDialog) {
        }
    }

    /**
     * Holds the full chain of parent components for a view inside a fragment; the view itself is
     * not stored and no bindings are added here.
     */
    private static final class ViewWithFragmentCImpl extends Application_HiltComponents.ViewWithFragmentC {
        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final ActivityCImpl activityCImpl;

        private final FragmentCImpl fragmentCImpl;

        private final SingletonCImpl singletonCImpl;

        private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

        private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImplParam, ActivityCImpl activityCImplParam,
                FragmentCImpl fragmentCImplParam, View viewParam) {
            this.activityRetainedCImpl = activityRetainedCImplParam;
            this.activityCImpl = activityCImplParam;
            this.fragmentCImpl = fragmentCImplParam;
            this.singletonCImpl = singletonCImpl;


        }
    }

    /**
     * Service component with only the singleton parent; it stores nothing from the service and
     * adds no bindings.
     */
    private static final class ServiceCImpl extends Application_HiltComponents.ServiceC {
        private final SingletonCImpl singletonCImpl;

        private final ServiceCImpl serviceCImpl = this;

        private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
            this.singletonCImpl = singletonCImpl;


        }
    }
}
