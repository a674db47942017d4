package com.bbpos.bbdevice;

/**
 * Command for setting a configuration flag on the device.
 * <p>
 * The flag is sent under tag DE; optional TLV data can be attached under tag DF3B.
 * </p>
 *
 * <p>Flag values are represented as follows:</p>
 * <ul>
 *   <li>0x00 = flag on</li>
 *   <li>0x01 = flag off</li>
 * </ul>
 */
class SetFlagCommand extends BaseCommand {

    SetFlagCommand(DeviceController deviceController, SessionState sessionState, ReaderEndpoint callback) {
        super(deviceController, sessionState, callback);
    }

    /**
     * Convert flag settings into a command tag
     * @param bFlag is on or off
     */
    void execute(boolean bFlag) {
        synchronized (this.connectionState.lock) {
            if (connectionState.isReady()) {
                // The flag is inverted relative to the boolean: true sends 00 and false sends 01.
                String flagStr = "01";
                if (bFlag == true) {
                    flagStr= "00";
                }

                String setFlagTlv = "DE" + HexUtils.lengthHex(flagStr.length()/2) + flagStr;

                sessionState.retryCount = 0;
                sessionState.currentCommand = new ApduCommand(ApduCommands.commandSetFlag, (byte) 0x00, (byte) 0x00, HexUtils.hexToBytes(setFlagTlv));
                commandQueue.add(sessionState.currentCommand);
            }
        }
    }

    /**
     * Execute command with flag setting and attached data
     * @param bFlag is on or off
     * @param tags is the string of TLV tags that are going to be attached to flag
     */
    void executeWithData(boolean bFlag, String tags) {
        // The DE flag TLV always comes first; DF3B, when present, is appended after it.
        synchronized (this.connectionState.lock) {
            if (connectionState.isReady()) {
                String flagStr = "01";
                if (bFlag == true) {
                    flagStr= "00";
                }

                String setFlagTlv = "DE" + HexUtils.lengthHex(flagStr.length()/2) + flagStr;

                // The hex check runs before the null and empty check, so an empty or null tags
                // value passes here only as far as isHex allows.
                if (!HexUtils.isHex(tags)) {
                    deviceController.notifyError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid HEX string");
                    return;
                }
                // Empty or null tags send the flag alone, same as execute.
                if (tags != null && !tags.equals("")) {
                    // check tags
                    if (TlvParser.parse(tags).size() == 0) {
                        deviceController.notifyError(DeviceController.InputErrorCode.INVALID_TLV_FORMAT);
                        return;
                    }

                    // DF3B wraps the whole tags string as its value; the length is in bytes, e.g.
                    // 6 hex characters give length 3.
                    setFlagTlv = setFlagTlv + "DF3B" + HexUtils.lengthHex(tags.length()/2) + tags;
                }

                sessionState.retryCount = 0;
                sessionState.currentCommand = new ApduCommand(ApduCommands.commandSetFlag, (byte) 0x00, (byte) 0x00, HexUtils.hexToBytes(setFlagTlv));
                commandQueue.add(sessionState.currentCommand);
            }
        }
    }
}
