package com.bbpos.bbdevice;

/**
 * Command for configuring a timeout value on the device.
 * <p>
 * The value is sent under tag DF24.
 * </p>
 */
class SetTimeoutCommand extends BaseCommand {

    SetTimeoutCommand(DeviceController deviceController, SessionState sessionState, ReaderEndpoint callback) {
        super(deviceController, sessionState, callback);
    }

    /**
     * The encoded integer string is hex, so its length halved gives the byte count for the DF24
     * length field.
     */
    void execute(int timeoutSeconds) {
        synchronized (this.connectionState.lock) {
            if (connectionState.isReady()) {
                String timeout = HexUtils.encode(Integer.valueOf(timeoutSeconds), Integer.class);
                String commandData = "DF24" + HexUtils.lengthHex(timeout.length()/2) + timeout;
                sessionState.retryCount = 0;
                sessionState.currentCommand = new ApduCommand(ApduCommands.commandSetTimeout, (byte) 0x00, (byte) 0x00, HexUtils.hexToBytes(commandData));
                commandQueue.add(sessionState.currentCommand);
            }
        }
    }
}
