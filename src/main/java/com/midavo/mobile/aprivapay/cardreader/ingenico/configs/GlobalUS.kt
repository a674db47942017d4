/*
 * Builds the reader's EMV parameter maps for the GlobalUS configuration, and also supplies three
 * lists of Parameter tags: one for contactless results, one for cryptogram results and one for the
 * decision step. The start-transaction values match Common, except that on MOBY8500 this class
 * adds an online PIN block format and key locator, which it also adds to the terminal-action map.
 * Unlike Common and GlobalCanada, it overrides the tag list methods. The three lists share a core
 * of EMV data elements and differ in the card-scheme, key and decision entries noted at each
 * method. configName is fixed at construction from the production setting.
 */
package com.midavo.mobile.aprivapay.cardreader.ingenico.configs

import com.midavo.mobile.aprivapay.data.GlobalSettings
import com.valnetia.roamreaderunifiedapi.constants.Command
import com.valnetia.roamreaderunifiedapi.constants.DeviceType
import com.valnetia.roamreaderunifiedapi.constants.Parameter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.EnumMap
import java.util.Locale

class GlobalUS(deviceType: DeviceType) : IngenicoConfig(deviceType) {
    /**
     * isProduction() is evaluated once here, so the V1 or V4 name chosen at construction stays for
     * the life of the instance. The language suffix is added for every device type, unlike in
     * Common.
     */
    private var appName = if (GlobalSettings.Companion.isProduction()) "GP-${processorName}-V1.$language" else "GP-${processorName}-V4.$language"

    // @formatter:off

    override val configName: String get() = appName

    /**
     * Same action codes, floor limit and threshold as Common and GlobalCanada; only the MOBY8500
     * PIN entries below differ.
     */
    override fun getTerminalActionParams() =
        EnumMap<Parameter, Any>(Parameter::class.java).apply {
            put(Parameter.Command, Command.EMVTransactionData)

            put(Parameter.TerminalFloorLimit, "00000000")
            put(Parameter.ThresholdValue, "00000000")
            put(Parameter.TargetPercentage, "00")
            put(Parameter.Maximumtargetpercentage, "00")
            put(Parameter.TerminalActionCodeDefault, "584000A800")
            put(Parameter.TerminalActionCodeDenial, "0010000000")
            put(Parameter.TerminalActionCodeOnline, "584004F800")
            // The PIN block format and key locator appear in both maps for MOBY8500. Changing them
            // here without also changing the copy in getStartTransactionParams leaves the two
            // commands sending different values.
            if (deviceType == DeviceType.MOBY8500) {
                put(Parameter.OnlinePINBlockFormat, "00")
                put(Parameter.OnlinePINKeyLocator, "00010001")
            }
        }.toMap()

    override fun getStartTransactionParams(online: Boolean, amount: Long) =
        EnumMap<Parameter, Any>(Parameter::class.java).apply {
            put(Parameter.Command, Command.EMVStartTransaction)
            put(Parameter.ExtraProgressMessageFlag, "01")
            // Country and currency codes are the same value as Common's, and differ from
            // GlobalCanada's 0124 pair.
            put(Parameter.TerminalCountryCode, "0840")
            put(Parameter.TerminalApplicationVersionNumber, "0020")
            put(Parameter.DefaultValueForDDOL, "9F3704")
            put(Parameter.AuthorizationResponseCodeList, "59315A3159325A3259335A333030303530313034")
            put(Parameter.POSEntryMode, "00")
            put(Parameter.MerchantCategoryCode, "0001")
            put(Parameter.TerminalIdentification, "3132333435363738")
            put(Parameter.TransactionCategoryCode, "52")
            put(Parameter.MagStripeFallbackRules, "FEFEFE01FE")
            put(Parameter.TerminalType, "22")
            put(Parameter.OverallContactlessTransactionLimit, "0098967F")
            // MOBY8500 gets the E0B8C8 capabilities plus the PIN settings; every other device type
            // gets 6028C8 and no PIN keys.
            if (deviceType == DeviceType.MOBY8500) {
                put(Parameter.TerminalCapabilities, "E0B8C8")
                put(Parameter.AdditionalTerminalCapabilities, "6000F0B001")
                put(Parameter.OnlinePINBlockFormat, "00")
                put(Parameter.OnlinePINKeyLocator, "00010001")
            }
            else {
                put(Parameter.TerminalCapabilities, "6028C8")
                put(Parameter.AdditionalTerminalCapabilities, "600000A001")
            }
            put(Parameter.TransactionCurrencyCode, "0840")
            put(Parameter.TransactionCurrencyExponent, "02")
            put(Parameter.TransactionType, "00")

            // Taken from the device clock in its default time zone each time the map is built;
            // 09:30:00 gives 093000.
            put(Parameter.TransactionTime, SimpleDateFormat("HHmmss", Locale.US).format(Date()))
            put(Parameter.TransactionDate, SimpleDateFormat("yyMMdd", Locale.US).format(Date()))

            // 99999 gives numeric 000000099999 and binary 0001869F. Both formats pad to a minimum
            // width, so they never cut a value.
            put(Parameter.AmountAuthorizedNumeric, String.format(Locale.US, "%012d", amount))
            put(Parameter.AmountAuthorizedBinary, String.format("%08X", amount))
            put(Parameter.AmountOtherNumeric, "000000000000")
            put(Parameter.AmountOtherBinary, "00000000")
        }.toMap()

    /**
     * Lists the tags wanted after a contactless read. Compared with the cryptogram list, it omits
     * PAN, ApplicationEffectiveDate and IssuerScriptResults. It adds
     * AdditionalTerminalCapabilities, ContactlessInformationOut, the two PayPass entries, the
     * three Amex Expresspay entries and the two Discover DPAS entries. It keeps CardHolderName,
     * RoamEncryptedEMVdata, KSN and both online PIN entries.
     */
    override fun getContactlessTagsList() =
        listOf(
            Parameter.ApplicationLabel,
            Parameter.AmountAuthorizedNumeric,
            Parameter.ApplicationCryptogram,
            Parameter.ApplicationExpirationDate,
            Parameter.ApplicationPreferredName,
            Parameter.ApplicationTransactionCounter,
            Parameter.CardholderVerificationMethodResult,
            Parameter.CryptogramInformationData,
            Parameter.PANSequenceNumber,
            Parameter.TransactionStatusInformation,
            Parameter.TerminalVerificationResults,
            Parameter.UnpredictableNumber,
            Parameter.ApplicationInterchangeProfile,
            Parameter.DedicatedFileName,
            Parameter.TransactionDate,
            Parameter.TransactionType,
            Parameter.TransactionCurrencyCode,
            Parameter.AmountOtherNumeric,
            Parameter.TerminalApplicationVersionNumber,
            Parameter.IssuerApplicationData,
            Parameter.TerminalCountryCode,
            Parameter.InterfaceDeviceSerialNumber,
            Parameter.TerminalCapabilities,
            Parameter.TerminalType,
            Parameter.TransactionSequenceCounter,
            Parameter.TransactionCategoryCode,
            Parameter.Track2EquivalentData,
            Parameter.TerminalApplicationIdentifier,
            Parameter.AdditionalTerminalCapabilities,
            Parameter.POSEntryMode,
            Parameter.ContactlessInformationOut,
            Parameter.PayPassTransactionOutcome,            // Mastercard PayPass
            Parameter.PayPassThirdPartyData,                // Mastercard PayPass
            Parameter.AmexExpresspayUnpredictableNumberRange,
            Parameter.AmexExpresspayPseudoTrack1Data,
            Parameter.AmexExpresspayPseudoTrack2Data,
            Parameter.DiscoverDPASPseudoTrack1Data,
            Parameter.DiscoverDPASPseudoTrack2Data,
            Parameter.CardHolderName,
            Parameter.CardholderLanguage,
            Parameter.RoamEncryptedEMVdata,
            Parameter.KSN,
            Parameter.OnlinePINBlock,
            Parameter.OnlinePINSMID
        )

    /**
     * Cryptogram tag list. It requests PAN and ApplicationEffectiveDate, which the contactless
     * list lacks, and it asks for RoamEncryptedEMVdata together with KSN, CardHolderName and the
     * online PIN entries. The order of its first entries, through IssuerScriptResults, is the same
     * as in the decision list.
     */
    override fun getCryptogramTagsList() =
        listOf(
            Parameter.ApplicationLabel,
            Parameter.PAN,
            Parameter.AmountAuthorizedNumeric,
            Parameter.ApplicationCryptogram,
            Parameter.ApplicationEffectiveDate,
            Parameter.ApplicationExpirationDate,
            Parameter.ApplicationPreferredName,
            Parameter.ApplicationTransactionCounter,
            Parameter.CardholderVerificationMethodResult,
            Parameter.CryptogramInformationData,
            Parameter.PANSequenceNumber,
            Parameter.TransactionStatusInformation,
            Parameter.TerminalVerificationResults,
            Parameter.UnpredictableNumber,
            Parameter.ApplicationInterchangeProfile,
            Parameter.DedicatedFileName,
            Parameter.TransactionDate,
            Parameter.TransactionType,
            Parameter.TransactionCurrencyCode,
            Parameter.AmountOtherNumeric,
            Parameter.TerminalApplicationVersionNumber,
            Parameter.IssuerApplicationData,
            Parameter.TerminalCountryCode,
            Parameter.InterfaceDeviceSerialNumber,
            Parameter.TerminalCapabilities,
            Parameter.TerminalType,
            Parameter.TransactionSequenceCounter,
            Parameter.TransactionCategoryCode,
            Parameter.Track2EquivalentData,
            Parameter.TerminalApplicationIdentifier,
            Parameter.POSEntryMode,
            Parameter.IssuerScriptResults,
            Parameter.CardHolderName,
            Parameter.CardholderLanguage,
            Parameter.RoamEncryptedEMVdata,
            Parameter.KSN,
            Parameter.OnlinePINBlock,
            Parameter.OnlinePINSMID
        )

    /**
     * Decision tag list. Its entries through IssuerScriptResults are the same, in the same order,
     * as in the cryptogram list. It drops CardHolderName, RoamEncryptedEMVdata and KSN, and it
     * adds TerminalDecisionafterGenerateAC. OnlinePINBlock and OnlinePINSMID stay last in all
     * three lists.
     */
    override fun getDecisionTagsList() =
        listOf(
            Parameter.ApplicationLabel,
            Parameter.PAN,
            Parameter.AmountAuthorizedNumeric,
            Parameter.ApplicationCryptogram,
            Parameter.ApplicationEffectiveDate,
            Parameter.ApplicationExpirationDate,
            Parameter.ApplicationPreferredName,
            Parameter.ApplicationTransactionCounter,
            Parameter.CardholderVerificationMethodResult,
            Parameter.CryptogramInformationData,
            Parameter.PANSequenceNumber,
            Parameter.TransactionStatusInformation,
            Parameter.TerminalVerificationResults,
            Parameter.UnpredictableNumber,
            Parameter.ApplicationInterchangeProfile,
            Parameter.DedicatedFileName,
            Parameter.TransactionDate,
            Parameter.TransactionType,
            Parameter.TransactionCurrencyCode,
            Parameter.AmountOtherNumeric,
            Parameter.TerminalApplicationVersionNumber,
            Parameter.IssuerApplicationData,
            Parameter.TerminalCountryCode,
            Parameter.InterfaceDeviceSerialNumber,
            Parameter.TerminalCapabilities,
            Parameter.TerminalType,
            Parameter.TransactionSequenceCounter,
            Parameter.TransactionCategoryCode,
            Parameter.Track2EquivalentData,
            Parameter.TerminalApplicationIdentifier,
            Parameter.POSEntryMode,
            Parameter.IssuerScriptResults,
            Parameter.CardholderLanguage,
            Parameter.TerminalDecisionafterGenerateAC,
            Parameter.OnlinePINBlock,
            Parameter.OnlinePINSMID
        )

    // @formatter:on
}
