package com.bbpos.bbdevice;

/**
 * Command for sending typed data to the device.
 * <p>
 * The type is sent under tag DF75; for type 0 the data is also sent under tag DF0A.
 */
class SetDataCommand extends BaseCommand {

    SetDataCommand(DeviceController deviceController, SessionState sessionState, ReaderEndpoint callback) {
        super(deviceController, sessionState, callback);
    }

    /**
     * Only type 0 carries the data, under DF0A; for any other type the data is ignored and only
     * the DF75 type TLV is sent. The length is in bytes, so data must be a hex string of even
     * length, e.g. "A1B2" gives length 2.
     */
    void execute(int type, String data) {
        synchronized (this.connectionState.lock) {
            if (connectionState.isReady()) {
                String commandData = "";
                if (type == 0) {
                    commandData = "DF0A" + HexUtils.lengthHex(data.length()/2) + data;
                }

                String typeTlv = HexUtils.encode(Integer.valueOf(type), "DF75");
                // A null TLV from encoding the type is reported as invalid input and nothing is
                // queued.
                if(typeTlv!=null) {
                    commandData = commandData + typeTlv;
                    sessionState.retryCount = 0;
                    sessionState.currentCommand = new ApduCommand(ApduCommands.commandSetData, (byte) 0x00, (byte) 0x00, HexUtils.hexToBytes(commandData));
                    commandQueue.add(sessionState.currentCommand);
                }
                else{
                    deviceController.notifyError(DeviceController.ErrorCode.INPUT_INVALID, "invalid input");
                }
            }
        }
    }
}
