/*
 * Builds a display command that draws text and images at given positions, sharing DisplayImage's
 * class byte with instruction 0x20. Callers make Item values with Item's factories and pass them
 * to a create overload. create copies each Item into a TlvMap as a coordinate tag followed by a
 * text or filename tag. The constructor nests that map inside one E0 tag and decodes it into
 * command bytes. A response only signals completion, and errors are reported as UNKNOWN with a
 * device log when extraction succeeds.
 */
package com.midavo.mobile.miura.command

import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.helper.MiuraLogExtractor
import com.midavo.mobile.miura.util.HexUtil
import com.midavo.mobile.miura.util.TlvMap
import com.midavo.mobile.miura.util.TlvTag.*
import java.io.File

class DisplayMedia(autoOk: Boolean, data: TlvMap) : MiuraCommand(DisplayImage.CLA, 0x20) {
    
    companion object {
        /**
         * Upper bound for each coordinate, since each is written as four hex digits.
         */
        private const val MAX_16BIT = 65535
        
        fun create(autoOk: Boolean, commandItem: Item): DisplayMedia {
            val mediaDataMap = TlvMap()

            addItemToMap(commandItem, mediaDataMap)

            return DisplayMedia(autoOk, mediaDataMap)
        }

        /**
         * Items are added in list order, and an empty list gives an E0 wrapping an empty map.
         */
        fun create(autoOk: Boolean, commandItems: ArrayList<Item>): DisplayMedia {
            val mediaDataMap = TlvMap()

            for (item in commandItems) {
                addItemToMap(item, mediaDataMap)
            }

            return DisplayMedia(autoOk, mediaDataMap)
        }

        /**
         * For each non-empty part, writes a DFAC01 coordinate tag followed by its content tag:
         * DFAC03 for the image filename, DFAC02 for text. An item with both parts puts the image
         * pair before the text pair. An item with neither adds nothing.
         */
        private fun addItemToMap(item: Item, mediaDataMap: TlvMap) {
            val filename = item.imgFilename
            if (!filename.isNullOrEmpty()) {
                val coordStr = coordToHexString(item.imgX, item.imgY)
                mediaDataMap.put(MIURA_DFAC01, coordStr)
                mediaDataMap.put(MIURA_DFAC03, HexUtil.asciiToHexString(filename))
            }

            val text = item.text
            if (!text.isNullOrEmpty()) {
                val coordStr = coordToHexString(item.textX, item.textY)
                mediaDataMap.put(MIURA_DFAC01, coordStr)
                mediaDataMap.put(MIURA_DFAC02, HexUtil.asciiToHexString(text))
            }
        }

        /**
         * Each coordinate becomes four lowercase hex digits, x first; for example x=10, y=300
         * gives "000a012c". A coordinate above 65535 throws IllegalArgumentException before
         * anything is returned.
         */
        private fun coordToHexString(x: Int, y: Int): String {
            val xHexString: String
            val yHexString: String

            if (x <= MAX_16BIT) {
                // Converting to hex and parsing back in base 16 gives x itself within the checked
                // range, so the format call only pads it to four digits.
                xHexString = String.format("%04x", Integer.toHexString(x).toInt(16))
            } else {
                throw IllegalArgumentException("x coordinate must fall into 16-bit range: 0 - 65535")
            }

            if (y <= MAX_16BIT) {
                yHexString = String.format("%04x", Integer.toHexString(y).toInt(16))
            } else {
                throw IllegalArgumentException("y coordinate must fall into 16-bit range: 0 - 65535")
            }

            return "$xHexString$yHexString"
        }
    }
    
    init {
        p1 = 0
        p2 = if (autoOk) 1 else 0

        // All item tags are nested inside one E0 container, which is then encoded as the command
        // data.
        val dataString = data.toString()
        val tlvMap = TlvMap()
        tlvMap.put(MIURA_E0, dataString)

        setCommandData(HexUtil.decodeHexString(tlvMap.toString()))
    }

    override fun handleError(messageBody: String, errorCode: Int, listener: IMiuraListener) {
        val error = DisplayMediaError.UNKNOWN
        if (error.generateLogFile()) {
            MiuraLogExtractor().start("DisplayMediaError", object : MiuraLogExtractor.MiuraLogExtractorListener {
                override fun onLogExtracted(logFile: File) {
                    listener.onDisplayMediaError(error, logFile)
                }

                override fun onLogExtractionError() {
                    listener.onDisplayMediaError(error, null)
                }
            })
        } else {
            listener.onDisplayMediaError(error, null)
        }
    }

    override fun handleResponse(messageBody: String, listener: IMiuraListener) {
        listener.onDisplayMediaComplete()
    }

    enum class DisplayMediaError constructor(private val mCode: Int, private val mGenerateLogFile: Boolean) : MiuraCommandError {
        UNKNOWN(0, true);

        override fun generateLogFile(): Boolean {
            return mGenerateLogFile
        }

        override fun getCode(): Int {
            return mCode;
        }
    }

    /**
     * Text and image each keep their own coordinates. A null or empty text or imgFilename drops
     * that part when the item is added, and factories without coordinates place parts at 0,0.
     */
    class Item(
            var textX: Int,

            var textY: Int,

            var text: String?,

            var imgX: Int,

            var imgY: Int,

            var imgFilename: String?
    ) {
        companion object {
            fun createText(text: String?): Item {
                return Item(0, 0, text, 0, 0, null)
            }

            fun createText(text: String?, x: Int, y: Int): Item {
                return Item(x, y, text, 0, 0, null)
            }

            fun createImage(imgFilename: String?): Item {
                return Item(0, 0, null, 0, 0, imgFilename)
            }

            fun createImage(imgFilename: String?, x: Int, y: Int): Item {
                return Item(0, 0, null, x, y, imgFilename)
            }

            fun createTextAndImage(text: String?, imgFilename: String?): Item {
                return Item(0, 0, text, 0, 0, imgFilename)
            }

            fun createTextAndImage(textX: Int, textY: Int, text: String?, imgX: Int, imgY: Int, imgFilename: String?): Item {
                return Item(textX, textY, text, imgX, imgY, imgFilename)
            }
        }

    }
}
