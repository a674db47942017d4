/*
 * Builds the fixed parameter maps a card reader is given for this processor setup: terminal action
 * settings, and start-of-transaction settings stamped with the current time, date and amount. It
 * extends IngenicoConfig, reads its deviceType and processorName, and exposes a display name built
 * at construction through configName. Each call to either method builds a new map, so callers can
 * add or change entries without affecting later calls.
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

class Heartland(type: DeviceType) : IngenicoConfig(type) {

    private val readerType: DeviceType

    private var displayName: String


    init {
        this.readerType = type

        // processorName is already set here because IngenicoConfig's init runs before this init;
        // with the base value the name comes out as Heartland-Portico-V1.
        displayName =  if (GlobalSettings.isProduction()) "Heartland-" + processorName + "-V1" else "Heartland-" + processorName + "-V1"
    }

    /**
     * Overrides the base default so callers see the name built in init.
     */
    override val configName: String
        get() = displayName

    /**
     * Every value is a fixed hex string except the Command entry, which tags the map with
     * EMVTransactionData.
     */
    override fun getTerminalActionParams(): MutableMap<Parameter, Any> {
        val currentParameters = EnumMap<Parameter, Any>(Parameter::class.java)
        currentParameters[Parameter.Command] = Command.EMVTransactionData
        currentParameters[Parameter.TerminalFloorLimit] = "00000000"
        currentParameters[Parameter.ThresholdValue] = "00000000"
        currentParameters[Parameter.TargetPercentage] = "00"
        currentParameters[Parameter.Maximumtargetpercentage] = "00"
        currentParameters[Parameter.TerminalActionCodeDefault] = "584000A800"
        currentParameters[Parameter.TerminalActionCodeDenial] = "0010000000"
        currentParameters[Parameter.TerminalActionCodeOnline] = "584004F800"

        // Copying out of the EnumMap keeps the keys in Parameter declaration order, and a fresh
        // map comes back on each call.
        return currentParameters.toMutableMap()
    }

    /**
     * The amount is written as an integer with no scaling; the currency, country, terminal and
     * capability settings are constants, and only the time, date, amount and device type vary
     * between calls.
     */
    override fun getStartTransactionParams(testMode: Boolean, amount: Long): MutableMap<Parameter, Any> {


        val currentParameters = EnumMap<Parameter, Any>(Parameter::class.java)

        // Locale.US keeps the digits ASCII whatever the device locale is; both formatters use the
        // device's default time zone.
        val df = SimpleDateFormat("HHmmss", Locale.US)
        val td = SimpleDateFormat("yyMMdd", Locale.US)

        currentParameters[Parameter.Command] = Command.EMVStartTransaction
        currentParameters[Parameter.ExtraProgressMessageFlag] = "01"
        currentParameters[Parameter.TerminalCountryCode] = "0840"
        currentParameters[Parameter.TerminalApplicationVersionNumber] = "0020"
        currentParameters[Parameter.DefaultValueForDDOL] = "9F3704"
        currentParameters[Parameter.AuthorizationResponseCodeList] = "59315A3159325A3259335A333030303530313034"
        currentParameters[Parameter.POSEntryMode] = "00"
        currentParameters[Parameter.MerchantCategoryCode] = "0001"
        currentParameters[Parameter.TerminalIdentification] = "3132333435363738"
        currentParameters[Parameter.TransactionCategoryCode] = "52"
        currentParameters[Parameter.MagStripeFallbackRules] = "FEFEFE01FE"
        currentParameters[Parameter.TerminalType] = "22"
        currentParameters[Parameter.OverallContactlessTransactionLimit] = "0098967F"
        // Only MOBY8500 gets the first pair of capability values; every other DeviceType takes the
        // else branch.
        if (deviceType == DeviceType.MOBY8500) {
            currentParameters[Parameter.TerminalCapabilities] = "E0B8C8"
            currentParameters[Parameter.AdditionalTerminalCapabilities] = "6000F0B001"
        } else {
            currentParameters[Parameter.TerminalCapabilities] = "6028C8"
            currentParameters[Parameter.AdditionalTerminalCapabilities] = "600000A001"
        }
        currentParameters[Parameter.TransactionCurrencyCode] = "0840"
        currentParameters[Parameter.TransactionCurrencyExponent] = "02"
        currentParameters[Parameter.TransactionType] = "00"

        // Time and date each come from a new Date() read when this method runs.
        currentParameters[Parameter.TransactionTime] = df.format(Date())
        currentParameters[Parameter.TransactionDate] = td.format(Date())
        // Zero-padded decimal to 12 characters, for example 1234 becomes 000000001234; a negative
        // amount keeps its minus sign inside the 12 characters.
        currentParameters[Parameter.AmountAuthorizedNumeric] = String.format(Locale.US, "%012d", amount)
        // Uppercase hex padded to 8 digits, for example 1234 becomes 000004D2; an amount above
        // 4294967295 gives more than 8 digits.
        currentParameters[Parameter.AmountAuthorizedBinary] = String.format("%08X", amount)
        // The other-amount fields are always zero, in both the numeric and the binary form.
        currentParameters[Parameter.AmountOtherNumeric] = "000000000000"
        currentParameters[Parameter.AmountOtherBinary] = "00000000"

        return currentParameters.toMutableMap()
    }
}
