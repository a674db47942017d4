/*
 * Keeps the signed-in user's account details, feature flags, receipt and device settings and tax
 * list in one process-wide object, and exposes them through typed getters and setters. Every value
 * is held as a string in the cache map under a fixed key. The private put helpers write that map,
 * also save keys listed in persistedKeys through the user-setting DAO, and call
 * SyncUtil.requestSync when a key in cloudSettingKeys changes with requestSync set. initUser
 * resets all state, loads the stored settings (blocking) and the taxes (in the background), then
 * writes the server user details over them; applySettings later merges shared settings, platform
 * settings and taxes, and a demo login fills the same keys from app resources instead. Getters
 * parse the cached strings and return a default when a key is missing or unparsable.
 */
package com.midavo.mobile.aprivapay.data

import android.os.Build
import android.text.TextUtils
import arrow.core.computations.ResultEffect
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.models.internal.FeatureConfig
import com.midavo.mobile.aprivapay.common.data.network.handlers.NetworkConnectivityHandler
import com.midavo.mobile.aprivapay.common.data.models.internal.LineItemInfo
import com.midavo.mobile.aprivapay.common.data.models.internal.PayliteUserDetails
import com.midavo.mobile.aprivapay.common.data.models.internal.Settings
import com.midavo.mobile.aprivapay.common.data.utils.getDefaultDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashConfig
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashSettings
import com.midavo.mobile.aprivapay.data.models.TaxInfo
import com.midavo.mobile.aprivapay.data.room.MidavoDatabase
import com.midavo.mobile.aprivapay.data.room.Tax
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.datasource.SaveWithCashLocalDataSource
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.SyncUtil
import com.midavo.mobile.aprivapay.util.SyncUtil.SaveAndSyncListener
import com.midavo.mobile.aprivapay.util.TextUtil
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapay.util.crypto.CryptographyUtil
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import com.midavo.mobile.aprivapayplus.R
import com.brivetor.device.DeviceManager
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.joda.money.CurrencyUnit
import org.joda.money.Money

/**
 * The object is its own CoroutineScope, so tax loading and tax inserts can call launch directly.
 * The scope uses a SupervisorJob, so one failed child job cancels neither the others nor the
 * scope, and nothing here cancels it, not even reset.
 */
object User : CoroutineScope {

    /**
     * Hilt entry point used to reach the SaveWithCashLocalDataSource from this object, which Hilt
     * does not construct; each caller looks it up afresh through EntryPoints.get on the
     * application context.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface UserInterface {
        fun getSaveWithCashDataSource(): SaveWithCashLocalDataSource
    }

    /**
     * Delegates to the private scope below, so every launch in this object runs on
     * Dispatchers.Default under the same SupervisorJob.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext


    private val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() +  Dispatchers.Default)

    /**
     * PAX and SPRD are compared exactly and case-sensitively with Build.BRAND in
     * isPaxOrSprdDevice; a brand spelled in other case does not match.
     */
    private const val PAX: String = "PAX"
    private const val SPRD: String = "SPRD"

    // Settings keys
    private const val SAVED_HOME_PAGE_INDEX: String = "saved_home_page_index"
    private const val SHOW_LOW_BATTERY_DIALOG: String = "show_low_battery_dialog"
    private const val GOOGLE_ANALYTICS_ENABLED: String = "local_settings_google_analytics_enabled"
    private const val SHOW_HAND_DEVICE_TO_CUSTOMER_DIALOG: String = "show_hand_device_to_customer_dialog"
    /**
     * Written by setSaleAmount, setSaleExpiration, setSaleLast4 and setSaleTime with requestSync
     * false; all four keys are in persistedKeys, so each write also goes to the database.
     */
    private const val SALE_AMOUNT: String = "local_settings_sale_amount"
    private const val SALE_EXPIRATION: String = "local_settings_sale_expiration"
    private const val SALE_LAST_4: String = "local_settings_sale_last_4"
    private const val SALE_TIME: String = "local_settings_sale_time"
    /**
     * Holds an amount in minor units as decimal text, written by setInteracReceiptLimit and read
     * back by getInteracLimitOrDefault.
     */
    private const val INTERAC_RECEIPT_LIMIT: String = "local_settings_interac_receipt_limit"
    private const val STAR_MICRONICS_PAPER_SIZE: String = "star_micronics_paper_size"
    private const val ITEM_DESCRIPTION_VISIBILITY: String = "item_description_visibility"
    private const val SALE_DESCRIPTION_VISIBILITY: String = "sale_description_visibility"

    // Timestamps and local values
    private const val DEVICE_SETTINGS_LAST_MODIFIED_KEY: String = "device_settings_last_modified"
    /**
     * Dates under these keys are stored as epoch-millisecond text by putDate and read back by
     * getDateValue; all of them are persisted but none is a cloud key, so their save flags never
     * trigger a sync.
     */
    private const val USER_CONFIG_LAST_MODIFIED_KEY: String = "user_config_last_modified"
    private const val FEATURE_CONFIG_LAST_MODIFIED_KEY: String = "feature_config_last_modified"
    private const val SETTINGS_CONFIG_LAST_MODIFIED_KEY: String = "settings_config_last_modified"
    private const val SETTINGS_CUSTOMER_WELCOME_MESSAGE: String = "settings_customer_welcome_message"
    private const val INVENTORY_LAST_MODIFIED_KEY: String = "inventory_last_modified"
    private const val INVENTORY_LAST_QUANTITY_MODIFIED_KEY: String = "inventory_last_quantity_modified"
    private const val CATEGORIES_LAST_MODIFIED_KEY: String = "categories_last_modified"
    private const val LAST_CAPK_CHECK_TIME_KEY: String = "last_capk_check_time"

    // Persisted cloud settings
    private const val TIPS_ENABLED: String = "cloud_settings_shared_settings_tips_enabled"
    private const val ROUNDED_TIPS_ENABLED: String = "cloud_settings_shared_settings_rounded_tips_enabled"
    /**
     * Despite its local_settings prefix this key is in cloudSettingKeys, so
     * setRestaurantTipsEnabled requests a sync; RESTAURANT_TIPS_ACTIVATED below is persisted but
     * never triggers one.
     */
    private const val RESTAURANT_TIPS_ENABLED: String = "local_settings_restaurant_tips_enabled"
    private const val RESTAURANT_TIPS_ACTIVATED: String = "local_settings_restaurant_tips_activated"
    /**
     * The six receipt address keys are cloud keys but are not in persistedKeys, so putString never
     * writes them to the database; they are refilled by applySettings or the receipt setters.
     */
    private const val EMAIL_RECEIPT_1: String = "cloud_settings_shared_settings_email_receipt_1"
    private const val EMAIL_RECEIPT_2: String = "cloud_settings_shared_settings_email_receipt_2"
    private const val EMAIL_RECEIPT_3: String = "cloud_settings_shared_settings_email_receipt_3"
    private const val SMS_RECEIPT_1: String = "cloud_settings_shared_settings_sms_receipt_1"
    private const val SMS_RECEIPT_2: String = "cloud_settings_shared_settings_sms_receipt_2"
    private const val SMS_RECEIPT_3: String = "cloud_settings_shared_settings_sms_receipt_3"
    private const val INVOICE_NUMBERS_ENABLED: String = "cloud_settings_shared_settings_invoice_numbers_enabled"
    private const val GEOTAGGING_ENABLED: String = "cloud_settings_platform_settings_geotagging_enabled"
    /**
     * Printing and order notes are cloud keys that are not persisted, so they live in the cache
     * only and are set again from platform settings in applySettings.
     */
    private const val PRINTING_ENABLED: String = "cloud_settings_platform_settings_printing_enabled"
    private const val ORDER_NOTES_ENABLED: String = "cloud_settings_platform_settings_order_notes_enabled"
    private const val ADMIN_CONTROLLED_SETTINGS: String = "cloud_settings_admin_controlled_settings"

    // Platform setting names
    private const val PLATFORM_SETTINGS_GEOTAGGING_KEY: String = "android_Geotagging"
    /**
     * Matched exactly against each PlatformSetting.setting in applySettings; platform settings
     * with any other name are ignored.
     */
    private const val PLATFORM_SETTINGS_PRINTING_KEY: String = "OrderPrintingEnabled"
    private const val PLATFORM_SETTINGS_ORDER_NOTES_KEY: String = "OrderNotesEnabled"

    // PLUD keys
    private const val PLUD_USER_IS_MASTER_USER_KEY: String = "plud_user_is_master_user"
    /**
     * None of the plud_ keys is in persistedKeys or cloudSettingKeys, so they live in the cache
     * only and are rebuilt from the user details at each login after reset has cleared them.
     */
    private const val PLUD_USER_HAS_ACCEPTED_BILLING_KEY: String = "plud_user_has_accepted_billing"
    private const val PLUD_USER_FIRST_NAME_KEY: String = "plud_user_first_name"
    private const val PLUD_USER_LAST_NAME_KEY: String = "plud_user_last_name"
    private const val PLUD_USER_EMAIL_KEY: String = "plud_user_email"
    private const val PLUD_USER_USERNAME_KEY: String = "plud_user_username"
    private const val PLUD_PAYLITE_USER_ID_KEY: String = "plud_paylite_user_id"
    private const val PLUD_AUTH_USER_ID_KEY: String = "plud_auth_user_id"
    private const val PLUD_ACCOUNT_PAYLITE_ACCOUNT_ID_KEY: String = "plud_account_paylite_account_id"
    private const val PLUD_ACCOUNT_CUSTOMER_ID_KEY: String = "plud_account_customer_id"
    private const val PLUD_ACCOUNT_ACCOUNT_STATUS_ID_KEY: String = "plud_account_account_status_id"
    private const val PLUD_ACCOUNT_MID_KEY: String = "plud_account_mid"
    private const val PLUD_ACCOUNT_TID_KEY: String = "plud_account_tid"
    private const val PLUD_ACCOUNT_PROCESSOR_ID_KEY: String = "plud_account_processor_id"
    private const val PLUD_ACCOUNT_PROCESSOR_NAME_KEY: String = "plud_account_processor_name"
    /**
     * Holds the server's time-of-day text, which getSettlementTimeValue parses with the pattern
     * HH:mm:ss'Z' in UTC.
     */
    private const val PLUD_ACCOUNT_SETTLEMENT_TIME_KEY: String = "plud_account_settlement_time"
    private const val PLUD_BRAND_APP_NAME_KEY: String = "plud_brand_app_name"
    private const val PLUD_BRAND_BRAND_NAME_KEY: String = "plud_brand_brand_name"
    private const val PLUD_BRAND_BRAND_ID_KEY: String = "plud_brand_brand_id"
    private const val PLUD_BRAND_CUSTOMER_SERVICE_EMAIL_KEY: String = "plud_brand_customer_service_email"
    private const val PLUD_BRAND_CUSTOMER_SERVICE_PHONE_KEY: String = "plud_brand_customer_service_phone"
    private const val PLUD_MERCHANT_COMPANY_NAME_KEY: String = "plud_merchant_company_name"
    private const val PLUD_MERCHANT_ADDRESS_1_KEY: String = "plud_merchant_address_1"
    private const val PLUD_MERCHANT_ADDRESS_2_KEY: String = "plud_merchant_address_2"
    private const val PLUD_MERCHANT_CITY_KEY: String = "plud_merchant_city"
    private const val PLUD_MERCHANT_STATE_KEY: String = "plud_merchant_state"
    private const val PLUD_MERCHANT_POSTAL_CODE_KEY: String = "plud_merchant_postal_code"
    private const val PLUD_MERCHANT_PHONE_KEY: String = "plud_merchant_phone"
    private const val PLUD_MERCHANT_FAX_KEY: String = "plud_merchant_fax"
    /**
     * Header and footer keys are used as prefixes: putStringList stores each line under
     * LIST_<prefix>_<index>, never under the key itself.
     */
    private const val PLUD_MERCHANT_RECEIPT_HEADERS_KEY: String = "plud_merchant_receipt_headers"
    private const val PLUD_MERCHANT_RECEIPT_FOOTERS_KEY: String = "plud_merchant_receipt_footers"
    private const val PLUD_USER_CONFIG_NOTIFICATION_CONFIG_TIMEZONE_KEY: String = "plud_user_config_notification_config_timezone"
    private const val PLUD_USER_CONFIG_NOTIFICATION_CONFIG_SEND_NOTIFICATIONS_ENABLED_KEY: String = "plud_user_config_notification_config_send_notifications_enabled"
    private const val PLUD_USER_CONFIG_NOTIFICATION_CONFIG_DELIVERY_AM_KEY: String = "plud_user_config_notification_config_delivery_am"
    /**
     * Set only from a notification entry whose notificationTypeId is 2 in initPayliteUserDetails;
     * if no entry matches, the previous value stays.
     */
    private const val PLUD_USER_CONFIG_NOTIFICATION_CONFIG_DAILY_SALES_REPORT_ENABLED_KEY: String = "plud_user_config_notification_config_daily_sales_report_enabled"
    private const val PLUD_FEATURE_CONFIG_EMV_ENABLED_KEY: String = "plud_feature_config_emv_enabled"
    private const val PLUD_FEATURE_CONFIG_TWO_FACTOR_ENROLLMENT_OPTIONAL_KEY: String = "plud_feature_config_two_factor_enrollment_optional"
    private const val PLUD_FEATURE_CONFIG_MANUAL_ENTRY_KEY: String = "plud_feature_config_manual_entry"
    private const val PLUD_FEATURE_CONFIG_REFUND_ENABLED_KEY: String = "plud_feature_config_refund_enabled"
    private const val PLUD_FEATURE_CONFIG_REFUND_TO_NEW_CARD_KEY: String = "plud_feature_config_refund_to_new_card_enabled"
    private const val PLUD_FEATURE_CONFIG_CHECK_RECORDING_ENABLED_KEY: String = "plud_feature_config_check_recording_enabled"
    private const val PLUD_FEATURE_CONFIG_DIGITAL_INVOICE_KEY: String = "plud_feature_config_digital_invoice"
    private const val PLUD_FEATURE_CONFIG_TIP_ADJUST_KEY: String = "plud_feature_config_tip_adjust"
    private const val PLUD_FEATURE_CONFIG_ORDER_NOTES_KEY: String = "plud_feature_config_order_notes"
    private const val PLUD_FEATURE_CONFIG_RECEIPT_PRINTING_KEY: String = "plud_feature_config_receipt_printing"
    private const val PLUD_FEATURE_CONFIG_CASH_DRAWER_KEY: String = "plud_feature_config_cash_drawer"
    private const val PLUD_FEATURE_CONFIG_CASH_ENABLED_KEY: String = "plud_feature_config_cash_enabled"
    private const val PLUD_FEATURE_CONFIG_GIFT_ENABLED_KEY: String = "plud_feature_config_gift_enabled"
    private const val PLUD_FEATURE_CONFIG_VOID_REFUND_KEY: String = "plud_feature_config_void_refund"
    private const val PLUD_FEATURE_CONFIG_CUSTOMERS_KEY: String = "plud_feature_config_customers"
    private const val PLUD_FEATURE_CONFIG_PAYMENT_PLAN_KEY: String = "plud_feature_config_payment_plan"
    private const val PLUD_FEATURE_CONFIG_USER_PRICING_KEY: String = "plud_feature_config_user_pricing"
    private const val PLUD_FEATURE_SAVE_WITH_CASH: String = "plud_feature_save_with_cash"
    private const val PLUD_VERIFICATION_INFO_TWO_FACTOR_ENABLED_KEY: String = "plud_verification_info_two_factor_enabled"
    private const val PLUD_VERIFICATION_INFO_TWO_FACTOR_VERIFIED_KEY: String = "plud_verification_info_two_factor_verified"

    // Keys whose changes request a cloud sync
    private val cloudSettingKeys: HashSet<String> = hashSetOf(
            TIPS_ENABLED,
            ROUNDED_TIPS_ENABLED,
            RESTAURANT_TIPS_ENABLED,
            EMAIL_RECEIPT_1,
            EMAIL_RECEIPT_2,
            EMAIL_RECEIPT_3,
            SMS_RECEIPT_1,
            SMS_RECEIPT_2,
            SMS_RECEIPT_3,
            INVOICE_NUMBERS_ENABLED,
            GEOTAGGING_ENABLED,
            PRINTING_ENABLED,
            ORDER_NOTES_ENABLED,
            ADMIN_CONTROLLED_SETTINGS
    )

    // Keys persisted to the database
    private val persistedKeys: HashSet<String> = hashSetOf(
            SAVED_HOME_PAGE_INDEX,
            SHOW_LOW_BATTERY_DIALOG,
            GOOGLE_ANALYTICS_ENABLED,
            SHOW_HAND_DEVICE_TO_CUSTOMER_DIALOG,
            SALE_AMOUNT,
            SALE_EXPIRATION,
            SALE_LAST_4,
            SALE_TIME,
            INTERAC_RECEIPT_LIMIT,
            STAR_MICRONICS_PAPER_SIZE,
            ITEM_DESCRIPTION_VISIBILITY,
            SALE_DESCRIPTION_VISIBILITY,
            TIPS_ENABLED,
            ROUNDED_TIPS_ENABLED,
            RESTAURANT_TIPS_ENABLED,
            RESTAURANT_TIPS_ACTIVATED,
            INVOICE_NUMBERS_ENABLED,
            GEOTAGGING_ENABLED,
            ADMIN_CONTROLLED_SETTINGS,
            DEVICE_SETTINGS_LAST_MODIFIED_KEY,
            USER_CONFIG_LAST_MODIFIED_KEY,
            FEATURE_CONFIG_LAST_MODIFIED_KEY,
            SETTINGS_CONFIG_LAST_MODIFIED_KEY,
            SETTINGS_CUSTOMER_WELCOME_MESSAGE,
            INVENTORY_LAST_MODIFIED_KEY,
            INVENTORY_LAST_QUANTITY_MODIFIED_KEY,
            CATEGORIES_LAST_MODIFIED_KEY,
            LAST_CAPK_CHECK_TIME_KEY
    )

    // Cache
    @JvmStatic
    var cache: HashMap<String, String?> = HashMap()
        /**
         * Values may be null, since putString caches null for absent server fields, and getString,
         * getIntValue and getBooleanValue treat a null entry like a missing key. reset swaps in a
         * new map, so a reference read earlier keeps the old entries.
         */
        private set
    /**
     * Replaced wholesale by persistTaxes and by the background tax load; entries carry the plain
     * account id and plain text fields, and after persistTaxes they are sorted by name ignoring
     * case.
     */
    @JvmStatic
    var taxes: MutableList<Tax> = ArrayList()
        private set
    /**
     * Plain contact strings, derived from the contact objects in initPayliteUserDetails and
     * replaced at each login; verifiedEmails2 and verifiedPhones2 return copies.
     */
    private var verifiedEmails: List<String> = ArrayList()
    private var verifiedPhones: List<String> = ArrayList()
    // The verified contacts themselves (type, id and verified flag kept), for the two-factor screens.
    private var verifiedEmailContacts: List<com.midavo.mobile.aprivapay.common.data.models.internal.Contact> = ArrayList()
    private var verifiedPhoneContacts: List<com.midavo.mobile.aprivapay.common.data.models.internal.Contact> = ArrayList()
    @JvmStatic
    val lineItemHeaders: List<String> = ArrayList()
    @JvmStatic
    val lineItemFooters: List<String> = ArrayList()

    // Demo user
    @JvmStatic
    var isDemoUser: Boolean = false

    // System vars
    private var encryptedUserId: String? = null
    /**
     * Set at the end of initUser and initDemoUser and cleared by reset; isLoggedIn also counts any
     * demo user as logged in regardless of this flag.
     */
    private var loggedIn: Boolean = false
    /**
     * True once applySettings has seen a non-null shared settings object, or straight away for a
     * demo user; reset clears it.
     */
    var sharedSettingsLoaded: Boolean = false
        private set

    /**
     * Both flags are cleared at the start of each applySettings call: this one marks a tax already
     * held in memory with no UUID, the next a server tax with no UUID.
     */
    @JvmStatic
    var taxInfoMissingUuid: Boolean = false
        private set
    @JvmStatic
    var settingsTaxMissingUuid: Boolean = false
        private set

    /**
     * Recomputed on every read from the stored text, so the returned Date moves to the next day
     * once today's settlement time has passed.
     */
    @JvmStatic
    val accountSettlementTime: Date?
        get() = getSettlementTimeValue(PLUD_ACCOUNT_SETTLEMENT_TIME_KEY)
    @JvmStatic
    val categoriesLastModified: Date?
        get() = getDateValue(CATEGORIES_LAST_MODIFIED_KEY)
    /**
     * getString returns the default for a missing or null entry, so this and the other String?
     * getters that pass an empty default return an empty string rather than null.
     */
    val customerWelcomeMessage: String?
        get() = getString(SETTINGS_CUSTOMER_WELCOME_MESSAGE, "")
    @JvmStatic
    val deviceSettingsLastModified: Date?
        get() = getDateValue(DEVICE_SETTINGS_LAST_MODIFIED_KEY)
    @JvmStatic
    val emailReceipt1: String?
        get() = getString(EMAIL_RECEIPT_1, "")
    @JvmStatic
    val emailReceipt2: String?
        get() = getString(EMAIL_RECEIPT_2, "")
    @JvmStatic
    val cloudEmailReceipt3: String?
        get() = getString(EMAIL_RECEIPT_3, "")
    @JvmStatic
    val inventoryLastModified: Date?
        get() = getDateValue(INVENTORY_LAST_MODIFIED_KEY)
    @JvmStatic
    val inventoryLastQuantityModified: Date?
        get() = getDateValue(INVENTORY_LAST_QUANTITY_MODIFIED_KEY)
    @JvmStatic
    val lastCapkCheckTime: Date?
        get() = getDateValue(LAST_CAPK_CHECK_TIME_KEY)
    val lastName: String?
        get() = getString(PLUD_USER_LAST_NAME_KEY, "")
    /**
     * Passes the MID, or an empty string when unset, to TextUtil.maskAllButNCharacters with a
     * count of three.
     */
    @JvmStatic
    val maskedMid: String
        get() = TextUtil.maskAllButNCharacters(getString(PLUD_ACCOUNT_MID_KEY, ""), 3)
    /**
     * Multiplies the brand base by ten and subtracts one to get minor units, so a base of 100
     * gives 999 minor units in the default currency.
     */
    @JvmStatic
    val maxInteracLimit: Money
        get() = Money.ofMinor(currencyUnit, BrandUtil.getMaxInteracLimitBase() * 10 - 1L)
    val merchantAddress1: String?
        get() = getString(PLUD_MERCHANT_ADDRESS_1_KEY, "")
    val merchantAddress2: String?
        get() = getString(PLUD_MERCHANT_ADDRESS_2_KEY, "")
    @JvmStatic
    val merchantCompanyName: String?
        get() = getString(PLUD_MERCHANT_COMPANY_NAME_KEY, "")
    val merchantPhone: String?
        get() = getString(PLUD_MERCHANT_PHONE_KEY, "")
    /**
     * Same arithmetic as maxInteracLimit on the minimum base: a base of 5 gives 49 minor units.
     */
    @JvmStatic
    val minInteracLimit: Money
        get() = Money.ofMinor(currencyUnit, BrandUtil.getMinInteracLimitBase() * 10 - 1L)
    val settingsConfigLastModified: Date?
        get() = getDateValue(SETTINGS_CONFIG_LAST_MODIFIED_KEY)
    @JvmStatic
    val smsReceipt1: String?
        get() = getString(SMS_RECEIPT_1, "")
    @JvmStatic
    val smsReceipt2: String?
        get() = getString(SMS_RECEIPT_2, "")
    @JvmStatic
    val smsReceipt3: String?
        get() = getString(SMS_RECEIPT_3, "")

    /**
     * Returns 0 when the size was never set or the stored text is not an integer.
     */
    @JvmStatic
    val starMicronicsPaperSize: Int
        get() = getIntValue(STAR_MICRONICS_PAPER_SIZE, 0)

    @JvmStatic
    val userConfigLastModified: Date?
        get() = getDateValue(USER_CONFIG_LAST_MODIFIED_KEY)
    val userEmail: String?
        get() = getString(PLUD_USER_EMAIL_KEY, "")
    /**
     * Returns whatever the login set: the encrypted PayliteUserId text for a real login, the demo
     * user name for a demo login.
     */
    @JvmStatic
    val userEncryptedId: String?
        get() = encryptedUserId
    val userFirstName: String?
        get() = getString(PLUD_USER_FIRST_NAME_KEY, "")
    @JvmStatic
    val username: String?
        get() = getString(PLUD_USER_USERNAME_KEY, "")

    /**
     * Returns a fresh mutable list on each read, so callers can change it without touching the
     * stored list.
     */
    @JvmStatic
    val verifiedEmails2: MutableList<String>
        get() {
            val emails = ArrayList<String>()
            emails.addAll(verifiedEmails)

            return emails
        }
    @JvmStatic
    val verifiedPhones2: MutableList<String>
        get() {
            val phones = ArrayList<String>()
            phones.addAll(verifiedPhones)

            return phones
        }
    /**
     * A new list on each call; only the list is copied, the Contact elements are the same objects
     * as the stored ones.
     */
    @JvmStatic
    fun getVerifiedEmails(): List<com.midavo.mobile.aprivapay.common.data.models.internal.Contact> = ArrayList(verifiedEmailContacts)
    @JvmStatic
    fun getVerifiedPhones(): List<com.midavo.mobile.aprivapay.common.data.models.internal.Contact> = ArrayList(verifiedPhoneContacts)
    /**
     * Renders the stored integer as text; a missing or non-numeric entry yields "0", as does
     * userId below.
     */
    @JvmStatic
    val accountId: String
        get() = getIntValue(PLUD_ACCOUNT_PAYLITE_ACCOUNT_ID_KEY, 0).toString()
    @JvmStatic
    val userId: String
        get() = getIntValue(PLUD_PAYLITE_USER_ID_KEY, 0).toString()

    /**
     * Rebuilt from the in-memory Tax rows on each read. The rate text is parsed by BigDecimal and
     * cut to six decimals toward zero, so "8.1234567" becomes 8.123456; a rate that is not a
     * number makes BigDecimal throw out of this getter.
     */
    @JvmStatic
    val taxInfos: MutableList<TaxInfo>
        get() {
            val taxInfos = ArrayList<TaxInfo>()
            for (tax in taxes) {
                val taxInfo = TaxInfo(
                        tax.name,
                        BigDecimal(tax.rate).setScale(6, BigDecimal.ROUND_DOWN),
                        tax.enabled,
                        tax.applyToQuickItems,
                        tax.uuid)
                taxInfos.add(taxInfo)
            }

            return taxInfos
        }

    /**
     * Reads LIST_ entries from index 0 upward and stops at the first missing index, as
     * receiptHeaders does.
     */
    @JvmStatic
    val receiptFooters: MutableList<String?>
        get() = getStringList(PLUD_MERCHANT_RECEIPT_FOOTERS_KEY)

    @JvmStatic
    val receiptHeaders: MutableList<String?>
        get() = getStringList(PLUD_MERCHANT_RECEIPT_HEADERS_KEY)

    @JvmStatic
    val isAccountSaleEnabled: Boolean
        get() = true

    /**
     * Substring checks on Build.MODEL: a model containing E600 counts unless it also contains
     * Mini, and any model containing E800 counts, so "E600 Mini" gives false and "E800" gives
     * true.
     */
    @JvmStatic
    val isE600OrE800Device: Boolean
        get() {
            val model = Build.MODEL
            if (model.contains("E600") && !model.contains("Mini")) return true
            return model.contains("E800")
        }

    /**
     * Defaults to true when never set; initUser passes this value to FirebaseAnalytics at login.
     */
    @JvmStatic
    val isGoogleAnalyticsEnabled: Boolean
        get() = getBooleanValue(GOOGLE_ANALYTICS_ENABLED, true)

    @JvmStatic
    val isA80OrA35Device: Boolean
        get() {
            val model = Build.MODEL
            return model.contains("A80") || model.contains("A35")
        }

    @JvmStatic
    val isE800Device: Boolean
        get() {
            val model = Build.MODEL
            return model.contains("E800")
        }

    /**
     * True when the model contains neither substring, so a model matching neither name also
     * returns true.
     */
    @JvmStatic
    val isNotA35OrA60Device: Boolean
        get() {
            val model = Build.MODEL
            return !model.contains("A35") && !model.contains("A60")
        }

    @JvmStatic
    val isPaxOrSprdDevice: Boolean
        get() {
            val brand = Build.BRAND
            return brand == PAX || brand == SPRD
        }

    @JvmStatic
    val customerServicePhone: String?
        get() = getString(PLUD_BRAND_CUSTOMER_SERVICE_PHONE_KEY, "")

    @JvmStatic
    val processorName: String?
        get() = getString(PLUD_ACCOUNT_PROCESSOR_NAME_KEY, "")

    /**
     * Parses the decimal text written by setSaleTime; returns 0 when the entry is missing, empty
     * or not a valid long.
     */
    @JvmStatic
    val saleTime: Long
        get() {
            val saleTimeStr = getString(SALE_TIME, "")
            if (saleTimeStr.isNotEmpty()) {
                try {
                    return java.lang.Long.parseLong(saleTimeStr)
                } catch (ignore: NumberFormatException) {
                }
            }
            return 0
        }

    @JvmStatic
    val saleExpiration: String?
        get() = getString(SALE_EXPIRATION, "")

    /**
     * Reads the minor units written by setSaleAmount; any exception while parsing or building the
     * Money leaves zero in the default currency.
     */
    @JvmStatic
    val saleAmount: Money
        get() {
            var saleAmount = Money.zero(currencyUnit)
            val saleAmountStr = getString(SALE_AMOUNT, "")
            if (saleAmountStr.isNotEmpty()) {
                try {
                    saleAmount = Money.ofMinor(currencyUnit, java.lang.Long.parseLong(saleAmountStr))
                } catch (ignore: Exception) {
                }
            }
            return saleAmount
        }

    @JvmStatic
    val saleLast4: String?
        get() = getString(SALE_LAST_4, "")

    @JvmStatic
    val isItemDescriptionVisible: Boolean
        get() = getBooleanValue(ITEM_DESCRIPTION_VISIBILITY, true)

    @JvmStatic
    val shouldShowHandDeviceDialog: Boolean
        get() = getBooleanValue(SHOW_HAND_DEVICE_TO_CUSTOMER_DIALOG, true)

    @JvmStatic
    val isTwoFactorEnrollmentOptional: Boolean
        get() = getBooleanValue(PLUD_FEATURE_CONFIG_TWO_FACTOR_ENROLLMENT_OPTIONAL_KEY, false)

    fun getFeatureConfigLastModified(): Date? {
        return getDateValue(FEATURE_CONFIG_LAST_MODIFIED_KEY)
    }

    /**
     * The save flag is handed on as requestSync; none of the date keys is a cloud key, so it has
     * no effect on syncing, while the date is always written to the database because the key is
     * persisted.
     */
    fun setFeatureConfigLastModified(lastModified: Date?, save: Boolean) {
        putDate(FEATURE_CONFIG_LAST_MODIFIED_KEY, lastModified, save)
    }

    fun setSettingsConfigLastModified(lastModified: Date?, save: Boolean) {
        putDate(SETTINGS_CONFIG_LAST_MODIFIED_KEY, lastModified, save)
    }

    @JvmStatic
    fun getMid(): String? {
        return getString(PLUD_ACCOUNT_MID_KEY, "")
    }

    @JvmStatic
    fun isEmvEnabled(): Boolean {
        return getBooleanValue(PLUD_FEATURE_CONFIG_EMV_ENABLED_KEY, false)
    }

    /**
     * Defaults to true when no value has been cached, for example before settings arrive.
     */
    @JvmStatic
    fun isGeotaggingEnabled(): Boolean {
        return getBooleanValue(GEOTAGGING_ENABLED, true)
    }

    /**
     * Requests a sync, since GEOTAGGING_ENABLED is a cloud key; it is also persisted to the
     * database.
     */
    @JvmStatic
    fun setGeotaggingEnabled(enabled: Boolean) {
        putBoolean(GEOTAGGING_ENABLED, enabled, true)
    }

    /**
     * Requests a sync, but the value stays in the cache only because receipt keys are not
     * persisted; the same holds for the other receipt setters.
     */
    @JvmStatic
    fun setEmailReceipt1(value: String) {
        putString(EMAIL_RECEIPT_1, value, true)
    }

    @JvmStatic
    fun setEmailReceipt2(value: String) {
        putString(EMAIL_RECEIPT_2, value, true)
    }

    @JvmStatic
    fun setEmailReceipt3(value: String) {
        putString(EMAIL_RECEIPT_3, value, true)
    }

    /**
     * Passes requestSync true, but this key is not a cloud key, so only the cache and database are
     * written.
     */
    @JvmStatic
    fun setSavedHomePageIndex(homePageIndex: Int) {
        putInt(SAVED_HOME_PAGE_INDEX, homePageIndex, true)
    }

    /**
     * Stores minor units: in a two-decimal currency 50.00 has amount 50.00, whose unscaled value
     * 5000 is stored as "5000". No sync is requested.
     */
    @JvmStatic
    fun setInteracReceiptLimit(amount: Money) {
        putString(INTERAC_RECEIPT_LIMIT, amount.amount.unscaledValue().toString(), false)
    }

    @JvmStatic
    fun setInventoryLastModified(inventoryLastModified: Date?, save: Boolean) {
        putDate(INVENTORY_LAST_MODIFIED_KEY, inventoryLastModified, save)
    }

    /**
     * Requires both the brand check and the model check to pass.
     */
    @JvmStatic
    fun isSpecialDevice(): Boolean {
        return isPaxOrSprdDevice && isE600OrE800Device
    }

    /**
     * Merges server settings in this order: taxes, when shared settings exist; then, only for a
     * master user or admin-controlled settings, tip, save-with-cash, receipt and invoice values,
     * platform flags and the admin flag; and in both cases the device-settings date. A null
     * settings only logs, and the call blocks while save-with-cash settings are stored.
     */
    @JvmStatic
    fun applySettings(settings: Settings?) {
        // Cleared before each merge so the flags describe only this call's tax lists.
        taxInfoMissingUuid = false
        settingsTaxMissingUuid = false

        if (settings == null) {
            Logger.logException(IllegalArgumentException("Settings can not be null when initializing"))
        } else {
            // Shared Settings
            val sharedSettings = settings.sharedSettings

            if (sharedSettings != null) {
                sharedSettingsLoaded = true
                var taxes: MutableList<TaxInfo> = ArrayList()
                // Snapshot of the current taxes taken before persistTaxes replaces the list, used
                // to carry enabled states over to the server taxes.
                val previousTaxInfos = taxInfos
                val previousTaxesWithoutUuids: MutableMap<String?, Boolean?> =
                        HashMap()
                val previousTaxesWithUuids: MutableMap<String?, Boolean?> =
                        HashMap()

                // Splits the old taxes by whether they have a UUID: those without are keyed by
                // name, the rest by UUID. With duplicate names or UUIDs the last tax's enabled
                // flag wins.
                for (previousTaxInfo in previousTaxInfos) {
                    if (TextUtils.isEmpty(previousTaxInfo.uniqueIdentifier)) {
                        taxInfoMissingUuid = true
                        previousTaxesWithoutUuids[previousTaxInfo.name] =
                                previousTaxInfo.isEnabled
                    } else {
                        previousTaxesWithUuids[previousTaxInfo.uniqueIdentifier] =
                                previousTaxInfo.isEnabled
                    }
                }

                // Without tax settings or tax values the new list stays empty, so the in-memory
                // tax list ends up empty after persistTaxes.
                if (sharedSettings.taxSettings != null && sharedSettings.taxSettings!!.taxValues != null) {
                    for (settingsTax in sharedSettings.taxSettings!!.taxValues) {
                        var taxEnabled: Boolean
                        // A server tax without a UUID sets settingsTaxMissingUuid, which together
                        // with isMasterUser decides below whether the list is synced or stored
                        // directly.
                        if (TextUtils.isEmpty(settingsTax.uuid)) {
                            settingsTaxMissingUuid = true

                            // A non-master user discards the server taxes.
                            if (isNotMasterUser) {
                                // The break discards every tax already built in this call too, so
                                // if the third of five server taxes lacks a UUID the stored list
                                // for a non-master user is empty.
                                taxes = ArrayList()
                                break
                            }

                            // A master user assigns a new UUID and keeps the previous enabled state by name.
                            settingsTax.uuid = UUID.randomUUID().toString()
                            // The enabled state is carried over by name from an old tax that also
                            // had no UUID: an old enabled "City" tax stays enabled, and a name not
                            // seen before starts disabled.
                            taxEnabled = if (previousTaxesWithoutUuids.containsKey(settingsTax.taxRateName)) {
                                previousTaxesWithoutUuids[settingsTax.taxRateName] == true
                            } else {
                                false
                            }
                        } else {
                            // A non-master user under settings that are not admin controlled keeps
                            // the local enabled state by UUID, so a tax new to this device starts
                            // disabled; otherwise the server's flag is used.
                            taxEnabled = if (isNotMasterUser && !settings.isAdminControlled) {
                                previousTaxesWithUuids.containsKey(settingsTax.uuid) &&
                                        previousTaxesWithUuids[settingsTax.uuid] == true
                            } else {
                                settingsTax.isTaxEnabled
                            }
                        }

                        val taxInfo = TaxInfo(
                                settingsTax.taxRateName,
                                settingsTax.taxRate,
                                taxEnabled,
                                settingsTax.isApplyToQuickItems,
                                settingsTax.uuid)

                        taxes.add(taxInfo)
                    }
                }

                // When a master user had to receive new UUIDs, the list goes to SyncUtil.syncTaxes
                // and persistTaxes is not called here; in every other case it is stored with save
                // false, which tells no listener and skips the change check.
                if (settingsTaxMissingUuid && isMasterUser()) {
                    SyncUtil.syncTaxes(taxes)
                } else {
                    persistTaxes(taxes, false, null, false)
                }
            }

            // If the User is not a master user and the setting is not admin controlled...
            if (isNotMasterUser && !settings.isAdminControlled) {
                // Such a user keeps the device's own settings: only the admin flag is cleared and
                // the settings date recorded, and the return skips every cloud value below,
                // including tips and receipts.
                putBoolean(ADMIN_CONTROLLED_SETTINGS, false, false)

                setDeviceSettingsLastModified(settings.modifiedDate, false)

                return
            }

            if (sharedSettings != null) {
                if (sharedSettings.tipSettings != null) {
                    putBoolean(TIPS_ENABLED, sharedSettings.tipSettings!!.isEnabled, false)
                    putBoolean(ROUNDED_TIPS_ENABLED, sharedSettings.tipSettings!!.isSmartTips, false)
                    putBoolean(RESTAURANT_TIPS_ENABLED, sharedSettings.tipSettings!!.isRestaurantTips, false)
                }

                // Looked up through the Hilt entry point on each call, since this object is not
                // injected.
                val saveWithCashDataSource = EntryPoints.get(Application.getInstance().applicationContext, UserInterface::class.java).getSaveWithCashDataSource()

                // runBlocking waits for the async job on the default dispatcher; the Either-style
                // result is folded into a Result and bind rethrows a failure, so a failed save
                // leaves applySettings before receipt, invoice, platform and admin values are
                // written.
                runBlocking {
                    with(ResultEffect) {
                        async(getDefaultDispatcher) {
                            saveCloudSettings(saveWithCashDataSource, sharedSettings).fold({ Result.failure<Unit>(it) }, { Result.success(it) })
                        }.await().bind()
                    }
                }

                var email1: String? = null
                var email2: String? = null
                var email3: String? = null
                var sms1: String? = null
                var sms2: String? = null
                var sms3: String? = null

                // Receipt slots are filled by position, at most three of each kind; missing
                // entries, a null array or missing receipt settings store null and clear the slot,
                // so two emails fill slots 1 and 2 and clear slot 3.
                if (sharedSettings.receiptSettings != null) {
                    val emailReceipts: Array<String?>? = sharedSettings.receiptSettings!!.emailAddresses
                    if (emailReceipts != null) {
                        email1 = if (emailReceipts.isNotEmpty()) emailReceipts[0] else null
                        email2 = if (emailReceipts.size > 1) emailReceipts[1] else null
                        email3 = if (emailReceipts.size > 2) emailReceipts[2] else null
                    }

                    val smsReceipts: Array<String?>? = sharedSettings.receiptSettings!!.phoneNumbers
                    if (smsReceipts != null) {
                        sms1 = if (smsReceipts.isNotEmpty()) smsReceipts[0] else null
                        sms2 = if (smsReceipts.size > 1) smsReceipts[1] else null
                        sms3 = if (smsReceipts.size > 2) smsReceipts[2] else null
                    }
                }

                // Written with requestSync false so that applying server values does not ask for a
                // sync back to the server; the setters used by the UI pass true instead.
                putString(EMAIL_RECEIPT_1, email1, false)
                putString(EMAIL_RECEIPT_2, email2, false)
                putString(EMAIL_RECEIPT_3, email3, false)
                putString(SMS_RECEIPT_1, sms1, false)
                putString(SMS_RECEIPT_2, sms2, false)
                putString(SMS_RECEIPT_3, sms3, false)

                putBoolean(INVOICE_NUMBERS_ENABLED, sharedSettings.isInvoiceNumbersEnabled, false)
            } else {
                Logger.logException(IllegalArgumentException("Settings missing SharedSettings object"))
            }

            val platformSettings = settings.platformSettings
            if (platformSettings != null) {
                // Boolean.parseBoolean gives true only for "true" ignoring case, so any other text
                // stores false; a null value leaves the flag untouched, and a later setting with
                // the same name overwrites an earlier one.
                for (platformSetting in platformSettings) {
                    val isEnabled = java.lang.Boolean.parseBoolean(platformSetting.value)

                    if (platformSetting.value != null && platformSetting.setting == PLATFORM_SETTINGS_GEOTAGGING_KEY) {
                        putBoolean(GEOTAGGING_ENABLED, isEnabled, false)
                    } else if (platformSetting.value != null && platformSetting.setting == PLATFORM_SETTINGS_PRINTING_KEY) {
                        putBoolean(PRINTING_ENABLED, isEnabled, false)
                    } else if (platformSetting.value != null && platformSetting.setting == PLATFORM_SETTINGS_ORDER_NOTES_KEY) {
                        putBoolean(ORDER_NOTES_ENABLED, isEnabled, false)
                    }
                }
            } else {
                Logger.logException(IllegalArgumentException("Settings missing PlatformSettings"))
            }

            // Written after the platform loop so every path through a non-null settings object
            // ends with both the admin flag and the settings date set.
            putBoolean(ADMIN_CONTROLLED_SETTINGS, settings.isAdminControlled, false)

            setDeviceSettingsLastModified(settings.modifiedDate, false)
        }
    }

    @JvmStatic
    fun setInventoryLastQuantityModified(lastModified: Date?, save: Boolean) {
        putDate(INVENTORY_LAST_QUANTITY_MODIFIED_KEY, lastModified, save)
    }

    @JvmStatic
    fun setInvoiceNumbersEnabled(enabled: Boolean) {
        putBoolean(INVOICE_NUMBERS_ENABLED, enabled, true)
    }

    /**
     * isDemoUser must be set by the caller beforehand, because reset would otherwise clear it. For
     * a real login the order matters: reset clears state, the encrypted id must exist before the
     * stored settings and taxes are loaded under it, the blocking settings load fills the cache,
     * and the server details then overwrite it. The tax load only starts here and may finish
     * later.
     */
    fun initUser(payliteUserId: Int, plud: PayliteUserDetails) {
        if (isDemoUser) {
            initDemoUser(plud)
            return
        }

        reset()
        // The encrypted PayliteUserId text is the key under which both stored settings and tax
        // rows are looked up and written.
        encryptedUserId = CryptographyUtil.encrypt(payliteUserId.toString())
        loadUserSettings()
        loadTaxSettings()
        initPayliteUserDetails(plud)
        // The settings load has finished by now, so this reads the stored analytics flag.
        FirebaseAnalytics.getInstance(Application.getInstance()).setAnalyticsCollectionEnabled(isGoogleAnalyticsEnabled)
        loggedIn = true
    }

    /**
     * Fills the cache from string and integer resources, some picked per brand through
     * BrandUtil.getBrandedResId, and sets the demo flags after reset so they survive it. No stored
     * settings or taxes are loaded, and the demo user is stored as a master user.
     */
    private fun initDemoUser(userDetails: PayliteUserDetails) {
        reset()
        sharedSettingsLoaded = true
        isDemoUser = true

        val app = Application.getInstance()
        val res = app.resources

        // User
        val userName = res.getString(R.string.Demo_User)
        val firstName = res.getString(R.string.Demo_FirstName)
        val lastName = res.getString(R.string.Demo_LastName)
        val email = res.getString(BrandUtil.getBrandedResId(R.string.Demo_Email ))
        val payliteUserId = res.getInteger(R.integer.Demo_UserId)

        // Account
        val payliteAccountId = res.getInteger(R.integer.Demo_AccountId)

        // Address & Company Name
        val companyName = res.getString(R.string.Demo_CompanyName)
        val address1 = res.getString(BrandUtil.getBrandedResId(R.string.Demo_Address1 ))
        val address2 = res.getString(BrandUtil.getBrandedResId(R.string.Demo_Address2))

        // Phone
        val phone = res.getString(BrandUtil.getBrandedResId(R.string.Demo_Phone ))

        // City, State, Postal
        val city = res.getString(BrandUtil.getBrandedResId(R.string.Demo_City ))
        val state = res.getString(BrandUtil.getBrandedResId(R.string.Demo_State ))
        val postalCode = res.getString(BrandUtil.getBrandedResId(R.string.Demo_PostalCode ))

        // PLUD
        encryptedUserId = userName
        // Currency comes from CurrencyUtil's default rather than from any account value, as in
        // reset.
        app.setCurrency(currencyUnit)

        // User
        putBoolean(PLUD_USER_IS_MASTER_USER_KEY, true, false)
        putBoolean(PLUD_USER_HAS_ACCEPTED_BILLING_KEY, false, false)
        putString(PLUD_USER_FIRST_NAME_KEY, firstName, false)
        putString(PLUD_USER_LAST_NAME_KEY, lastName, false)
        putString(PLUD_USER_EMAIL_KEY, email, false)
        putString(PLUD_USER_USERNAME_KEY, userName, false)
        putInt(PLUD_PAYLITE_USER_ID_KEY, payliteUserId, false)

        // Account
        putInt(PLUD_ACCOUNT_PAYLITE_ACCOUNT_ID_KEY, payliteAccountId, false)

        // Start Merchant
        // Address
        putString(PLUD_MERCHANT_ADDRESS_1_KEY, address1, false)
        putString(PLUD_MERCHANT_ADDRESS_2_KEY, address2, false)

        // City, State, Postal
        putString(PLUD_MERCHANT_CITY_KEY, city, false)
        putString(PLUD_MERCHANT_STATE_KEY, state, false)
        putString(PLUD_MERCHANT_POSTAL_CODE_KEY, postalCode, false)

        // Company Name & Phone
        putString(PLUD_MERCHANT_COMPANY_NAME_KEY, companyName, false)
        // The fax slot receives the demo phone number as well.
        putString(PLUD_MERCHANT_FAX_KEY, phone, false)
        // Footers become a single thank-you line, stored as LIST_ entry 0 under the footer prefix.
        putStringList(PLUD_MERCHANT_RECEIPT_FOOTERS_KEY, ArrayList(listOf(res.getString(R.string.Thank_you_for_your_business_EXCLAMATION))) as java.util.ArrayList<String?>, false)

        // Phone
        putString(PLUD_MERCHANT_PHONE_KEY, phone, false)
        // End Merchant

        // Setting Lists
        val headers: MutableList<String?> = ArrayList()
        // Headers are four lines in this order: company name, both address lines, phone.
        headers.add(companyName)
        headers.add(address1)
        headers.add(address2)
        headers.add(phone)
        putStringList(
                PLUD_MERCHANT_RECEIPT_HEADERS_KEY,
                headers as java.util.ArrayList<String?>,
                false
        )

        val settingsConfig = userDetails.settingsConfig
        val authUser = userDetails.authUser

        if (settingsConfig != null) {
            setSettingsConfigLastModified(
                    settingsConfig.lastModified,
                    false
            )
        }

        // The three-argument initDemoUser runs only when both the auth user and the settings
        // config are present, and blocks this thread until it returns.
        if (authUser != null && settingsConfig != null ) {
            val saveWithCashDataSource = EntryPoints.get(app.applicationContext, UserInterface::class.java).getSaveWithCashDataSource()
            runBlocking {
                initDemoUser(saveWithCashDataSource, settingsConfig, authUser)
            }
        }

        val featureConfig = userDetails.featureConfig

        if (featureConfig != null) {
            setFeatureConfigLastModified(
                    featureConfig.lastUpdated,
                    false
            )
            // The demo flags match the real-login list except refund-to-new-card, which is not
            // written here and so reads as false after reset.
            putBoolean(PLUD_FEATURE_CONFIG_EMV_ENABLED_KEY, featureConfig.hasFlag(FeatureConfig.Flag.EMV_ENABLED), false)
            putBoolean(PLUD_FEATURE_CONFIG_TWO_FACTOR_ENROLLMENT_OPTIONAL_KEY, featureConfig.hasFlag(FeatureConfig.Flag.TWO_FACTOR_ENROLLMENT_OPTIONAL), false)
            putBoolean(PLUD_FEATURE_CONFIG_MANUAL_ENTRY_KEY, featureConfig.hasFlag(FeatureConfig.Flag.MANUAL_ENTRY), false)
            putBoolean(PLUD_FEATURE_CONFIG_REFUND_ENABLED_KEY, featureConfig.hasFlag(FeatureConfig.Flag.REFUND_ISSUE), false)
            putBoolean(PLUD_FEATURE_CONFIG_CHECK_RECORDING_ENABLED_KEY, featureConfig.hasFlag(FeatureConfig.Flag.CHECK_RECORDING), false)
            putBoolean(PLUD_FEATURE_CONFIG_DIGITAL_INVOICE_KEY, featureConfig.hasFlag(FeatureConfig.Flag.DIGITAL_INVOICE), false)
            putBoolean(PLUD_FEATURE_CONFIG_TIP_ADJUST_KEY, featureConfig.hasFlag(FeatureConfig.Flag.TIP_ADJUST), false)
            putBoolean(PLUD_FEATURE_CONFIG_ORDER_NOTES_KEY, featureConfig.hasFlag(FeatureConfig.Flag.ORDER_NOTES), false)
            putBoolean(PLUD_FEATURE_CONFIG_RECEIPT_PRINTING_KEY, featureConfig.hasFlag(FeatureConfig.Flag.ORDER_RECEIPT_PRINTING), false)
            putBoolean(PLUD_FEATURE_CONFIG_CASH_DRAWER_KEY, featureConfig.hasFlag(FeatureConfig.Flag.CASH_DRAWER), false)
            putBoolean(PLUD_FEATURE_CONFIG_CASH_ENABLED_KEY, featureConfig.hasFlag(FeatureConfig.Flag.CASH_ENABLED), false)
            putBoolean(PLUD_FEATURE_CONFIG_GIFT_ENABLED_KEY, featureConfig.hasFlag(FeatureConfig.Flag.GIFT_ENABLED), false)
            putBoolean(PLUD_FEATURE_CONFIG_VOID_REFUND_KEY, featureConfig.hasFlag(FeatureConfig.Flag.VOID_REFUND), false)
            putBoolean(PLUD_FEATURE_CONFIG_CUSTOMERS_KEY, featureConfig.hasFlag(FeatureConfig.Flag.CUSTOMERS), false)
            putBoolean(PLUD_FEATURE_CONFIG_PAYMENT_PLAN_KEY, featureConfig.hasFlag(FeatureConfig.Flag.PAYMENT_PLAN), false)
            putBoolean(PLUD_FEATURE_CONFIG_USER_PRICING_KEY, featureConfig.hasFlag(FeatureConfig.Flag.USER_PRICING), false)
            putBoolean(PLUD_FEATURE_SAVE_WITH_CASH, featureConfig.hasFlag(FeatureConfig.Flag.SAVE_WITH_CASH), false)
        } else {
            Logger.logException(IllegalArgumentException("PLUD missing FeatureConfig object"))
        }

        val verificationInfo = userDetails.verificationInfo

        // Only the two-factor enabled flag is taken; the verified flag and the verified contact
        // lists keep their reset values.
        if (verificationInfo != null) {
            putBoolean(
                    PLUD_VERIFICATION_INFO_TWO_FACTOR_ENABLED_KEY,
                    verificationInfo.isTwoFactorEnabled,
                    false
            )
        }

        val account = userDetails.account

        // Only the settlement time is taken from the account; MID, processor and ids stay unset,
        // so getMid returns an empty string for a demo user.
        if (account != null) {
            putString(
                    PLUD_ACCOUNT_SETTLEMENT_TIME_KEY,
                    account.settlementTime,
                    false
            )
        }

        // The demo path sets loggedIn itself, since initUser returns right after calling this
        // method.
        loggedIn = true
    }

    /**
     * Writes each section of the user details into cache keys; a missing section is logged and
     * skipped, leaving its keys unset after reset. initUser calls it after the stored settings
     * load, it returns at once for a demo user, and a null argument only logs.
     */
    @JvmStatic
    fun initPayliteUserDetails(userDetails: PayliteUserDetails?) {
        // Do nothing for a demo user.
        val demoUser = isDemoUser
        if (demoUser) return

        if (userDetails == null) {
            Logger.logException(IllegalArgumentException("PLUD is null"))

        } else {
            // Top-level ids are written first; the auth user's ids replace them only when the
            // top-level PayliteUserId is 0 or the auth id is empty, so a top-level 0 with an auth
            // user id of 42 stores 42.
            putInt(PLUD_PAYLITE_USER_ID_KEY, userDetails.payliteUserId, false)
            putString(PLUD_AUTH_USER_ID_KEY, userDetails.authUserId, false)

            val authUser = userDetails.authUser

            if (authUser != null) {
                if (userDetails.payliteUserId == 0) {
                    putInt(PLUD_PAYLITE_USER_ID_KEY, authUser.payliteUserId, false)
                }

                if (TextUtils.isEmpty(userDetails.authUserId)) {
                    putString(PLUD_AUTH_USER_ID_KEY, authUser.authUserId, false)
                }

                putString(PLUD_USER_FIRST_NAME_KEY, authUser.firstName, false)
                putString(PLUD_USER_LAST_NAME_KEY, authUser.lastName, false)
                putString(PLUD_USER_USERNAME_KEY, authUser.userName, false)
                putString(PLUD_USER_EMAIL_KEY, authUser.email, false)

                // The master-user flag decides the tax and settings merge rules in applySettings
                // and who may edit settings in canEditSettings.
                putBoolean(PLUD_USER_IS_MASTER_USER_KEY, authUser.masterUser, false)
                putBoolean(PLUD_USER_HAS_ACCEPTED_BILLING_KEY, authUser.hasAcceptedUserBillingAgreement, false)
            } else {
                Logger.logException(IllegalArgumentException("PLUD missing User object"))
            }

            val settingsConfig = userDetails.settingsConfig

            if (settingsConfig != null) {
                setSettingsConfigLastModified(settingsConfig.lastModified, false)
            }

            // Runs only when both parts are present, blocking like the save in applySettings; a
            // failed result is rethrown by bind and stops this method before the account, brand
            // and merchant sections are written.
            if (authUser != null && settingsConfig != null) {
                val saveWithCashDataSource = EntryPoints.get(Application.getInstance().applicationContext, UserInterface::class.java).getSaveWithCashDataSource()

                runBlocking {
                    with(ResultEffect) {
                        async(getDefaultDispatcher) {
                            savePayliteUserDetails(saveWithCashDataSource, settingsConfig, authUser).fold({ Result.failure<Unit>(it) }, { Result.success(it) })
                        }.await().bind()
                    }
                }
            }

            val account = userDetails.account

            if (account != null) {
                putInt(PLUD_ACCOUNT_PAYLITE_ACCOUNT_ID_KEY, account.payliteAccountId, false)
                putString(PLUD_ACCOUNT_CUSTOMER_ID_KEY, account.customerId, false)
                putString(PLUD_ACCOUNT_ACCOUNT_STATUS_ID_KEY, account.accountStatusId, false)
                putString(PLUD_ACCOUNT_MID_KEY, account.mid, false)
                putString(PLUD_ACCOUNT_TID_KEY, account.tid, false)
                putString(PLUD_ACCOUNT_PROCESSOR_ID_KEY, account.processorId, false)
                // The processor name "PNI" is replaced by BrandUtil.getProcessorName(); any other
                // name, including null, is stored as given.
                putString(PLUD_ACCOUNT_PROCESSOR_NAME_KEY, if (account.processorName != null && account.processorName == "PNI") BrandUtil.getProcessorName() else account.processorName, false)
                putString(PLUD_ACCOUNT_SETTLEMENT_TIME_KEY, account.settlementTime, false)
            } else {
                Logger.logException(IllegalArgumentException("PLUD missing Account object"))
            }

            val brand = userDetails.brand

            if (brand != null) {
                putString(PLUD_BRAND_APP_NAME_KEY, brand.appName, false)
                putString(PLUD_BRAND_BRAND_NAME_KEY, brand.brandName, false)
                putString(PLUD_BRAND_BRAND_ID_KEY, brand.brandId, false)
                putString(PLUD_BRAND_CUSTOMER_SERVICE_EMAIL_KEY, brand.customerServiceEmail, false)
                putString(PLUD_BRAND_CUSTOMER_SERVICE_PHONE_KEY, brand.customerServicePhone, false)
                // The brand's service contacts are copied into GlobalSettings as well as into the
                // cache.
                GlobalSettings.getInstance().setCustomerServiceEmail(brand.customerServiceEmail)
                GlobalSettings.getInstance().setCustomerServicePhone(brand.customerServicePhone)
            } else {
                Logger.logException(IllegalArgumentException("PLUD missing Brand object"))
            }

            val merchant = userDetails.merchant

            if (merchant != null) {
                putString(PLUD_MERCHANT_COMPANY_NAME_KEY, merchant.companyName, false)
                GlobalSettings.getInstance().setLastMerchantCompanyName(merchant.companyName)
                val address = merchant.address

                if (address != null) {
                    putString(PLUD_MERCHANT_ADDRESS_1_KEY, address.address1, false)
                    putString(PLUD_MERCHANT_ADDRESS_2_KEY, address.address2, false)
                    putString(PLUD_MERCHANT_CITY_KEY, address.city, false)
                    putString(PLUD_MERCHANT_STATE_KEY, address.state, false)
                    putString(PLUD_MERCHANT_POSTAL_CODE_KEY, address.postalCode, false)
                } else {
                    Logger.logException(IllegalArgumentException("PLUD missing Merchant/Address object"))
                }

                putString(PLUD_MERCHANT_PHONE_KEY, merchant.phone, false)
                putString(PLUD_MERCHANT_FAX_KEY, merchant.fax, false)

                // Each receipt list is built in its own try, so a failure in one is logged and
                // neither stops the other list nor the rest of the method; the failed list keeps
                // its old entries because putStringList is not reached.
                try {
                    val headerLines = merchant.headerLines
                    val headers = Util.convertListOfLineItemsToString(headerLines)
                    putStringList(PLUD_MERCHANT_RECEIPT_HEADERS_KEY, headers, false)
                } catch (th: Throwable) {
                    Logger.logException(th)
                }

                try {
                    val footerLines: MutableList<LineItemInfo?> = merchant.footerLines
                    val footers: MutableList<String?> = ArrayList(footerLines.size)
                    val iterator: MutableListIterator<LineItemInfo?> = footerLines.listIterator()
                    while (iterator.hasNext()) {
                        // A null footer line throws here; the catch logs it and the footers stay
                        // unchanged.
                        footers.add(iterator.next()!!.value)
                    }
                    putStringList(PLUD_MERCHANT_RECEIPT_FOOTERS_KEY, footers, false)
                } catch (th: Throwable) {
                    Logger.logException(th)
                }
            } else {
                Logger.logException(IllegalArgumentException("PLUD missing Merchant object"))
            }

            val userConfig = userDetails.userConfig

            if (userConfig != null) {
                val notificationConfig = userConfig.notificationConfig

                if (notificationConfig != null) {
                    putString(
                            PLUD_USER_CONFIG_NOTIFICATION_CONFIG_TIMEZONE_KEY,
                            notificationConfig.timeZone,
                            false
                    )

                    putBoolean(
                            PLUD_USER_CONFIG_NOTIFICATION_CONFIG_SEND_NOTIFICATIONS_ENABLED_KEY,
                            notificationConfig.sendNotification,
                            false
                    )

                    putBoolean(
                            PLUD_USER_CONFIG_NOTIFICATION_CONFIG_DELIVERY_AM_KEY,
                            notificationConfig.isDefaultDeliveryWindow,
                            false
                    )

                    val notifications = notificationConfig.notifications

                    if (notifications != null) {
                        for (notification in notifications) {
                            // Only entries whose notificationTypeId is 2 set the daily sales
                            // report flag; if several match, the last one wins.
                            if (notification.notificationTypeId == 2) {
                                putBoolean(
                                        PLUD_USER_CONFIG_NOTIFICATION_CONFIG_DAILY_SALES_REPORT_ENABLED_KEY,
                                        notification.enabled,
                                        false
                                )
                            }
                        }
                    } else {
                        Logger.logException(
                                IllegalArgumentException("PLUD missing UserConfig/NotificationConfig/Notification object(s)")
                        )
                    }
                } else {
                    Logger.logException(IllegalArgumentException("PLUD missing UserConfig/NotificationConfig object"))
                }

                // Stored even when the notification config is missing, as long as the user config
                // itself exists.
                setUserConfigLastModified(userConfig.lastUpdated, false)
            } else {
                Logger.logException(IllegalArgumentException("PLUD missing UserConfig object"))
            }

            val featureConfig: FeatureConfig? = userDetails.featureConfig

            if (featureConfig != null) {
                setFeatureConfigLastModified(featureConfig.lastUpdated, false)

                // Each flag is stored as "true" or "false", so a flag absent from the config
                // stores false and overwrites an earlier true.
                putBoolean(
                        PLUD_FEATURE_CONFIG_CHECK_RECORDING_ENABLED_KEY,
                        featureConfig.hasFlag(FeatureConfig.Flag.CHECK_RECORDING),
                        false
                )

                putBoolean(
                        PLUD_FEATURE_CONFIG_REFUND_ENABLED_KEY,
                        featureConfig.hasFlag(FeatureConfig.Flag.REFUND_ISSUE),
                        false
                )

                putBoolean(
                        PLUD_FEATURE_CONFIG_REFUND_TO_NEW_CARD_KEY,
                        featureConfig.hasFlag(FeatureConfig.Flag.REFUND_TO_NEW_CARD),
                        false
                )

                putBoolean(
                        PLUD_FEATURE_CONFIG_EMV_ENABLED_KEY,
                        featureConfig.hasFlag(FeatureConfig.Flag.EMV_ENABLED),
                        false
                )

                putBoolean(
                        PLUD_FEATURE_CONFIG_TWO_FACTOR_ENROLLMENT_OPTIONAL_KEY,
                        featureConfig.hasFlag(FeatureConfig.Flag.TWO_FACTOR_ENROLLMENT_OPTIONAL),
                        false
                )
                putBoolean(
                        PLUD_FEATURE_CONFIG_MANUAL_ENTRY_KEY,
                        featureConfig.hasFlag(FeatureConfig.Flag.MANUAL_ENTRY),
                        false
                )
                putBoolean(
                        PLUD_FEATURE_CONFIG_DIGITAL_INVOICE_KEY,
                        featureConfig.hasFlag(FeatureConfig.Flag.DIGITAL_INVOICE),
                        false
                )

                putBoolean(
                        PLUD_FEATURE_CONFIG_TIP_ADJUST_KEY,
                        featureConfig.hasFlag(FeatureConfig.Flag.TIP_ADJUST),
                        false
                )

                putBoolean(
                        PLUD_FEATURE_CONFIG_ORDER_NOTES_KEY,
                        featureConfig.hasFlag(FeatureConfig.Flag.ORDER_NOTES),
                        false
                )

                putBoolean(
                        PLUD_FEATURE_CONFIG_RECEIPT_PRINTING_KEY,
                        featureConfig.hasFlag(FeatureConfig.Flag.ORDER_RECEIPT_PRINTING),
                        false
                )

                putBoolean(
                        PLUD_FEATURE_CONFIG_CASH_DRAWER_KEY,
                        featureConfig.hasFlag(FeatureConfig.Flag.CASH_DRAWER),
                        false
                )

                putBoolean(
                        PLUD_FEATURE_CONFIG_CASH_ENABLED_KEY,
                        featureConfig.hasFlag(FeatureConfig.Flag.CASH_ENABLED),
                        false
                )
                putBoolean(
                        PLUD_FEATURE_CONFIG_GIFT_ENABLED_KEY,
                        featureConfig.hasFlag(FeatureConfig.Flag.GIFT_ENABLED),
                        false
                )
                putBoolean(
                        PLUD_FEATURE_CONFIG_VOID_REFUND_KEY,
                        featureConfig.hasFlag(FeatureConfig.Flag.VOID_REFUND),
                        false
                )

                putBoolean(
                        PLUD_FEATURE_CONFIG_CUSTOMERS_KEY,
                        featureConfig.hasFlag(FeatureConfig.Flag.CUSTOMERS),
                        false
                )

                putBoolean(
                        PLUD_FEATURE_CONFIG_PAYMENT_PLAN_KEY,
                        featureConfig.hasFlag(FeatureConfig.Flag.PAYMENT_PLAN),
                        false
                )

                putBoolean(
                        PLUD_FEATURE_CONFIG_USER_PRICING_KEY,
                        featureConfig.hasFlag(FeatureConfig.Flag.USER_PRICING),
                        false
                )

                putBoolean(
                        PLUD_FEATURE_SAVE_WITH_CASH,
                        featureConfig.hasFlag(FeatureConfig.Flag.SAVE_WITH_CASH),
                        false
                )
            } else {
                Logger.logException(IllegalArgumentException("PLUD missing FeatureConfig object"))
            }

            val verificationInfo = userDetails.verificationInfo

            if (verificationInfo != null) {
                putBoolean(
                        PLUD_VERIFICATION_INFO_TWO_FACTOR_ENABLED_KEY,
                        verificationInfo.isTwoFactorEnabled,
                        false
                )

                putBoolean(
                        PLUD_VERIFICATION_INFO_TWO_FACTOR_VERIFIED_KEY,
                        verificationInfo.isVerified,
                        false
                )

                // Both the plain contact strings and the contact objects are kept, each replacing
                // the previous list as a whole.
                verifiedEmails = (verificationInfo.verifiedEmailContacts as List<com.midavo.mobile.aprivapay.common.data.models.internal.Contact>).map { it.contact }
                verifiedPhones = (verificationInfo.verifiedPhoneContacts as List<com.midavo.mobile.aprivapay.common.data.models.internal.Contact>).map { it.contact }
                verifiedEmailContacts = verificationInfo.verifiedEmailContacts as List<com.midavo.mobile.aprivapay.common.data.models.internal.Contact>
                verifiedPhoneContacts = verificationInfo.verifiedPhoneContacts as List<com.midavo.mobile.aprivapay.common.data.models.internal.Contact>

                // The application's usage flag follows the verified state here; reset sets it back
                // to false.
                Application.getInstance().setUsageFlag(verificationInfo.isVerified)
            } else {
                Logger.logException(IllegalArgumentException("PLUD missing VerificationInfo object"))
            }

            // Update the Application currency unit.
            Application.getInstance().setCurrency(currencyUnit)
        }
    }

    @JvmStatic
    fun setItemDescriptionVisibility(visible: Boolean) {
        putBoolean(ITEM_DESCRIPTION_VISIBILITY, visible, false)
    }

    @JvmStatic
    fun hasAcceptedBilling(): Boolean {
        return getBooleanValue(PLUD_USER_HAS_ACCEPTED_BILLING_KEY, false)
    }

    @JvmStatic
    fun isCashDrawerEnabled(): Boolean {
        return getBooleanValue(PLUD_FEATURE_CONFIG_CASH_DRAWER_KEY, false)
    }

    @JvmStatic
    fun setLastCapkCheckTime(timestamp: Date?, save: Boolean) {
        putDate(LAST_CAPK_CHECK_TIME_KEY, timestamp, save)
    }

    /**
     * Defaults to index 1 when never saved or not an integer.
     */
    @JvmStatic
    fun getSavedHomePageIndex(): Int {
        return getIntValue(SAVED_HOME_PAGE_INDEX, 1)
    }

    @JvmStatic
    fun isCashEnabled(): Boolean {
        return getBooleanValue(PLUD_FEATURE_CONFIG_CASH_ENABLED_KEY, false)
    }

    @JvmStatic
    fun setSaleLast4(last4: String) {
        putString(SALE_LAST_4, last4, false)
    }

    /**
     * A missing, null or non-integer entry returns the default: "12" gives 12, while "12.0" or ""
     * gives the default.
     */
    private fun getIntValue(key: String, defaultValue: Int): Int {
        var value = defaultValue
        val valueStr = cache[key]

        if (valueStr != null) {
            try {
                value = valueStr.toInt()
            } catch (ignore: NumberFormatException) {
            }
        }

        return value
    }

    @JvmStatic
    fun hasDeviceManager(): Boolean {
        return DeviceManager.getProductInfo() != null
    }

    @JvmStatic
    fun setSaleAmount(amount: Money) {
        // Stores minor units: 12.34 in a two-decimal currency has unscaled value 1234, stored as
        // "1234", which saleAmount turns back into 12.34.
        putString(SALE_AMOUNT, amount.amount.unscaledValue().toString(), false)
    }

    /**
     * Falls back to zero in the default currency, not to minInteracLimit, when the entry is
     * missing or unparsable.
     */
    @JvmStatic
    fun getInteracLimitOrDefault(): Money {
        var interacLimit = Money.zero(currencyUnit)
        val interacLimitStr = getString(INTERAC_RECEIPT_LIMIT, "")

        if (interacLimitStr.isNotEmpty()) {
            try {
                interacLimit = Money.ofMinor(currencyUnit, java.lang.Long.parseLong(interacLimitStr))
            } catch (ignore: Exception) {
            }
        }

        return interacLimit
    }

    @JvmStatic
    fun isCustomersEnabled(): Boolean {
        return getBooleanValue(PLUD_FEATURE_CONFIG_CUSTOMERS_KEY, false)
    }

    @JvmStatic
    fun setSaleExpiration(expiration: String) {
        putString(SALE_EXPIRATION, expiration, false)
    }

    @JvmStatic
    fun setSaleTime(saleTime: Long) {
        putString(SALE_TIME, "$saleTime", false)
    }

    /**
     * Requires both the digital invoice and the customers feature flags.
     */
    @JvmStatic
    fun isCustomerDigitalInvoiceEnabled(): Boolean {
        return isDigitalInvoiceEnabled() && isCustomersEnabled()
    }

    @JvmStatic
    fun setOrderNotesEnabled(enabled: Boolean) {
        putBoolean(ORDER_NOTES_ENABLED, enabled, true)
    }

    @JvmStatic
    fun isInvoiceNumbersEnabled(): Boolean {
        return getBooleanValue(INVOICE_NUMBERS_ENABLED, false)
    }

    private fun isDigitalInvoiceEnabled(): Boolean {
        return getBooleanValue(PLUD_FEATURE_CONFIG_DIGITAL_INVOICE_KEY, false)
    }

    @JvmStatic
    fun setPrintingEnabled(enabled: Boolean) {
        putBoolean(PRINTING_ENABLED, enabled, true)
    }

    @JvmStatic
    fun isGiftEnabled(): Boolean {
        return getBooleanValue(PLUD_FEATURE_CONFIG_GIFT_ENABLED_KEY, false)
    }

    @JvmStatic
    fun setTipsEnabled(tipsEnabled: Boolean) {
        putBoolean(TIPS_ENABLED, tipsEnabled, true)
    }

    /**
     * Defaults to true when the flag is absent, for example before user details are written, so
     * paths gated on master status take the master branch in that window.
     */
    @JvmStatic
    fun isMasterUser(): Boolean {
        return getBooleanValue(PLUD_USER_IS_MASTER_USER_KEY, true)
    }

    @JvmStatic
    fun setRestaurantTipsEnabled(restaurantTipsEnabled: Boolean) {
        putBoolean(RESTAURANT_TIPS_ENABLED, restaurantTipsEnabled, true)
    }

    /**
     * A cloud setting from platform settings, separate from the account feature flag read by
     * isOrderNotesFeatureEnabled.
     */
    @JvmStatic
    fun isCloudOrderNotesEnabled(): Boolean {
        return getBooleanValue(ORDER_NOTES_ENABLED, false)
    }

    @JvmStatic
    fun setRoundedTipsEnabled(roundedTipsEnabled: Boolean) {
        putBoolean(ROUNDED_TIPS_ENABLED, roundedTipsEnabled, true)
    }

    @JvmStatic
    fun isOrderNotesFeatureEnabled(): Boolean {
        return getBooleanValue(PLUD_FEATURE_CONFIG_ORDER_NOTES_KEY, false)
    }

    @JvmStatic
    fun setSaleDescriptionVisibility(visible: Boolean) {
        putBoolean(SALE_DESCRIPTION_VISIBILITY, visible, false)
    }

    /**
     * A cloud setting from platform settings, separate from the account feature flag read by
     * isReceiptPrintingEnabled.
     */
    @JvmStatic
    fun isCloudPrintingEnabled(): Boolean {
        return getBooleanValue(PRINTING_ENABLED, false)
    }

    @JvmStatic
    fun isReceiptPrintingEnabled(): Boolean {
        return getBooleanValue(PLUD_FEATURE_CONFIG_RECEIPT_PRINTING_KEY, false)
    }

    @JvmStatic
    fun setShowHandDeviceDialog(showHandDevice: Boolean) {
        putBoolean(SHOW_HAND_DEVICE_TO_CUSTOMER_DIALOG, showHandDevice, false)
    }


    @JvmStatic
    fun setShowLowBatteryDialog(showBattery: Boolean) {
        putBoolean(SHOW_LOW_BATTERY_DIALOG, showBattery, false)
    }

    @JvmStatic
    fun isManualEntryEnabled(): Boolean {
        return getBooleanValue(PLUD_FEATURE_CONFIG_MANUAL_ENTRY_KEY, false)
    }

    @JvmStatic
    fun setSmsReceipt1(value: String) {
        putString(SMS_RECEIPT_1, value, true)
    }

    @JvmStatic
    fun setSmsReceipt2(value: String) {
        putString(SMS_RECEIPT_2, value, true)
    }

    @JvmStatic
    fun setSmsReceipt3(value: String) {
        putString(SMS_RECEIPT_3, value, true)
    }

    @JvmStatic
    fun isPaymentPlanEnabled(): Boolean {
        return getBooleanValue(PLUD_FEATURE_CONFIG_PAYMENT_PLAN_KEY, false)
    }

    @JvmStatic
    fun setStarMicronicsPaperSize(starMicronicsPaperSize: Int) {
        putInt(STAR_MICRONICS_PAPER_SIZE, starMicronicsPaperSize, false)
    }

    @JvmStatic
    fun isCloudTipsEnabled(): Boolean {
        return getBooleanValue(TIPS_ENABLED, false)
    }

    /**
     * Always passes true for requestSync.
     */
    @JvmStatic
    fun saveTaxes(taxInfo: List<TaxInfo>, listener: SaveAndSyncListener?) {
        saveTaxesAndSync(taxInfo, listener, true)
    }

    @JvmStatic
    fun isRefundEnabled(): Boolean {
        return getBooleanValue(PLUD_FEATURE_CONFIG_REFUND_ENABLED_KEY, false)
    }

    /**
     * Only a master user takes the save path in persistTaxes; for anyone else the listener is told
     * success right after the in-memory replacement and no sync is made.
     */
    @JvmStatic
    fun saveTaxesAndSync(taxInfo: List<TaxInfo>, listener: SaveAndSyncListener?, sync: Boolean) {
        persistTaxes(taxInfo, isMasterUser(), listener, sync)
    }

    /**
     * Requires the tip-adjust feature flag as well, so the stored restaurant-tips setting has no
     * effect while that feature is off.
     */
    @JvmStatic
    fun isRestaurantTipsEnabled(): Boolean {
        return isTipAdjustEnabled() && getBooleanValue(RESTAURANT_TIPS_ENABLED, false)
    }

    @JvmStatic
    fun setUserConfigLastModified(lastUpdated: Date?, save: Boolean) {
        putDate(USER_CONFIG_LAST_MODIFIED_KEY, lastUpdated, save)
    }

    /**
     * Only stored; in this object the value reaches FirebaseAnalytics only in initUser, so a
     * change takes effect there at the next login.
     */
    @JvmStatic
    fun setGoogleAnalyticsEnabled(enabled: Boolean) {
        putBoolean(GOOGLE_ANALYTICS_ENABLED, enabled, false)
    }

    /**
     * Requests a sync, since the admin flag is both persisted and a cloud key.
     */
    @JvmStatic
    fun setAdminControlledSettings(adminControlled: Boolean) {
        putBoolean(ADMIN_CONTROLLED_SETTINGS, adminControlled, true)
    }

    @JvmStatic
    fun setCategoriesLastModified(lastModified: Date?, save: Boolean) {
        putDate(CATEGORIES_LAST_MODIFIED_KEY, lastModified, save)
    }

    @JvmStatic
    private fun setDeviceSettingsLastModified(lastModified: Date?, save: Boolean) {
        putDate(DEVICE_SETTINGS_LAST_MODIFIED_KEY, lastModified, save)
    }

    val isUserPricingFeatureEnabled: Boolean
        get() {
            return getBooleanValue(PLUD_FEATURE_CONFIG_USER_PRICING_KEY, false)
        }

    fun isSaveWithCashEnabled(): Boolean {
        return getBooleanValue(PLUD_FEATURE_SAVE_WITH_CASH, false)
    }

    /**
     * A non-master user may edit only while settings are not admin controlled; with neither flag
     * cached, the master default of true allows editing.
     */
    @JvmStatic
    fun canEditSettings(): Boolean {
        return isMasterUser() || !isAdminControlledSettings()
    }

    /**
     * Each read looks up the data source and blocks the calling thread until the config is loaded;
     * saveWithCashSettings below works the same way.
     */
    val saveWithCashConfig: SaveWithCashConfig
        get() {
            val saveWithCashDataSource = EntryPoints.get(Application.getInstance().applicationContext, UserInterface::class.java).getSaveWithCashDataSource()

            return runBlocking { loadSaveWithCashConfig(saveWithCashDataSource) }
        }

    val saveWithCashSettings: SaveWithCashSettings
        get() {
            val saveWithCashDataSource = EntryPoints.get(Application.getInstance().applicationContext, UserInterface::class.java).getSaveWithCashDataSource()

            return runBlocking { loadSaveWithCashSettings(saveWithCashDataSource) }
        }

    /**
     * A demo user has no account on the server: features that need one (receipt resend, related
     * transactions, voids, password verification) are restricted.
     */
    @JvmStatic
    fun isRestricted(): Boolean = isDemoUser

    /** Card-present entry on the device follows the EMV feature of the account. */
    @JvmStatic
    fun isDeviceCardEntryDisabled(): Boolean = !isEmvEnabled()

    /** With restaurant tips the tip and signature are taken on the receipt, not on the screen. */
    @JvmStatic
    fun isTipAndSignatureDisabled(): Boolean = isRestaurantTipsEnabled()

    /** The quick item name (description) shown on the quick entry screen, set in the general settings. */
    @JvmStatic
    fun getIsQuickItemNameVisible(): Boolean = isItemDescriptionVisible

    /** Records that restaurant tips were turned on once on this device; turning them off keeps it. */
    @JvmStatic
    fun setRestaurantTipsActivated(activated: Boolean) {
        // Persisted to the database but not a cloud key, so it never triggers a sync.
        putBoolean(RESTAURANT_TIPS_ACTIVATED, activated, false)
    }

    /** Whether the device has a connected network now. */
    @JvmStatic
    fun isOnline(): Boolean = NetworkConnectivityHandler(Application.getInstance()).isConnected()

    /**
     * Inherits the default of isMasterUser, so it is false when no master flag is cached.
     */
    @JvmStatic
    val isNotMasterUser: Boolean
        get() = !isMasterUser()

    /**
     * Clears user state by swapping in new collections and resetting the application's usage flag
     * and currency. encryptedUserId is left as it is; initUser and initDemoUser overwrite it.
     */
    @JvmStatic
    fun reset() {
        isDemoUser = false
        loggedIn = false
        sharedSettingsLoaded = false
        cache = HashMap()
        taxes = ArrayList()
        verifiedEmails = ArrayList()
        verifiedPhones = ArrayList()
        verifiedEmailContacts = ArrayList()
        verifiedPhoneContacts = ArrayList()

        val app = Application.getInstance()
        app.setUsageFlag(false)
        app.setCurrency(currencyUnit)
    }

    @JvmStatic
    val isVoidRefundEnabled: Boolean
        get() = getBooleanValue(PLUD_FEATURE_CONFIG_VOID_REFUND_KEY, false)

    @JvmStatic
    fun isTipAdjustEnabled(): Boolean {
        return getBooleanValue(PLUD_FEATURE_CONFIG_TIP_ADJUST_KEY, false)
    }

    @JvmStatic
    val isTwoFactorEnabled: Boolean
        get() = getBooleanValue(PLUD_VERIFICATION_INFO_TWO_FACTOR_ENABLED_KEY, false)
    @JvmStatic
    val isTwoFactorVerified: Boolean
        get() = getBooleanValue(PLUD_VERIFICATION_INFO_TWO_FACTOR_VERIFIED_KEY, false)

    @JvmStatic
    fun isAdminControlledSettings(): Boolean {
        return getBooleanValue(ADMIN_CONTROLLED_SETTINGS, false)
    }

    /**
     * Demo users always get the email. Otherwise first and last names are joined by a space and
     * trimmed, so only a last name "Lee" gives "Lee"; then username, then email; null when all are
     * empty.
     */
    @JvmStatic
    fun getDisplayName(): String? {
        val firstName = userFirstName
        val lastName = lastName
        val userName = username
        val email = userEmail

        if (isDemoUser) return email
        if (!TextUtils.isEmpty(firstName) || !TextUtils.isEmpty(lastName)) return "$firstName $lastName".trim { it <= ' ' }

        if (!TextUtils.isEmpty(userName)) return userName
        if (!TextUtils.isEmpty(email)) return email

        return null
    }

    @JvmStatic
    val isSaleDescriptionVisible: Boolean
        get() = getBooleanValue(SALE_DESCRIPTION_VISIBILITY, true)

    @JvmStatic
    fun isRoundedTipsEnabled(): Boolean {
        return getBooleanValue(ROUNDED_TIPS_ENABLED, false)
    }

    /**
     * A demo user counts as logged in even before initDemoUser has finished.
     */
    @JvmStatic
    fun isLoggedIn(): Boolean {
        return isDemoUser || loggedIn
    }

    /**
     * Any stored text other than "true" ignoring case reads as false; only a missing or null entry
     * yields the default.
     */
    private fun getBooleanValue(key: String, defaultValue: Boolean): Boolean {
        val valueStr = cache[key]
        var value = defaultValue

        if (valueStr != null) {
            value = java.lang.Boolean.parseBoolean(valueStr)
        }

        return value
    }

    /**
     * Skipped when no encrypted id is set; otherwise the load is launched and this returns at
     * once, so the taxes may still be empty right after initUser.
     */
    private fun loadTaxSettings() {
        val taxDao = MidavoDatabase.getDatabase(Application.getInstance()).taxDao()
        val encryptedUserId = encryptedUserId

        if (encryptedUserId != null) this.launch {
            // The stored rows are decrypted into the list. This can race with persistTaxes, which
            // replaces the list from another thread.
            loadTaxSettings(taxDao, encryptedUserId)
        }
    }

    /**
     * The settings are read off the calling thread, which waits until they are in the cache, so
     * values written afterwards take precedence over the stored ones.
     */
    private fun loadUserSettings() {
        val userSettingDao = MidavoDatabase.getDatabase(Application.getInstance()).userSettingDao()
        val encryptedUserId = encryptedUserId

        // Does nothing when no encrypted id is set, leaving the cache as reset left it.
        if (encryptedUserId != null) runBlocking(getDefaultDispatcher) {
            loadUserSettings(userSettingDao, encryptedUserId)
        }
    }

    @JvmStatic
    fun isCheckRecordingEnabled(): Boolean {
        return getBooleanValue(
                PLUD_FEATURE_CONFIG_CHECK_RECORDING_ENABLED_KEY,
                false
        )
    }

    /**
     * Stored as decimal text, which getIntValue parses back.
     */
    private fun putInt(key: String, value: Int, requestSync: Boolean) {
        putString(key, value.toString() + "", requestSync)
    }

    /**
     * Every write lands in the cache first. Persisted keys are also saved through the DAO,
     * blocking the caller until done, and cloud keys call SyncUtil.requestSync only when
     * requestSync is true.
     */
    private fun putString(key: String, value: String?, requestSync: Boolean) {
        cache[key] = value

        if (persistedKeys.contains(key)) {
            val userSettingDao = MidavoDatabase.getDatabase(Application.getInstance()).userSettingDao()

            // runBlocking without a dispatcher runs saveUserSetting on the calling thread, so a
            // setter called from the main thread waits there for the database.
            runBlocking {
                saveUserSetting(key, value, userSettingDao)
            }
        }

        if (cloudSettingKeys.contains(key) && requestSync) {
            SyncUtil.requestSync()
        }
    }

    /**
     * Not stored per user; read from CurrencyUtil on every access.
     */
    @JvmStatic
    val currencyUnit: CurrencyUnit
        get() = CurrencyUtil.getDefaultCurrency()

    /**
     * A Date at epoch millisecond 1000 is stored as "1000"; null stores null, which getDateValue
     * reads back as null.
     */
    private fun putDate(key: String, date: Date?, requestSync: Boolean) {
        if (date == null)
            putString(key, null, requestSync)
        else
            putString(key, date.time.toString(), requestSync)
    }

    private fun putBoolean(key: String, value: Boolean, requestSync: Boolean) {
        putString(key, value.toString(), requestSync)
    }

    /**
     * Replaces the in-memory tax list at once and inserts encrypted copies in the background. When
     * save is false the listener is told success; otherwise SyncUtil.saveAndSync runs only if the
     * set of TaxInfo values changed, and success is reported directly when it did not.
     */
    private fun persistTaxes(taxes: List<TaxInfo>, save: Boolean, listener: SaveAndSyncListener?, requestSync: Boolean) {
        // Snapshot taken before this.taxes is replaced, for the change check at the end.
        val previousTaxes = taxInfos
        val tentativeTaxes: MutableList<Tax> = java.util.ArrayList()
        this.taxes = ArrayList()

        for (tax in taxes) {
            // The in-memory Tax keeps accountId in the clear, while the stored copy below is keyed
            // by the encrypted user id and encrypts every text field. A null encryption result is
            // stored as an empty string.
            this.taxes.add(Tax(0, accountId, tax.name, tax.rate.toString(), tax.isEnabled, tax.isApplyToQuickItems, tax.uniqueIdentifier))
            tentativeTaxes.add(
                    Tax(
                            0,
                            encryptedUserId ?: "",
                            CryptographyUtil.encrypt(tax.name) ?: "",
                            CryptographyUtil.encrypt(tax.rate.toString()) ?: "",
                            tax.isEnabled,
                            tax.isApplyToQuickItems,
                            CryptographyUtil.encrypt(tax.uniqueIdentifier) ?: ""
                    )
            )
        }

        // Case-insensitive order, so "city" sorts before "State".
        this.taxes.sortWith { tax1, tax2 -> tax1.name.compareTo(tax2.name, ignoreCase = true) }

        // The insert is launched and not awaited, so the listener can hear success before the rows
        // are written, and an insert failure never reaches it.
        this.launch {
            MidavoDatabase.getDatabase(Application.getInstance()).taxDao().insertAll(tentativeTaxes)
        }

        if (!save) {
            listener?.onSynced(true)
            return
        }

        // Compared as sets, so a change in order alone counts as unchanged and duplicate entries
        // collapse; TaxInfo equality decides which field changes count.
        if (HashSet(previousTaxes) != HashSet(taxInfos)) {
            SyncUtil.saveAndSync(listener, requestSync)
        } else {
            listener?.onSynced(true)
        }
    }

    /**
     * Reads LIST_<prefix>_0, _1 and so on until the first missing key, so a gap ends the list
     * early and a cached null comes back as a null element; three stored lines give a list of
     * three.
     */
    private fun getStringList(prefix: String): MutableList<String?> {
        val list: MutableList<String?> = java.util.ArrayList()

        var index = 0
        // index++ formats the current index and then increments it, so the first key read ends in
        // _0.
        var key = String.format("LIST_%s_%s", prefix, index++)
        while (cache.containsKey(key)) {
            list.add(cache[key])
            key = String.format("LIST_%s_%s", prefix, index++)
        }

        return list
    }

    /**
     * Only text made of digits converts; blank or negative values, such as "-5", return null.
     */
    private fun getDateValue(key: String): Date? {
        var date: Date? = null
        val `val` = cache[key]
        if (`val` != null && `val`.isNotBlank() && TextUtils.isDigitsOnly(`val`)) {
            date = Date(`val`.toLong())
        }
        return date
    }

    private fun getString(key: String, defaultValue: String): String {
        return cache[key] ?: defaultValue
    }

    /**
     * Combines today's UTC date with the stored time of day. With "23:00:00Z" stored, a read at
     * 22:30 UTC returns today at 23:00 UTC and a read at 23:30 returns tomorrow at 23:00 UTC; the
     * current millisecond field is kept. Unparsable text is logged and null is returned.
     */
    private fun getSettlementTimeValue(key: String): Date? {
        var accountSettlementDate: Date? = null
        val accountSettlementTime = cache[key]
        if (accountSettlementTime != null) {
            // The quoted 'Z' is matched as a literal character, not read as a zone; the
            // formatter's UTC time zone is what makes the parsed time UTC.
            val sdf = SimpleDateFormat("HH:mm:ss'Z'", Locale.getDefault())
            sdf.timeZone = TimeZone.getTimeZone("UTC")

            try {
                val prospectiveSettlementTime = Calendar.getInstance()
                prospectiveSettlementTime.timeZone = TimeZone.getTimeZone("UTC")
                prospectiveSettlementTime.time = sdf.parse(accountSettlementTime)

                val now = Calendar.getInstance()
                now.timeZone = TimeZone.getTimeZone("UTC")
                now.time = Date()
                val prospectiveSettlementDate = Calendar.getInstance()
                prospectiveSettlementDate.timeZone = TimeZone.getTimeZone("UTC")
                prospectiveSettlementDate.time = Date()
                prospectiveSettlementDate[Calendar.HOUR_OF_DAY] = prospectiveSettlementTime[Calendar.HOUR_OF_DAY]
                prospectiveSettlementDate[Calendar.MINUTE] = prospectiveSettlementTime[Calendar.MINUTE]
                prospectiveSettlementDate[Calendar.SECOND] = prospectiveSettlementTime[Calendar.SECOND]

                // If the settlement time today has already passed, set it to happen tomorrow.
                if (!prospectiveSettlementDate.after(now)) {
                    // Adds exactly 24 hours to the already-UTC calendar, moving the result to the
                    // same time on the next day.
                    prospectiveSettlementDate.add(Calendar.HOUR, 24)
                }

                accountSettlementDate = prospectiveSettlementDate.time
            } catch (e: Exception) {
                Logger.logException(IllegalArgumentException("PLUD Account settlement time is formatted" + " incorrectly"))
            }
        }

        return accountSettlementDate
    }

    /**
     * Removes every cache key starting with LIST_<prefix>, then writes entries from 0 upward, so a
     * shorter list leaves no stale tail and an empty list clears it. Removal matches by
     * startsWith, so a new list prefix must not start with an existing one.
     */
    private fun putStringList(prefix: String, list: List<String?>, save: Boolean) {
        val toBeRemoved: MutableList<String> = java.util.ArrayList()
        val listKey = String.format("LIST_%s", prefix)
        // Keys are collected first and removed afterwards, because removing from the HashMap while
        // iterating its key set would throw ConcurrentModificationException.
        for (cacheKey in cache.keys) {
            if (cacheKey.startsWith(listKey)) {
                toBeRemoved.add(cacheKey)
            }
        }

        for (cacheKey in toBeRemoved) {
            cache.remove(cacheKey)
        }

        var index = 0
        for (value in list) {
            val key = String.format("LIST_%s_%s", prefix, index++)

            // save is forwarded as requestSync, but LIST_ keys are in neither key set, so these
            // entries stay in the cache only and request no sync.
            putString(key, value, save)
        }
    }
}
