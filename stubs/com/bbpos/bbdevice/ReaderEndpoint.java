package com.bbpos.bbdevice;

/**
 * Stand-in for the BBDevice SDK's internal reader endpoint: what the audio and serial links deliver
 * and the reader's own details. Own code written from its callers.
 */
class ReaderEndpoint {
    /** Some handsets must not be asked to collect garbage after each write. */
    static boolean gcDisabled;
    DeviceController controller;
    private byte[] lastData;

    /** The reader's details as last reported. */
    static class Info {
        String firmwareVersion = "";

        String getFirmwareVersion() {
            return firmwareVersion;
        }
    }

    private final Info info = new Info();

    Info getInfo() {
        return info;
    }

    void onEvent(EventTypes.TransactionEvent event) {
    }

    void onWakeupSignal() {
    }

    void onDataReceived(byte[] data) {
        lastData = data;
    }

    void onSwitchOff() {
        if (controller != null) {
            controller.disconnect();
        }
    }

    void onComplete() {
    }
}
