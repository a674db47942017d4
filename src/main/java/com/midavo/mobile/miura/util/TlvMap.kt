/*
 * Keeps an ordered list of hex tag and value pairs in which a tag may appear more than once. Every
 * lookup uppercases the tag with the root locale before comparing it, and put uppercases both tag
 * and value, so callers may pass either case. The TlvTag overloads only forward the tag's hex
 * string to the String versions. The cryptogram checks read the first 9F27 entry, and toString
 * re-encodes all entries in insertion order as one hex TLV string.
 */
package com.midavo.mobile.miura.util

import android.util.Pair
import java.util.Locale

/**
 * All access to the data set is synchronized on `mDataLock` for thread safety.
 */
class TlvMap
{
    // Private lock that guards every read and write of mDataSet.
    private val mDataLock = Any()
    // Entries in insertion order with tag first and value second; duplicate tags are kept as
    // separate entries.
    private val mDataSet: MutableList<Pair<String, String>> = mutableListOf()


    /**
     * Check if tag has been set.
     *
     * @param tag TLV Tag
     *
     * @return true if at least one entry for tag exists
     */
    fun containsTag(tag: TlvTag): Boolean = this.containsTag(tag.hex())


    /**
     * Return first value of tag from top of stack.
     *
     * @param tag TLV Tag
     *
     * @return Value of first instance of tag
     */
    fun first(tag: TlvTag): String? = this.first(tag.hex())


    /**
     * Return all values matching tag.
     *
     * @param tag TLV Tag
     *
     * @return list of all values matching tag
     */
    operator fun get(tag: TlvTag): ArrayList<String> = this[tag.hex()]


    // Appends rather than replaces, so a second put of the same tag adds another entry that get
    // and second can see.
    fun put(tag: TlvTag, value: String) = this.put(tag.hex(), value)


    /**
     * Remove all entries for tag.
     *
     * @param tag TLV Tag
     */
    fun removeAll(tag: TlvTag) = this.removeAll(tag.hex())


    // Linear scan under the lock; the tag is uppercased first, so 'df28' matches a stored 'DF28'.
    fun containsTag(tag: String): Boolean
    {
        val tagNorm = tag.uppercase(Locale.ROOT)
        synchronized(mDataLock) {
            for (item in this.mDataSet) {
                if (tagNorm == item.first) {
                    return true
                }
            }
        }

        return false
    }


    // Returns the value of the earliest inserted entry for the tag, or null when there is none.
    fun first(tag: String): String?
    {
        val tagNorm = tag.uppercase(Locale.ROOT)
        synchronized(mDataLock) {
            for (item in this.mDataSet) {
                if (tagNorm == item.first) {
                    return item.second
                }
            }
        }

        return null
    }


    // Collects matching values in insertion order into a new list, so changing the result does not
    // touch the map; an unknown tag gives an empty list, not null.
    operator fun get(tag: String): ArrayList<String>
    {
        val tagNorm = tag.uppercase(Locale.ROOT)
        val result = arrayListOf<String>()
        synchronized(mDataLock) {
            for (item in this.mDataSet) {
                if (tagNorm == item.first) {
                    result.add(item.second)
                }
            }
        }

        return result
    }


    // Both tag and value are uppercased, so hex values always read back in capitals.
    fun put(tag: String, value: String)
    {
        synchronized(mDataLock) {
            this.mDataSet.add(Pair(tag.uppercase(Locale.ROOT), value.uppercase(Locale.ROOT)))
        }
    }


    // Uses the iterator's remove, so entries can be dropped during the scan without a
    // ConcurrentModificationException.
    fun removeAll(tag: String)
    {
        val tagNorm = tag.uppercase(Locale.ROOT)
        synchronized(mDataLock) {
            val iter = this.mDataSet.iterator()
            while (iter.hasNext()) {
                val item = iter.next()
                if (tagNorm == item.first) {
                    iter.remove()
                }
            }
        }
    }


    fun clear()
    {
        synchronized(mDataLock) {
            mDataSet.clear()
        }
    }


    // Masks the first 9F27 byte with 0xC0 and expects 0x00; for example '1A' gives 0x1A and 0xC0 =
    // 0x00, so the result is true. Returns false when 9F27 is absent.
    fun isAac(): Boolean
    {
        val tag = TlvTag.EMV_9F27
        if (this.containsTag(tag)) {
            val str9F27 = this.first(tag)
            val int9F27 = HexUtil.hexToInt(str9F27!!)

            // Keeps only the top two bits, which EMV uses to mark the cryptogram type: 0x00 for
            // AAC, 0x40 for TC and 0x80 for ARQC.
            val int9F27Masked = int9F27 and 0xC0
            if (0x00 == int9F27Masked) {
                return true
            }
        }

        return false
    }


    // Same test as isAac, but the masked bits must equal 0x80; for example '9F' gives 0x9F and
    // 0xC0 = 0x80, so the result is true.
    fun isArqc(): Boolean
    {
        val tag = TlvTag.EMV_9F27
        if (this.containsTag(tag)) {
            val str9F27 = this.first(tag)
            val int9F27 = HexUtil.hexToInt(str9F27!!)

            val int9F27Masked = int9F27 and 0xC0
            if (0x80 == int9F27Masked) {
                return true
            }
        }

        return false
    }


    // Matches when the masked bits equal 0x40, as with '40' or '7F'; a value such as 'C0' matches
    // none of the three checks.
    fun isTc(): Boolean
    {
        val tag = TlvTag.EMV_9F27
        if (this.containsTag(tag)) {
            val str9F27 = this.first(tag)
            val int9F27 = HexUtil.hexToInt(str9F27!!)

            val int9F27Masked = int9F27 and 0xC0
            if (0x40 == int9F27Masked) {
                return true
            }
        }

        return false
    }


    /**
     * Remove all custom Miura tags from TLV Map.
     */
    fun removeCustomMiuraTags()
    {
        // Each call takes and releases the lock on its own, so the seven removals do not happen as
        // one atomic step.
        this.removeAll(TlvTag.MIURA_DF28)
        this.removeAll(TlvTag.MIURA_DFAE02)
        this.removeAll(TlvTag.MIURA_DFAE03)
        this.removeAll(TlvTag.MIURA_DFAE04)
        this.removeAll(TlvTag.MIURA_DFAE57)
        this.removeAll(TlvTag.MIURA_DFAE5A)
        this.removeAll(TlvTag.MIURA_DFAE6B)
    }


    /**
     * Return the value of the last instance of tag.
     *
     * @param tag TLV Tag
     *
     * @return Value of last instance of tag
     */
    fun second(tag: String): String?
    {
        val tagNorm = tag.uppercase(Locale.ROOT)
        // The loop runs over the whole list and overwrites this on each match, so the last match
        // wins; the result is null when the tag is absent.
        var second: String? = null
        synchronized(mDataLock) {
            for (item in this.mDataSet) {
                if (tagNorm == item.first) {
                    second = item.second
                }
            }
        }

        return second
    }


    // Rebuilds each entry as tag, length and value in insertion order, taking half the value's
    // character count as its byte length.
    override fun toString(): String
    {
        val buffer = StringBuilder()
        synchronized(mDataLock) {
            for (item in this.mDataSet) {
                val t = item.first
                val v = item.second
                val vSize = v.length / 2
                // BER length form: sizes up to 0x7F fit in one byte, while larger sizes get a
                // prefix from 81 to 84 giving the count of length bytes that follow. For example,
                // a 200-byte value gets 81 followed by C8.
                val lenLen = if (vSize <= 0x7F) {
                    ""
                }
                else if (vSize <= 0xFF) {
                    "81"
                }
                else if (vSize <= 0xFFFF) {
                    "82"
                }
                else if (vSize <= 0xFFFFFF) {
                    "83"
                }
                else {
                    "84"
                }

                // Pads the hex length to whole bytes; for example 5 becomes '05', and 500 becomes
                // '1F4' and then '01F4', after the prefix 82.
                var len = Integer.toHexString(vSize)
                if (0 != len.length % 2) {
                    len = "0$len"
                }

                buffer.append(t).append(lenLen).append(len).append(v)
            }
        }

        val hex = buffer.toString()
        // Uppercases once more, because Integer.toHexString produces lowercase digits.
        return hex.uppercase(Locale.ROOT)
    }


    // Returns new Pair copies taken under the lock, in insertion order, so later changes to the
    // map do not show up in the list.
    fun values(): ArrayList<Pair<String, String>>
    {
        val values = arrayListOf<Pair<String, String>>()
        synchronized(mDataLock) {
            for (item in this.mDataSet) {
                values.add(Pair(item.first, item.second))
            }
        }

        return values
    }
}
