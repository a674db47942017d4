/*
 * Queues an open APDU for the reader when it is connected, resetting the session step and
 * recording the command as current while the connection lock is held.
 */
package com.bbpos.bbdevice;

class OpenCommand extends BaseCommand {

    OpenCommand(DeviceController deviceController, SessionState sessionState, ReaderEndpoint callback) {
        super(deviceController, sessionState, callback);
    }

    void sendOpenCommand() {

        synchronized (connectionState.lock) {
            // Does nothing when disconnected, and reports no error.
            if (!connectionState.isConnected()) {
                return;
            }

            sessionState.step = 0;
            sessionState.currentCommand = new ApduCommand(ApduCommands.openCommandCode, (byte) 0x00, (byte) 0x00, null);
            commandQueue.enqueue(sessionState.currentCommand);
        }
    }
}
