/*
 * Queues a cancel command with no payload under the controller's state lock. When the device is
 * not connected, it returns without queuing or reporting anything.
 */
package com.bbpos.bbdevice;

class CancelCommand2 extends BaseCommand {

    CancelCommand2(DeviceController ctx, SessionState session, ReaderEndpoint callback) {
        super(ctx, session, callback);
    }

    void sendCancel() {
        synchronized (ctx.stateLock) {
            if (!ctx.isDeviceConnected()) {
                return;
            }

            session.sequenceNumber = 0;
            session.lastCommand = new ApduCommand(ApduCommands.commandCancel, (byte)0, (byte)0, null);
            sendQueue.add(session.lastCommand);
        }
    }
}
