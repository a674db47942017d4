package com.bbpos.bbdevice;

import java.util.Hashtable;

// Stand-in for the BBDevice SDK's internal card read statistics log; own code written from its callers.
final class CardLogger {
    private CardLogger() {
    }

    static void log(String tags, BBDeviceController.BBDeviceControllerListener listener) {
        if (listener != null) {
            Hashtable<String, String> table = new Hashtable<>();
            table.put("readCounters", tags);
            listener.onReturnDebugLog(table);
        }
    }
}
