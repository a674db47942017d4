package com.midavo.mobile.miura.command

import android.annotation.SuppressLint
import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.MiuraController
import com.midavo.mobile.miura.bluetooth.MiuraDataFramer
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat

/**
 * The MiuraCommand is an abstract base class which every command sent to and handled from the unit extends.
 * The MiuraCommand contains the undelying data to create a framed apdu command which can be sent directly to the unit
 * and utility methods to log and manage data to and from the unit.
 */
abstract class MiuraCommand {

    protected companion object {
        const val LOG_TAG = "Miura"

        protected const val LOG_PREFIX = "MiuraCommand: "

        @SuppressLint("SimpleDateFormat")
        val DATE_FORMATTER = SimpleDateFormat("yyMMdd")

        @SuppressLint("SimpleDateFormat")
        val TIME_FORMATTER = SimpleDateFormat("HHmmss")

        /**
         * Twelve-digit zero-padded field; for example an unscaled amount of 1050 is written as
         * "000000001050".
         */
        val TRANSACTION_AMOUNT_FORMAT = DecimalFormat("000000000000");
    }

    private var mCommandData: List<Int>? = null
    private var mLe: Int? = null
    private var mCla: Int
    private var mIns: Int
    private var mP1: Int? = null
    private var mP2: Int? = null

    protected constructor(cla: Int, ins: Int) {
        mCla = cla
        mIns = ins
    }

    protected constructor(cla: Int, ins: Int, p1: Int, p2: Int) {
        mCla = cla
        mIns = ins
        mP1 = p1
        mP2 = p2
    }

    protected fun setCommandData(commandData: List<Int>?) { this.mCommandData = commandData }

    protected fun setLe(le: Int) { this.mLe = le }

    protected fun setP1(p1: Int) { this.mP1 = p1 }
    protected var p1: Int? get() = mP1; set(value) { mP1 = value }
    protected var p2: Int? get() = mP2; set(value) { mP2 = value }
    protected var commandData: List<Int>? get() = mCommandData; @JvmName("putCommandData") set(value) { mCommandData = value }

    protected fun setP2(p2: Int) { this.mP2 = p2 }

    private fun getApdu(): List<Int> {
        // P1 and P2 have no defaults, so a command built with the two-argument constructor must
        // set both before it is framed.
        if (mP1 == null || mP2 == null) {
            val message = "${LOG_PREFIX}P1 and P2 must be set for APDU"
            MiuraController.instance.getLogger().e(LOG_TAG, message)
            throw IllegalArgumentException("P1 and P2 must be set for APDU")
        }

        val apdu = ArrayList<Int>()

        // Add the command cla, ins, etc.
        apdu.add(mCla)
        apdu.add(mIns)
        apdu.add(mP1!!)
        apdu.add(mP2!!)

        // Add the command data IF it has some data. Otherwise, nothing extra goes at the end.
        val commandData = mCommandData
        // Null and empty data are treated the same: no length byte and no data are sent.
        if (commandData != null && commandData.isNotEmpty()) {
            val length = commandData.size

            when {
                // If length is 1-255 ... single byte
                length >= 0x01 && length <= 0xFF ->
                    apdu.add(length)

                // If length is > 255 ... double byte
                length >= 0x100 && length <= 0xFFFF -> {
                    // Extended length is a 0x00 marker followed by the length as two bytes, high
                    // byte first; for example 300 gives 00 01 2C.
                    apdu.add(0x00)
                    apdu.add(length shr 8)
                    apdu.add(length and 0xFF)
                }

                // Anything else is not a valid length
                else -> {
                    val message = "${LOG_PREFIX}Invalid Command Data Size, must be 1-65535: $length"
                    MiuraController.instance.getLogger().e(LOG_TAG, message)
                    throw IllegalArgumentException("Invalid Command Data Size, must be 1-65535")
                }
            }

            apdu.addAll(commandData)
        }

        // Add the Le
        val le = mLe
        // Le is only appended when it has been set; otherwise the APDU ends after the data.
        if (le != null) {
            apdu.add(le)
        }

        return apdu
    }

    fun getFramedApdu(): List<Int> {
        return MiuraDataFramer.frameApdu(getApdu())
    }

    abstract fun handleError(messageBody: String, code: Int, listener: IMiuraListener)

    @Throws(ParseException::class)
    abstract fun handleResponse(messageBody: String, listener: IMiuraListener)
}
