/*
 * Wraps a byte array whose contents alone decide equality and hashing, and prints it as a list of
 * hex bytes.
 */
package com.gardazo.august.common.wbaes;

import java.io.Serializable;
import java.util.Arrays;

/**
 * State of the AES cipher, held as a byte array.
 */
public class State implements Copyable, Serializable {

	/**
	 * May be null; equals, hashCode and toString each handle that case.
	 */
	protected byte[] bytes;

    public boolean equals(Object obj) {
        if(obj == null)
            return false;
        if(getClass() != obj.getClass())
            return false;
        State other = (State)obj;
        if(!Arrays.equals(bytes, other.bytes))
            return false;
        return true;
    }

    public int hashCode() {
        int hash = 7;
        hash = 59 * hash + Arrays.hashCode(bytes);
        return hash;
    }

    public String toString() {
        if(bytes == null)
            return "State{state=null}";
        StringBuilder stringstate = new StringBuilder();
        int stateslength = bytes.length;
        for(byte statee : bytes) {
            stringstate.append(String.format("0x%02X", statee & 0xff));
            // The countdown reaches zero only after the last byte, so no separator trails: bytes
            // {0x01, 0xAB} print as 0x01, 0xAB.
            if(--stateslength != 0)
                stringstate.append(", ");
        }
        // mem prints the array's identity string, not its contents, so two equal States can show
        // different mem values.
        return "State{" + "state=" + stringstate.toString() + ";" + "mem=" + bytes + "}";
    }
}
