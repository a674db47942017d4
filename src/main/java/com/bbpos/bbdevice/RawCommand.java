/*
 * Wraps caller-supplied hex in a DF24 tag and queues it as the pending command under the shared
 * connection lock. A disconnected reader makes the call return silently, while bad hex is reported
 * as INPUT_INVALID with nothing queued.
 */
package com.bbpos.bbdevice;

/**
 * Handles sendRawCommand command.
 */
class RawCommand extends BaseCommand {
    /**
     * Creates the command handler.
     */
    RawCommand(DeviceController controller, SessionState session, ReaderEndpoint callback) {
        super(controller, session, callback);
    }

    /**
     * Starts the send raw command command.
     */
    void sendRawCommand(String hexData) {
        synchronized (ConnectionState.LOCK) {
            if (!ConnectionState.isConnected()) {
                return;
            }

            if (!HexUtils.isHexString(hexData)) {
                controller.notifyError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid HEX string");
                return;
            }

            String tagData = "";
            // Two hex characters make one byte, so "0A0B0C" gives a length of 3.
            tagData = "DF24" + HexUtils.toLengthHex(hexData.length() / 2) + hexData;
            session.step = 0;
            session.pendingCommand = new ApduCommand(ApduCommands.commandSendRaw, (byte) 0x00, (byte) 0x00, HexUtils.hexToBytes(tagData));
            CommandQueue.enqueue(session.pendingCommand);
        }
    }
}
