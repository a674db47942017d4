/*
 * Holds an array of States and bases equality and hashing on their contents, compared element by
 * element.
 */
package com.gardazo.august.common.wbaes;

import java.io.Serializable;
import java.util.Arrays;

/**
 * T-Box type that operates over unsigned bytes as inputs and produces States of 128 bits.
 */
public class TBox8to128 implements Serializable {
    
	protected State states[];

    public boolean equals(Object obj) {
        if(obj == null)
            return false;
        if(getClass() != obj.getClass())
            return false;
        TBox8to128 other = (TBox8to128)obj;
        if(!Arrays.deepEquals(states, other.states))
            return false;
        return true;
    }

    public int hashCode() {
        int hash = 7;
        hash = 73 * hash + Arrays.deepHashCode(states);
        return hash;
    }

    public String toString() {
        // Prints the array's identity, not its States; size is -1 when states is null, which sets
        // it apart from an empty array.
        return "TBox8to128{tbl=" 
                + states
                + "; size=" 
                + (states != null ? states.length : -1)
                + "}";
    }
}
