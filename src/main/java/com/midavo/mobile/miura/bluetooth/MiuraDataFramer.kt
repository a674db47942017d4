/*
 * Reassembles bytes that arrive one at a time into framed blocks and hands each finished message
 * to a Handler; it also builds outgoing frames. Each block is a node address, a protocol control
 * byte, a length, that many data bytes and an LRC byte. add() runs a state machine over these
 * fields. The data of chained blocks collects in mResultMessage until an unchained block ends the
 * message, which is then posted as a hex string: 3 if solicited, 4 if unsolicited, or 6 for
 * garbage input. reset() clears the message-level state. frameApdu builds the same block layout
 * for outgoing commands.
 */
package com.midavo.mobile.miura.bluetooth

import android.os.Handler
import com.midavo.mobile.miura.MiuraController
import com.midavo.mobile.miura.util.HexUtil
import kotlin.math.min

class MiuraDataFramer : BluetoothSerialPortProfile.DataFramer {
    private enum class FramingState {
        WAITING_FOR_NODE_ADDRESS_BYTE,
        WAITING_FOR_PROTOCOL_CONTROL_BYTE,
        WAITING_FOR_LENGTH_BYTE,
        READING_DATA,
        WAITING_FOR_LRC_BYTE
    }

    /**
     * Data bytes of every block of the current message, kept across chained blocks until reset.
     */
    private val mResultMessage = ArrayList<Int>()
    private var mState: FramingState = FramingState.WAITING_FOR_NODE_ADDRESS_BYTE
    /**
     * Raw bytes of the current block before its LRC byte, used for the LRC check and the debug
     * log.
     */
    private val mFullBlock = ArrayList<Int>()
    private var mBlockDataLength = 0
    private val mBlockData = ArrayList<Int>()
    /**
     * Stays true once any block of a chained message fails its LRC, so the whole message is judged
     * at its last block.
     */
    private var mFailedLrc = false
    private var mIsChained = false
    private var mIsUnSolicited = false

    override fun add(byte: Int, handler: Handler?) {
        when (mState) {
            FramingState.WAITING_FOR_NODE_ADDRESS_BYTE -> {
                // Both 0x01 and 0x11 start a block. Any other byte here discards the message in
                // progress and posts message 6, so the handler must be non-null.
                if (byte != MIURA_NODE_ADDRESS && byte != MIURA_HACKY_NODE_ADDRESS) {
                    MiuraController.instance.logger.w("Miura", "Garbage Data Received")
                    reset()
                    // Invalid data message
                    handler!!.obtainMessage(6).sendToTarget()
                } else {
                    // The per-block buffers are cleared here, not in reset(), so each block starts
                    // empty.
                    mFullBlock.clear()
                    mBlockData.clear()
                    mFullBlock.add(byte)
                    mState = FramingState.WAITING_FOR_PROTOCOL_CONTROL_BYTE
                }
            }

            FramingState.WAITING_FOR_PROTOCOL_CONTROL_BYTE -> {
                // Bit 0 of the control byte marks a block that another block follows.
                mIsChained = (byte and MIURA_CHAINED_BLOCK_MASK) == MIURA_CHAINED_BLOCK_MASK
                // Bit 6 (0x40) marks unsolicited data. Once set, it stays set until reset, so a
                // later chained block without the bit only logs a warning.
                if (byte and MIURA_UNSOLICITED_BLOCK_MASK == MIURA_UNSOLICITED_BLOCK_MASK) {
                    mIsUnSolicited = true
                } else if (mIsUnSolicited) {
                    MiuraController.instance.logger.w("Miura", "Unsolicited flag different between chained data blocks")
                }

                mFullBlock.add(byte)
                mState = FramingState.WAITING_FOR_LENGTH_BYTE
            }

            FramingState.WAITING_FOR_LENGTH_BYTE -> {
                // A length of zero has no data bytes, so the state moves straight to the LRC byte.
                mBlockDataLength = byte
                mFullBlock.add(byte)

                mState = if (byte == 0) FramingState.WAITING_FOR_LRC_BYTE else FramingState.READING_DATA
            }

            FramingState.READING_DATA -> {
                mFullBlock.add(byte)
                mBlockData.add(byte)
                // The block ends when the number of data bytes equals the length byte, for example
                // 2 bytes for a length of 0x02.
                if (mBlockData.size == mBlockDataLength) {
                    mState = FramingState.WAITING_FOR_LRC_BYTE
                }
            }

            FramingState.WAITING_FOR_LRC_BYTE -> {
                // The LRC is the XOR of every byte before it. For 01 00 02 90 00 that is 01^02^90
                // = 0x93.
                if (calculateLrc(mFullBlock) != byte) {
                    mFailedLrc = true
                }

                // Data is kept even after an LRC failure, because failure is only acted on at the
                // final unchained block.
                mResultMessage.addAll(mBlockData)

                val fullBlockStringBuilder = StringBuilder()
                for (i in mFullBlock.indices) {
                    var str = Integer.toHexString(mFullBlock[i])
                    // Pads one-digit hex to two, so 0x0A logs as "0a".
                    if (str.length == 1) str = "0$str"
                    fullBlockStringBuilder.append(str)
                }
                fullBlockStringBuilder.append(HexUtil.intToHexString(byte, 1))
                val fullBlockString = fullBlockStringBuilder.toString()

                MiuraController.instance.logger.d("Miura", "Bluetooth Read: $fullBlockString")

                if (!mIsChained) {
                    if (mFailedLrc) {
                        MiuraController.instance.logger.w("Miura", "Lrc Failure on Data Block")
                        // A failed LRC anywhere in the message drops all the collected data
                        // without posting anything.
                        reset()
                        return
                    }

                    val stringBuilder = StringBuilder()
                    for (i in mResultMessage.indices) {
                        var str = Integer.toHexString(mResultMessage[i])
                        if (str.length == 1) str = "0$str"
                        stringBuilder.append(str)
                    }

                    if (mIsUnSolicited) {
                        // Unsolicited read message
                        handler!!.obtainMessage(4, stringBuilder.length, -1, stringBuilder.toString()).sendToTarget()
                    } else {
                        // Solicited read message
                        handler!!.obtainMessage(3, stringBuilder.length, -1, stringBuilder.toString()).sendToTarget()
                    }

                    reset()
                } else {
                    // Only the block state moves on. mResultMessage and the flags carry over to
                    // the next block of the chain.
                    mState = FramingState.WAITING_FOR_NODE_ADDRESS_BYTE
                }
            }
        }
    }

    /**
     * mFullBlock and mBlockData are left alone here. They are cleared when the next valid node
     * address arrives.
     */
    override fun reset() {
        mState = FramingState.WAITING_FOR_NODE_ADDRESS_BYTE
        mIsUnSolicited = false
        mIsChained = false
        mFailedLrc = false
        mBlockDataLength = 0
        mResultMessage.clear()
    }

    companion object {
        private const val MIURA_NODE_ADDRESS = 0x01
        private const val MIURA_CHAINED_BLOCK_MASK = 0x01
        private const val MIURA_UNSOLICITED_BLOCK_MASK = 0x40
        private const val MIURA_HACKY_NODE_ADDRESS = 0x11

        //Calculates LRC for a given input, such as a command identifier and data
        private fun calculateLrc(input: List<Int>): Int {
            var out = 0
            for (i in input.indices) {
                out = out xor input[i]
            }
            return out
        }

        /**
         * Used to frame commands with the required node address, chaining, and checksum fields.
         *
         * @param apdu The command to frame in APDU format
         * @return Series of framed blocks for use in communication with the miura
         */
        @JvmStatic
        fun frameApdu(apdu: List<Int>): List<Int> {
            val returnList = ArrayList<Int>()
            // 254 data bytes per block. For 600 bytes this gives 254 (chained), 254 (chained) and
            // 92 (unchained). An empty APDU yields an empty list.
            val chunkLength = 254
            var i = 0
            while (i < apdu.size) {
                val block = ArrayList<Int>()
                block.add(MIURA_NODE_ADDRESS)
                var chaining = 0 //No chaining
                // Chaining is set only when more than a full chunk remains, so exactly 254 bytes
                // give one unchained block.
                if (apdu.size - i > chunkLength) {
                    chaining = 1
                }
                block.add(chaining)
                val length = min(chunkLength, apdu.size - i)
                block.add(length)
                for (j in i until length + i) {
                    block.add(apdu[j])
                }
                // The LRC covers the node address, control byte, length and data just added.
                block.add(calculateLrc(block))
                returnList.addAll(block)
                i += chunkLength
            }
            return returnList
        }

    }
}
