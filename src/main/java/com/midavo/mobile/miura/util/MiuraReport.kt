/*
 * Parses the text files of an unzipped Miura configuration bundle into an EmvConfigReportData
 * report, and caches terminal action codes per AID. Each parser finds its file by name in the
 * MiuraConfiguration listing and reads it line by line. It tracks the current section header so
 * that the TAG=VALUE lines after it land in that section's map, and those maps are then turned
 * into report objects. getEmvConfigReportData runs the emv, CAP key and contactless parsers in
 * that order. The TAC getters run only the emv parser and keep its results in three shared maps
 * until invalidate replaces them.
 */
package com.midavo.mobile.miura.util

import android.content.Context
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException
import java.util.Locale
import java.util.regex.Pattern

object MiuraReport {
    private const val COMMENT = "#"
    private const val EQUALS = "="

    /**
     * One or more hex digits, used alone to match CAP key modulus lines and embedded in the header
     * patterns. Every header keyword below contains a letter outside A-F, so a header line never
     * matches TAG_EQ_VAL.
     */
    private const val HEX = "[0-9A-Fa-f]+"
    private val RID = Pattern.compile("^RID$EQUALS$HEX")
    /**
     * An AID header may end in one asterisk, e.g. AID=A0000000031010*; getEmvConfig strips it
     * before building the entry.
     */
    private val AID = Pattern.compile("^AID$EQUALS$HEX\\*?")
    private val CAPKI = Pattern.compile("^CAPKI$EQUALS$HEX")
    private val EXP = Pattern.compile("^EXP$EQUALS$HEX")
    private val HASH = Pattern.compile("^HASH$EQUALS$HEX")
    /**
     * Unanchored, but every use goes through String.matches, so the whole trimmed line must be
     * hex, one '=', then hex, e.g. 9F1B=00000000.
     */
    private val TAG_EQ_VAL = Pattern.compile("$HEX$EQUALS$HEX")
    private val COMB = Pattern.compile("^COMB$EQUALS$HEX")
    /**
     * Because lines are matched in full, only a line that is exactly TERM= starts a TERM section;
     * anything after the '=' sends the line to the else branch.
     */
    private val TERM = Pattern.compile("^TERM$EQUALS")
    private val APP = Pattern.compile("^APP$EQUALS$HEX")
    private val DRL = Pattern.compile("^DRL$EQUALS$HEX")

    private const val VISA_RID = "A000000003"
    private const val AMERICAN_EXPRESS_RID = "A000000025"
    private const val MASTERCARD_RID = "A000000004"

    /**
     * TAC caches keyed by AID id with the asterisk removed, filled together by readTacValues.
     * invalidate swaps in new maps rather than clearing them, so a map already handed out keeps
     * its old entries.
     */
    private var sTacDefaultMap = HashMap<String, String?>()
    private var sTacDenialMap = HashMap<String, String?>()
    private var sTacOnlineMap = HashMap<String, String?>()

    /**
     * Builds one AID report entry by looking up fixed tag keys in a section's tag map; a tag
     * missing from the section leaves its field null. Used for both the RID and the AID sections
     * of emv.cfg.
     */
    private fun extractAid(aidId: String, emvConfig: HashMap<String, String?>): EmvConfigReportData.Aid =
        EmvConfigReportData.Aid().apply {
            id = aidId
            tacDefault = emvConfig[TlvTag.MIURA_FF0D.hex()]
            tacDenial = emvConfig[TlvTag.MIURA_FF0E.hex()]
            tacOnline = emvConfig[TlvTag.MIURA_FF0F.hex()]
            terminalFloorLimit = emvConfig["9F1B"]
            appVersionNumber = emvConfig["9F09"]
            randomSelectionThreshold = emvConfig[TlvTag.MIURA_DFDF10.hex()]
            randomSelectionTarget = emvConfig[TlvTag.MIURA_DFDF11.hex()]
            randomSelectionMax = emvConfig[TlvTag.MIURA_DFDF12.hex()]
            ddol = emvConfig["9F49"]
            tdol = emvConfig["97"]
            acquirerId = emvConfig["9F01"]
        }

    /**
     * Chooses the source of each value by the AID's prefix. Mastercard values all come from the
     * APP section; American Express limits come from the COMB section and its TACs from the TERM
     * section; Visa limits and TTQ come from the COMB section. Any other AID gets only aid and
     * rid. For American Express and Visa a COMB section keyed by the AID must exist, or the !! on
     * combConfig throws.
     */
    private fun extractContactlessAid(
        combConfig: HashMap<String, String?>?,
        termConfig: HashMap<String, String?>,
        appConfig: HashMap<String, String?>,
        drlConfig: HashMap<String, String?>?
    ): EmvConfigReportData.ContactlessAid = EmvConfigReportData.ContactlessAid().apply {
        this.aid = appConfig[TlvTag.EMV_9F06.hex()]
        // The APP header value, stored under the pseudo key APP by getContactlessConfig.
        this.rid = appConfig["APP"]
        when {
            isMastercard(this.aid) -> {
                this.ctlsTransLimit = appConfig[TlvTag.MIURA_DF8125.hex()]
                this.ctlsFloorLimit = appConfig[TlvTag.MIURA_DF8123.hex()]
                this.ctlsReqCvmLimit = appConfig[TlvTag.MIURA_DF8126.hex()]
                this.tacDefault = appConfig[TlvTag.MIURA_DF8120.hex()]
                this.tacDenial = appConfig[TlvTag.MIURA_DF8121.hex()]
                this.tacOnline = appConfig[TlvTag.MIURA_DF8122.hex()]
            }
            isAmericanExpress(this.aid) -> {
                this.ctlsTransLimit = combConfig!![TlvTag.MIURA_DF03.hex()]
                this.ctlsFloorLimit = combConfig[TlvTag.MIURA_DF04.hex()]
                this.ctlsReqCvmLimit = combConfig[TlvTag.MIURA_DF05.hex()]
                this.tacDefault = termConfig[TlvTag.MIURA_FF0D.hex()]
                this.tacDenial = termConfig[TlvTag.MIURA_FF0E.hex()]
                this.tacOnline = termConfig[TlvTag.MIURA_FF0F.hex()]
            }
            isVisa(this.aid) -> {
                this.ctlsTransLimit = combConfig!![TlvTag.MIURA_DF03.hex()]
                this.ctlsFloorLimit = combConfig[TlvTag.MIURA_DF04.hex()]
                this.ctlsReqCvmLimit = combConfig[TlvTag.MIURA_DF05.hex()]
                this.ttq = combConfig[TlvTag.EMV_9F66.hex()]
            }
        }
    }

    /**
     * Returns the CAP keys from capkeys.cfg, or null after printing a stack trace if the listing
     * has no such entry or the file is absent on disk. An IOException while reading is swallowed,
     * and the keys parsed so far are returned.
     */
    private fun getCapkConfig(
        config: MiuraConfiguration?,
        unzipped: File
    ): ArrayList<EmvConfigReportData.Capk>? {
        var capkFile: File? = null
        config!!.config.forEach { file ->
            if (file.name.equals("capkeys.cfg", ignoreCase = true)) {
                // Only the first file of the matching entry is used; if several entries match, the
                // last one wins.
                val capkeysFileName = file.files[0].fileName
                capkFile = File(unzipped, capkeysFileName)
            }
        }
        capkFile?.takeIf { it.exists() }?.let { file ->
            val capks = ArrayList<EmvConfigReportData.Capk>()
            try {
                var capk: EmvConfigReportData.Capk? = null
                var modulusPiece: String? = null
                // Set by a HASH line. Bare hex lines are appended to the modulus only after it, so
                // hex lines before a key's HASH line are dropped.
                var collectValues = false
                file.forEachLine { line ->
                    line.trim().also { trimmed ->
                        // Starting a new ridIndex section (if an item has been collected and is being addressed, then save it)
                        when {
                            // The HEX test has to come first, as it is the only branch for lines
                            // without '='. Lines that match no branch, comments included, are
                            // ignored.
                            trimmed.matches(HEX.toRegex()) -> if (collectValues) modulusPiece += trimmed
                            // A RID line closes the previous key. E.g. RID=.., CAPKI=.., EXP=..,
                            // HASH=.. followed by lines AB and CD give modulus ABCD once the next
                            // RID line arrives.
                            trimmed.matches(RID.pattern().toRegex()) -> {
                                capk?.let {
                                    it.modulus = modulusPiece!!
                                    capks.add(it)
                                }
                                modulusPiece = ""
                                collectValues = false
                                capk = EmvConfigReportData.Capk().apply {
                                    this.rid = trimmed.split(EQUALS)[1]
                                }
                            }
                            // CAPKI, EXP and HASH lines before the first RID line find capk null
                            // and are dropped.
                            trimmed.matches(CAPKI.pattern().toRegex()) -> capk?.apply { this.index = trimmed.split(EQUALS)[1] }
                            trimmed.matches(EXP.pattern().toRegex()) -> capk?.apply { this.exponent = trimmed.split(EQUALS)[1] }
                            trimmed.matches(HASH.pattern().toRegex()) -> {
                                collectValues = true
                                capk?.apply { this.checksum = trimmed.split(EQUALS)[1] }
                            }
                        }
                    }
                }
                // The final key has no RID line after it, so it is saved here once the loop ends.
                capk?.let {
                    modulusPiece?.let { piece -> it.modulus = piece }
                    capks.add(it)
                }
            } catch (ignored: IOException) {
            }
            return capks
        }
        FileNotFoundException("Missing capkeys.cfg").printStackTrace()
        return null
    }

    /**
     * Parses contactless.cfg into one ContactlessAid per APP section, in file order, and stores
     * them on data. Throws FileNotFoundException when the entry or the file is missing. An
     * IOException during reading is swallowed, keeping the sections read so far.
     */
    @Throws(FileNotFoundException::class)
    private fun getContactlessConfig(
        data: EmvConfigReportData,
        config: MiuraConfiguration?,
        unzipped: File
    ) {
        var contactlessFile: File? = null
        config?.let {
            config.config.forEach { file ->
                if (file.name.equals("contactless.cfg", ignoreCase = true)) {
                    val contactlessFileName = file.files[0].fileName
                    contactlessFile = File(unzipped, contactlessFileName)
                }
            }
        }
        if (contactlessFile?.exists() != true) throw FileNotFoundException("Missing contactless.cfg")
        val combConfigs = HashMap<String, HashMap<String, String?>>()
        val termConfig = HashMap<String, String?>()
        val appConfigs = ArrayList<HashMap<String, String?>>()
        val drlConfigs = HashMap<String, HashMap<String, String?>>()
        try {
            // Starts in COMB with no COMB key, so the file is expected to open with a header; a
            // tag line before it reaches the !! lookup with a null key.
            var section = ContactlessConfigSections.COMB
            var drl: String? = null
            var app: String? = null
            var comb: String? = null
            var appConfig: HashMap<String, String?>? = null

            contactlessFile?.forEachLine { line ->
                line.trim().takeIf { it.isNotEmpty() }?.also { trimmed ->
                    when {
                        // Skip commented line
                        trimmed.startsWith(COMMENT) -> return@also

                        // Store tag data (either a COMB, TERM, DRL, or APP section)
                        trimmed.matches(TAG_EQ_VAL.pattern().toRegex()) -> {
                            trimmed.split(EQUALS).let {
                                when (section) {
                                    ContactlessConfigSections.COMB -> {
                                        val combConfig = combConfigs[comb]!!
                                        combConfig.put(it[0], it[1])
                                    }
                                    ContactlessConfigSections.TERM -> {
                                        termConfig.put(it[0], it[1])
                                    }
                                    ContactlessConfigSections.APP -> {
                                        // Tags go to the map of the most recent APP header. That
                                        // map is already in appConfigs, so later lines still reach
                                        // the list entry.
                                        appConfig!!.put(it[0], it[1])
                                    }
                                    ContactlessConfigSections.DRL -> {
                                        val drlConfig = drlConfigs[drl]!!
                                        drlConfig.put(it[0], it[1])
                                    }
                                }
                            }
                        }

                        // Starting a new COMB section
                        trimmed.matches(COMB.pattern().toRegex()) -> {
                            section = ContactlessConfigSections.COMB
                            // A repeated COMB key replaces the earlier section's map with a fresh
                            // one; DRL keys behave the same.
                            comb = trimmed.split(EQUALS)[1].also { combConfigs[it] = HashMap() }
                            drl = null
                        }

                        // Starting a new TERM section
                        trimmed.matches(TERM.pattern().toRegex()) -> {
                            section = ContactlessConfigSections.TERM
                        }

                        // Starting a new APP section
                        trimmed.matches(APP.pattern().toRegex()) -> {
                            section = ContactlessConfigSections.APP
                            app = trimmed.split(EQUALS)[1]
                            appConfig = HashMap()
                            // Stored under the non-hex key APP so it cannot clash with a tag.
                            // extractContactlessAid reads it back as rid, and the DRL lookup below
                            // uses it.
                            appConfig?.set("APP", app)
                            appConfigs.add(appConfig!!)
                        }

                        // Starting a new DRL section
                        trimmed.matches(DRL.pattern().toRegex()) -> {
                            section = ContactlessConfigSections.DRL
                            // Any other non-comment line, e.g. TERM= with a value, only clears
                            // drl; the current section stays as it was.
                            drl = trimmed.split(EQUALS)[1].also { drlConfigs[it] = HashMap() }
                        }

                        else -> drl = null
                    }
                }
            }
        } catch (ignored: IOException) {
        }
        val contactlessAids = ArrayList<EmvConfigReportData.ContactlessAid>()
        // COMB sections are matched to an APP by its 9F06 value and DRL sections by its APP header
        // value; a miss passes null.
        appConfigs.forEach {
            val rid = it["APP"]
            contactlessAids.add(
                extractContactlessAid(
                    combConfigs[it[TlvTag.EMV_9F06.hex()]],
                    termConfig,
                    it,
                    drlConfigs[rid]
                )
            )
        }
        data.contactlessAids = contactlessAids
    }

    /**
     * Parses emv.cfg into data.aids and data.terminalInfo. Throws FileNotFoundException when the
     * entry or the file is missing, and swallows an IOException during reading.
     */
    @Throws(FileNotFoundException::class)
    private fun getEmvConfig(data: EmvConfigReportData, config: MiuraConfiguration?, unzipped: File) {
        var emvFile: File? = null
        config?.let {
            config.config.forEach { file ->
                if (file.name.equals("emv.cfg", ignoreCase = true)) {
                    val emvFileName = file.files[0].fileName
                    emvFile = File(unzipped, emvFileName)
                }
            }
        }
        if (emvFile?.exists() != true) throw FileNotFoundException("Missing emv.cfg")
        val terminalConfig = HashMap<String, String?>()
        val ridConfigs = HashMap<String, HashMap<String, String?>>()
        val aidConfigs = HashMap<String, HashMap<String, String?>>()
        try {
            // Tag lines before any RID or AID header go to the terminal map. No header switches
            // back to TERMINAL, so terminal tags must come first.
            var section = EmvConfigSections.TERMINAL
            var rid: String? = null
            var aid: String? = null
            // use closes the reader even when the loop ends by exception.
            BufferedReader(FileReader(emvFile)).use {
                while (true) {
                    val line = it.readLine() ?: break
                    line.trim().takeIf { item -> item.isNotEmpty() }?.also { trimmed ->
                        when {
                            // Skip commented line
                            trimmed.startsWith(COMMENT) -> return@also
                            // Store tag data (either a Terminal Configuration, RID Configuration, or AID Configuration)
                            trimmed.matches(TAG_EQ_VAL.pattern().toRegex()) -> {
                                trimmed.split(EQUALS).let {
                                    when (section) {
                                        EmvConfigSections.TERMINAL -> {
                                            terminalConfig[it[0]] = it[1]
                                        }
                                        EmvConfigSections.AID -> {
                                            val aidConfig = aidConfigs[aid]!!
                                            aidConfig.put(it[0], it[1])
                                        }
                                        EmvConfigSections.RID -> {
                                            val ridConfig = ridConfigs[rid]!!
                                            ridConfig.put(it[0], it[1])
                                        }
                                    }
                                }
                            }
                            // Starting a new RID section
                            trimmed.matches(RID.pattern().toRegex()) -> {
                                section = EmvConfigSections.RID
                                rid = trimmed.split(EQUALS)[1].also { ridConfigs[it] = HashMap() }
                                aid = null
                            }
                            // Starting a new AID section
                            trimmed.matches(AID.pattern().toRegex()) -> {
                                section = EmvConfigSections.AID
                                aid = trimmed.split(EQUALS)[1].also { aidConfigs[it] = HashMap() }
                                rid = null
                            }
                            else -> {
                                // An unrecognised line clears both keys but leaves the section
                                // unchanged.
                                rid = null
                                aid = null
                            }
                        }
                    }
                }
            }
        } catch (ignored: IOException) {
        }
        val aids = ArrayList<EmvConfigReportData.Aid>()
        // RID entries only serve as a source of values for matching AIDs; they are not put in
        // data.aids.
        ridConfigs.keys.forEach { rid ->
            aids.add(extractAid(rid, ridConfigs[rid]!!))
        }
        val extendedConfigs = ArrayList<EmvConfigReportData.Aid>()
        aidConfigs.keys.forEach { _aid ->
            val aidConfig = aidConfigs[_aid]!!
            var aid = _aid

            // remove * from end of aid if it exists
            val aidRid = aid.substring(0, 10)

            if (aid.endsWith("*")) aid = aid.substring(0, aid.length - 1)

            val extendedConfig = extractAid(aid, aidConfig)

            // When no RID section has this prefix, the AID entry is kept with only its own values.
            val rid = aids.find { rid -> rid.id.equals(aidRid) }
            rid?.let {
                // Copies values from the matching RID entry into the AID entry through
                // mergeMissingFields.
                extendedConfig.mergeMissingFields(rid)
            }
            extendedConfigs.add(extendedConfig)
        }
        val terminalInfo = EmvConfigReportData.TerminalInfo().apply {
            type = terminalConfig["9F35"]
            capability = terminalConfig["9F33"]
            additionalCapability = terminalConfig["9F40"]
            country = terminalConfig["9F1A"]
            currency = terminalConfig["5F2A"]
            categoryCode = terminalConfig["9F15"]
        }
        data.aids = extendedConfigs
        data.terminalInfo = terminalInfo
    }

    /**
     * Case-insensitive prefix test, so lowercase input also matches. The callers pass a full AID,
     * which matches because an AID begins with its RID. Null or empty input gives false; the two
     * checks below work the same way.
     */
    private fun isAmericanExpress(rid: String?): Boolean {
        val finalRid = rid?.takeIf { it.isNotEmpty() }?.uppercase(Locale.ROOT)
        return finalRid?.startsWith(AMERICAN_EXPRESS_RID) == true
    }

    private fun isMastercard(rid: String?): Boolean {
        val finalRid = rid?.takeIf { it.isNotEmpty() }?.uppercase(Locale.ROOT)
        return finalRid?.startsWith(MASTERCARD_RID) == true
    }

    private fun isVisa(rid: String?): Boolean {
        val finalRid = rid?.takeIf { it.isNotEmpty() }?.uppercase(Locale.ROOT)
        return finalRid?.startsWith(VISA_RID) == true
    }

    /**
     * Resets the caches, then parses only emv.cfg and copies each AID's three TACs into them. A
     * missing file is printed and swallowed, which leaves the caches empty, so the next getter
     * call tries again.
     */
    private fun readTacValues(context: Context, filename: String, isFromRes: Boolean, isTta: Boolean) {
        invalidate()
        val data = EmvConfigReportData()
        try {
            val config = MiuraConfiguration.loadRequiredConfiguration(filename, isFromRes, isTta, context)
            val unzipped = MiuraConfiguration.unzipConfig(context, isTta, isFromRes)
            getEmvConfig(data, config, unzipped)
        } catch (ignored: FileNotFoundException) {
            ignored.printStackTrace()
        }
        // AIDs with a null or empty id are skipped.
        data.aids?.forEach { item ->
            item?.id?.takeIf { it.isNotEmpty() }?.apply {
                this@MiuraReport.sTacDefaultMap[this] = item.tacDefault
                this@MiuraReport.sTacDenialMap[this] = item.tacDenial
                this@MiuraReport.sTacOnlineMap[this] = item.tacOnline
            }
        }
    }

    /**
     * Returns the generated report, or null when a FileNotFoundException escapes from loading the
     * configuration or from the emv.cfg or contactless.cfg parsers. A missing capkeys.cfg only
     * leaves capks null.
     */
    fun getEmvConfigReportData(context: Context, processorName: String, isFromRes: Boolean, isTta: Boolean): String? {
        val data = EmvConfigReportData()
        try {
            val config = MiuraConfiguration.loadRequiredConfiguration(processorName, isFromRes, isTta, context)
            val unzipped = MiuraConfiguration.unzipConfig(context, isTta, isFromRes)
            getEmvConfig(data, config, unzipped)
            // Runs after getEmvConfig and before getContactlessConfig; a missing emv.cfg skips
            // both later steps.
            data.capks = getCapkConfig(config, unzipped)
            getContactlessConfig(data, config, unzipped)
        } catch (ignored: FileNotFoundException) {
            ignored.printStackTrace()
            return null
        }
        return data.generateReport()
    }

    /**
     * Reads only while this map is empty, and one read fills all three maps. The returned map is
     * the live cache, so a caller's edits change what later calls see. An emv.cfg that yields no
     * AIDs is reread on every call.
     */
    @Synchronized
    fun getTacDefault(context: Context, processorName: String, isFromRes: Boolean, isTta: Boolean): HashMap<String, String?>? {
        if (sTacDefaultMap.isEmpty()) readTacValues(context, processorName, isFromRes, isTta)
        return sTacDefaultMap
    }

    @Synchronized
    fun getTacDenial(context: Context, processorName: String, isFromRes: Boolean, isTta: Boolean): HashMap<String, String?>? {
        if (sTacDenialMap.isEmpty()) readTacValues(context, processorName, isFromRes, isTta)
        return sTacDenialMap
    }

    @Synchronized
    fun getTacOnline(context: Context, processorName: String, isFromRes: Boolean, isTta: Boolean): HashMap<String, String?>? {
        if (sTacOnlineMap.isEmpty()) readTacValues(context, processorName, isFromRes, isTta)
        return sTacOnlineMap
    }

    /**
     * Not synchronized. Because the new maps are empty, the next getter call rereads emv.cfg.
     */
    fun invalidate() {
        sTacDefaultMap = HashMap()
        sTacDenialMap = HashMap()
        sTacOnlineMap = HashMap()
    }

    /**
     * Used for reading emv.cfg sections
     */
    private enum class EmvConfigSections {
        /**
         * Initial state, so tag lines before any RID or AID header are terminal tags.
         */
        TERMINAL,
        RID,
        AID
    }

    /**
     * Used for reading contactless.cfg sections
     */
    private enum class ContactlessConfigSections {
        /**
         * Initial state of the contactless parser, set again by every COMB header.
         */
        COMB,
        TERM,
        APP,
        DRL
    }
}
