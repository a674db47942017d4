/*
 * Keeps the single controller that owns the Bluetooth serial link to a reader, a first-in
 * first-out queue of commands awaiting replies, and the listener and logger that results are
 * reported to. Writes go out through BluetoothSerialPortProfile, and its events come back as
 * Messages to a main-looper Handler. That handler sets or clears the connected flag, empties the
 * queue on disconnect, and routes solicited and unsolicited text. Callers must connect and wait
 * for readerConnected first, since sendCommand drops commands until the flag is set. Settings held
 * in the companion, such as context and currencyCode, are shared by every caller.
 */
package com.midavo.mobile.miura

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import com.midavo.mobile.miura.bluetooth.BluetoothConnectionListener
import com.midavo.mobile.miura.bluetooth.BluetoothSerialPortProfile
import com.midavo.mobile.miura.command.Abort
import com.midavo.mobile.miura.command.MiuraCommand
import com.midavo.mobile.miura.unsolicited.MiuraUnsolicitedMessageHandler
import java.io.File
import java.util.LinkedList

/**
 * Driver of one Miura reader on the Bluetooth serial link. Commands are framed by MiuraCommand and
 * written one at a time; each solicited reply (data followed by the status word SW1 SW2) goes to
 * the command that was sent first and is still waiting, 9000 to handleResponse and any other
 * status to handleError. Unsolicited messages go to MiuraUnsolicitedMessageHandler. Every callback
 * runs on the main thread with the listener set at that moment.
 */
class MiuraController private constructor() {

    /**
     * Read once per reply in onResponse and onUnsolicited, so swapping it affects only later
     * replies; while it is null, a solicited reply is logged and dropped after its command has
     * already left the queue.
     */
    @JvmField
    var listener: IMiuraListener? = null

    /**
     * Starts as DefaultLogger and is replaced through setLogger; it receives every link event,
     * including the byte count of each write.
     */
    @JvmField
    var logger: MiuraLogger = DefaultLogger()

    @JvmField
    var errorLogDirectory: File? = null

    /**
     * Commands already written and not yet answered, oldest first. Every access is inside
     * synchronized(pendingCommands), so callers on other threads and the main-thread handler never
     * touch the list at once.
     */
    private val pendingCommands = LinkedList<MiuraCommand>()
    private var connectionListener: BluetoothConnectionListener? = null
    private var device: BluetoothDevice? = null

    @Volatile
    private var connected = false

    /**
     * Bound to the main looper, so every listener and connectionListener callback runs on the main
     * thread whatever thread the port posts from; READ messages carry their text in msg.obj, and
     * message kinds not listed are ignored.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                BluetoothSerialPortProfile.MESSAGE_CONNECTED -> onConnected()
                BluetoothSerialPortProfile.MESSAGE_DISCONNECTED -> onDisconnected()
                BluetoothSerialPortProfile.MESSAGE_READ -> onResponse(msg.obj as String)
                BluetoothSerialPortProfile.MESSAGE_READ_UNSOLICITED -> onUnsolicited(msg.obj as String)
                BluetoothSerialPortProfile.MESSAGE_WRITE -> logger.d(LOG_TAG, "Bluetooth Write: ${msg.arg1} bytes")
                BluetoothSerialPortProfile.MESSAGE_READ_ERROR -> logger.w(LOG_TAG, "Discarded data from reader")
            }
        }
    }

    /**
     * Created on first use, after the handler it is given; the same port object serves every
     * device this controller connects to.
     */
    private val serialPort: BluetoothSerialPortProfile by lazy { BluetoothSerialPortProfile(handler) }

    val isConnected: Boolean
        get() = connected

    fun getListener(): IMiuraListener? = listener

    fun setListener(listener: IMiuraListener?) {
        this.listener = listener
    }

    fun getLogger(): MiuraLogger = logger

    fun setLogger(logger: MiuraLogger) {
        this.logger = logger
    }

    /** Connects to the paired reader with this Bluetooth address. */
    fun connect(connectionListener: BluetoothConnectionListener?, macAddress: String?) {
        // A missing adapter, a null address or a malformed address skips the attempt and reports
        // readerDisconnected at once; the listener is still stored, so later link events reach it.
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (adapter == null || macAddress == null || !BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            logger.e(LOG_TAG, "Cannot connect to reader at $macAddress")
            this.connectionListener = connectionListener
            connectionListener?.readerDisconnected()
            return
        }
        connect(connectionListener, adapter.getRemoteDevice(macAddress))
    }

    fun connect(connectionListener: BluetoothConnectionListener?, device: BluetoothDevice) {
        this.connectionListener = connectionListener
        val previous = this.device
        // Switching to another device first closes the old link; connecting the same device again
        // does not disconnect it first.
        if (previous != null && previous != device) {
            serialPort.disconnect(previous)
        }
        this.device = device
        logger.d(LOG_TAG, "Connecting to ${device.address}")
        serialPort.connect(device)
    }

    fun disconnect() {
        // Does nothing if no device was ever chosen. The queue is emptied before the link closes,
        // so a reply arriving in between finds no command and is only logged.
        val current = device ?: return
        synchronized(pendingCommands) { pendingCommands.clear() }
        serialPort.disconnect(current)
    }

    /** Queues the command; it is answered in the order sent. */
    fun sendCommand(command: MiuraCommand) {
        val current = device
        // A dropped command gets no handleError call, so whoever sent it hears nothing back.
        if (current == null || !connected) {
            logger.w(LOG_TAG, "Command ${command.javaClass.simpleName} discarded: reader not connected")
            return
        }
        // Queued before the write, so even a fast reply finds its command; onResponse pairs
        // replies with commands purely by this order.
        synchronized(pendingCommands) { pendingCommands.add(command) }
        serialPort.writeData(toBytes(command.getFramedApdu()), current)
    }

    /** Sends a file's bytes as they are, after a command that opened a stream for them. */
    fun streamFileToDevice(file: File?) {
        val current = device
        // Nothing is queued for the file, so any reply that follows is matched to the oldest
        // pending command.
        if (file == null || current == null || !connected) {
            logger.w(LOG_TAG, "File stream discarded: reader not connected")
            return
        }
        serialPort.writeFile(file, current)
    }

    /** Ends what the reader is doing; the answer goes to the listener like any other. */
    fun sendAbort() {
        // Goes through the same queue, so an Abort sent while another command waits is matched to
        // the reply after that command's reply.
        sendCommand(Abort())
    }

    private fun onConnected() {
        connected = true
        logger.d(LOG_TAG, "Reader connected")
        connectionListener?.readerConnected()
    }

    private fun onDisconnected() {
        connected = false
        // Pending commands are dropped without handleError, so a command in flight at disconnect
        // is never answered.
        synchronized(pendingCommands) { pendingCommands.clear() }
        logger.d(LOG_TAG, "Reader disconnected")
        connectionListener?.readerDisconnected()
    }

    private fun onResponse(message: String) {
        // The oldest command is removed before any check, so a reply that finds no listener, or is
        // too short, still uses up its command.
        val command = synchronized(pendingCommands) { pendingCommands.poll() }
        if (command == null) {
            logger.w(LOG_TAG, "Response without a command: $message")
            return
        }
        val current = listener
        if (current == null) {
            logger.w(LOG_TAG, "Response to ${command.javaClass.simpleName} with no listener")
            return
        }
        // Fewer than four characters cannot hold the status word, so the whole text goes to
        // handleError with -1.
        if (message.length < STATUS_LENGTH) {
            command.handleError(message, INVALID_RESPONSE, current)
            return
        }
        // Example: "6F1A9000" splits into body "6F1A" and status 0x9000, which goes to
        // handleResponse; "6A82" gives an empty body and status 0x6A82, which goes to handleError.
        val body = message.substring(0, message.length - STATUS_LENGTH)
        val status = message.substring(message.length - STATUS_LENGTH).toInt(16)
        try {
            if (status == STATUS_OK) {
                command.handleResponse(body, current)
            } else {
                logger.w(LOG_TAG, "${command.javaClass.simpleName} failed: ${Integer.toHexString(status)}")
                command.handleError(body, status, current)
            }
        } catch (e: Exception) {
            logger.e(LOG_TAG, "Could not handle response to ${command.javaClass.simpleName}", e)
            // An exception thrown by handleResponse or handleError becomes one more handleError
            // call, with -1 and the same body.
            command.handleError(body, INVALID_RESPONSE, current)
        }
    }

    private fun onUnsolicited(message: String) {
        // With no listener, an unsolicited message is dropped without a log line.
        val current = listener ?: return
        try {
            MiuraUnsolicitedMessageHandler.handleUnsolicitedMessage(message, current)
        } catch (e: Exception) {
            logger.e(LOG_TAG, "Could not handle unsolicited message", e)
            // A message that fails to parse is reported with the exception text and the raw
            // message, so the listener still hears about it.
            MiuraUnsolicitedMessageHandler.handleUnsolicitedError(e.message, message, current)
        }
    }

    /**
     * Same logcat pass-through as MiuraCardReaderLogger; it is used until setLogger replaces it.
     */
    private class DefaultLogger : MiuraLogger {
        override fun d(tag: String, message: String) {
            Log.d(tag, message)
        }

        override fun w(tag: String, message: String) {
            Log.w(tag, message)
        }

        override fun e(tag: String, message: String) {
            Log.e(tag, message)
        }

        override fun e(tag: String, message: String, throwable: Throwable) {
            Log.e(tag, message, throwable)
        }
    }

    companion object {
        private const val LOG_TAG = "Miura"
        /**
         * A status word is the last four hex characters of a reply, and 0x9000 means success. -1
         * marks replies that are too short or could not be handled; no four-digit status can take
         * that value.
         */
        private const val STATUS_LENGTH = 4
        private const val STATUS_OK = 0x9000
        private const val INVALID_RESPONSE = -1

        /**
         * The only instance, since the constructor is private; Java callers reach it through this
         * field or getInstance.
         */
        @JvmField
        val instance = MiuraController()

        /** Used for cache files (received files, key-injection folders). */
        @JvmField
        var context: Context? = null

        /** ISO 4217 numeric currency code, four digits ("0840"), sent with each transaction. */
        @JvmField
        var currencyCode: String = "0840"

        /** Sent as the terminal identification (9F1C) when set. */
        @JvmField
        var terminalId: String? = null

        @JvmStatic
        fun getInstance(): MiuraController = instance

        @JvmStatic
        fun setContext(context: Context?) {
            this.context = context
        }

        @JvmStatic
        fun getCurrencyCode(): String = currencyCode

        @JvmStatic
        fun setCurrencyCode(currencyCode: String) {
            this.currencyCode = currencyCode
        }

        /** Miura readers name themselves "Miura ..." over Bluetooth. */
        @JvmStatic
        fun isMiuraDevice(device: BluetoothDevice?): Boolean {
            // Reading the name can throw SecurityException when the Bluetooth permission is
            // missing; that counts as having no name, so the device is not treated as Miura.
            val name = try {
                device?.name
            } catch (e: SecurityException) {
                null
            }
            // Leading spaces and letter case are ignored, so " miura 010" matches while "MyMiura"
            // does not.
            return name != null && name.trim().startsWith("Miura", ignoreCase = true)
        }

        private fun toBytes(values: List<Int>): ByteArray {
            // toByte keeps the low eight bits of each value, so 0x9F stays 0x9F and 0x1FF becomes
            // 0xFF.
            val bytes = ByteArray(values.size)
            for (i in values.indices) {
                bytes[i] = values[i].toByte()
            }
            return bytes
        }
    }
}
