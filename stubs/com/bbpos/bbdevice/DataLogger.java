package com.bbpos.bbdevice;

// Stand-in for the BBDevice SDK's internal log of the data the audio link received; own code written from its callers.
final class DataLogger {
    private DataLogger() {
    }

    static void log(byte[] data) {
        DebugLogger.log("audio in: " + HexUtils.toHex(data));
    }
}
