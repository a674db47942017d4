package com.midavo.mobile.aprivapay.cardreader.bbpos

import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.util.Pair
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.cardreader.bbpos.walker.WalkerListener
import com.midavo.mobile.aprivapay.common.data.models.Capk
import com.midavo.mobile.aprivapay.common.data.models.internal.CapkResponse
import com.midavo.mobile.aprivapay.cardreader.ReaderType
import com.midavo.mobile.aprivapay.data.GlobalSettings
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.data.room.MidavoDatabase
import com.midavo.mobile.aprivapay.data.room.EMVDeviceStatus
import com.midavo.mobile.aprivapay.eventbus.CapkUpdateProgressEvent
import com.midavo.mobile.aprivapay.eventbus.CapkUpdateProgressEventProducer
import com.midavo.mobile.aprivapay.eventbus.ReaderStatusEvent
import com.midavo.mobile.aprivapay.eventbus.ReaderVisibilityEvent
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.util.EMVDeviceStatusUtil
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.crypto.CryptographyUtil
import com.bbpos.bbdevice.BBDeviceController
import com.bbpos.bbdevice.CAPK
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Date
import java.util.HashMap
import java.util.Hashtable
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * This class updates the CAPKs in the Walker
 */
class CapkUpdater private constructor() {

    private val database: MidavoDatabase = MidavoDatabase.getDatabase(Application.instance)
    /**
     * Handler() binds to the looper of the thread that creates the singleton, so both timeouts run
     * on that thread.
     */
    private val handler = Handler()
    private val initializerTimeout = InitializerTimeout()
    private val killUpdate = KillUpdate()
    private val controller: BBPosController by lazy { BBPosController.getInstance() }

    private var encryptedDeviceId: String? = null
    private var capkResponse: CapkResponse? = null
    private var deviceCapks: List<CAPK>? = null
    private var serverCapks: List<Capk>? = null
    private var totalSteps = 0
    private var currentStep = 0
    /**
     * Indexed by device slot location, 0 to MAX_UPDATE_STEPS - 1, once buildOperations fills it;
     * processNextOperation then consumes it from the front.
     */
    private var operations = ArrayList<Pair<Operation, CAPK?>>(MAX_UPDATE_STEPS)

    private val walkerListener = object : WalkerListener() {
        override fun onReturnCAPKList(capks: List<CAPK>) {
            // Every reply from the reader restarts the 90000 ms kill timer, so the update is only
            // killed when the reader goes silent.
            killUpdate.restart()
            deviceCapks = capks
            Logger.log(TAG, "/************  Walker CAPK List ***********/")
            deviceCapks?.forEach {
                Logger.log(TAG, "CAPK: Rid = ${it.rid}, Index = ${it.index} @ location = ${it.location} Modulus: ${it.modulus} ")
            }
            Logger.log(TAG, "/************  END  ***********/")
            // The chain runs device info, then CAPK list, then EMV report list, then
            // buildOperations().
            controller.requestEmvReportList()
        }

        override fun onReturnSetPinPadButtonsResult(b: Boolean) {
        }

        override fun onReturnUpdateCAPKResult(success: Boolean) {
            killUpdate.restart()
            // A failed write ends the update without saving the device status, so a later check
            // runs the update again.
            if (!success) {
                Logger.log(TAG, "CAPK Update: writing a CAPK failed at step $currentStep of $totalSteps")
                completeUpdate()
                return
            }
            processNextOperation()
        }

        override fun onBTConnected(bluetoothDevice: BluetoothDevice) {
            // Request the device info
            controller.requestDeviceInfo()
        }

        override fun onBTRequestPairing() {}

        override fun onBTScanTimeout() {}

        override fun onBTDisconnected() {
            completeUpdate()
        }

        override fun onNoAudioDeviceDetected() {
            completeUpdate()
        }

        override fun onAudioDeviceUnplugged() {
            completeUpdate()
        }

        override fun onReturnEmvReportList(aidList: Hashtable<String, String>) {
            killUpdate.restart()

            // Build a set of RIDs with valid AIDs off device
            val validRids = hashSetOf<String>()
            for (aid in aidList.values) {
                val aidString = aid as String
                try {
                    // The first 10 hex characters of an AID are its RID. AIDs too short for that
                    // are logged and skipped rather than ending the update.
                    validRids.add(aidString.substring(0, 10).uppercase(Locale.ROOT))
                } catch (e: IndexOutOfBoundsException) {
                    val msg = "CAPK Update: AID: $aidString is too short to contain a RID"
                    FirebaseCrashlytics.getInstance().log(msg)
                    Logger.logException(e)
                    Logger.error(TAG, msg)
                }
            }

            // Make sure out CAPK list from the server isn't null or empty
            val capkList = capkResponse?.emvCapks
            if (capkList == null) {
                FirebaseCrashlytics.getInstance().log("CAPK Update: Received null list from server. Unable to do CAPK Update")
                Logger.log(TAG, "CAPK Update: Received null list from server. Unable to do CAPK Update")
                completeUpdate()
                return
            }
            if (capkList.isEmpty()) {
                FirebaseCrashlytics.getInstance().log("CAPK Update: Received an empty list of CAPK keys from server. Unable to do CAPK Update")
                Logger.log(TAG, "CAPK Update: Received empty list from server. Unable to do CAPK Update")
                completeUpdate()
                return
            }

            Logger.log(TAG, "/********** LIST OF CAPKS from Server *********/")
            for (capk in capkList) {
                Logger.log(TAG, capk.toString())
            }
            Logger.log(TAG, "/******************** END *********************/")

            // Remove CAPK keys from the server that are not associated with one of the device's AIDs (using the Rid for matching)
            val iter = capkList.iterator()
            while (iter.hasNext()) {
                val capk = iter.next()
                // Both sides are upper-cased with Locale.ROOT, so the RID match ignores case.
                val rid = capk.rid.uppercase(Locale.ROOT)
                if (!validRids.contains(rid)) {
                    Logger.log(TAG, "Removing invalid capk: $capk")
                    iter.remove()
                }
            }

            this@CapkUpdater.serverCapks = capkList
            buildOperations()
        }

        override fun onReturnFunctionKey(functionKey: BBDeviceController.FunctionKey) {}

        override fun onReturnDeviceInfo(deviceInfo: Hashtable<String, String>) {
            controller.requestCapkList()
        }

        override fun onError(error: BBDeviceController.Error, errorMessage: String) {
            completeUpdate()
            Logger.log(TAG, "onError: currentStep = $currentStep, totalSteps = $totalSteps")
        }
    }

    /**
     * Wrap up the CAPK update process, restore sale flow, reset updater data
     */
    private fun completeUpdate() {
        Logger.log(TAG, "CAPK Update Completed!")
        clearWalkerListener()
        resetState()
    }

    /**
     * An operation can be DELETE, ADD, KEEP, or NONE.
     * NONE and KEEP operations are skipped over. When there is an error midway through operations,
     *    some capks may have been deleted or added with other capk keys missing
     */
    private fun processNextOperation() {
        // Try to take the next operation and process it. If there are no more operations, finish the process
        // of CAPK Update by saving the device status.
        val nextOperation: Pair<Operation, CAPK?>?
        if (operations.isEmpty()) {
            // Runs on a new thread, which keeps the database insert off the calling thread.
            Thread {
                saveDeviceStatus()
            }.start()
            return

        } else {
            // Taking from the front keeps slot order: the operation at slot 0 is processed first.
            nextOperation = operations.removeAt(0)
        }

        when (nextOperation.first) {
            // Skipped slots recurse straight into the next one; depth stays within
            // MAX_UPDATE_STEPS.
            Operation.NONE, Operation.KEEP -> {

                // If there is no operation to perform, start the next operation
                processNextOperation()
                return
            }
            Operation.ADD -> {
                nextOperation.second?.apply {
                    Logger.log(TAG, "Rid: $rid, Index: $index, Modulus: $modulus, Exponent: $exponent, Checksum: $checksum, Location: $location")
                    controller.updateCapk(this)
                }

            }
            Operation.DELETE -> {
                val capk = deleteCapk(nextOperation.second)
                capk?.apply {
                    Logger.log(TAG, "Rid: $rid, Index: $index, Modulus: $modulus, Exponent: $exponent, Checksum: $checksum, Location: $location")
                    controller.updateCapk(this)
                }
            }
        }
        // Increment the step to show updated progress in step/totalSteps
        CapkUpdateProgressEvent.post(++currentStep, totalSteps)
    }

    private fun saveDeviceStatus() {
        val deviceStatusDao = database.emvDeviceStatusDao()
        // The status row is keyed by the decrypted id, or by an empty string when no id was given.
        val deviceId: String = encryptedDeviceId?.let { CryptographyUtil.decrypt(it) } ?: ""
        deviceStatusDao.insert(EMVDeviceStatus(deviceId, capkResponse?.fileDescriptor, Date()))
        completeUpdate()
        CapkUpdateProgressEventProducer.getInstance().clear()
    }

    private fun resetSaleFlow() {
        SaleFlowController.instance.resetSale()
    }

    private fun setWalkerListener() {
        controller.setListener(walkerListener)
    }

    private fun clearSaleFlow() {
        SaleFlowController.instance.clear()
    }

    private fun resetState() {
        resetSaleFlow()
        reset()
    }

    private fun copyCapk(`in`: Capk, out: CAPK?): CAPK? {
        out?.apply {
            // Update the CAPK object
            rid = `in`.rid
            index = `in`.index
            exponent = `in`.exponent
            modulus = `in`.modulus
            checksum = `in`.checksum
            size = `in`.modulusLengthHex
            // A single "0" is prepended when the value is shorter than 4 characters, e.g. "100"
            // becomes "0100".
            if (size.length < 4) {
                size = "0" + size
            }
        }
        return out
    }

    private fun reset() {
        handler.removeCallbacks(initializerTimeout)
        killUpdate.stop()
        encryptedDeviceId = null
        capkResponse = null
        deviceCapks = null
        serverCapks = null
        totalSteps = 0
        currentStep = 0
        operations = ArrayList(MAX_UPDATE_STEPS)
        CardReaderFlowController.getInstance().refreshState()
    }

    private fun deleteCapk(capk: CAPK?): CAPK? {
        // Deleting means overwriting the key in place: location is left unchanged, so the
        // placeholder lands in the same slot.
        capk?.apply {
            // Overwrite with dummy values
            index = "01"
            checksum = "9289F9BACC19CAAEB62EBB060E2DF0BA82D2EDE2"
            exponent = "03"
            modulus = "00"
            rid = "0000000000"
            size = "0008"
        }
        return capk
    }

    private fun buildOperations() {
        val addCapks = HashMap<String, Capk>()
        val deleteCapks = HashMap<String, CAPK>()

        // First build a lookup of all of the capks from server
        serverCapks?.forEach { capk -> addCapks[capk.rid + capk.index] = capk }

        // Build a Map of what is already on the Walker
        deviceCapks?.forEach { capk -> deleteCapks[capk.rid + capk.index] = capk }

        // Create a set of all of the available slots
        val unusedLocations = hashSetOf<Int>()

        // Initialize all of the operations
        repeat(MAX_UPDATE_STEPS) {
            operations.add(Pair(Operation.NONE, null))
            unusedLocations.add(it)
        }

        // First find all the capks to overwrite/delete and leave
        var deleteCount = 0
        for (entry in deleteCapks.entries) {

            // If there was a match, do nothing.
            if (addCapks.containsKey(entry.key)) {
                addCapks.remove(entry.key)

                // Add the CAPK to the keep operation
                val locationIndex = entry.value.location.toInt(16)
                Logger.log(TAG, "location occupied @ $locationIndex")
                operations[locationIndex] = Pair(Operation.KEEP, entry.value)

                // Add the capk index to the list of capks to keep
                unusedLocations.remove(locationIndex)
            } else {
                // If there was not match, add an operation to delete this capk
                val locationToDelete = entry.value.location.toInt(16)
                Logger.log(TAG, "location to be deleted @ $locationToDelete")
                operations[locationToDelete] = Pair(Operation.DELETE, entry.value)

                ++deleteCount
            }
        }

        // Now fill in capks to ADD (careful not to overwrite capks to KEEP)
        var addCount = 0
        // Each key to add first reuses a slot marked DELETE, and only otherwise takes the
        // lowest-numbered NONE slot.
        for (addCapk in addCapks.values) {

            // First try to ADD new tag at the location of an operation to DELETE
            var copied = false
            val locationInit = Int.MAX_VALUE
            var unusedLocationFound = locationInit
            for (unusedLocation in unusedLocations) {
                val overwriteOperation = operations[unusedLocation]
                if (overwriteOperation.first == Operation.DELETE) {
                    // Re-use CAPK objects from the DELETE operation
                    val out = copyCapk(addCapk, overwriteOperation.second)
                    operations[unusedLocation] = Pair(Operation.ADD, out)
                    Logger.log(TAG, "location marked for deletion can be recycled @ $unusedLocation")
                    unusedLocations.remove(unusedLocation)
                    ++addCount
                    copied = true
                    break
                } else if (overwriteOperation.first == Operation.NONE && unusedLocation < unusedLocationFound) {
                    unusedLocationFound = unusedLocation
                }
            }

            // Else create a new tag in an unused location
            if (!copied) {

                val out = copyCapk(addCapk, CAPK())
                // The slot number is written back as two lowercase hex digits; for example 10
                // becomes "0a".
                out?.location = String.format("%02x", unusedLocationFound)
                operations[unusedLocationFound] = Pair(Operation.ADD, out)

                Logger.log(TAG, "Create new capk to add @ ${out?.location}")

                unusedLocations.remove(unusedLocationFound)
                ++addCount
            }
        }
        // Report progress against the larger of the add and delete counts
        totalSteps = Math.max(deleteCount, addCount)
        currentStep = 0

        Logger.log(TAG, "$addCount CAPKs to Add. $deleteCount CAPKs to Delete.")
        processNextOperation()
    }

    private fun clearWalkerListener() {
        // Remove the CAPK listener from the controller
        controller.setListener(null)
    }

    fun getDatabase(): MidavoDatabase {
        return database
    }

    /**
     * Asks the BBPOS reader in use for its device info when a CAPK check is due; BBPosManager
     * starts the update from the answer. Other readers, demo users and accounts without EMV are
     * left alone.
     */
    fun checkForUpdates() {
        val type = GlobalSettings.getInstance().getPreferredReaderType()
        if ((type == ReaderType.WALKER || type == ReaderType.BBPOS_BT) && !User.isDemoUser && User.isEmvEnabled()
            && EMVDeviceStatusUtil.isCapkUpdateRequired() && BBPosController.getInstance().isDeviceConnected()) {
            BBPosController.getInstance().requestDeviceInfo()
        }
    }

    fun start(deviceId: String) {
        encryptedDeviceId = deviceId
        // Prepare the CardReaderController: the reader pauses, and the refresh at the end of the update
        // starts it again (and gives it back its listener)
        CardReaderFlowController.getInstance().abortSession()
        CardReaderFlowController.getInstance().pauseSession()
        ReaderStatusEvent.setCurrentStatus(ReaderStatusEvent.ReaderStatus.NOT_READY)
        ReaderVisibilityEvent.post(ReaderVisibilityEvent.ReaderVisibility.VISIBLE)

        // Clear the sale flow if the update has not started within 5000ms
        handler.postDelayed(initializerTimeout, 5000)

        // Start the process of updating the CAPKs on the Walker
        GlobalScope.launch(Dispatchers.IO) {
            try {

                val emvDeviceStatusDao = database.emvDeviceStatusDao()
                val deviceId = encryptedDeviceId?.let { CryptographyUtil.decrypt(it) } ?: ""

                val emvCapkFileDescriptor = emvDeviceStatusDao.getStatusValue(deviceId)
                // A status row is created for a device seen for the first time, using whatever
                // descriptor is already stored for it.
                if (emvDeviceStatusDao.getByAccountId(deviceId) == null) {
                    Logger.log(TAG, "New CAPK Device Saved")
                    val type = EMVDeviceStatus(deviceId, emvCapkFileDescriptor, Date())
                    emvDeviceStatusDao.insert(type)
                }

                // Synchronously fetch the CAPKs from the server
                val response = Application.instance.remoteDataSource.fetchCapk(emvCapkFileDescriptor.orEmpty())
                // For demo users the response is fetched but never applied, and the reader is left
                // untouched.
                if (User.isDemoUser) {
                    Logger.log(TAG, "CAPK up to date")
                } else {
                    Logger.log(TAG, "CAPK OUT OF DATE. Updating")

                    // Stop the check for a failure to launch the update screen
                    handler.removeCallbacks(initializerTimeout)

                    // Clear the sale data
                    clearSaleFlow()

                    // The kill timer is started before any reader call, so a reader that never
                    // answers still ends the update after 90000 ms.
                    killUpdate.start()

                    // Update the controller listeners for CAPK Updates
                    setWalkerListener()

                    // Now that we have a valid response from the server, start updating device
                    capkResponse = response

                    // This call leads to buildOperations()
                    controller.requestDeviceInfo()
                }
            } catch (e: Exception) {
                Logger.log(TAG, "CAPK UPDATE FAILED. Error fetching CAPK data from Server $e")
                resetState()
            }

            // The check time is recorded after both success and failure, because the catch block
            // does not return.
            User.setLastCapkCheckTime(Date(), false)
        }
    }

    fun cancelIfInProgress() {
        // encryptedDeviceId is non-null only between start() and reset(), which makes it the
        // in-progress marker.
        if (encryptedDeviceId != null) {
            completeUpdate()
        }
    }

    private inner class InitializerTimeout : Runnable {
        override fun run() {
            Logger.log(TAG, "5000ms have expired. Show update dialog")
            clearSaleFlow()
        }
    }

    private inner class KillUpdate : Runnable {

        private val timeoutMs: Long = 90000
        private var running = false

        fun restart() {
            stop()
            start()
        }

        fun start() {
            // Calling start() twice without stop() throws; restart() always calls stop() first.
            if (running) {
                throw IllegalStateException("KillUpdate was already started")
            }
            running = true
            handler.postDelayed(this, timeoutMs)
            Logger.log(TAG, "Starting kill timer")
        }

        fun stop() {
            handler.removeCallbacks(this)
            running = false
            Logger.log(TAG, "Stopping kill timer")
        }

        override fun run() {
            Logger.log(TAG, "Killing update. ${timeoutMs}ms have expired since last update")
            completeUpdate()
        }
    }

    private enum class Operation {
        NONE, KEEP, ADD, DELETE
    }

    companion object {

        private const val TAG = "CapkUpdater"
        private const val MAX_UPDATE_STEPS = 50
        /**
         * The single instance is created eagerly when the companion is first loaded.
         */
        private val sharedInstance: CapkUpdater = CapkUpdater()

        val instance: CapkUpdater
            get() = sharedInstance
    }
}
