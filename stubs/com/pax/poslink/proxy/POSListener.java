package com.pax.poslink.proxy;

import com.pax.poslink.CommSetting;

import java.io.IOException;

/* Stand-in for the POSLink library's listener for proxy requests from the POS (the library is not served). */
public interface POSListener {
    boolean isProcessing();

    boolean isRunning();

    void setCommSetting(CommSetting commSetting);

    /** Starts listening; onStopped runs when the listener ends. */
    void start(Runnable onStopped) throws IOException;

    void stop();
}
