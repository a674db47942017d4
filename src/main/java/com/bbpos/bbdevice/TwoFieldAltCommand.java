/*
 * Packs two hex strings into two tag-length-value fields, a before b, and queues them as one
 * command's payload under the state lock. Nothing is sent while the device is disconnected.
 */
package com.bbpos.bbdevice;

class TwoFieldAltCommand extends BaseCommand {

    TwoFieldAltCommand(DeviceController ctx, SessionState session, ReaderEndpoint callback) {
        super(ctx, session, callback);
    }

    void sendTwoFieldsAlt(String a, String b) {
        synchronized (ctx.stateLock) {
            if (!ctx.isDeviceConnected()) {
                return;
            }

            // Lengths are hex length halved: a 6-character b yields a length of 3.
            String commandTLV = "DF6F" + CardDataUtils.encodeLength(a.length() / 2) + a +
                    "DF71" + CardDataUtils.encodeLength(b.length() / 2) + b;

            session.sequenceNumber = 0;
            session.lastCommand = new ApduCommand(ApduCommands.commandTwoFieldsAlt, (byte) 0, (byte) 0, CardDataUtils.toBytes(commandTLV));
            sendQueue.add(session.lastCommand);
        }
    }
}
