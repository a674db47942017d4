/*
 * Queues a reset command with no payload under the controller's state lock and restarts the
 * session sequence number at 0. If the device is disconnected, it returns silently.
 */
package com.bbpos.bbdevice;

class ResetCommand extends BaseCommand {

    ResetCommand(DeviceController ctx, SessionState session, ReaderEndpoint callback) {
        super(ctx, session, callback);
    }

    void sendReset() {
        synchronized (ctx.stateLock) {
            if (!ctx.isDeviceConnected()) {
                return;
            }

            session.sequenceNumber = 0;
            session.lastCommand = new ApduCommand(ApduCommands.commandReset, (byte) 0, (byte) 0, null);
            sendQueue.add(session.lastCommand);
        }
    }
}
