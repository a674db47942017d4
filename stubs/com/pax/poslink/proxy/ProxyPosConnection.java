package com.pax.poslink.proxy;

/* Stand-in for the POSLink library's link to the POS that asked for the relay (the library is not served). */
public interface ProxyPosConnection {
    /** 0 or more when open, negative on failure. */
    int open();

    /** Sends message (none when empty) and reads the POS's next request into received; negative on failure. */
    int exchange(String message, StringBuffer received);

    void close();
}
