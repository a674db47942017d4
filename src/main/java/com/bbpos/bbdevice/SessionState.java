package com.bbpos.bbdevice;

/**
 * BBDevice SDK helper the SDK files here rest on: the state of the command exchange with
 * the reader (the command in flight, its retry count and the flags of the card read). There is one
 * exchange with one reader at a time, so the state is held once for the process. Plain logic,
 * written from its users.
 */
class SessionState {
    static int retryCount;
    static int step;
    static int sequenceNumber;
    static ApduCommand lastCommand;
    static ApduCommand currentCommand;
    static ApduCommand pendingCommand;
    static ApduCommand currentApdu;
    static String pendingData = "";
    static boolean flag;
    static boolean isStatusEnabled;
    static boolean isWaitingForResponse;
    static boolean isCancelled;
    static boolean cardTypeZero;
    static boolean cardReadActive;
    static boolean cardReadPending;
    static boolean cardReadDone;
    static boolean cardReadStopped;
    static boolean commandDeprecated;
    static boolean useNewProtocol;
    static boolean needsRetry;
    /** Battery voltages that mark the levels 0..4 reported as batteryPercentage. */
    static double[] batteryThresholds = {3.3, 3.5, 3.65, 3.8, 3.95};

    /** Answers the reader with a command code and a status byte (0 is success). */
    void send(byte[] command, byte status) {
        send(command, status, null);
    }

    /** The same, with data for the reader. */
    void send(byte[] command, byte status, byte[] data) {
        currentCommand = new ApduCommand(command, status, (byte) 0, data);
        CommandQueue.enqueue(currentCommand);
    }
}
