/*
 * Names the tags used with Miura readers and EMV cards, each tied to its hex tag string and a
 * readable description. Both hex and toString return that hex string, which TlvMap uses as the key
 * when a TlvTag is passed to its overloads. Several entries share a hex value, such as MIURA_C0
 * and EMV_C0, or EMV_80 and EMV_6F_80, so the hex alone does not tell which constant was meant.
 * The companion object adds further EMV tag strings as plain constants.
 */
package com.midavo.mobile.miura.util

/**
 * The suppression covers constants and members that nothing in these files refers to.
 */
@Suppress("unused")
enum class TlvTag(private val mTagHex: String, val description: String)
{
    /**
     * Entries prefixed MIURA_ come before the EMV_ ones; each first argument is the tag in
     * uppercase hex, which matches the form TlvMap stores.
     */
    MIURA_48("48", "Card Status"),

    MIURA_63("63", "ICC ATR 'Answer To Reset'"),

    MIURA_C0("C0", "Decision"),

    MIURA_C2("C2", "Acquirer Index"),

    MIURA_C3("C3", "Status Code"),

    MIURA_C4("C4", "Status Text"),

    MIURA_C5("C5", "PIN Retry Counter"),

    MIURA_E0("E0", "Command Data"),

    MIURA_E1("E1", "Response Data"),

    MIURA_E2("E2", "Decision Required"),

    MIURA_E3("E3", "Transaction Approved"),

    MIURA_E4("E4", "Online Authorisation Required"),

    MIURA_E5("E5", "Transaction Declined"),

    MIURA_E6("E6", "Terminal Status Changed"),

    MIURA_ED("ED", "Configuration Information"),

    MIURA_EF("EF", "Software Information"),

    /**
     * FF0D to FF0F are two-byte tags: the low five bits of FF are all set, so in BER-TLV a second
     * tag byte follows.
     */
    MIURA_FF0D("FF0D", "Terminal Action Code (TAC) Default"),

    MIURA_FF0E("FF0E", "Terminal Action Code (TAC) Offline"),

    MIURA_FF0F("FF0F", "Terminal Action Code (TAC) Online"),

    MIURA_DF03("DF03", "Reader Contactless Transaction Limit"),

    MIURA_DF04("DF04", "Reader Contactless Floor Limit"),

    MIURA_DF05("DF05", "Reader Contactless CVM Required Limit"),

    MIURA_DF0D("DF0D", "Identifier Tag"),

    MIURA_DF7F("DF7F", "Version Tag"),

    MIURA_DF28("DF28", "Cardholder Verification Status"),

    MIURA_DF30("DF30", "Contactless Kernel and Mode"),

    /**
     * DF8120 to DF8126 are three-byte tags: DF signals that more bytes follow, and 81 has its high
     * bit set, so one more byte comes after it.
     */
    MIURA_DF8120("DF8120", "Contactless Terminal Action Code (TAC) Default"),

    MIURA_DF8121("DF8121", "Contactless Terminal Action Code (TAC) Offline"),

    MIURA_DF8122("DF8122", "Contactless Terminal Action Code (TAC) Online"),

    MIURA_DF8123("DF8123", "Contactless Reader Floor Limit"),

    MIURA_DF8124("DF8124", "Contactless Transaction Limit for No On-device"),

    MIURA_DF8125("DF8125", "Contactless Transaction Limit for On-device"),

    MIURA_DF8126("DF8126", "Contactless Reader CVM Required Limit"),

    /**
     * The DFA1 to DFAE groups follow the same three-byte pattern, with the middle byte setting the
     * group.
     */
    MIURA_DFA102("DFA102", "Pin Entry Status"),

    MIURA_DFA203("DFA203", "Configure TRM Stage (Optional)"),

    MIURA_DFA204("DFA204", "Configure Application Selection (Optional) default is 0x00"),

    MIURA_DFA205("DFA205", "Value indicating which key has been pressed."),

    MIURA_DFA206("DFA206", "Secure Prompt file index (prompts.txt)"),

    MIURA_DFA207("DFA207", "Number Format"),

    MIURA_DFA208("DFA208", "Number to Edit"),

    MIURA_DFA209("DFA209", "Battery Data"),

    MIURA_DFA217("DFA217", "Dynamic tip percentages"),

    MIURA_DFA218("DFA218", " Dynamic tip template"),

    MIURA_DFA301("DFA301", "24 bit steam offset"),

    MIURA_DFA302("DFA302", "24 bit Stream size"),

    MIURA_DFA303("DFA303", "Time out value"),

    MIURA_DFA304("DFA304", "md5sum"),

    MIURA_DFA501("DFA501", "Menu option title"),

    MIURA_DFA502("DFA502", "Menu option row"),

    /**
     * The value packs X into the high 16 bits and Y into the low 16 bits; for example 0x00140032
     * means X 20 and Y 50.
     */
    MIURA_DFAC01("DFAC01", "Screen Position. 32 bit value. The high 16 bits are the X co-ordinate, and the low 16 bits are the Y co-ordinate"),

    MIURA_DFAC02("DFAC02", "ASCII or UTF-8 text string."),

    MIURA_DFAC03("DFAC03", "Bitmap Name"),

    /**
     * TlvMap.removeCustomMiuraTags drops DF28, DFAE02 to DFAE04, DFAE57, DFAE5A and DFAE6B; DFAE05
     * and DFAE22 are not in that list.
     */
    MIURA_DFAE02("DFAE02", "SRED Data"),

    MIURA_DFAE03("DFAE03", "SRED KSN 'Key Serial Number'"),

    MIURA_DFAE04("DFAE04", "Encrypted Online Pin Block"),

    MIURA_DFAE05("DFAE05", "Encrypted Online Pin Block KSN"),

    MIURA_DFAE22("DFAE22", "Masked Track 2"),

    MIURA_DFAE57("DFAE57", "Masked ICC Track 2 Equivalent Data"),

    MIURA_DFAE5A("DFAE5A", "Masked Pan"),

    MIURA_DFAE6B("DFAE6B", "Masked Contactless Track 2"),

    MIURA_DFDF10("DFDF10", "Threshold Value for Bias Random Selection"),

    MIURA_DFDF11("DFDF11", "Target Percentage for Random Selection"),

    MIURA_DFDF12("DFDF12", "Maximum Target Percentage for Bias Random Selection"),

    /**
     * Shares the hex of MIURA_C0 but has another description; lookups by hex in TlvMap treat the
     * two as one tag.
     */
    EMV_C0("C0", "List of Application Indices"),

    EMV_4F("4F", "Application Identifier (AID) - card"),

    EMV_50("50", "Application Label"),

    EMV_61("61", "Application ID (Manual)"),

    EMV_62("62", "Blocked AIDS"),

    EMV_73("73", "Issuer Discretionary Template"),

    EMV_80("80", "Alternate EMV Configuration File (StartContactlessTransaction command)"),

    EMV_84("84", "Dedicated File Name"),

    EMV_5F21("5F21", "Magnetic Swipe Track 1"),

    EMV_5F22("5F22", "Magnetic Swipe Track 2"),

    EMV_5F23("5F23", "Magnetic Swipe Track 3"),

    EMV_6F("6F", "File Control Template"),

    /**
     * EMV_6F_80 and EMV_6F_84 share their hex with EMV_80 and EMV_84; only the constant name
     * records that they sit inside the 6F template.
     */
    EMV_6F_80("80", "File Control Template, byte count"),

    EMV_6F_81("81", "File Control Template, byte count"),

    EMV_6F_84("84", "File Control Template, dedicated file name"),

    EMV_9F02("9F02", "Authorized amount of the transaction"),

    EMV_9F06("9F06", "Application ID"),

    EMV_9A("9A", "Local date that the transaction was authorized"),

    EMV_9F21("9F21", "Local time that the transaction was authorized"),

    EMV_9C("9C", "Type of financial transaction, represented by first two digits of ISO 8583:1987 Processing Code"),

    EMV_5F28("5F28", "Issuer Country Code. Indicates the country of the issuer according to ISO 3166"),

    EMV_5F2A("5F2A", "Currency code of the transaction according to ISO 4217"),

    EMV_5F36("5F36", "Transaction Currency Exponent (Optional) to override system default of 0x02"),

    EMV_9F1A("9F1A", "Terminal Country Code. Indicates the country of the terminal, represented according to ISO 3166"),

    EMV_9F1C("9F1C", "Terminal ID (Optional) PED Serial Number will be used if not sent."),

    /**
     * TlvMap's isAac, isArqc and isTc read the first value of this tag.
     */
    EMV_9F27("9F27", "Cryptogram Information Data"),

    /**
     * The stated range in BCD means eight decimal digits packed into four bytes.
     */
    EMV_9F41("9F41", "Transaction Sequence Counter (Optional) PED Maintains counter if not provided. 4 byte BCD value between 0x00000001 and 0x99999999."),

    EMV_9F53("9F53", "Transaction Category Code"),

    EMV_9F66("9F66", "Terminal Transaction Qualifier"),

    EMV_5F2D("5F2D", "Card Language"),

    EMV_9F6E("9F6E", "MC MSD Contactless"),

    EMV_BF0C("BF0C", "Issuer Discretionary Template"),

    EMV_5F56("5F56", "Issuer Country Code"),

    EMV_DF62("DF62", "Application Selection Flag");


    /**
     * Returns the tag exactly as it was given to the constructor; TlvMap still uppercases it
     * before comparing.
     */
    fun hex(): String
    {
        return mTagHex
    }


    /**
     * Gives the hex rather than the constant name, so string templates and logs show the tag, for
     * example '9F27' for EMV_9F27.
     */
    override fun toString(): String
    {
        return mTagHex
    }


    /**
     * Plain string constants that can go straight to TlvMap's String overloads; some, such as 9F1A
     * and 5F2A, repeat the hex of enum entries.
     */
    companion object
    {
        // EMV common tags
        const val TERMINAL_TYPE = "9F35"
        const val TERMINAL_COUNTRY = "9F1A"
        const val TERMINAL_CURRENCY = "5F2A"
        const val TERMINAL_CAPABILITY = "9F33"
        const val ADDITIONAL_CAPABILITY = "9F40"
        const val TERMINAL_FLOOR_LIMIT = "9F1B"
        const val ACQUIRER_ID = "9F01"
        const val MERCHANT_CATEGORY_CODE = "9F15"
        const val APP_VERSION_NUMBER_PRIMARY = "9F09"
        const val DEFAULT_TDOL = "97"
        const val DEFAULT_DDOL = "9F49"
    }


}
