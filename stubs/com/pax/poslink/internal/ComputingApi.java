package com.pax.poslink.internal;

/* Stand-in for the POSLink library's computing contract (the library is not served). */
public interface ComputingApi {
    byte[] des(byte[] data, byte[] key, byte mode);
}
