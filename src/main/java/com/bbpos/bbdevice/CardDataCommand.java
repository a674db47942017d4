package com.bbpos.bbdevice;

/**
 * Handles sendCardData command and wraps the data in a DF74 tag.
 */
class CardDataCommand extends BaseCommand {
    /**
     * Creates the command handler.
     */
    CardDataCommand(DeviceController controller, SessionState session, ReaderEndpoint callback) {
        super(controller, session, callback);
    }

    /**
     * Starts the send card data command; the command chosen depends on the type and the data value.
     */
    void sendCardData(int cardType, String data) {
        synchronized (ConnectionState.LOCK) {
            if (!ConnectionState.isConnected()) {
                return;
            }

            String tagData = "";
            // The data is neither null-checked nor hex-validated here. A null value would throw
            // before any command is queued. The length is in bytes, for example "52" gives 1.
            tagData = "DF74" + HexUtils.toLengthHex(data.length() / 2) + data;
            session.step = 0;

            // Type 0 versus any other type, together with exact value "52" or "57" in either case,
            // selects one of four commands. The DF74 payload is the same in all four.
            if (cardType == 0) {
                if (data.equalsIgnoreCase("52")) {
                    session.pendingCommand = new ApduCommand(ApduCommands.commandTypeZeroData52, (byte) 0x00, (byte) 0x00, HexUtils.hexToBytes(tagData));
                } else {
                    session.pendingCommand = new ApduCommand(ApduCommands.commandTypeZeroData, (byte) 0x00, (byte) 0x00, HexUtils.hexToBytes(tagData));
                }
            } else {
                if (data.equalsIgnoreCase("57")) {
                    session.pendingCommand = new ApduCommand(ApduCommands.commandOtherTypeData57, (byte) 0x00, (byte) 0x00, HexUtils.hexToBytes(tagData));
                } else {
                    session.pendingCommand = new ApduCommand(ApduCommands.commandOtherTypeData, (byte) 0x00, (byte) 0x00, HexUtils.hexToBytes(tagData));
                }
            }
            CommandQueue.enqueue(session.pendingCommand);
        }
    }
}
