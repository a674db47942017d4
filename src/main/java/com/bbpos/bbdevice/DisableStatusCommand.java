/*
 * Clears the session's status flag and queues a status command whose payload is just the
 * controller's terminal data, all under the shared connection lock. When the reader is
 * disconnected, the call does nothing.
 */
package com.bbpos.bbdevice;

/**
 * Handles disableStatus command and builds terminal data.
 */
class DisableStatusCommand extends BaseCommand {
    /**
     * Creates the command handler.
     */
    DisableStatusCommand(DeviceController controller, SessionState session, ReaderEndpoint callback) {
        super(controller, session, callback);
    }

    /**
     * Starts the disable status command.
     */
    void disableStatus() {
        synchronized (ConnectionState.LOCK) {
            if (!ConnectionState.isConnected()) {
                return;
            }

            String tagData = "";
            tagData += controller.getTerminalData();
            // This flag is the only thing that distinguishes this request from enableStatus, which
            // sends the same command and payload.
            session.isStatusEnabled = false;
            session.step = 0;
            session.pendingCommand = new ApduCommand(ApduCommands.commandStatus, (byte) 0x00, (byte) 0x00, HexUtils.hexToBytes(tagData));
            CommandQueue.enqueue(session.pendingCommand);
        }
    }
}
