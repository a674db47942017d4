/*
 * Queues one of two mode-select commands, chosen by the mode argument, each with a payload built
 * from an empty hex string. It does nothing while the device is disconnected.
 */
package com.bbpos.bbdevice;

class SelectModeCommand extends BaseCommand {

    SelectModeCommand(DeviceController ctx, SessionState session, ReaderEndpoint callback) {
        super(ctx, session, callback);
    }

    void sendSelectMode(int mode) {
        synchronized (ctx.stateLock) {
            if (!ctx.isDeviceConnected()) {
                return;
            }

            session.sequenceNumber = 0;

            // Only 0 picks the first command; every other value, negative ones included, picks the
            // second.
            if (mode == 0) {
                session.lastCommand = new ApduCommand(ApduCommands.commandSelectModeZero, (byte) 0, (byte) 0, HexUtils.toBytes(""));
            } else {
                session.lastCommand = new ApduCommand(ApduCommands.commandSelectModeOther, (byte) 0, (byte) 0, HexUtils.toBytes(""));
            }
            sendQueue.add(session.lastCommand);
        }
    }
}
