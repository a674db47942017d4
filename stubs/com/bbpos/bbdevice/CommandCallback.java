package com.bbpos.bbdevice;

import java.util.HashMap;
import java.util.Map;

// Stand-in for the BBDevice SDK's internal follow-up of an EMV start; own code written from its callers.
class CommandCallback extends ReaderEndpoint {
    /** The DF39 value sent first in a start-EMV request, by link. */
    static final Map<String, Object> tagDefaults = new HashMap<>();

    static {
        for (DeviceController.ConnectionType type : DeviceController.ConnectionType.values()) {
            tagDefaults.put(type.name(), "0" + type.ordinal());
        }
    }
}
