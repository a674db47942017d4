/*
 * Wraps a hex string in one tag-length-value field and queues it as a command payload under the
 * state lock, only while the device is connected. The length is half the hex length, so "A1B2C3"
 * gives 3.
 */
package com.bbpos.bbdevice;

class SingleFieldCommand extends BaseCommand {

    SingleFieldCommand(DeviceController ctx, SessionState session, ReaderEndpoint callback) {
        super(ctx, session, callback);
    }

    void sendSingleField(String data) {
        synchronized (ctx.stateLock) {
            if (!ctx.isDeviceConnected()) {
                return;
            }

            // TLV: tag, length in bytes of the hex value, value
            String commandTLV = "DF74" + CardDataUtils.encodeLength(data.length() / 2) + data;

            session.sequenceNumber = 0;
            session.lastCommand = new ApduCommand(ApduCommands.commandSingleField, (byte) 0, (byte) 0, CardDataUtils.toBytes(commandTLV));
            sendQueue.add(session.lastCommand);
        }
    }
}
