package com.pax.poslink.aidl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/* Stand-in for the POSLink library's link to the terminal's payment application (the library is not served). */
public interface IAIDLConnection {
    String CONNECT_ERROR = "CONNECT ERROR";
    String SEND_ERROR = "SEND ERROR";
    String RECV_ERROR = "RECV ERROR";
    List<String> ERROR_MSGS = Collections.unmodifiableList(Arrays.asList(CONNECT_ERROR, SEND_ERROR, RECV_ERROR));

    String connect(int timeoutMillis);

    String doCommunication(String request);

    void disconnect();
}
