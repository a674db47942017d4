/*
 * Queues a cancel APDU with no payload when the connection is ready, records it as the last
 * command and resets the retry count; otherwise the request is silently dropped.
 */
package com.bbpos.bbdevice;

class CancelCommand extends BaseCommand {
    CancelCommand(DeviceController controller, SessionState sessionState, CardReader cardReader) {
        super(controller, sessionState, cardReader);
    }

    void execute() {
        synchronized (connectionState.lock){
            if (connectionState.isReady()) {
                SessionState.retryCount = 0;
                SessionState.lastCommand = new ApduCommand(ApduCommands.commandCancel, (byte) 0, (byte) 0,null);
                commandQueue.enqueue(SessionState.lastCommand);
            }
        }
    }
}
