/*
 * Sends a cancel request to the reader by making it the session's current command and queuing it,
 * but only while a reader is connected.
 */
package com.bbpos.bbdevice;

/**
 * Queues a cancel command for the device; does nothing when no connection is open, so no error
 * callback fires in that case.
 */
class CancelTransactionCommand extends BaseCommand {

    CancelTransactionCommand(DeviceController deviceController, SessionState sessionState, ReaderEndpoint callback) {
        super(deviceController, sessionState, callback);
    }

    void cancelTransaction() {

        synchronized (connectionState.lock) {
            if (!connectionState.isConnected()) {
                return;
            }

            // Resetting the step starts the new command's exchange from its first stage under the
            // same lock that guards the connection check.
            sessionState.step = 0;
            // Built with zero parameter bytes and no data, so its serialized form is just the code
            // plus four header bytes.
            sessionState.currentCommand = new ApduCommand(ApduCommands.cancelTransactionCode, (byte) 0x00, (byte) 0x00, null);
            commandQueue.enqueue(sessionState.currentCommand);
        }
    }
}
