/*
 * Serves as the process-wide Android application object that sets up shared services before any
 * activity runs and exposes them to the rest of the app. onCreate starts the bus event producers
 * and the location manager, registers for in-app update events and builds a MidavoEnvironment.
 * That environment is passed to the internal API, which then gets a remote data source and a token
 * store. Activity lifecycle callbacks keep a list of started activities, and from it a
 * current-activity flow that the update snackbar and activeResources read. The companion holds the
 * singleton instance and brand identifiers, and routes logout, login redirects, going home, exit
 * and main-thread posting.
 */
package com.midavo.mobile.aprivapay.base

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.location.Location
import android.os.Bundle
import android.os.Process
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.webkit.CookieManager
import androidx.core.content.res.ResourcesCompat
import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.base.containers.CapkContainer
import com.midavo.mobile.aprivapay.base.containers.LocationContainer
import com.midavo.mobile.aprivapay.base.containers.OttoBusContainer
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.ReAuthContainer
import com.midavo.mobile.aprivapay.base.containers.ResourceObserverContainer
import com.midavo.mobile.aprivapay.base.containers.SaleFlowContainer
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.base.lifecycle.AndroidLifecycleCallbacks
import com.midavo.mobile.aprivapay.base.lifecycle.lazyLifecycleCallbacks
import com.midavo.mobile.aprivapay.base.lifecycle.registerLifecycleCallbacks
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoEnvironment
import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileInternalAPI
import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileLogger
import com.midavo.mobile.aprivapay.common.data.models.internal.DevelopmentEnvironment
import com.midavo.mobile.aprivapay.common.data.models.internal.ProductionEnvironment
import com.midavo.mobile.aprivapay.common.data.models.internal.TokenStore
import com.midavo.mobile.aprivapay.common.data.network.MidavoRemoteDataSource
import com.midavo.mobile.aprivapay.common.data.utils.withMain
import com.midavo.mobile.aprivapay.data.DemoRemoteDataSource
import com.midavo.mobile.aprivapay.data.GlobalSettings
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.data.WSRemoteDataSource
import com.midavo.mobile.aprivapay.eventbus.CapkUpdateProgressEventProducer
import com.midavo.mobile.aprivapay.eventbus.ReaderStatusEventProducer
import com.midavo.mobile.aprivapay.eventbus.ReaderVisibilityEventProducer
import com.midavo.mobile.aprivapay.eventbus.SaleStateTransitionEventProducer
import com.midavo.mobile.aprivapay.history.refund.RefundRevisionManager
import com.midavo.mobile.aprivapay.login.LoginActivity
import com.midavo.mobile.aprivapay.login.SplashActivity
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.util.DateFormatUtil
import com.midavo.mobile.aprivapay.util.DeviceUtil
import com.midavo.mobile.aprivapay.util.LocaleUtils
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.LoggerHelper
import com.midavo.mobile.aprivapay.util.StickyTokenStore
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import com.midavo.mobile.aprivapay.util.location.LocationManager
import com.midavo.mobile.aprivapay.util.location.NoPlayServicesLocationManager
import com.midavo.mobile.aprivapay.util.location.PlayServicesLocationManager
import com.midavo.mobile.aprivapay.widgets.helpers.SnackbarHelper
import com.midavo.mobile.aprivapayplus.R
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.model.InstallStatus
import com.pax.poslink.POSLinkAndroid
import dagger.hilt.android.HiltAndroidApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.joda.money.CurrencyUnit
import java.util.HashSet
import java.util.Locale
import kotlin.math.roundToInt

@HiltAndroidApp
public class Application : Hilt_Application() {
    init {
        // Assigned at construction, before onCreate, so the companion's instance, context and
        // getters work from onCreate onward.
        Application.Companion.instance = this
    }

    /**
     * Stays null on PAX/SPRD devices because initLocationManager returns early there, so every
     * caller goes through a null-safe call.
     */
    public var locationManager: LocationManager? = null
        private set

    /**
     * lateinit, so setCurrency, setUsageFlag, updateLocation and the locale receiver throw if they
     * run before initEnvironment has assigned it.
     */
    public lateinit var environment: MidavoEnvironment
        private set

    /**
     * Kept in start order; the last entry is treated as the current activity.
     */
    private val startedActivities: ArrayList<Activity> = ArrayList<Activity>()
    private val currentActivityState: MutableStateFlow<Activity?> = MutableStateFlow(null)
    private val currentActivityFlow: StateFlow<Activity?> = currentActivityState.asStateFlow()
    /**
     * Local class names of startup-enabled BaseActivity instances created in this process;
     * isActivityAllowed rejects any name found here.
     */
    private val restartedActivities: HashSet<String> = HashSet()

    private fun checkForAppUpdate() {
        // The manager is stored in the companion so the snackbar's Install action can reach it
        // later through getAppUpdateManager.
        val appUpdateManager = AppUpdateManagerFactory.create(this)
        setAppUpdateManager(appUpdateManager)
        appUpdateManager.registerListener { state: InstallState ->
            onInstallStateChanged(this, state)
        }
    }

    private fun initLocationManager() {
        val locationManager : LocationManager
        // Returns before any manager is created or observed, so these devices never report a
        // location to the environment.
        if (User.isPaxOrSprdDevice) {
            return
        } else {
            // Uses the Play Services manager only when availability is exactly SUCCESS; any other
            // result, such as a missing or outdated install, falls back to
            // NoPlayServicesLocationManager.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
                locationManager = PlayServicesLocationManager()
            } else {
                locationManager = NoPlayServicesLocationManager()
            }
        }
        this.locationManager = locationManager
        // observeForever has no lifecycle owner, so the observer stays registered for the life of
        // the process and null values are ignored.
        locationManager.locationData.observeForever { location ->
            if (location != null) {
                updateLocation(location)
            }
        }
    }

    private val startedActivityCallbacks by lazy {
        object : AndroidLifecycleCallbacks() {
            /**
             * Example: A starts, then B starts, so the list is [A, B] and B is current; when B
             * stops, A becomes current again; when A also stops, current becomes null.
             */
            override fun onActivityStarted(activity: Activity) {
                startedActivities.add(activity)
                updateCurrentActivity()
            }

            override fun onActivityStopped(activity: Activity) {
                startedActivities.remove(activity)
                updateCurrentActivity()
            }
        }
    }

    private val locationCallbacks by lazy { LocationContainer.LocationContainerCallbacks() }
    private val ottoCallbacks by lazy { OttoBusContainer.OttoBusContainerCallbacks() }
    private val capkCallbacks by lazy { CapkContainer.CapkContainerCallbacks() }

    private val processRestartCallbacks by lazy {
        object : AndroidLifecycleCallbacks() {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (activity is BaseActivity) {
                    // Only activities that report isStartupEnabled are recorded, by local class
                    // name, so later instances of the same class fail isActivityAllowed.
                    val showOnStartup = (activity as BaseActivity).isStartupEnabled
                    if (showOnStartup) {
                        restartedActivities.add(activity.getLocalClassName())
                    }
                }
            }
        }
    }

    private val progressVeilCallbacks by lazy { ProgressVeilContainer.ProgressVeilContainerCallbacks() }
    private val reAuthCallbacks by lazy { ReAuthContainer.ReAuthContainerCallbacks() }
    private val resourceObserverCallbacks by lazy { ResourceObserverContainer.ResourceObserverContainerCallbacks() }
    private val viewModelCallbacks by lazy { ViewModelContainer.ViewModelContainerCallbacks() }
    private val saleFlowCallbacks by lazy { SaleFlowContainer.SaleFlowContainerCallbacks() }

    /**
     * Bundles every callback object into one delegate that onCreate registers with a single
     * registerLifecycleCallbacks call.
     */
    private val lifecycleCallbacks by lazyLifecycleCallbacks(
        startedActivityCallbacks,
        locationCallbacks,
        ottoCallbacks,
        capkCallbacks,
        processRestartCallbacks,
        progressVeilCallbacks,
        reAuthCallbacks,
        resourceObserverCallbacks,
        viewModelCallbacks,
        saleFlowCallbacks,
    )

    private fun startEventProducers() {
        // register singleton communications bus events
        ReaderStatusEventProducer().register()
        ReaderVisibilityEventProducer().register()
        SaleStateTransitionEventProducer().register()
        // Only fetches the singleton, which creates it if needed; unlike the three above, no
        // register call is made here.
        CapkUpdateProgressEventProducer.getInstance()
    }

    private val localeChangedReceiver : BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Copies the new system language and country into the environment, then rebuilds the
            // date formats so they follow the new default locale.
            updateLocale(environment)
            // initialize date format with locale default value
            DateFormatUtil.initFormats()
        }
    }

    private fun updateLocation(location: Location) {
        environment.setLocation(location)
    }

    private fun onInstallStateChanged(application: Application, state: InstallState) {
        // Reacts only to DOWNLOADED; every other install status is ignored, so the snackbar
        // appears once the update is ready to install.
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            application.showCompleteUpdateSnackbar()
        }
    }

    private fun showCompleteUpdateSnackbar() {
        GlobalScope.launch {
            // Suspends until some activity has started, then uses the first non-null value, so a
            // download that finishes while the app is in the background is shown on the next
            // visible activity.
            currentActivityFlow.filterNotNull().first().let {
                withMain {
                    // Attaches to the activity's content view with LENGTH_INDEFINITE, so it stays
                    // until dismissed or the action is tapped; the margin dimension is rounded to
                    // whole pixels.
                    val snackbar = SnackbarHelper.makeSnackbar(it.findViewById<View?>(android.R.id.content), this@Application.resources.getString(R.string.An_update_has_just_been_downloaded), Snackbar.LENGTH_INDEFINITE, this@Application.resources.getDimension(
                        R.dimen.snackbar_page_nav_margin).roundToInt())
                    snackbar.setAction(R.string.Install, object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // completeUpdate asks Play to install the downloaded update and
                            // restart the app.
                            getAppUpdateManager().completeUpdate()
                        }
                    })
                    snackbar.setActionTextColor(ResourcesCompat.getColor(this@Application.resources, R.color.theme_primary_light, null))
                    snackbar.show()
                }
            }
        }
    }

    public val currentActivity: Activity?
        get() = currentActivityFlow.value

    private fun updateCurrentActivity() {
        if (startedActivities.isNotEmpty()) {
            // Publishes the most recently started activity, so the flow always reflects the top of
            // startedActivities.
            currentActivityState.update { startedActivities.last() }
        } else {
            currentActivityState.update { null }
        }
    }

    public fun initEnvironment() {
        val globalSettings = GlobalSettings.getInstance()
        val isProductionFlavor = GlobalSettings.isProduction()
        // Production wins whenever either the build flavor or the stored setting says production;
        // the Azure and dev hosts are only reachable in non-production builds with production
        // unselected.
        val env = if (isProductionFlavor || globalSettings.isProductionSelected()) {
                ProductionEnvironment(
                    brandID,
                    getString(R.string.FLAVOR_oauthAccessURI_prod),
                    getString(R.string.FLAVOR_merchant_portal_url),
                    getString(R.string.FLAVOR_privacy_policy_url_production)
                )
            }
            else if (globalSettings.isAzureHostSelected()) {
                DevelopmentEnvironment(
                    brandID,
                    globalSettings.getAzureHostname(),
                    getString(R.string.FLAVOR_aib_merchant_portal_url_prefix),
                    getString(R.string.FLAVOR_privacy_policy_url_dev)
                )
            }
            else {
                DevelopmentEnvironment(
                    brandID,
                    globalSettings.getDevHostname()!!,
                    getString(R.string.FLAVOR_aib_merchant_portal_url_prefix),
                    getString(R.string.FLAVOR_privacy_policy_url_dev)
                )
            }

        // Assigned before any setter below, since they all act on this lateinit field.
        environment = env
        updateLocale(environment)

        environment.setMerchantId(globalSettings.getApplicationInstallId())
        val deviceInfo = DeviceUtil.getDeviceInfo(this)
        environment.setTerminalId(deviceInfo.platform)
        environment.setDeviceName(deviceInfo.osVersion)
        environment.setApiKey           (globalSettings.getCustomAppVersion() ?: deviceInfo.appVersion)
        environment.setVersion(deviceInfo.appIdentifier)

        environment.setSdkVersion(deviceInfo.model)

        // Reuses the last location the manager has reported, if any; on devices without a manager
        // this is always null.
        val lastLocation = getLastLocation()
        if (lastLocation != null) {
            environment.setLocation(lastLocation)
        }

        // Runs after environment is assigned because setCurrency writes through it.
        setCurrency(CurrencyUtil.getDefaultCurrency())

        // The internal API receives the fully populated environment only after all fields and the
        // currency are set.
        MidavoMobileInternalAPI.getInstance().setEnvironment(environment)

        MidavoMobileLogger.setDefaultTag(GlobalSettings.getFlavorLogTag())
        // Debug logging selects VERBOSE; otherwise only WARNING and above are emitted.
        if (GlobalSettings.isDebugLoggingEnabled()) {
            MidavoMobileLogger.setLogLevel(MidavoMobileLogger.LogLevel.VERBOSE)
        } else {
            MidavoMobileLogger.setLogLevel(MidavoMobileLogger.LogLevel.WARNING)
        }
    }

    private fun updateLocale(env: MidavoEnvironment) : Boolean{
        val currentLanguage = Locale.getDefault()
        val currentCountry = Locale.getDefault().getCountry()
        // Builds language_country from the default locale and compares it with the environment's
        // locale; for example, a default of en_US against a stored en_GB sets language en and
        // country US and returns true.
        if (currentLanguage.language.plus("_").plus(currentCountry) != env.getLocale()) {
            env.setLanguage(currentLanguage.language)
            env.setCountry(currentCountry)
            return true
        } else
        return false
    }

    /**
     * Returns false for any activity whose local class name was recorded by
     * processRestartCallbacks, and true otherwise.
     */
    public fun isActivityAllowed(activity: Activity): Boolean {
        return !restartedActivities.contains(activity.getLocalClassName())
    }

    private fun vibrate(milliseconds: Int) {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        // createOneShot takes milliseconds as a Long; DEFAULT_AMPLITUDE leaves the strength to the
        // device.
        vibrator.vibrate(VibrationEffect.createOneShot(milliseconds.toLong(), VibrationEffect.DEFAULT_AMPLITUDE))
    }

    override fun onCreate() {
        super.onCreate()
        startEventProducers()

        initLocationManager()

        checkForAppUpdate()
        // instance is already set by the init block, so the brand and OAuth product IDs are read
        // from this application's string resources.
        instance.let {
            brandID = it.getString(R.string.FLAVOR_brand_id)
            oAuthID = it.getString(R.string.FLAVOR_oauth_product_id)
        }
        // brandID must be set before this call because every environment constructor receives it.
        initEnvironment()

        midavoRemoteDataSource = WSRemoteDataSource(this)

        // The second argument joins the two IDs; for example, brand b and OAuth product o give
        // b-o-server.
        MidavoMobileInternalAPI
            .getInstance()
            .initialize(
                instance,
                String.format("%s-%s-server", brandID, oAuthID)
            )


        MidavoMobileInternalAPI.getInstance()
            .getSession()
            .setTokenStore(if (GlobalSettings.getInstance().hasRefreshToken) StickyTokenStore() else TokenStore())

        LoggerHelper.cleanupLogs()

        // Registered after the environment and data source exist, so the callbacks can use them
        // when the first activity is created.
        registerLifecycleCallbacks(lifecycleCallbacks)

        val intentFilter = IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(localeChangedReceiver, intentFilter)

        if (User.isPaxOrSprdDevice) {
            // The POSLink SDK is initialised only on PAX/SPRD devices, the same devices that skip
            // location tracking.
            POSLinkAndroid.init(getApplicationContext());
        }
    }

    public fun getAppUpdateManager(): AppUpdateManager {
        return appUpdateManager
    }

    private fun setAppUpdateManager(manager: AppUpdateManager) {
        appUpdateManager = manager
    }

    public fun getLastLocation(): Location? {
        // Reads the LiveData's latest value without observing; null when no manager exists or no
        // fix has arrived.
        return locationManager?.locationData?.value
    }

    public val activeResources: Resources
        get() = currentActivity?.resources ?: resources

    public suspend fun awaitCurrentActivity(): Activity? {
        // Suspends until an activity is started, so a non-null activity is returned once this
        // resumes.
        return currentActivityFlow.filterNotNull().first()
    }

    public val remoteDataSource: MidavoRemoteDataSource
        get() {
            // Swaps the source whenever the demo flag no longer matches the stored type, so each
            // read reflects the current User.isDemoUser without callers rebuilding anything.
            if (User.isDemoUser && midavoRemoteDataSource is WSRemoteDataSource) {
                midavoRemoteDataSource = DemoRemoteDataSource()
            } else if (!User.isDemoUser && midavoRemoteDataSource is DemoRemoteDataSource) {
                midavoRemoteDataSource = WSRemoteDataSource(this)
            }
            return midavoRemoteDataSource
        }

    public fun reinitialize() {
        // Rebuilds the environment from the current settings, then clears the session on whichever
        // data source is now active.
        initEnvironment()
        remoteDataSource.clearSession()
    }

    public fun restartLocationManager() {
        // Stop comes before start so the manager restarts its updates; on devices without a
        // manager both calls do nothing.
        locationManager?.stop()
        locationManager?.start()
    }

    public fun setCurrency(currencyUnit: CurrencyUnit?) {
        environment.setCurrencyUnit(currencyUnit)
    }

    public fun setUsageFlag(isDemo: Boolean) {
        environment.setDebug(isDemo)
    }

    public fun vibrateShort() {
        vibrate(100)
    }

    public fun vibrateLong() {
        vibrate(500)
    }
    companion object {
        @get:JvmName("localeUtilsValue")
        @set:JvmName("localeUtilsValue")
        public lateinit var localeUtils: LocaleUtils
        @get:JvmName("instanceValue")
        public lateinit var instance: Application

        /** The application as a context, for code that needs resources or services only. */
        public val context: Context
            @JvmName("contextValue") get() = instance

        @JvmStatic
        public fun getInstance(): Application = instance

        @JvmStatic
        public fun getContext(): Context = instance

        @JvmStatic
        public fun getLocaleUtils(): LocaleUtils = localeUtils

        @JvmStatic
        public fun setLocaleUtils(utils: LocaleUtils) {
            localeUtils = utils
        }
        private lateinit var brandID: String
        private lateinit var oAuthID: String
        /**
         * Set once by checkForAppUpdate during onCreate; getAppUpdateManager throws if called
         * before that.
         */
        private lateinit var appUpdateManager: AppUpdateManager
        /**
         * Starts as a WSRemoteDataSource in onCreate and is replaced by the remoteDataSource
         * getter whenever demo mode changes.
         */
        private lateinit var midavoRemoteDataSource: MidavoRemoteDataSource


        private fun clearSession() {
            // Any Throwable from the online check or the token store is logged and swallowed, so
            // logout goes ahead even if this step fails.
            try {
                    instance.remoteDataSource.isOnline()
                    MidavoMobileInternalAPI.getInstance().getSession().getTokenStore().clear()
                    // reset the stored credentials
                    MidavoMobileInternalAPI.getInstance().getSession().setTokenStore(TokenStore())
                }
                catch (e: Throwable) {
                    Logger.logError(e)
                }
        }

        private fun launchLogin(context: Context, intent: Intent) {
            // Clear the server session in the background
            Thread {
                clearSession()
            }.start()
            // Passing null skips the completion callback; flush then writes the cookie removal to
            // storage.
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
            SaleFlowController.instance.reset()
            RefundRevisionManager.getInstance().reset()
            User.reset()
            // CLEAR_TASK with NEW_TASK empties the back stack so the user cannot navigate back
            // into the signed-out session, and NEW_TASK also lets a non-activity context start it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            CardReaderFlowController.getInstance().stopReader()
        }

        public fun openLogin(context: Context) {
            launchLogin(context, Intent(context, LoginActivity::class.java))
        }

        public fun openLoginNotAllowed(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            // Each openLogin variant differs only in a boolean extra that tells LoginActivity
            // which message to show.
            intent.putExtra("ShowMobileAppNotAllowedOnNewIntent", true)
            launchLogin(context, intent)
        }

        public fun openLoginTwoFactorError(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra("ShowTwoFactorErrorDialogOnNewIntent", true)
            launchLogin(context, intent)
        }

        public fun openLoginAccountLocked(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra("ShowAccountLockedDialogOnNewIntent", true)
            launchLogin(context, intent)
        }

        public fun openLoginPasswordExpired(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra("ShowPasswordExpiredOnNewIntent", true)
            launchLogin(context, intent)
        }

        public fun openSplash(activity: Activity) {
            val splashIntent = Intent(activity, SplashActivity::class.java)
            // Clears the existing task so the splash screen starts on an empty back stack.
            splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(splashIntent)
        }

        public fun goHome(activity: Activity) {
            SaleFlowController.instance.reset()
            RefundRevisionManager.getInstance().reset()
            User.reset()

            val homeIntent = Intent(Intent.ACTION_MAIN)
            homeIntent.addCategory(Intent.CATEGORY_HOME)
            // Sends the user to the launcher first, then starts LoginActivity in a cleared task
            // with FinishApplication so it can close the app behind the home screen.
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(homeIntent)

            // Start LoginActivity with a flag telling it to finish the application
            val loginIntent = Intent(activity, LoginActivity::class.java)
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            loginIntent.putExtra("FinishApplication", true)
            activity.startActivity(loginIntent)
        }

        public fun exitApp(activity: Activity) {
            activity.finish()
            // Kills this app's own process right after finishing the activity, ending every
            // component and singleton held in it.
            Process.killProcess(Process.myPid())
        }

        @JvmStatic
        public fun runOnMainThread(runnable: Runnable) {
            // GlobalScope is not tied to any lifecycle, so the runnable still runs after the
            // posting activity is destroyed.
            GlobalScope.launch(Dispatchers.Main) {
                runnable.run()
            }
        }

        public fun postDelayedOnMainThread(runnable: Runnable, delayMillis: Long) {
            GlobalScope.launch(Dispatchers.Main) {
                // delay suspends the coroutine instead of blocking the main thread while it waits.
                delay(delayMillis)
                runnable.run()
            }
        }

    }
}
