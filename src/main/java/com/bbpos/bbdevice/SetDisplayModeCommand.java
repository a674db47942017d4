package com.bbpos.bbdevice;

/**
 * Command for setting the display mode of the device.
 * <p>
 * Modes 0 to 3 are sent under tag 5F57 as the values 00, 10, 20 and 30;
 * any other mode is rejected as invalid input.
 * </p>
 */
class SetDisplayModeCommand extends BaseCommand {

    SetDisplayModeCommand(DeviceController deviceController, SessionState sessionState, ReaderEndpoint callback) {
        super(deviceController, sessionState, callback);
    }

    /**
     * Each mode maps to a single byte whose high nibble is the mode, e.g. mode 2 is sent as 20
     * with length 1.
     */
    void execute(int mode) {
        synchronized (this.connectionState.lock) {
            if (connectionState.isReady()) {
                String commandData = "";
                if (mode == 0) {
                    commandData = "5F57" + HexUtils.lengthHex(1) + "00";
                } else if (mode == 1) {
                    commandData = "5F57" + HexUtils.lengthHex(1) + "10";
                } else if (mode == 2) {
                    commandData = "5F57" + HexUtils.lengthHex(1) + "20";
                } else if (mode == 3) {
                    commandData = "5F57" + HexUtils.lengthHex(1) + "30";
                } else {
                    deviceController.notifyError(DeviceController.ErrorCode.INPUT_INVALID, "");
                    return;
                }
                sessionState.retryCount = 0;
                sessionState.currentCommand = new ApduCommand(ApduCommands.commandSetDisplayMode, (byte) 0x00, (byte) 0x00, HexUtils.hexToBytes(commandData));
                commandQueue.add(sessionState.currentCommand);
            }
        }
    }
}
