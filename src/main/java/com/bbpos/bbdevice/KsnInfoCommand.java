/*
 * Requests a fixed set of five tags from the reader. The tag list is built, wrapped in a DF0A tag
 * with its byte length, and queued as the session's pending command under the shared connection
 * lock.
 */
package com.bbpos.bbdevice;

/**
 * Handles getKsnInfo command.
 */
class KsnInfoCommand extends BaseCommand {
    /**
     * Creates the command handler.
     */
    KsnInfoCommand(DeviceController controller, SessionState session, ReaderEndpoint callback) {
        super(controller, session, callback);
    }

    /**
     * Starts the get ksn info command.
     */
    void getKsnInfo() {
        synchronized (ConnectionState.LOCK) {
            if (!ConnectionState.isConnected()) {
                return;
            }

            String tagData = "";
            String tmp = "";

            tmp = "DF05";
            tmp += "DF06";
            tmp += "DF07";
            tmp += "D8";
            tmp += "DF31";

            tagData = tmp;

            // The list "DF05DF06DF07D8DF31" is 18 hex characters, so the length passed is 9 bytes.
            tagData = "DF0A" + HexUtils.toLengthHex(tagData.length() / 2) + tagData;

            session.step = 0;
            session.pendingCommand = new ApduCommand(ApduCommands.commandGetKsn, (byte) 0x00, (byte) 0x00, HexUtils.hexToBytes(tagData));
            CommandQueue.enqueue(session.pendingCommand);
        }
    }
}
