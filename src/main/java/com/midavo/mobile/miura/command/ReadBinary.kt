/*
 * Reads up to 255 bytes from a file on the device at a given offset and hands them to the listener
 * as a ByteArray. The constructor splits the offset across P1, P2 and one data byte, and puts the
 * count in Le. handleResponse decodes the hex reply body byte by byte. Every error reply becomes
 * ReadBinaryError.UNKNOWN, which triggers log extraction before the listener is called.
 */
package com.midavo.mobile.miura.command

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.helper.MiuraLogExtractor
import com.midavo.mobile.miura.util.HexUtil
import java.io.File

/**
 * Retrieves data from a file on the miura
 */
class ReadBinary
/**
 * This method creates the command object to send the read binary command data
 *
 * @param offset The start of the file you wish to read
 * @param count  The number of bytes to read
 */
(offset: Int, count: Int) : MiuraCommand(CLA, INS) {

    companion object {

        const val CLA = 0x00
        const val INS = 0xB0
        private const val MAX_COUNT = 0xff
        private const val MAX_OFFSET = 0x7fffff
        private const val ADDRESSING_23_BIT_FLAG = 0x800000

    }

    init {
        // Offsets up to 0x7FFFFF fit in 23 bits; larger offsets, and counts above 0xFF, throw
        // before any command field is set.
        if (offset > MAX_OFFSET) {
            throw IllegalArgumentException("Offset too large for 23bit addressing")
        }

        if (count > MAX_COUNT) {
            throw IllegalArgumentException("Count too large, can only read 0xFF at a time")
        }

        // The 23-bit offset is spread over three bytes, with the top bit of P1 set as the
        // addressing flag: offset 0x012345 gives P1 0x81, P2 0x23 and data byte 0x45.
        setP1((offset or ADDRESSING_23_BIT_FLAG) shr 16)
        setP2((offset and 0xFF00).ushr(8))

        val data = ArrayList<Int>()
        data.add(offset and 0xFF)

        commandData = data
        setLe(count)
    }

    override fun handleError(messageBody: String, errorCode: Int, listener: IMiuraListener) {
        val error = ReadBinaryError.UNKNOWN
        if (error.generateLogFile()) {
            MiuraLogExtractor().start(ReadBinaryError::class.java.simpleName, object: MiuraLogExtractor.MiuraLogExtractorListener {
                override fun onLogExtracted(logFile: File) {
                    listener.onReadBinaryError(error, logFile)
                }

                override fun onLogExtractionError() {
                    listener.onReadBinaryError(error, null)
                }
            })
        } else {
            listener.onReadBinaryError(error, null)
        }
    }

    override fun handleResponse(messageBody: String, listener: IMiuraListener) {
        val intList = HexUtil.decodeHexString(messageBody)
        val byteArray = ByteArray(intList.size)
        var i = 0
        val count = intList.size
        while (i < count) {
            // toByte keeps the low eight bits, so a decoded 0xFF becomes -1 in the array.
            byteArray[i] = intList[i].toByte()
            i++
        }
        listener.onReadBinaryComplete(byteArray)
    }

    enum class ReadBinaryError(private val mCode: Int, private val mGenerateLogFile: Boolean) : MiuraCommandError {
        UNKNOWN(0x0, true);

        override fun generateLogFile(): Boolean {
            return mGenerateLogFile
        }

        override fun getCode(): Int {
            return mCode
        }
    }
}
