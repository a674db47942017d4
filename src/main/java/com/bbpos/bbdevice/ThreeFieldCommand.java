/*
 * Packs three hex strings into three consecutive tag-length-value fields, in argument order, and
 * queues them as one command's payload. Nothing is sent while the device is disconnected.
 */
package com.bbpos.bbdevice;

class ThreeFieldCommand extends BaseCommand {

    ThreeFieldCommand(DeviceController ctx, SessionState session, ReaderEndpoint callback) {
        super(ctx, session, callback);
    }

    void sendThreeFields(String a, String b, String c) {
        synchronized (ctx.stateLock) {
            if (!ctx.isDeviceConnected()) {
                return;
            }

            // Each length counts bytes, half the hex length. For example, an a of "0102" gives 2,
            // so that field reads DF74, the encoded 2, then 0102.
            String commandTLV = "DF74" + CardDataUtils.encodeLength(a.length() / 2) + a +
                    "DF71" + CardDataUtils.encodeLength(b.length() / 2) + b +
                    "DF875F" + CardDataUtils.encodeLength(c.length() / 2) + c;

            session.sequenceNumber = 0;
            session.lastCommand = new ApduCommand(ApduCommands.commandThreeFields, (byte) 0, (byte) 0, CardDataUtils.toBytes(commandTLV));
            sendQueue.add(session.lastCommand);
        }
    }
}
