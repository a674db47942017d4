/*
 * Holds the lookup tables of a table-based AES as public fields: two-dimensional arrays of T1, T2
 * and T3 boxes and XOR cascades, a flat array of cascade states, and an initialized flag. Equality
 * and hashing compare all six fields by content, descending into nested arrays.
 */
package com.gardazo.august.common.wbaes;

import java.io.Serializable;
import java.util.Arrays;

public class AES implements Serializable {

    /**
     * Each table is the inverse permutation of the other, for example shiftRows[4] is 5 and
     * invShiftRows[5] is 4.
     */
    private static final int shiftRows[] = {0, 1, 2, 3, 5, 6, 7, 4, 10, 11, 8, 9, 15, 12, 13, 14};
    private static final int invShiftRows[] = {0, 1, 2, 3, 7, 4, 5, 6, 10, 11, 8, 9, 13, 14, 15, 12};

    public T1Box t1Boxes[][];
    public XORCascadeState xorCascadeStates[];
    public T2Box t2Boxes[][];
    public T3Box t3Boxes[][];
    public XORCascade xorCascades[][];
    public boolean initialized;

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a plain AES; two
     * null tables compare equal under Arrays.deepEquals.
     */
    public boolean equals(Object obj) {
        if(obj == null)
            return false;
        if(getClass() != obj.getClass())
            return false;
        AES other = (AES)obj;
        if(!Arrays.deepEquals(t1Boxes, other.t1Boxes))
            return false;
        if(!Arrays.deepEquals(xorCascadeStates, other.xorCascadeStates))
            return false;
        if(!Arrays.deepEquals(t2Boxes, other.t2Boxes))
            return false;
        if(!Arrays.deepEquals(t3Boxes, other.t3Boxes))
            return false;
        if(!Arrays.deepEquals(xorCascades, other.xorCascades))
            return false;
        return initialized == other.initialized;
    }

    /**
     * Uses the same six fields as equals, so equal objects hash alike; each step multiplies by 89
     * and adds one field's hash, wrapping on overflow.
     */
    public int hashCode() {
        int hash = 7;
        hash = 89 * hash + Arrays.deepHashCode(t1Boxes);
        hash = 89 * hash + Arrays.deepHashCode(xorCascadeStates);
        hash = 89 * hash + Arrays.deepHashCode(t2Boxes);
        hash = 89 * hash + Arrays.deepHashCode(t3Boxes);
        hash = 89 * hash + Arrays.deepHashCode(xorCascades);
        hash = 89 * hash + (initialized ? 1 : 0);
        return hash;
    }
}
