package com.pax.poslink.proxy;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/* The links over which the POS may ask the terminal to relay to its host (the POSLink library's own class is not served). */
public final class ProxyUtil {
    public static final List<String> SUPPORT_COMM_TYPE = Collections.unmodifiableList(Arrays.asList("USB", "TCP", "SSL"));

    private ProxyUtil() {
    }
}
