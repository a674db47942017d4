package com.bbpos.bbdevice;

import java.util.ArrayDeque;

/**
 * Stand-in for the BBDevice SDK's internal command queue, the link to the reader: commands are
 * kept in order as they are sent. Own code written from its callers.
 */
class CommandQueue {
    private static final ArrayDeque<Object> sent = new ArrayDeque<>();
    private static DeviceCommand command = new DeviceCommand(DeviceCommand.CommandType.OTHER, null);

    /** The reader firmware's protocol version. */
    static class Version {
        int getMajor() {
            return 1;
        }

        int getMinor() {
            return 2;
        }
    }

    static synchronized void enqueue(ApduCommand apdu) {
        if (apdu != null) {
            sent.add(apdu);
        }
    }

    static void add(ApduCommand apdu) {
        enqueue(apdu);
    }

    static void send(ApduCommand apdu) {
        enqueue(apdu);
    }

    static synchronized void sendRaw(String hex) {
        sent.add(hex);
    }

    static synchronized void clear() {
        sent.clear();
    }

    /** The key of the default DF39 value for the current link. */
    static String getTagKey() {
        return ConnectionState.getConnectionType().name();
    }

    static DeviceCommand getCommand() {
        return command;
    }

    static void setCommand(DeviceCommand deviceCommand) {
        command = deviceCommand;
    }

    static Version getDeviceVersion() {
        return new Version();
    }
}
