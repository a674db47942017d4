/*
 * Keeps one worker thread per Bluetooth device that opens an RFCOMM socket, feeds every byte it
 * reads into a framer and writes byte arrays or whole files to the device. Public connect and
 * disconnect only record the wanted state; evaluateNecessaryConnection rate-limits how often that
 * state is applied, and executeNecessaryConnection then asks the device thread to change. Each
 * device thread loops over its socket state: it waits while stopped, retries every 500 ms while
 * connecting and reads while started. State changes, socket closes and writes run in posting order
 * on the thread's own HandlerThread, and results go back as messages to the caller's Handler.
 */
package com.midavo.mobile.miura.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.os.Handler
import android.os.HandlerThread
import com.midavo.mobile.miura.MiuraController
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

/**
 * All per-device maps below are keyed by the device object and are read and changed under
 * mDeviceConnectionLock, except the thread lookups in writeData and writeFile.
 */
class BluetoothSerialPortProfile(private val mHandler: Handler) {
    var bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
    /**
     * An entry is replaced when its thread has died, for example after the catch-all in run ends
     * the loop.
     */
    private val mDeviceThreads: MutableMap<BluetoothDevice?, BluetoothDeviceThread> = HashMap()
    private val mDeviceConnectionLock = Any()
    /**
     * Time in ms when a state change was last executed. An absent entry counts as 0, so a device's
     * first request always runs at once.
     */
    private val mDeviceLastConnect: MutableMap<BluetoothDevice?, Long> = HashMap()
    /**
     * Holds at most one pending deferred task per device, so repeated requests inside the delay
     * window do not stack up.
     */
    private val mDeviceConnectTimers: MutableMap<BluetoothDevice?, TimerTask> = HashMap()
    /**
     * Records what was last asked of the thread, not whether the socket is open. It is reset to
     * false whenever a new thread is created.
     */
    private val mDeviceIsConnected: MutableMap<BluetoothDevice?, Boolean> = HashMap()
    private val mDeviceShouldBeConnected: MutableMap<BluetoothDevice?, Boolean> = HashMap()

    // Records the wanted state and applies it, at most once per MIN_CONNECTION_DELAY
    // per device; requests arriving sooner are deferred with a timer.
    private fun evaluateNecessaryConnection(device: BluetoothDevice, connect: Boolean) {
        synchronized(mDeviceConnectionLock) {
            mDeviceShouldBeConnected[device] = connect
            val thread = mDeviceThreads[device]
            if (thread == null || !thread.isAlive) {
                val newThread = BluetoothDeviceThread(device, mHandler)
                mDeviceThreads[device] = newThread
                mDeviceIsConnected[device] = false
                newThread.start()
            }
            val lastConnect =
                if (mDeviceLastConnect.containsKey(device)) mDeviceLastConnect[device]!! else 0L
            // Example: the last change ran at 10,000 and a request comes at 10,400, so diff is
            // 400, which is not above 1000, and a timer fires 600 ms later, at 11,000.
            val diff = System.currentTimeMillis() - lastConnect
            if (diff > MIN_CONNECTION_DELAY) {
                executeNecessaryConnection(device)
            } else if (mDeviceConnectTimers[device] == null) {
                val task = object : TimerTask() {
                    override fun run() {
                        synchronized(mDeviceConnectionLock) {
                            executeNecessaryConnection(device)
                            mDeviceConnectTimers.remove(device)
                        }
                    }
                }
                mDeviceConnectTimers[device] = task
                Timer().schedule(task, MIN_CONNECTION_DELAY - diff)
            }
        }
    }

    /**
     * Callers must hold mDeviceConnectionLock. The !! reads rely on evaluateNecessaryConnection
     * having set both map entries first. When wanted and recorded states match, nothing happens
     * and the delay window is not restarted.
     */
    private fun executeNecessaryConnection(device: BluetoothDevice) {
        val thread = mDeviceThreads[device]
        val isConnected = mDeviceIsConnected[device]!!
        val shouldBeConnected = mDeviceShouldBeConnected[device]!!
        if (isConnected != shouldBeConnected) {
            mDeviceLastConnect[device] = System.currentTimeMillis()
            if (shouldBeConnected) {
                thread!!.connect()
                mDeviceIsConnected[device] = true
            } else {
                thread!!.disconnect()
                mDeviceIsConnected[device] = false
            }
        }
    }

    fun connect(device: BluetoothDevice) {
        evaluateNecessaryConnection(device, true)
    }

    fun disconnect(device: BluetoothDevice) {
        evaluateNecessaryConnection(device, false)
    }

    /**
     * A device with no thread entry, including null, makes the data be dropped without notice.
     */
    fun writeData(data: ByteArray, device: BluetoothDevice?) {
        mDeviceThreads[device]?.write(data)
    }

    fun writeFile(file: File, device: BluetoothDevice?) {
        mDeviceThreads[device]?.writeFile(file)
    }

    /**
     * add receives each value returned by InputStream.read together with the caller's Handler.
     * reset is called after each successful connect, so bytes left over from an earlier connection
     * are thrown away.
     */
    interface DataFramer {
        fun add(dataChar: Int, handler: Handler?)
        fun reset()
    }

    private class BluetoothDeviceThread(
        private val mDevice: BluetoothDevice,
        private val mHandler: Handler
    ) : Thread() {
        private var mSocket: BluetoothSocket? = null
        private var mInStream: InputStream? = null
        private var mOutStream: OutputStream? = null
        /**
         * Guards the socket, streams and state, and is also the monitor the run loop waits on
         * while stopped.
         */
        private val mConnectionLock = Object()
        /**
         * Serializes connect, disconnect, write and writeFile requests in posting order, so the
         * blocking read in run never holds up a write.
         */
        private val mWriteThread: HandlerThread = HandlerThread("MiuraWriteThread")
        private val mWriteHandler: Handler
        private val mDataFramer: DataFramer = MiuraDataFramer()
        /**
         * Starts as STOPPED, so run waits until the first connect request.
         */
        private var mDeviceSocketState = DeviceSocketState.STOPPED
        private var mKeepThreadAlive = true

        /**
         * The blocking socket connect runs while holding mConnectionLock, so a posted disconnect
         * waits until the attempt succeeds or fails. A failure reaches run, which sleeps and tries
         * again while the state is still ATTEMPTING_TO_CONNECT.
         */
        @Throws(IOException::class)
        private fun attemptToConnect() {
            synchronized(mConnectionLock) {
                // A socket whose connect fails is closed and set back to null, so a retry
                // calls connect() on a new socket.
                if (mSocket == null) {
                    mSocket = mDevice.createRfcommSocketToServiceRecord(
                        BLUETOOTH_UUID_DEVICE
                    )
                }
                try {
                    mSocket!!.connect()
                } catch (e: IOException) {
                    try {
                        mSocket!!.close()
                    } catch (ignored: IOException) {
                    }
                    mSocket = null
                    throw e
                }
                mInStream = mSocket!!.inputStream
                mOutStream = mSocket!!.outputStream
                mDeviceSocketState = DeviceSocketState.STARTED
                mHandler.obtainMessage(MESSAGE_CONNECTED).sendToTarget()
                mDataFramer.reset()
            }
        }

        @Throws(IOException::class)
        private fun readData() {
            // The read blocks until one byte arrives. Closing the BluetoothSocket in disconnect
            // makes a blocked read throw IOException, and run treats that as planned because the
            // state is already STOPPED.
            val data = mInStream!!.read()
            mDataFramer.add(data, mHandler)
        }

        /**
         * Only moves the state on from STOPPED; a call while already connecting or started does
         * nothing. notify wakes run from its wait in the STOPPED branch.
         */
        fun connect() {
            val execute = object : Runnable {
                override fun run() {
                    synchronized(mConnectionLock) {
                        if (mDeviceSocketState == DeviceSocketState.STOPPED) {
                            mDeviceSocketState = DeviceSocketState.ATTEMPTING_TO_CONNECT
                            mConnectionLock.notify()
                        }
                    }
                }
            }
            mWriteHandler.post(execute)
        }

        fun disconnect() {
            val execute = object : Runnable {
                override fun run() {
                    synchronized(mConnectionLock) {
                        // STOPPED is set before the socket is closed, so the read failure the
                        // close causes does not trigger a reconnect. MESSAGE_DISCONNECTED is sent
                        // even when no socket existed.
                        mDeviceSocketState = DeviceSocketState.STOPPED
                        try {
                            if (mSocket != null) {
                                mSocket!!.close()
                                mSocket = null
                            }
                            mHandler.obtainMessage(MESSAGE_DISCONNECTED).sendToTarget()
                        } catch (e: IOException) {
                            MiuraController.instance.logger.e(
                                "Miura",
                                "Failed to disconnect",
                                e
                            )
                        }
                    }
                }
            }
            mWriteHandler.post(execute)
        }

        override fun run() {
            try {
                while (mKeepThreadAlive) {
                    when (mDeviceSocketState) {
                        DeviceSocketState.STARTED -> try {
                            readData()
                        } catch (e: IOException) {
                            if (mDeviceSocketState == DeviceSocketState.STARTED) {
                                MiuraController.instance.logger.e(
                                    "Miura",
                                    "Read failed (not due to planned disconnect)",
                                    e
                                )
                                // Both calls post to the write thread, so the close runs before
                                // the new connect request, and connect then finds STOPPED and
                                // starts retrying.
                                disconnect()
                                connect()
                            }
                        }
                        DeviceSocketState.ATTEMPTING_TO_CONNECT -> try {
                            attemptToConnect()
                        } catch (e: IOException) {
                            // Waits 500 ms between attempts. A disconnect in the meantime sets
                            // STOPPED and ends the retries.
                            sleep(500)
                        }
                        DeviceSocketState.STOPPED -> synchronized(mConnectionLock) {
                            // Sleeps with no CPU use until connect() notifies under this same
                            // lock; the loop then checks the new state. The state is read again
                            // under the lock, so a connect() made since the check above is not
                            // missed.
                            if (mDeviceSocketState == DeviceSocketState.STOPPED) {
                                mConnectionLock.wait()
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                disconnect()
                mKeepThreadAlive = false
                MiuraController.instance.logger.e("Miura", "Fatal Exception", e)
            }
        }

        /**
         * The state check is made when the runnable runs on the write thread, not when write is
         * called. A failed write is only logged and does not reconnect.
         */
        fun write(bytes: ByteArray) {
            val execute = object : Runnable {
                override fun run() {
                    if (mDeviceSocketState != DeviceSocketState.STARTED) {
                        MiuraController.instance.logger.d(
                            "Miura",
                            "Write discarded due to socket being closed"
                        )
                        return
                    }
                    try {
                        mOutStream!!.write(bytes)
                        // arg1 carries the byte count and obj the same array that was written.
                        mHandler.obtainMessage(MESSAGE_WRITE, bytes.size, -1, bytes)
                            .sendToTarget()
                    } catch (e: Exception) {
                        MiuraController.instance.logger.e(
                            "Miura",
                            "Bluetooth: Failed to write to device stream",
                            e
                        )
                    }
                }
            }
            mWriteHandler.post(execute)
        }

        /**
         * Streams the file in 1024-byte chunks on the write thread, so every other posted request
         * waits until the whole file has been sent.
         */
        fun writeFile(file: File) {
            val execute: Runnable = object : Runnable {
                override fun run() {
                    if (mDeviceSocketState != DeviceSocketState.STARTED) {
                        MiuraController.instance.logger.d(
                            "Miura",
                            "Write File discarded due to socket being closed"
                        )
                        return
                    }
                    var inputStream: InputStream? = null
                    try {
                        inputStream = FileInputStream(file)
                        var logTime = Date()
                        var numWritten = 0
                        val buffer = ByteArray(1024)
                        var size = 0
                        while (inputStream.read(buffer).also { size = it } != -1) {
                            mOutStream!!.write(buffer, 0, size)

                            // quick bit of stupid timing code to provide way of
                            // verifying how fast we are writing data
                            numWritten += size
                            val nextTime = Date()
                            val diff = nextTime.time - logTime.time
                            if (diff > 1000) {
                                // Bytes divided by ms gives about KB per second, using integer
                                // division. Example: 150,000 bytes over 1,200 ms logs 125k/sec.
                                val writeRateKiloBytes = (numWritten / diff).toInt()
                                MiuraController.instance.logger.d(
                                    "Miura",
                                    "Writing File: " + writeRateKiloBytes + "k/sec"
                                )
                                logTime = nextTime
                                numWritten = 0
                            }
                        }
                    } catch (e: Exception) {
                        MiuraController.instance.logger.e(
                            "Miura",
                            "Bluetooth: Stream write failed",
                            e
                        )
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close()
                            } catch (e: Exception) {
                                MiuraController.instance.logger.e(
                                    "Miura",
                                    "Bluetooth: Stream write stream close failed", e
                                )
                            }
                        }
                    }
                }
            }
            mWriteHandler.post(execute)
        }

        private enum class DeviceSocketState {
            ATTEMPTING_TO_CONNECT,
            STARTED,
            STOPPED
        }


        /**
         * The HandlerThread is started when the object is constructed, before the device thread
         * itself starts. Reading its looper waits until that looper is ready, so mWriteHandler can
         * accept posts at once.
         */
        init {
            mWriteThread.start()
            mWriteHandler = Handler(mWriteThread.looper)
        }

        companion object {
            private val BLUETOOTH_UUID_DEVICE =
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
        }
    }

    /**
     * Values used as Message.what for the caller's Handler. This class itself sends
     * MESSAGE_CONNECTED, MESSAGE_DISCONNECTED and MESSAGE_WRITE.
     */
    companion object {
        const val MESSAGE_CONNECTED = 1
        const val MESSAGE_DISCONNECTED = 2
        const val MESSAGE_READ = 3
        const val MESSAGE_READ_UNSOLICITED = 4
        const val MESSAGE_WRITE = 5
        const val MESSAGE_READ_ERROR = 6
        /**
         * Minimum gap in ms between two executed connection changes for one device.
         */
        private const val MIN_CONNECTION_DELAY = 1000
    }
}
