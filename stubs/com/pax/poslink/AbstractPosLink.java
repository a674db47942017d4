package com.pax.poslink;

/* Stand-in for the POSLink library's client base (the library is not served): whether a transaction runs. */
public abstract class AbstractPosLink {
    private static volatile int running;

    public static boolean isProcessing() {
        return running > 0;
    }

    protected static synchronized void setProcessing(boolean processing) {
        running = Math.max(0, running + (processing ? 1 : -1));
    }
}
