/*
 * Builds a plain-text EMV configuration report from terminal settings, contact AIDs, contactless
 * AIDs and CAPKs, which callers set through the properties or the three-argument constructor.
 * generateReport writes a timestamp, then one block per contact AID with terminal values, that
 * AID's fields, a contactless section when a contactless entry has the same AID, and the CAPKs
 * whose RID occurs in the AID. Contactless entries left unmatched are printed afterwards as
 * contactless-only blocks. aids and terminalInfo must be set before reporting.
 */
package com.midavo.mobile.miura.util

import java.text.DateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashSet
import java.util.Locale

/**
 * Holds EMV configuration data for report generation.
 */
class EmvConfigReportData {
    var terminalInfo: TerminalInfo? = null
    var aids: ArrayList<Aid>? = null
    var contactlessAids: ArrayList<ContactlessAid>? = null
    var capks: ArrayList<Capk>? = null

    class TerminalInfo {
        var country: String? = null
        var currency: String? = null
        var type: String? = null
        var capability: String? = null
        var additionalCapability: String? = null
        var categoryCode: String? = null
    }

    class Aid {
        var id: String? = null
        var label: String? = null
        var merchantCategoryCode: String? = null
        var tacDefault: String? = null
        var tacDenial: String? = null
        var tacOnline: String? = null
        var appVersionNumber: String? = null
        var terminalFloorLimit: String? = null
        var randomSelectionThreshold: String? = null
        var randomSelectionMax: String? = null
        var randomSelectionTarget: String? = null
        var acquirerId: String? = null
        var ddol: String? = null
        var tdol: String? = null

        /**
         * Fills each field that is null or empty with the value from aid, leaving non-empty fields
         * unchanged. For example, if label is "" and aid.label is "VISA", label becomes "VISA",
         * while an existing tacDefault is kept.
         */
        fun mergeMissingFields(aid: Aid) {
            // Merge logic: only fill in fields that are missing
            if (id.isNullOrEmpty()) id = aid.id
            if (label.isNullOrEmpty()) label = aid.label
            if (merchantCategoryCode.isNullOrEmpty()) merchantCategoryCode = aid.merchantCategoryCode
            if (tacDefault.isNullOrEmpty()) tacDefault = aid.tacDefault
            if (tacDenial.isNullOrEmpty()) tacDenial = aid.tacDenial
            if (tacOnline.isNullOrEmpty()) tacOnline = aid.tacOnline
            if (appVersionNumber.isNullOrEmpty()) appVersionNumber = aid.appVersionNumber
            if (terminalFloorLimit.isNullOrEmpty()) terminalFloorLimit = aid.terminalFloorLimit
            if (randomSelectionThreshold.isNullOrEmpty()) randomSelectionThreshold = aid.randomSelectionThreshold
            if (randomSelectionMax.isNullOrEmpty()) randomSelectionMax = aid.randomSelectionMax
            if (randomSelectionTarget.isNullOrEmpty()) randomSelectionTarget = aid.randomSelectionTarget
            if (acquirerId.isNullOrEmpty()) acquirerId = aid.acquirerId
            if (ddol.isNullOrEmpty()) ddol = aid.ddol
            if (tdol.isNullOrEmpty()) tdol = aid.tdol
        }
    }

    class ContactlessAid {
        var aid: String? = null
        var tacDefault: String? = null
        var tacDenial: String? = null
        var tacOnline: String? = null
        var ctlsFloorLimit: String? = null
        var ctlsTransLimit: String? = null
        var ctlsReqCvmLimit: String? = null
        var ttq: String? = null
        var rid: String? = null
    }

    class Capk {
        /**
         * CAPK fields default to empty strings rather than null, so a CAPK with no rid is never
         * matched to an AID in generateReport.
         */
        var rid: String = ""
        var index: String = ""
        var exponent: String = ""
        var modulus: String = ""
        var checksum: String = ""
        var location: String = ""
    }

    /**
     * Leaves every list and terminalInfo null, so they must be assigned before generateReport is
     * called.
     */
    constructor()

    /**
     * Convenience constructor to populate all terminal info and data lists.
     */
    constructor(
        terminalInfo: TerminalInfo,
        aids: ArrayList<Aid>,
        capks: ArrayList<Capk>
    ) {
        this.terminalInfo = terminalInfo
        this.aids = aids
        this.capks = capks
    }

    fun generateReport(): String {
        val builder = StringBuilder()
        // Uses the default locale's date-time format, so the report header varies by device
        // locale.
        builder.append(DateFormat.getDateTimeInstance().format(Date()))
        builder.append("\nEMV Kernel Version ")

        // Starts with every contactless AID, and matched ones are removed below, so the entries
        // left over are the contactless-only ones. ContactlessAid does not override equals or
        // hashCode, so the set relies on instance identity. Iteration order is not list order.
        val contactlessAidList = HashSet<ContactlessAid>()
        contactlessAids?.let { contactlessAidList.addAll(it) }

        // Throws if aids is null. terminalInfo is also dereferenced with !!, so it must be
        // non-null whenever aids has at least one entry.
        for (aid in aids!!) {
            builder.append("\n----------------------------------------------------------")
            builder.append("\nAID: ")
            builder.append(aid.id)
            appendLine("AID Label", aid.label, builder)
            appendLine("Terminal Type", terminalInfo!!.type, builder)
            appendLine("Terminal Capability", terminalInfo!!.capability, builder)
            appendLine("Additional Capability", terminalInfo!!.additionalCapability, builder)
            appendLine("Terminal Country", terminalInfo!!.country, builder)
            appendLine("Merchant Category Code", aid.merchantCategoryCode, builder)
            appendLine("TAC Default", aid.tacDefault, builder)
            appendLine("TAC Denial", aid.tacDenial, builder)
            appendLine("TAC Online", aid.tacOnline, builder)
            appendLine("Terminal Country", terminalInfo!!.country, builder)
            appendLine("Terminal Currency", terminalInfo!!.currency, builder)
            appendLine("Transaction Currency Exponent", "", builder)
            appendLine("App Version Number Primary", aid.appVersionNumber, builder)
            appendLine("App Version Number Secondary", "", builder)
            appendLine("Terminal Floor Limit", aid.terminalFloorLimit, builder)
            appendLine("Random Selection Threshold", aid.randomSelectionThreshold, builder)
            appendLine("Random Selection Max %", aid.randomSelectionMax, builder)
            appendLine("Random Selection Target %", aid.randomSelectionTarget, builder)
            appendLine("Partial Selection", "Y", builder) // hard-coded
            appendLine("Allow Fallback", "Y", builder) // hard-coded
            appendLine("Fallback Expiry", "", builder)
            appendLine("Allow PIN Bypass", "", builder)
            appendLine("Acquirer ID", aid.acquirerId, builder)
            appendLine("Default DDOL", aid.ddol, builder)
            appendLine("Default TDOL", aid.tdol, builder)

            // Takes the first contactless entry whose aid equals this AID's id, ignoring case. Two
            // null values also count as equal.
            val correspondingContactlessAid: ContactlessAid? =
                contactlessAids?.firstOrNull { car -> aid.id.equals(car.aid, ignoreCase = true) }
            // Removing the matched instance keeps it out of the contactless-only blocks printed
            // after the loop.
            correspondingContactlessAid?.let { contactlessAidList.remove(it) }
            correspondingContactlessAid?.let { addContactlessSection(builder, it) }

            builder.append("\n----- CAPK -----       ")
            capks?.let { capkList ->
                if (capkList.isNotEmpty()) {
                    var count = 1
                    // Numbering restarts at 1 for each AID. A CAPK is listed when its rid is
                    // non-empty and occurs anywhere in the AID id, compared in lowercase. For
                    // example, RID "A000000003" matches AID "a0000000031010" and is printed as
                    // CAPK1. The !! on aid.id is reached only for CAPKs with a non-empty rid, and
                    // it throws if the id is null.
                    capks!!.forEach { capk ->
                        if (capk.rid.isNotEmpty() && aid.id!!.lowercase(Locale.ROOT).contains(capk.rid.lowercase(Locale.ROOT))) {
                            builder.append("\nCAPK$count Index: " + capk.index)
                            builder.append("\nCAPK$count Expiration Date: ")
                            count++
                        }
                    }
                }
            }
        }

        // These are contactless entries that matched no contact AID, and they are printed with the
        // same section layout.
        for (contactlessAid in contactlessAidList) {
            builder.append("\n----------------------------------------------------------")
            builder.append("\nCONTACTLESS ONLY AID: " + contactlessAid.aid)
            addContactlessSection(builder, contactlessAid)
        }

        return builder.toString()
    }

    private fun addContactlessSection(builder: StringBuilder, contactlessAid: ContactlessAid) {
        builder.append("\n----- Contactless -----       ")
        appendLine("TAC Default", contactlessAid.tacDefault, builder)
        appendLine("TAC Denial", contactlessAid.tacDenial, builder)
        appendLine("TAC Online", contactlessAid.tacOnline, builder)
        appendLine("CTLS Floor Limit", contactlessAid.ctlsFloorLimit, builder)
        appendLine("CTLS Trans Limit", contactlessAid.ctlsTransLimit, builder)
        appendLine("CTLS Req CVMLim", contactlessAid.ctlsReqCvmLimit, builder)
        // The TTQ line is omitted entirely when the value is null or empty, unlike the other
        // fields, which always print a label.
        if (!contactlessAid.ttq.isNullOrEmpty()) {
            appendLine("Visa TTQ", contactlessAid.ttq, builder)
        }
    }

    companion object {
        /**
         * Writes each field on its own line as "label: value" and prints nothing after the colon
         * when the value is null.
         */
        private fun appendLine(label: String, value: String?, builder: StringBuilder) {
            builder.append("\n$label: ${value ?: ""}")
        }
    }
}
