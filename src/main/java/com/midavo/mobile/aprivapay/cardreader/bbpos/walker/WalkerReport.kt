/*
 * Collects the card reader's EMV configuration into a single report: the CAPK list, then the AID
 * list, then one EMV report per AID, each fetched through the shared controller.
 * generateEmvParameterReport installs a listener and starts the chain, and each callback issues
 * the next request. Results pass through object-level fields until sendReport converts them into
 * EmvConfigReportData and gives the generated text to the caller's callback. An error or a missing
 * audio device gives the callback null instead.
 */
package com.midavo.mobile.aprivapay.cardreader.bbpos.walker

import android.bluetooth.BluetoothDevice
import com.midavo.mobile.aprivapay.cardreader.bbpos.BBPosController
import com.midavo.mobile.miura.util.EmvConfigReportData
import com.bbpos.bbdevice.BBDeviceController
import com.bbpos.bbdevice.CAPK
import java.util.Hashtable
import java.util.Vector

object WalkerReport {

    /**
     * Created on first access, so BBPosController.getInstance() is not called until a report or
     * TAC method actually needs it.
     */
    private val controller: BBPosController by lazy { BBPosController.getInstance() }

    /**
     * These fields belong to the object, not to one request, so a second report overwrites what
     * the first one collected.
     */
    private var capkList: List<CAPK>? = null
    private var aidList: Hashtable<String, String>? = null
    private var aidNames: Vector<String>? = null // keys of aidList, in request order
    /**
     * Maps each AID name to its report text, with any FF8240 wrapper already removed; it is reset
     * each time the AID list arrives.
     */
    private var emvReports: Hashtable<String?, String?>? = null

    /**
     * Each call builds a new map, so a caller can change the returned map without affecting later
     * calls; the same holds for the two TAC methods below.
     */
    fun getTacDenials(): HashMap<String, String> {
        return hashMapOf("A000000003" to "0010000000",
            "A000000004" to "0000000000",
            "A000000152" to "0010000000",
            "A000000065" to "0010000000",
            "A000000025" to "0000000000")
    }
    fun getTacDefaults(): HashMap<String, String> {
        return hashMapOf("A000000003" to "584000A800",
            "A000000004" to "FC50808000",
            "A000000152" to "1000002000",
            "A000000065" to "FC60242800",
            "A000000025" to "C800000000")
    }
    fun getTacOnlines(): HashMap<String, String> {
        return hashMapOf("A000000003" to "584004F800",
            "A000000004" to "FC50808000",
            "A000000152" to "30E09CF800",
            "A000000065" to "FC60ACF800",
            "A000000025" to "C800000000")
    }

    /**
     * Copies the reader's CAPK fields one for one into the report's own type.
     */
    private fun toCapkData(capk: CAPK): EmvConfigReportData.Capk {
        val res = EmvConfigReportData.Capk()
        res.modulus = capk.modulus
        res.checksum = capk.checksum
        res.exponent = capk.exponent
        res.index = capk.index
        res.location = capk.location
        res.rid = capk.rid
        return res
    }

    /**
     * Reads each field from its TLV tag, for example DF8121 into tacDenial; a tag missing from the
     * map leaves that field null, because Hashtable.get returns null.
     */
    private fun toAidData(map: Hashtable<String, String>): EmvConfigReportData.Aid {
        val res = EmvConfigReportData.Aid()
        res.tacDefault = map["DF8120"]
        res.tacDenial = map["DF8121"]
        res.tacOnline = map["DF8122"]
        res.appVersionNumber = map["9F09"]
        res.terminalFloorLimit = map["9F1B"]
        res.randomSelectionThreshold = map["DFDF10"]
        res.randomSelectionTarget = map["DFDF11"]
        res.randomSelectionMax = map["DFDF12"]
        res.acquirerId = map["9F01"]
        res.ddol = map["9F49"]
        res.tdol = map["97"]
        return res
    }

    /**
     * The listener must be set before requestCapkList, because every later request is issued from
     * inside its callbacks.
     */
    fun generateEmvParameterReport(listener: (String?) -> Unit) {

        controller.setListener(object : WalkerListener() {

            // Starts at -1 so that the first advance() targets position 0. With three AIDs, index
            // takes the values 0, 1 and 2 to request reports, and 3 to send the report.
            private var index = -1

            // Requests the report of the next AID, or sends the whole report once all AIDs are done
            private fun advance() {
                index++
                val aids = aidList
                if (aids != null) {
                    if (aids.size > index) {
                        aidNames?.let { controller.requestEmvReport(it[index]) }
                    }
                    else {
                        sendReport()
                    }
                }
            }
            private fun sendReport() {

                val cl_capk = arrayListOf<EmvConfigReportData.Capk>()
                capkList?.forEach { capk -> cl_capk.add(toCapkData(capk)) }

                val cl_aid = arrayListOf<EmvConfigReportData.Aid>()
                var refTabl: Hashtable<String, String>? = null
                aidNames?.forEach {

                    val map = BBPosController.decodeTlv(emvReports?.get(it))
                    // Only the first AID's decoded map supplies the terminal fields below. With no
                    // AIDs it stays null and TerminalInfo keeps its defaults.
                    if (refTabl == null) refTabl = map
                    val e = toAidData(map)
                    e.id = aidList?.get(it)
                    cl_aid.add(e)
                }

                val terminalRef = EmvConfigReportData.TerminalInfo().apply {
                    refTabl?.also { terminalRef ->
                        this.additionalCapability = terminalRef["9F40"]
                        this.capability = terminalRef["9F33"]
                        this.country = terminalRef["9F1A"]
                        this.currency = terminalRef["5F2A"]
                        this.type = terminalRef["9F35"]
                        this.categoryCode = terminalRef["9F15"]
                    }
                }

                // On success this is the only place the caller's callback runs, and it runs on the
                // listener's thread.
                listener(EmvConfigReportData(terminalInfo = terminalRef, aids = cl_aid, capks = cl_capk).generateReport())
            }

            //================================================================================
            // Other
            //================================================================================
            override fun onNoAudioDeviceDetected() {
                // Without a device the chain cannot continue, so the caller gets null instead of a
                // report.
                listener(null)
            }
            override fun onReturnCancelCheckCardResult(b: Boolean) {}
            override fun onReturnSetPinPadButtonsResult(b: Boolean) {}
            override fun onReturnFunctionKey(functionKey: BBDeviceController.FunctionKey) {}

            //================================================================================
            // BT callback
            //================================================================================
            override fun onBTScanTimeout() {}
            override fun onBTConnected(bluetoothDevice: BluetoothDevice) {}
            override fun onBTDisconnected() {}
            override fun onBTRequestPairing() {}

            //================================================================================
            // Report
            //================================================================================
            override fun onReturnCAPKList(capkList: List<CAPK>) {
                // The CAPK list has to be stored before the AID list is requested, because
                // sendReport reads it only at the end.
                this@WalkerReport.capkList = capkList
                controller.requestEmvReportList()
            }
            override fun onReturnEmvReportList(aidList: Hashtable<String, String>) {
                // Both collections are reset here, before advance() first uses index, so reports
                // from an earlier run are not mixed in.
                emvReports = Hashtable()
                aidNames = Vector()
                this@WalkerReport.aidList = aidList

                // Key order fixes the order of requests and of the report's AID entries; an empty
                // table makes advance() send the report right away.
                aidList.keys.forEach {
                    aidNames?.add(it)
                }
                advance()
            }
            override fun onReturnEmvReport(report: String) {
                val reportStr = report.let {
                    // A report wrapped in the FF8240 tag is replaced by that tag's value; any
                    // other report is stored as it came.
                    if (it.contains("FF8240")) {
                        BBPosController.decodeTlv(it)["FF8240"]
                    }
                    else it
                }
                // index still points at the AID just requested, because advance() increments it
                // only after the result is stored.
                emvReports?.put(aidNames?.get(index), reportStr)
                advance()
            }

            //================================================================================
            // Errors
            //================================================================================
            override fun onError(error: BBDeviceController.Error, message: String) {
                // The error and message are not passed on, and the caller only sees null.
                listener(null)
            }
        })
        // The first request in the chain, answered by onReturnCAPKList.
        controller.requestCapkList()
    }
}
