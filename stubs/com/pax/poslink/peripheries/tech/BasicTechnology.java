package com.pax.poslink.peripheries.tech;

/* Stand-in for the POSLink library's contactless-technology base (the library is not served). */
public abstract class BasicTechnology {
    public abstract byte[] transceive(byte[] data) throws com.pax.poslink.exceptions.PiccException;
}
