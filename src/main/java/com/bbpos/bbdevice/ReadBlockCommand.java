/*
 * Queues a read of one numbered block: the index is checked, encoded as a DF75 tag, and sent as
 * the pending command under the shared connection lock. Both failure paths report the same
 * INPUT_INVALID message and queue nothing.
 */
package com.bbpos.bbdevice;

/**
 * Handles readBlock command.
 */
class ReadBlockCommand extends BaseCommand {
    /**
     * Creates the command handler.
     */
    ReadBlockCommand(DeviceController controller, SessionState session, ReaderEndpoint callback) {
        super(controller, session, callback);
    }

    /**
     * Starts the read block command.
     */
    void readBlock(int blockIndex) {
        synchronized (ConnectionState.LOCK) {
            if (!ConnectionState.isConnected()) {
                return;
            }

            // Negative indexes are refused before formatting is attempted.
            if (blockIndex < 0) {
                controller.notifyError(DeviceController.ErrorCode.INPUT_INVALID, "block index invalid");
                return;
            }

            String tagData = "";
            String tmp = HexUtils.formatTagValue(blockIndex, "DF75");
            // A null result from formatTagValue is rejected with the same message as a negative
            // index, so callers cannot tell the two cases apart.
            if (tmp != null) {
                tagData += tmp;
            } else {
                controller.notifyError(DeviceController.ErrorCode.INPUT_INVALID, "block index invalid");
                return;
            }

            session.step = 0;
            // This conversion uses CardDataUtils rather than HexUtils, unlike the other commands.
            session.pendingCommand = new ApduCommand(ApduCommands.commandReadBlock, (byte) 0x00, (byte) 0x00, CardDataUtils.hexToBytes(tagData));
            CommandQueue.enqueue(session.pendingCommand);
        }
    }


}
