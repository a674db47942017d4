package com.gardazo.august.common.wbaes;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Part of the white-box AES tables the SDK files here rest on (plain logic, written from its
 * users): the 4-bit XOR tables that add up 32-bit words, one table of 256 entries per nibble pair.
 */
public class XORCascade implements Serializable {

    protected byte xtbl[][] = new byte[24][256];

    /** XORs two nibbles through the table of one position. */
    public byte xor(int position, int a, int b) {
        return xtbl[position][((a & 0x0f) << 4) | (b & 0x0f)];
    }

    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass())
            return false;
        return Arrays.deepEquals(xtbl, ((XORCascade) obj).xtbl);
    }

    public int hashCode() {
        return 71 * 7 + Arrays.deepHashCode(xtbl);
    }
}
