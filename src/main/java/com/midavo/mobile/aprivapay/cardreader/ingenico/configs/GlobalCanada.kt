/*
 * Builds the reader's EMV parameter maps for the GlobalCanada configuration. They have the same
 * shape as Common's, but use Canadian country and currency codes and, on MOBY8500, add an Interac
 * block to the start-transaction map. The terminal-action map is a fixed set of hex strings
 * identical to Common's. The start-transaction map mixes fixed values with choices made by device
 * type and by the online flag, plus the clock and the amount. configName depends on the production
 * setting, which is read when the object is built.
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

class GlobalCanada(deviceType: DeviceType) : IngenicoConfig(deviceType) {
    /**
     * isProduction() is read only here, so an instance keeps the V1 or V13 name chosen at
     * construction even if the setting changes later. Unlike Common, every device type gets the
     * language suffix.
     */
    private var appName =
        if (GlobalSettings.Companion.isProduction()) "PGC-$processorName-V1.$language" else "PGC-$processorName-V13.$language"

    override val configName: String get() = appName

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
        }.toMap()

    /**
     * In this class, online is read only by the Interac branch, so on device types other than
     * MOBY8500 it has no effect on the resulting map.
     */
    override fun getStartTransactionParams(online: Boolean, amount: Long) =
        EnumMap<Parameter, Any>(Parameter::class.java).apply {
            put(Parameter.Command, Command.EMVStartTransaction)
            put(Parameter.ExtraProgressMessageFlag, "01")
            put(Parameter.TerminalCountryCode, "0124")         // Canada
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
            // MOBY8500 gets E0B8C8 and 6000F0B001; every other device type gets the 6028C8 pair.
            if (deviceType == DeviceType.MOBY8500) {
                put(Parameter.TerminalCapabilities, "E0B8C8")
                put(Parameter.AdditionalTerminalCapabilities, "6000F0B001")
            } else {
                put(Parameter.TerminalCapabilities, "6028C8")
                put(Parameter.AdditionalTerminalCapabilities, "600000A001")
            }
            put(Parameter.TransactionCurrencyCode, "0124")       // Canadian Dollar
            put(Parameter.TransactionCurrencyExponent, "02")
            put(Parameter.TransactionType, "00")

            // Interac keys are added only for MOBY8500. Other device types send no Interac entries
            // at all, rather than default values.
            if (deviceType == DeviceType.MOBY8500) {
                // Interac
                put(Parameter.InteracMerchantTypeIndicator, "01")
                put(Parameter.InteracTerminalTransactionInformation, "D8C700")
                put(Parameter.InteracTerminalOptionStatus, "E000")
                put(Parameter.InteracTerminalContactlessReceiptRequiredLimit, "000000005000")
                put(Parameter.InteracContactlessFloorLimit, "00000000")
                // online true sends 01 and false sends 00; this is the only value in the map that
                // the flag changes.
                put(
                    Parameter.InteracTerminalTransactionType,
                    if (online) "01" else "00"
                )
            }

            // Time and date are formatted in the device's default time zone at the moment this
            // method is called, as HHmmss and yyMMdd.
            put(Parameter.TransactionTime, SimpleDateFormat("HHmmss", Locale.US).format(Date()))
            put(Parameter.TransactionDate, SimpleDateFormat("yyMMdd", Locale.US).format(Date()))

            // Same amount encoding as Common: 250 gives numeric 000000000250 and binary 000000FA.
            put(Parameter.AmountAuthorizedNumeric, String.format(Locale.US, "%012d", amount))
            put(Parameter.AmountAuthorizedBinary, String.format("%08X", amount))
            put(Parameter.AmountOtherNumeric, "000000000000")
            put(Parameter.AmountOtherBinary, "00000000")
        }.toMap()
}
