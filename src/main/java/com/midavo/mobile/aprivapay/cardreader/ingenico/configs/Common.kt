/*
 * Builds the parameter maps that the reader API's EMV commands take for the Common configuration.
 * There is one map for terminal action data and one for starting a transaction, and each is tagged
 * with its Command. Most values are fixed hex strings. The device type picks the terminal
 * capabilities, and the clock and the amount fill the time, date and authorized amount fields.
 * Each call builds a new map, so the time stamp is taken when the start-transaction map is
 * requested.
 */
package com.midavo.mobile.aprivapay.cardreader.ingenico.configs

import com.valnetia.roamreaderunifiedapi.constants.Command
import com.valnetia.roamreaderunifiedapi.constants.DeviceType
import com.valnetia.roamreaderunifiedapi.constants.Parameter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.EnumMap
import java.util.Locale

class Common(deviceType: DeviceType) : IngenicoConfig(deviceType) {
    /**
     * Computed once at construction from the inherited processorName and language. Only MOBY8500
     * gets the language suffix, so for any other device type the language has no effect on
     * configName.
     */
    private var appName = if (deviceType == DeviceType.MOBY8500) "APM-${processorName}-V1.${language}" else "APM-${processorName}-V1"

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

    override fun getStartTransactionParams(online: Boolean, amount: Long) =
        EnumMap<Parameter, Any>(Parameter::class.java).apply {
            put(Parameter.Command, Command.EMVStartTransaction)
            put(Parameter.ExtraProgressMessageFlag, "01")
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
            // Only MOBY8500 gets the E0B8C8 capability pair; every other device type falls into
            // the else branch.
            if (deviceType == DeviceType.MOBY8500) {
                put(Parameter.TerminalCapabilities, "E0B8C8")
                put(Parameter.AdditionalTerminalCapabilities, "6000F0B001")
            } else {
                put(Parameter.TerminalCapabilities, "6028C8")
                put(Parameter.AdditionalTerminalCapabilities, "600000A001")
            }
            put(Parameter.TransactionCurrencyCode, "0840")
            put(Parameter.TransactionCurrencyExponent, "02")
            put(Parameter.TransactionType, "00")

            // Formatted in the device's default time zone when this method runs; for example,
            // 14:05:09 local time gives 140509. The date is a two-digit year, then month, then
            // day.
            put(Parameter.TransactionTime, SimpleDateFormat("HHmmss", Locale.US).format(Date()))
            put(Parameter.TransactionDate, SimpleDateFormat("yyMMdd", Locale.US).format(Date()))

            // The amount goes in twice: 1050 gives numeric 000000001050 and binary 0000041A. Both
            // widths are minimums, so a larger value is not cut.
            put(Parameter.AmountAuthorizedNumeric, String.format(Locale.US, "%012d", amount))
            put(Parameter.AmountAuthorizedBinary, String.format("%08X", amount))
            put(Parameter.AmountOtherNumeric, "000000000000")
            put(Parameter.AmountOtherBinary, "00000000")
        }.toMap()
}
