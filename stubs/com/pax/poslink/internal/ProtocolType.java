package com.pax.poslink.internal;

/* Stand-in for the POSLink library's message protocols (the library is not served): framed text or JSON (PJ). */
public enum ProtocolType {
    PROTOCOL_TYPE_NORMAL,
    PROTOCOL_TYPE_PJ
}
