/*
 * Packs two hex strings into two tag-length-value fields and queues them as one command under the
 * state lock, while the device is connected.
 */
package com.bbpos.bbdevice;

class TwoFieldExtCommand extends BaseCommand {

    TwoFieldExtCommand(DeviceController ctx, SessionState session, ReaderEndpoint callback) {
        super(ctx, session, callback);
    }

    void sendTwoFieldsExt(String a, String b) {
        synchronized (ctx.stateLock) {
            if (!ctx.isDeviceConnected()) {
                return;
            }

            // The second field uses a three-byte tag and the first a two-byte one. Each length is
            // still the hex length halved.
            String commandTLV = "DF74" + CardDataUtils.encodeLength(a.length() / 2) + a +
                    "DF864A" + CardDataUtils.encodeLength(b.length() / 2) + b;

            session.sequenceNumber = 0;
            session.lastCommand = new ApduCommand(ApduCommands.commandTwoFieldsExt, (byte) 0, (byte) 0, CardDataUtils.toBytes(commandTLV));
            sendQueue.add(session.lastCommand);
        }
    }
}
