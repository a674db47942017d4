/*
 * Queues an abort request to the reader under the shared connection lock. It resets the session
 * step and stores the request as the session's pending command. When the reader is disconnected,
 * nothing is sent.
 */
package com.bbpos.bbdevice;

/**
 * Handles abort command.
 */
class AbortCommand extends BaseCommand {
    /**
     * Creates the command handler.
     */
    AbortCommand(DeviceController controller, SessionState session, ReaderEndpoint callback) {
        super(controller, session, callback);
    }

    /**
     * Starts the abort command.
     */
    void abortOperation() {
        synchronized (ConnectionState.LOCK) {
            if (!ConnectionState.isConnected()) {
                return;
            }

            session.step = 0;
            session.pendingCommand = new ApduCommand(ApduCommands.commandAbort, (byte) 0x00, (byte) 0x00, null);
            CommandQueue.enqueue(session.pendingCommand);
        }
    }
}
