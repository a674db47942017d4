/*
 * Base reader configuration that holds the device type, a fixed processor name, the language of
 * the app's locale and five preset lists of Parameter tags, which callers fetch through the
 * get...List methods. Subclasses override configName, getTerminalActionParams and
 * getStartTransactionParams; the base versions give its default name and empty maps.
 * createForBrand picks a subclass from the app's brand and passes this instance's deviceType on,
 * so a base instance can act as a factory. All fields are assigned once in init, and the tag
 * getters hand out the stored lists themselves, so a change made through one getter is seen by
 * every later caller of that instance.
 */
package com.midavo.mobile.aprivapay.cardreader.ingenico.configs

import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.data.GlobalSettings
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.valnetia.roamreaderunifiedapi.constants.DeviceType
import com.valnetia.roamreaderunifiedapi.constants.Parameter
import java.util.EnumMap

open class IngenicoConfig(type: DeviceType) {

    /**
     * Set once from the constructor; firmwareVersion, Heartland's capability choice and
     * createForBrand all read it.
     */
    val deviceType: DeviceType

    /**
     * Subclasses override this; the initializer is what a plain IngenicoConfig reports.
     */
    open val configName: String = ""
    /**
     * The lists are typed Parameter?, though every entry given in init is non-null.
     */
    private val cardDataTags: MutableList<Parameter?>
    private val cryptogramTags: MutableList<Parameter?>
    private val decisionTags: MutableList<Parameter?>
    private val contactlessTags: MutableList<Parameter?>
    private val allTags: MutableList<Parameter?>

    val language: String
    val processorName: String

    init {
        deviceType = type
        // Subclass init blocks can read this, because this init runs before theirs.
        processorName = "Portico"

        // Captured once at construction, so a later change of the app locale does not update it.
        language = Application.localeUtils.currentLocale().language

        // Card identity and application-selection tags such as PAN, expiry, application
        // identifier, track 2 data and language preferences; no cryptogram tags.
        cardDataTags = arrayOf<Parameter?>(Parameter.ApplicationLabel, Parameter.PAN, Parameter.AmountAuthorizedNumeric, Parameter.ApplicationEffectiveDate, Parameter.ApplicationExpirationDate, Parameter.ApplicationIdentifier, Parameter.ApplicationPreferredName, Parameter.ApplicationTransactionCounter, Parameter.PANSequenceNumber, Parameter.TransactionStatusInformation, Parameter.TerminalVerificationResults, Parameter.Track2EquivalentData, Parameter.ApplicationPriorityIndicator, Parameter.LanguagePreference, Parameter.CardholderLanguage).toMutableList()

        // Cryptogram, verification and terminal or transaction tags, ending with CardHolderName,
        // CardholderLanguage, RoamEncryptedEMVdata and KSN.
        cryptogramTags = arrayOf<Parameter?>(Parameter.ApplicationLabel, Parameter.PAN, Parameter.AmountAuthorizedNumeric, Parameter.ApplicationCryptogram, Parameter.ApplicationEffectiveDate, Parameter.ApplicationExpirationDate, Parameter.ApplicationPreferredName, Parameter.ApplicationTransactionCounter, Parameter.CardholderVerificationMethodResult, Parameter.CryptogramInformationData, Parameter.PANSequenceNumber, Parameter.TransactionStatusInformation, Parameter.TerminalVerificationResults, Parameter.UnpredictableNumber, Parameter.ApplicationInterchangeProfile, Parameter.DedicatedFileName, Parameter.TransactionDate, Parameter.TransactionType, Parameter.TransactionCurrencyCode, Parameter.AmountOtherNumeric, Parameter.TerminalApplicationVersionNumber, Parameter.IssuerApplicationData, Parameter.TerminalCountryCode, Parameter.InterfaceDeviceSerialNumber, Parameter.TerminalCapabilities, Parameter.TerminalType, Parameter.TransactionSequenceCounter, Parameter.TransactionCategoryCode, Parameter.Track2EquivalentData, Parameter.TerminalApplicationIdentifier, Parameter.POSEntryMode, Parameter.IssuerScriptResults, Parameter.CardHolderName, Parameter.CardholderLanguage, Parameter.RoamEncryptedEMVdata, Parameter.KSN).toMutableList()

        // Same order as cryptogramTags up to IssuerScriptResults; after that it has
        // CardholderLanguage and TerminalDecisionafterGenerateAC, and lacks CardHolderName,
        // RoamEncryptedEMVdata and KSN.
        decisionTags = arrayOf<Parameter?>(Parameter.ApplicationLabel, Parameter.PAN, Parameter.AmountAuthorizedNumeric, Parameter.ApplicationCryptogram, Parameter.ApplicationEffectiveDate, Parameter.ApplicationExpirationDate, Parameter.ApplicationPreferredName, Parameter.ApplicationTransactionCounter, Parameter.CardholderVerificationMethodResult, Parameter.CryptogramInformationData, Parameter.PANSequenceNumber, Parameter.TransactionStatusInformation, Parameter.TerminalVerificationResults, Parameter.UnpredictableNumber, Parameter.ApplicationInterchangeProfile, Parameter.DedicatedFileName, Parameter.TransactionDate, Parameter.TransactionType, Parameter.TransactionCurrencyCode, Parameter.AmountOtherNumeric, Parameter.TerminalApplicationVersionNumber, Parameter.IssuerApplicationData, Parameter.TerminalCountryCode, Parameter.InterfaceDeviceSerialNumber, Parameter.TerminalCapabilities, Parameter.TerminalType, Parameter.TransactionSequenceCounter, Parameter.TransactionCategoryCode, Parameter.Track2EquivalentData, Parameter.TerminalApplicationIdentifier, Parameter.POSEntryMode, Parameter.IssuerScriptResults, Parameter.CardholderLanguage, Parameter.TerminalDecisionafterGenerateAC).toMutableList()

        // Differs from cryptogramTags by dropping PAN, ApplicationEffectiveDate and
        // IssuerScriptResults, and by adding AdditionalTerminalCapabilities and the PayPass,
        // Expresspay and DPAS contactless outputs.
        contactlessTags = arrayOf<Parameter?>(Parameter.ApplicationLabel, Parameter.AmountAuthorizedNumeric, Parameter.ApplicationCryptogram, Parameter.ApplicationExpirationDate, Parameter.ApplicationPreferredName, Parameter.ApplicationTransactionCounter, Parameter.CardholderVerificationMethodResult, Parameter.CryptogramInformationData, Parameter.PANSequenceNumber, Parameter.TransactionStatusInformation, Parameter.TerminalVerificationResults, Parameter.UnpredictableNumber, Parameter.ApplicationInterchangeProfile, Parameter.DedicatedFileName, Parameter.TransactionDate, Parameter.TransactionType, Parameter.TransactionCurrencyCode, Parameter.AmountOtherNumeric, Parameter.TerminalApplicationVersionNumber, Parameter.IssuerApplicationData, Parameter.TerminalCountryCode, Parameter.InterfaceDeviceSerialNumber, Parameter.TerminalCapabilities, Parameter.TerminalType, Parameter.TransactionSequenceCounter, Parameter.TransactionCategoryCode, Parameter.Track2EquivalentData, Parameter.TerminalApplicationIdentifier, Parameter.AdditionalTerminalCapabilities, Parameter.POSEntryMode, Parameter.ContactlessInformationOut, Parameter.PayPassTransactionOutcome, Parameter.PayPassThirdPartyData, Parameter.AmexExpresspayUnpredictableNumberRange, Parameter.AmexExpresspayPseudoTrack1Data, Parameter.AmexExpresspayPseudoTrack2Data, Parameter.DiscoverDPASPseudoTrack1Data, Parameter.DiscoverDPASPseudoTrack2Data, Parameter.CardHolderName, Parameter.CardholderLanguage, Parameter.RoamEncryptedEMVdata, Parameter.KSN).toMutableList()

        // Not a union of the other lists: it is contactlessTags without CardHolderName,
        // RoamEncryptedEMVdata and KSN. It adds VisaContactlessOfflineAvailableSpendingAmount
        // after POSEntryMode and TerminalDecisionafterGenerateAC at the end, so PAN and KSN are
        // absent.
        allTags = arrayOf<Parameter?>(Parameter.ApplicationLabel, Parameter.AmountAuthorizedNumeric, Parameter.ApplicationCryptogram, Parameter.ApplicationExpirationDate, Parameter.ApplicationPreferredName, Parameter.ApplicationTransactionCounter, Parameter.CardholderVerificationMethodResult, Parameter.CryptogramInformationData, Parameter.PANSequenceNumber, Parameter.TransactionStatusInformation, Parameter.TerminalVerificationResults, Parameter.UnpredictableNumber, Parameter.ApplicationInterchangeProfile, Parameter.DedicatedFileName, Parameter.TransactionDate, Parameter.TransactionType, Parameter.TransactionCurrencyCode, Parameter.AmountOtherNumeric, Parameter.TerminalApplicationVersionNumber, Parameter.IssuerApplicationData, Parameter.TerminalCountryCode, Parameter.InterfaceDeviceSerialNumber, Parameter.TerminalCapabilities, Parameter.TerminalType, Parameter.TransactionSequenceCounter, Parameter.TransactionCategoryCode, Parameter.Track2EquivalentData, Parameter.TerminalApplicationIdentifier, Parameter.AdditionalTerminalCapabilities, Parameter.POSEntryMode, Parameter.VisaContactlessOfflineAvailableSpendingAmount, Parameter.ContactlessInformationOut, Parameter.PayPassTransactionOutcome, Parameter.PayPassThirdPartyData, Parameter.AmexExpresspayUnpredictableNumberRange, Parameter.AmexExpresspayPseudoTrack1Data, Parameter.AmexExpresspayPseudoTrack2Data, Parameter.DiscoverDPASPseudoTrack1Data, Parameter.DiscoverDPASPseudoTrack2Data, Parameter.CardholderLanguage, Parameter.TerminalDecisionafterGenerateAC).toMutableList()
    }

    /**
     * Returns the stored list rather than a copy, so anything a caller adds or removes stays in
     * effect for this instance.
     */
    open fun getCardDataTags(): MutableList<Parameter?> {
        return this.cardDataTags
    }

    // Picks the reader configuration matching the app's brand
    fun createForBrand(): IngenicoConfig {

        // Each call builds a new instance that carries this deviceType; any brand not matched here
        // gets Common.
        return when (BrandUtil.getBrand()) {
            BrandUtil.Brand.HEARTLAND_MOBILE_PAY -> Heartland(deviceType)
            BrandUtil.Brand.GLOBAL_PAYMENTS_MOBILE_PAY -> GlobalUS(deviceType)
            BrandUtil.Brand.GLOBAL_CANADA -> GlobalCanada(deviceType)
            else -> Common(deviceType)
        }
    }

    /**
     * Returns the same stored list as a read-only List type; a caller that casts it back can still
     * change it.
     */
    open fun getContactlessTagsList(): List<Parameter?> {
        return this.contactlessTags
    }

    open fun getAllTagsList(): MutableList<Parameter?> {
        return this.allTags
    }

    /**
     * Base default is an empty map; Heartland replaces it with filled values.
     */
    open fun getTerminalActionParams(): Map<Parameter, Any> {
        return EnumMap<Parameter, Any>(Parameter::class.java).toMutableMap()
    }

    /**
     * Same empty default as getTerminalActionParams; only subclasses fill in start-transaction
     * values.
     */
    open fun getStartTransactionParams(testMode: Boolean, amount: Long): Map<Parameter, Any> {
        return EnumMap<Parameter, Any>(Parameter::class.java).toMutableMap()
    }


    /**
     * Recomputed on each read from deviceType and GlobalSettings.isProduction(). MOBY8500 gets a
     * production or a development string; any other type gets the development string outside
     * production and a separate return in production.
     */
    val firmwareVersion: String
        get() {
            if (this.deviceType == DeviceType.MOBY8500) {
                return if (GlobalSettings.isProduction()) "PROD-8500-V14.07" else "DEV-8500-V14.07.0001"
            }
            if (GlobalSettings.isProduction()) {
                return ""
            }
            return "DEV-5500-V14.06.0001"
        }

    /**
     * Returns the stored cryptogramTags list itself.
     */
    open fun getCryptogramTagsList(): List<Parameter?> {
        return this.cryptogramTags
    }

    /**
     * Returns the stored decisionTags list itself.
     */
    open fun getDecisionTagsList(): List<Parameter?> {
        return this.decisionTags
    }
}
