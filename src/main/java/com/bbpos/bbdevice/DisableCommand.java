/*
 * Under the connection lock, and only when ready, queues a set-enabled APDU carrying tag DF73 with
 * a one-byte value of 00, and resets the retry count.
 */
package com.bbpos.bbdevice;

class DisableCommand extends BaseCommand {
    DisableCommand(DeviceController controller, SessionState sessionState, CardReader cardReader) {
        super(controller, sessionState, cardReader);
    }

    void execute() {
        synchronized (connectionState.lock){
            if (connectionState.isReady()) {
                String data = "";
                data +="DF73";
                data += HexUtils.lengthToHex(1);
                // This value is the only difference from the enable request, which sends 01.
                data += "00";

                SessionState.retryCount = 0;
                SessionState.lastCommand = new ApduCommand(ApduCommands.commandSetEnabled, (byte) 0, (byte) 0, HexUtils.hexToBytes(data));
                commandQueue.enqueue(SessionState.lastCommand);
            }
        }
    }
}
