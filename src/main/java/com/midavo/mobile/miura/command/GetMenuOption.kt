/*
 * Builds a menu request for the device's display and turns the device's reply into the option the
 * user picked. Each option's formattedValue is hex-encoded as a DFA502 entry inside an E0
 * container to form the command data. The reply's E1/DFA208 text is matched against that same
 * formattedValue, so request and response must produce identical text for each option. Menu
 * subclasses build their option lists up front, and error codes map onto MenuError, which decides
 * whether a device log is extracted before the listener is told.
 */
package com.midavo.mobile.miura.command

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.helper.MiuraLogExtractor
import com.midavo.mobile.miura.util.HexUtil
import com.midavo.mobile.miura.util.TlvMap
import com.midavo.mobile.miura.util.TlvTag
import com.midavo.mobile.miura.util.TlvUtil
import java.io.File
import java.util.Collections

/**
 * Command that initiates a menu selection on the device. The user's choice is returned in the response.
 */
class GetMenuOption(val menu: Menu) : MiuraCommand(CLA, INS) {

    /**
     * P1 and P2 are both zero; the menu content travels entirely in the command data.
     */
    init {
        setP1(0x00)
        setP2(0x00)
        val dfa502 = TlvMap()
        // Options are written in list order; the same tag repeats once per option, so the order
        // here is the order the device receives them.
        for (option in menu.options) {
            dfa502.put(TlvTag.MIURA_DFA502, HexUtil.menuAsciiToHexString(option.formattedValue))
        }
        val e0 = TlvMap()
        e0.put(TlvTag.MIURA_E0, dfa502.toString())
        // The nested TLV text is converted from hex into the raw bytes sent to the device.
        commandData = HexUtil.decodeHexString(e0.toString())
    }

    override fun handleError(messageBody: String, error: Int, listener: IMiuraListener) {
        // Codes not listed in MenuError, including any device code other than 0x9F41, become
        // UNKNOWN.
        val menuError = MenuError.fromValue(error)
        // Both current MenuError entries have generateLogFile false, so the else branch runs for
        // every code today.
        if (menuError.generateLogFile()) {
            MiuraLogExtractor().start("onGetMenuOptionError", object : MiuraLogExtractor.MiuraLogExtractorListener {

                override fun onLogExtracted(logFile: File) {
                    listener.onGetMenuOptionError(menu.type, menuError, logFile)
                }

                // A failed log extraction still reports the error, just without a file.
                override fun onLogExtractionError() {
                    listener.onGetMenuOptionError(menu.type, menuError, null)

                }
            })
        } else {
            listener.onGetMenuOptionError(menu.type, menuError, null)
        }
    }

    override fun handleResponse(messageBody: String, listener: IMiuraListener) {
        var optionSelected: Option? = null
        val tlvMap = TlvUtil.parse(messageBody)
        // A reply without E1, without DFA208, or with text matching no option leaves
        // optionSelected null and ends in an UNKNOWN error.
        if (tlvMap.containsTag(TlvTag.MIURA_E1)) {
            val dfa208 = TlvUtil.parse(tlvMap.first(TlvTag.MIURA_E1))
            if (dfa208.containsTag(TlvTag.MIURA_DFA208)) {
                // Decoded with the menu-specific converter, matching the encoder used when the
                // request was built.
                val value = HexUtil.menuHexToAsciiString(dfa208.first(TlvTag.MIURA_DFA208))
                // the last option whose displayed text matches the selection wins
                for (currentOption in menu.options) {
                    if (value == currentOption.formattedValue) {
                        optionSelected = currentOption
                    }
                }
            }
        }

        if (optionSelected != null) {
            listener.onGetMenuOptionComplete(menu.type, optionSelected)
        } else {
            listener.onGetMenuOptionError(menu.type, MenuError.UNKNOWN, null)
        }
    }

    /**
     * value is the option's raw text; formattedValue is what is sent and matched, by default value
     * with a literal "$N) " prefix.
     */
    abstract class Option private constructor(val type: MenuType, open val value: String) {

        open val formattedValue: String
            get() = getDisplayText(value)

        protected open fun getDisplayText(text: String): String {
            return "\$N) $text"
        }

        abstract class TipOption private constructor(val dollarValue: String) : Option(MenuType.TIP_SELECTION, "") {

            class NormalTipOption(private val percentage: Int, dollarValue: String, private val showRoundedTips: Boolean) : TipOption(dollarValue) {

                /**
                 * With showRoundedTips only the dollar amount is shown; otherwise for 15 and
                 * "$3.00" the value is "15%: $3.00".
                 */
                override val value: String
                    get() = if (showRoundedTips) dollarValue else "$percentage%: $dollarValue"

                /**
                 * Each "$" in the value is doubled before the prefix is added, so "$3.00" becomes
                 * "$N) $$3.00".
                 */
                override val formattedValue: String
                    get() = getDisplayText(value.replace("\$", "\$\$"))
            }

            class OtherTipOption(private val optionOther: String) : TipOption("OTHER") {

                override val value: String
                    get() = optionOther

                /**
                 * The other-amount choice always carries the fixed "4) " prefix instead of the
                 * default one.
                 */
                override fun getDisplayText(text: String): String {
                    return "4) $text"
                }
            }
        }

        /**
         * index is the option's position in the list passed to InteracAccountSelection.
         */
        class AccountOption(val index: Int, value: String) : Option(MenuType.INTERAC_ACCOUNT_SELECTION, value)
    }

    abstract class Menu private constructor(val type: MenuType, val title: String, val options: List<Option>) {

        /**
         * Options are built before the superclass constructor runs, so the list is complete once
         * the menu exists.
         */
        class TipSelection(menuTitle: String, val menuOptionOther: String, val percentages: Map<Int, String>, showRoundedTips: Boolean) : Menu(MenuType.TIP_SELECTION, menuTitle, createOptions(menuOptionOther, percentages, showRoundedTips)) {
            companion object {
                @JvmStatic
                private fun createOptions(percentageOther: String, percentages: Map<Int, String>, showRoundedTips: Boolean): List<Option.TipOption> {
                    val options = ArrayList<Option.TipOption>()
                    // Sorts ascending by percentage, so {20, 10, 15} yields options in the order
                    // 10, 15, 20.
                    val sortedKeys = percentages.toSortedMap(Comparator { o1, o2 -> o1.compareTo(o2) })
                    for ((percentage, dollarValue) in sortedKeys) {
                        options.add(Option.TipOption.NormalTipOption(percentage, dollarValue, showRoundedTips))
                    }
                    // The other-amount option is appended only when there are fewer than four
                    // percentages; with four or more it is left out.
                    if (percentages.size < 4) {
                        options.add(Option.TipOption.OtherTipOption(percentageOther))
                    }
                    return options
                }
            }
        }
        /**
         * Each string becomes an AccountOption with its zero-based position, e.g. ["Chequing",
         * "Savings"] gives indexes 0 and 1.
         */
        class InteracAccountSelection(menuTitle: String, options: List<String>) : Menu(MenuType.INTERAC_ACCOUNT_SELECTION, menuTitle, options.mapIndexed { index, s -> Option.AccountOption(index, s) })
    }

    enum class MenuError(private val mCode: Int, private val mGenerateLogFile: Boolean) : MiuraCommandError {
        CANCELLED(0x9F41, false),
        UNKNOWN(0x0000, false);

        override fun getCode(): Int {
            return mCode
        }

        override fun generateLogFile(): Boolean {
            return mGenerateLogFile
        }

        companion object {
            private val sValues = Collections.unmodifiableList(listOf(*values()))
            /**
             * Returns the first entry whose code equals the given one, or UNKNOWN when none does.
             */
            @JvmStatic
            fun fromValue(code: Int): MenuError {
                var menuError = UNKNOWN
                for (error in sValues) {
                    if (error.getCode() == code) {
                        menuError = error
                        break
                    }
                }
                return menuError
            }

            /**
             * Parses the code as hex, so "9F41" gives CANCELLED; text that fails to parse yields
             * UNKNOWN instead of throwing.
             */
            @JvmStatic
            fun fromValue(code: String): MenuError {
                var menuError: MenuError = UNKNOWN
                try {
                    menuError = fromValue(code.toInt(16))
                } catch (ignore: Exception) {
                }
                return menuError
            }
        }
    }

    enum class MenuType {
        INTERAC_ACCOUNT_SELECTION, TIP_SELECTION
    }

    companion object {
        const val CLA = 0xD2
        const val INS = 0x06
    }
}
