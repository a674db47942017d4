/*
 * Keeps app-wide settings in one private SharedPreferences file, opened when the companion
 * initialises, so the application context must be ready before GlobalSettings is first used.
 * Callers go through getInstance(). Getters read prefs on every call, and each setter writes its
 * key with an asynchronous apply(). Access and refresh tokens are each split over four keys,
 * encrypted with CryptographyUtil on write and decrypted on read. The build-variant flags in the
 * companion come from resources rather than prefs, and isProduction() decides whether a dev
 * hostname is built.
 */
package com.midavo.mobile.aprivapay.data

import android.content.Context
import android.content.SharedPreferences
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.cardreader.ReaderType
import com.midavo.mobile.aprivapay.common.data.models.internal.Token
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.crypto.CryptographyUtil
import com.midavo.mobile.aprivapayplus.R
import java.util.Date
import java.util.UUID

/**
 * This singleton class is responsible for
 * managing global persistent values of user preferences
 * for the entire app.
 */
class GlobalSettings {

    companion object {

        /**
         * Created eagerly with the companion, so getInstance() always returns this one object.
         */
        private val instance: GlobalSettings = GlobalSettings()

        private val prefs: SharedPreferences =
            Application.getContext().getSharedPreferences("PAYLITE_FOUNDATION", Context.MODE_PRIVATE)

        /**
         * Returned as-is when no message ids are stored, so every caller that gets the empty
         * result receives this same set.
         */
        private val defaultMsgIds: HashSet<String> = HashSet()

        @JvmStatic
        fun getInstance(): GlobalSettings {
            return instance
        }

        fun getFlavorLogTag(): String {
            return Application.getContext().resources.getString(R.string.FLAVOR_logtag)
        }

        fun isDebugLoggingEnabled(): Boolean {
            return Application.getContext().resources.getBoolean(R.bool.is_debug_logging_enabled)
        }

        fun isPrivacyPolicyEnabled(): Boolean {
            return Application.getContext().resources.getBoolean(R.bool.FLAVOR_privacy_policy_enabled)
        }

        /**
         * This flag is set per build in resources, not by the user; while it is true,
         * getDevHostname() returns empty text.
         */
        fun isProduction(): Boolean {
            return Application.getContext().resources.getBoolean(R.bool.is_production)
        }

    }

    private var date: Date? = null

    /**
     * The refresh token is rebuilt only when all four keys are present. After
     * setRefreshToken(null) the token key is removed, so this returns null even though the expires
     * key still holds "0".
     */
    val refreshToken: Token?
        get() {
            val tokenStr = prefs.getString("refresh_token", null)
            val expires = prefs.getString("refresh_token_expires_in", null)
            val scope = prefs.getString("refresh_token_scope", null)
            val type = prefs.getString("refresh_token_type", null)

            return if (tokenStr != null && expires != null && scope != null && type != null) {
                val rtoken = CryptographyUtil.decrypt(tokenStr)
                val sexpires = CryptographyUtil.decrypt(expires)
                // A null decryption gives a lifetime of 0; decrypted text that isn't an integer
                // makes toInt throw.
                val lexpires = sexpires?.let { it.toInt() } ?: 0
                val stoken = CryptographyUtil.decrypt(scope)
                val atype = CryptographyUtil.decrypt(type)

                Token(rtoken, lexpires, atype, stoken)
            } else {
                null
            }
        }
    /**
     * Ids are kept as one comma-joined string; splitting and converting to a HashSet drops
     * duplicates, e.g. "a,b,a" gives {a, b}.
     */
    val savedDynamicServerMsgIds: HashSet<String>
        get() {
            val stored = prefs.getString("saved_dynmaic_server_msg_ids", null)
                ?: return defaultMsgIds
            return stored.split(",").toHashSet()
        }
    /**
     * With an empty-set default, nothing saved yields an empty set; the Elvis only covers the
     * nullable platform type.
     */
    val twoFactorRejected: Set<String>
        get() = prefs.getStringSet("two_factor_rejected", HashSet<String>()) ?: HashSet<String>()

    fun setDate(date: Date?) {
        this.date = date
    }

    val walkerAutoConfigSettings: String?
        get() = prefs.getString("walker_auto_config_settings", null)

    /**
     * Uses the same all-four-keys-or-null decryption as refreshToken, reading the access_token
     * keys.
     */
    val accessToken: Token?
        get() {
            val tokenStr = prefs.getString("access_token", null)
            val expires = prefs.getString("access_token_expires_in", null)
            val scope = prefs.getString("access_token_scope", null)
            val type = prefs.getString("access_token_type", null)

            return if (tokenStr != null && expires != null && scope != null && type != null) {
                val token = CryptographyUtil.decrypt(tokenStr)
                val sexpires = CryptographyUtil.decrypt(expires)
                val lexpires = sexpires?.let { it.toInt() } ?: 0
                val stoken = CryptographyUtil.decrypt(scope)
                val atype = CryptographyUtil.decrypt(type)

                Token(token, lexpires, atype, stoken)
            } else {
                null
            }
        }
    /**
     * Decrypts all four refresh-token values just to test whether one is stored.
     */
    val hasRefreshToken: Boolean
        get() = refreshToken != null

    /**
     * Returns empty text in production builds. Otherwise it fills the resource pattern with
     * getDevAib(), so a stored dev_aib changes the host. The result is never null despite the
     * nullable type.
     */
    fun getDevHostname(): String? {
        var dev: String = ""

        if (!isProduction()) {
            val pattern: String = Application.getContext().getString(R.string.midavo_dev_hostname)
            dev = String.format(pattern, getDevAib())
        }

        return dev
    }

    /**
     * Appends with a comma and no duplicate check, e.g. stored "a" plus "b" becomes "a,b"; an id
     * that itself contains a comma would read back as two ids.
     */
    fun addSavedDynamicServerMsgId(id: String) {
        var joined = prefs.getString("saved_dynmaic_server_msg_ids", null)
        joined = if (joined != null) {
            "$joined,$id"
        } else {
            id
        }
        prefs.edit().putString("saved_dynmaic_server_msg_ids", joined).apply()
    }

    fun setWalkerAutoConfigSettings(walkerAutoConfigSettings: String?) {
        prefs.edit().putString("walker_auto_config_settings", walkerAutoConfigSettings).apply()
    }

    /**
     * Generates a random UUID on the first call and stores it, and later calls return the stored
     * value, so the id stays fixed until prefs are cleared.
     */
    fun getApplicationInstallId(): String {
        var installId = prefs.getString("application install id", null)

        if (installId == null) {
            installId = UUID.randomUUID().toString()
            prefs.edit().putString("application install id", installId).apply()
        }

        return installId
    }

    /**
     * Falls back to the resource default when no hostname was set; the Elvis only handles the
     * nullable platform return.
     */
    fun getAzureHostname(): String {
        return prefs.getString("azure_hostname", Application.getContext().getString(R.string.midavo_dev_default_azure_hostname))
            ?: ""
    }

    fun getCustomAppVersion(): String? {
        return prefs.getString("custom_app_version", null)
    }

    fun getCustomerServiceEmail(): String? {
        return prefs.getString("customer_service_email", "")
    }

    fun getCustomerServicePhone(): String? {
        return prefs.getString("customer_service_phone", "")
    }

    /**
     * A stored null and a stored empty value both fall back to the resource default.
     */
    fun getDevAib(): String {
        val aib = prefs.getString("dev_aib", null)
        return if (aib.isNullOrEmpty()) {
            Application.getContext().getString(R.string.midavo_dev_default_aib)
        } else {
            aib
        }
    }

    fun getInAppUpdateVersionCode(): Int {
        return prefs.getInt("in_app_update_version_code", 0)
    }

    fun getLastMerchantCompanyName(): String? {
        return prefs.getString("last_merchant_company_name", null)
    }

    fun getLastUser(): String? {
        return prefs.getString("last_user", null)
    }

    fun getPreferredReaderBluetoothDeviceName(): String {
        return prefs.getString("preferred_reader_bluetooth_device_name", "") ?: ""
    }

    fun getPreferredReaderBluetoothMacAddress(): String? {
        return prefs.getString("preferred_reader_bluetooth_mac_address", null)
    }

    /**
     * PAX or SPRD hardware always gets PAX, ignoring any stored choice.
     */
    fun getPreferredReaderType(): ReaderType? {
        if (User.isPaxOrSprdDevice) {
            return ReaderType.PAX
        }

        // The stored int is used as an index into ReaderType.all, while setPreferredReaderDeviceV2
        // writes the enum ordinal, so the two orders must agree. A -1 or any value outside 0 to
        // size-1 gives null, e.g. 7 when there are five types.
        val ordinal = prefs.getInt("preferred_reader_device_v2", -1)
        val type = if (ordinal >= 0 && ordinal < ReaderType.all.size)
            ReaderType.all[ordinal]
        else
            null

        // When audio readers are unsupported, a stored RAMBLER or WALKER is reported as no
        // preference.
        if (BrandUtil.isAudioDeviceSupported()) {
            return type
        }

        return when (type) {
            ReaderType.RAMBLER, ReaderType.WALKER -> null
            else -> type
        }
    }

    fun getStoredValue(key: String?): String? {
        return prefs.getString(key, null)
    }

    fun isAzureHostSelected(): Boolean {
        return prefs.getBoolean("azure_host_selected", false)
    }

    fun isProductionSelected(): Boolean {
        return prefs.getBoolean("production_selected", false)
    }

    fun isKeepMeSignedIn(): Boolean {
        return prefs.getBoolean("keep_me_signed_in", false)
    }

    /**
     * True only after more than three increments: a count of 3 gives false, 4 gives true.
     */
    fun isWalkerReliable(): Boolean {
        return prefs.getInt("walker_reliability_count", 0) > 3
    }

    /**
     * Writing null through putString removes the key, so later reads return their default.
     */
    fun removeKey(key: String?) {
        prefs.edit().putString(key, null).apply()
    }

    /**
     * Null clears the token by removing the token, scope and type keys and writing a plain "0"
     * lifetime; the getter then returns null because the token key is gone. Otherwise each part is
     * encrypted, the lifetime after conversion to text. Each key is written with its own apply(),
     * so the four are not committed as one unit.
     */
    fun setAccessToken(token: Token?) {
        if (token == null) {
            // Remove the tokens instead...
            prefs.edit().putString("access_token", null).apply()
            prefs.edit().putString("access_token_expires_in", "0").apply()
            prefs.edit().putString("access_token_scope", null).apply()
            prefs.edit().putString("access_token_type", null).apply()
        } else {
            prefs.edit().putString("access_token", CryptographyUtil.encrypt(token.getToken()))
                .apply()
            prefs.edit().putString(
                "access_token_expires_in",
                CryptographyUtil.encrypt(token.getLifetimeSeconds().toString())
            ).apply()
            prefs.edit().putString("access_token_scope", CryptographyUtil.encrypt(token.getScope()))
                .apply()
            prefs.edit().putString("access_token_type", CryptographyUtil.encrypt(token.getType()))
                .apply()
        }
    }

    fun setCustomAppVersion(version: String?) {
        prefs.edit().putString("custom_app_version", version).apply()
    }

    fun setAzureHostSelected(azureHostSelected: Boolean) {
        prefs.edit().putBoolean("azure_host_selected", azureHostSelected).apply()
    }

    fun setAzureHostname(hostname: String) {
        prefs.edit().putString("azure_hostname", hostname).apply()
    }

    fun setCustomerServiceEmail(email: String?) {
        prefs.edit().putString("customer_service_email", email).apply()
    }

    fun setCustomerServicePhone(phone: String?) {
        prefs.edit().putString("customer_service_phone", phone).apply()
    }

    // Stores the current app version under the given key
    fun saveVersion(versionStr: String?) {
        prefs.edit().putString(versionStr, "10.18.3").apply()
    }

    fun setDevAib(devAib: String?) {
        prefs.edit().putString("dev_aib", devAib).apply()
    }

    fun setInAppUpdateVersionCode(versionCode: Int) {
        prefs.edit().putInt("in_app_update_version_code", versionCode).apply()
    }

    fun setKeepMeSignedIn(keepMeSignedIn: Boolean) {
        prefs.edit().putBoolean("keep_me_signed_in", keepMeSignedIn).apply()
    }

    fun setLastMerchantCompanyName(lastMerchantCompanyName: String?) {
        prefs.edit().putString("last_merchant_company_name", lastMerchantCompanyName).apply()
    }

    fun setLastUser(username: String?) {
        prefs.edit().putString("last_user", username).apply()
    }

    fun setPreferredReaderBluetoothDeviceName(deviceName: String) {
        prefs.edit().putString(
            "preferred_reader_bluetooth_device_name",
            deviceName
        ).apply()
    }

    fun setPreferredReaderBluetoothMacAddress(preferredReaderBluetoothMacAddress: String?) {
        prefs.edit().putString(
            "preferred_reader_bluetooth_mac_address",
            preferredReaderBluetoothMacAddress
        )
            .apply()
    }

    /**
     *
     * Can be set to null to clear out the preferred type
     *
     * @param readerDevice
     */
    fun setPreferredReaderDeviceV2(readerDevice: ReaderType?) {
        // Null is stored as -1, and so are RAMBLER and WALKER when audio readers are unsupported;
        // the getter reads -1 back as null. Because && binds tighter than ||, audio support alone
        // allows any type.
        val type = if (readerDevice != null) {
            if (BrandUtil.isAudioDeviceSupported() || readerDevice != ReaderType.RAMBLER && readerDevice != ReaderType.WALKER) {
                readerDevice.ordinal
            } else -1
        } else -1

        prefs.edit().putInt("preferred_reader_device_v2", type).apply()
    }

    fun setProductionSelected(productionSelected: Boolean) {
        prefs.edit().putBoolean("production_selected", productionSelected).apply()
    }

    /**
     * Mirrors setAccessToken for the refresh_token keys, including the separate apply() per key
     * and the plain "0" lifetime on clear.
     */
    fun setRefreshToken(token: Token?) {
        if (token == null) {
            // Remove the tokens instead...
            prefs.edit().putString("refresh_token", null).apply()
            prefs.edit().putString("refresh_token_expires_in", "0").apply()
            prefs.edit().putString("refresh_token_scope", null).apply()
            prefs.edit().putString("refresh_token_type", null).apply()
        } else {
            prefs.edit().putString("refresh_token", CryptographyUtil.encrypt(token.getToken()))
                .apply()
            prefs.edit().putString(
                "refresh_token_expires_in",
                CryptographyUtil.encrypt(token.getLifetimeSeconds().toString())
            ).apply()
            prefs.edit()
                .putString("refresh_token_scope", CryptographyUtil.encrypt(token.getScope())).apply()
            prefs.edit()
                .putString("refresh_token_type", CryptographyUtil.encrypt(token.getType())).apply()
        }
    }

    /**
     * Replaces the whole stored set; nothing is merged with earlier entries.
     */
    fun setTwoFactorRejected(rejectedList: Set<String>) {
        prefs.edit().putStringSet("two_factor_rejected", rejectedList).apply()
    }

    /**
     * Exact, case-sensitive match against the stored set; an email that differs only in letter
     * case is not found.
     */
    fun containsRejectedEmail(email: String): Boolean {
        val rejectedEmails = twoFactorRejected
        for (s in rejectedEmails) {
            if (s == email) {
                return true
            }
        }
        return false
    }

    /**
     * Reads the counter and writes it back plus one; isWalkerReliable() turns true once this has
     * run four times from zero.
     */
    fun incrementWalkerReliabilityCount() {
        val count = prefs.getInt(
            "walker_reliability_count", 0
        ) + 1
        prefs.edit().putInt("walker_reliability_count", count).apply()
    }

}
