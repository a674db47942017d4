/*
 * Builds a fixed list of twelve tag identifiers, wraps it in a DF0A container and queues it as a
 * configure-flag APDU. The requested flag is stored in session state at the same time, but only
 * when the connection is ready.
 */
package com.bbpos.bbdevice;

class ConfigureFlagCommand extends BaseCommand{
    ConfigureFlagCommand(DeviceController controller, SessionState sessionState, CardReader cardReader) {
        super(controller, sessionState, cardReader);
    }

    void setOption(boolean flag) {
        synchronized (connectionState.lock){
            if (connectionState.isReady()) {

                String data = "";
                data += "";
                data += "DF871E";
                data += "DF8712";
                data += "DF8713";
                data += "DF8714";
                data += "DF8715";
                data += "DF8716";
                data += "DF8717";
                data += "DF8718";
                data += "DF8719";
                data += "DF8645";
                data += "DF871F";
                data += "DF8551";

                // Tag list wrapped in DF0A with its byte length
                data = "DF0A" + HexUtils.lengthToHex(data.length() / 2) + data;


                SessionState.retryCount = 0;
                SessionState.flag = flag;
                SessionState.lastCommand = new ApduCommand(ApduCommands.commandConfigureFlag, (byte) 0, (byte) 0, HexUtils.hexToBytes(data));
                commandQueue.enqueue(SessionState.lastCommand);
            }
        }
    }
}
