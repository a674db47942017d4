/*
 * Packs two hex strings into two tag-length-value fields, a first, and queues them as one command
 * under the state lock. Nothing is sent while the device is disconnected.
 */
package com.bbpos.bbdevice;

class TwoFieldCommand extends BaseCommand {

    TwoFieldCommand(DeviceController ctx, SessionState session, ReaderEndpoint callback) {
        super(ctx, session, callback);
    }

    void sendTwoFields(String a, String b) {
        synchronized (ctx.stateLock) {
            if (!ctx.isDeviceConnected()) {
                return;
            }

            // Lengths count bytes: a 4-character hex string such as "0A0B" is encoded with length
            // 2.
            String commandTLV = "DF74" + CardDataUtils.encodeLength(a.length() / 2) + a +
                    "DF6F" + CardDataUtils.encodeLength(b.length() / 2) + b;

            session.sequenceNumber = 0;
            session.lastCommand = new ApduCommand(ApduCommands.commandTwoFields, (byte) 0, (byte) 0, CardDataUtils.toBytes(commandTLV));
            sendQueue.add(session.lastCommand);
        }
    }
}
