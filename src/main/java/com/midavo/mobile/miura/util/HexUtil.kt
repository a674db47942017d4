/*
 * Converts between bytes, ints, characters and hexadecimal text, writing each value as at least
 * two lowercase digits. Encoders pad each value to two digits and join them. Decoders cut the
 * string into two-character pairs and parse each pair in base 16, so they expect an even length.
 * The menu pair adds special handling for a few non-ASCII characters.
 */
package com.midavo.mobile.miura.util

import java.util.ArrayList

object HexUtil {

    /**
     * Masks each byte with 0xff so a negative byte gives two digits, not eight: bytes 0x0A and -1
     * give "0aff".
     */
    fun encodeHexString(data: ByteArray): String {
        val buf = StringBuilder()
        for (b in data) {
            val str = Integer.toHexString(b.toInt() and 0xff)
            if (str.length == 1) {
                buf.append("0")
            }
            buf.append(str)
        }
        return buf.toString()
    }

    /**
     * Converts an Integer into a Hex String of at least 2 characters in length.
     */
    fun intToHexString(i: Int): String {
        // Negative values keep all eight digits, so -1 gives "ffffffff". Values above 0xff are not
        // cut: 0x1A3 gives "1a3".
        var str = Integer.toHexString(i)
        if (str.length == 1) {
            str = "0$str"
        }
        return str
    }

    /**
     * Converts an Integer into a Hex String of at least the given number of bytes in length.
     */
    fun intToHexString(i: Int, desiredByteCount: Int): String {
        var str = Integer.toHexString(i)
        // Pads with leading zeros up to twice the byte count but never truncates: 0x1A with 2
        // gives "001a", and 0x12345 with 2 gives "12345".
        while (str.length < desiredByteCount*2) {
            str = "0$str"
        }
        return str
    }

    /**
     * Values are not masked, so 256 gives "100" and a negative value gives eight digits. A null
     * element throws at the !! below.
     */
    fun encodeHexString(data: List<Int?>): String {
        val buf = StringBuilder()
        for (i in data.indices) {
            val str = Integer.toHexString(data[i]!!)
            if (str.length == 1) {
                buf.append("0")
            }
            buf.append(str)
        }
        return buf.toString()
    }

    @JvmStatic
    fun asciiToHexString(asciiString: String): String {
        val buf = StringBuilder()
        for (i in asciiString.indices) {
            // Uses each char's UTF-16 code. Codes above 0xff give three or four digits, so the
            // output splits back into pairs correctly only when every code is at most 0xff.
            var str = Integer.toHexString(asciiString[i].code)
            if (str.length == 1) {
                str = "0$str"
            }
            buf.append(str)
        }
        return buf.toString()
    }

    @JvmStatic
    fun hexToAsciiString(hexString: String?): String? {
        // Returns null, not an empty string, for null or empty input.
        if (hexString == null || hexString.isEmpty()) {
            return null
        }
        val buf = StringBuilder()
        // Each pair becomes one char by its code, so "4142" gives "AB". An odd length makes
        // substring throw on the last pair.
        for (i in 0 until hexString.length step 2) {
            val hexA = hexString.substring(i, i + 2)
            val number = hexA.toInt(16)
            buf.append(number.toChar())
        }
        return buf.toString()
    }

    @JvmStatic
    fun hexToInt(hex: String): Int {
        // Throws NumberFormatException for text that is not base 16.
        return hex.toInt(16)
    }

    @JvmStatic
    fun menuAsciiToHexString(asciiString: String): String {
        val buf = StringBuilder()
        for (i in asciiString.indices) {
            // These three characters get fixed uppercase four-digit codes, while every other
            // character gets lowercase digits from its char code.
            when (asciiString[i]) {
                '£' -> {
                    buf.append("C2A3")
                }
                'É' -> {
                    buf.append("C389")
                }
                'è' -> {
                    buf.append("C3A8")
                }
                else -> {
                    var str = Integer.toHexString(asciiString[i].code)
                    if (str.length == 1) {
                        str = "0$str"
                    }
                    buf.append(str)
                }
            }
        }
        return buf.toString()
    }

    @JvmStatic
    fun menuHexToAsciiString(hexString: String?): String? {
        if (hexString == null || hexString.isEmpty()) {
            return null
        }
        val buf = StringBuilder()
        var i = 0
        while (i < hexString.length) {
            val hexA = hexString.substring(i, i + 2)
            // Drops every uppercase "C2" pair, so "C2A3" decodes to the single char 0xA3, '£'. The
            // comparison is case-sensitive, so "c2" is kept.
            if (hexA != "C2") {
                val number = hexA.toInt(16)
                buf.append(number.toChar())
            }
            i += 2
        }
        return buf.toString()
    }

    fun decodeHexString(hexString: String): List<Int> {
        val list: MutableList<Int> = ArrayList()
        // Returns an empty list for an empty string. An odd length throws on the last pair.
        for (i in 0 until hexString.length step 2) {
            val hexA = hexString.substring(i, i + 2)
            val number = hexA.toInt(16)
            list.add(number)
        }
        return list
    }
}
