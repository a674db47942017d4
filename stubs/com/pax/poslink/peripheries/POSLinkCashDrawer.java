package com.pax.poslink.peripheries;

import android.content.Context;

/* Stand-in for the terminal's cash drawer (a device; the library is not served): opens, and reads closed again afterwards. */
public final class POSLinkCashDrawer {
    private static POSLinkCashDrawer instance;
    private int openCount;

    private POSLinkCashDrawer() {
    }

    public static synchronized POSLinkCashDrawer getInstance(Context context) {
        if (instance == null) {
            instance = new POSLinkCashDrawer();
        }
        return instance;
    }

    /** 0 closed, 1 open; the stand-in drawer is pushed shut after each opening. */
    public int cashBoxStatus() {
        return 0;
    }

    public synchronized ProcessResult open() {
        openCount++;
        return new ProcessResult(ProcessResult.CODE_OK, "OK");
    }

    public synchronized int getOpenCount() {
        return openCount;
    }
}
