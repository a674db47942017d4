package com.gardazo.august.common.wbaes;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Part of the white-box AES tables the SDK files here rest on (plain logic, written from its
 * users): a lookup table from one byte to a 32-bit word.
 */
public class TBox8to32 implements Serializable {

    protected int tbl[] = new int[256];

    public int lookup(byte b) {
        return tbl[b & 0xff];
    }

    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass())
            return false;
        return Arrays.equals(tbl, ((TBox8to32) obj).tbl);
    }

    public int hashCode() {
        return 67 * 7 + Arrays.hashCode(tbl);
    }
}
