/*
 * Queues a switch-connection APDU whose payload depends on the current connection type, updating
 * the stored mode and clearing the address before sending; everything runs under the connection
 * lock and only when ready.
 */
package com.bbpos.bbdevice;

class SwitchConnectionCommand extends BaseCommand {
    SwitchConnectionCommand(DeviceController controller, SessionState sessionState, CardReader cardReader) {
        super(controller, sessionState, cardReader);
    }

    void execute() {
        synchronized (connectionState.lock){
            if (connectionState.isReady()) {
                SessionState.retryCount = 0;
                // Over USB the mode becomes 1 and DF824A=00 is sent; otherwise mode 0 without payload
                if (connectionState.getConnectionType() == DeviceController.ConnectionType.USB) {
                    connectionState.mode = 1;
                    // The address is cleared in both branches, so no earlier address survives a
                    // switch.
                    connectionState.address = null;

                    String data = "";
                    data += "DF824A";
                    data += HexUtils.lengthToHex(1);
                    data += "00";
                    SessionState.lastCommand = new ApduCommand(ApduCommands.commandSwitchConnection, (byte) 0, (byte) 0, HexUtils.hexToBytes(data));
                } else {
                    connectionState.mode = 0;
                    connectionState.address = null;

                    SessionState.lastCommand = new ApduCommand(ApduCommands.commandSwitchConnection, (byte) 0, (byte) 0,null);
                }
                // Both branches set lastCommand before this shared enqueue.
                commandQueue.enqueue(SessionState.lastCommand);
            }
        }
    }
}
