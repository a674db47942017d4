package com.bbpos.bbdevice;

import java.util.ArrayList;

// Stand-in for the BBDevice SDK's internal description of the request in flight; own code written from its callers.
class DeviceCommand {
    enum CommandType { GET_DEVICE_INFO, GET_DEVICE_INFO_WITH_KEYS, OTHER }

    private final CommandType type;
    private final ArrayList<String> keyNames;

    DeviceCommand(CommandType type, ArrayList<String> keyNames) {
        this.type = type;
        this.keyNames = keyNames;
    }

    CommandType getType() {
        return type;
    }

    ArrayList<String> getKeyNames() {
        return keyNames;
    }
}
