/*
 * Wraps caller-supplied hex data in a DF74 tag with its byte length and queues it to one of two
 * write commands, chosen by index.
 */
package com.bbpos.bbdevice;

class WriteDataCommand extends BaseCommand {
    WriteDataCommand(DeviceController controller, SessionState sessionState, CardReader cardReader) {
        super(controller, sessionState, cardReader);
    }

    void writeData(int index, String data) {
        synchronized (connectionState.lock){
            if (connectionState.isReady()) {
                String d = "";
                d +="DF74";
                // data must be a non-null, even-length hex string; an odd length like 5 halves to
                // 2 bytes.
                d += HexUtils.lengthToHex(data.length()/2);
                d += data;

                SessionState.retryCount = 0;
                // Only index 0 selects primary; any other value, including negative, selects
                // secondary.
                if (index == 0) {
                    SessionState.lastCommand = new ApduCommand(ApduCommands.commandWriteDataPrimary, (byte) 0, (byte) 0, HexUtils.hexToBytes(d));
                } else {
                    SessionState.lastCommand = new ApduCommand(ApduCommands.commandWriteDataSecondary, (byte) 0, (byte) 0, HexUtils.hexToBytes(d));
                }
                commandQueue.enqueue(SessionState.lastCommand);
            }
        }
    }
}
