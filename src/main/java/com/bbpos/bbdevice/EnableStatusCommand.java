/*
 * Sets the session's status flag and queues a status command carrying only the controller's
 * terminal data, all under the shared connection lock. When the reader is disconnected, the call
 * returns without reporting an error.
 */
package com.bbpos.bbdevice;

/**
 * Handles enableStatus command and builds terminal data.
 */
class EnableStatusCommand extends BaseCommand {
    /**
     * Creates the command handler.
     */
    EnableStatusCommand(DeviceController controller, SessionState session, ReaderEndpoint callback) {
        super(controller, session, callback);
    }

    /**
     * Starts the enable status command.
     */
    void enableStatus() {
        synchronized (ConnectionState.LOCK) {
            if (!ConnectionState.isConnected()) {
                return;
            }

            String tagData = "";
            tagData += controller.getTerminalData();
            // Only this flag differs from disableStatus, which queues the identical command and
            // payload.
            session.isStatusEnabled = true;
            session.step = 0;
            session.pendingCommand = new ApduCommand(ApduCommands.commandStatus, (byte) 0x00, (byte) 0x00, HexUtils.hexToBytes(tagData));
            CommandQueue.enqueue(session.pendingCommand);
        }
    }
}
