/*
 * Validates a device ID and queues it as a set-device-ID APDU whose data is a single TLV under tag
 * DF8747. Validation runs inside the connection lock and only when the connection is ready. A
 * null, non-hex or wrong-length ID, or a failed encoding, is reported as INPUT_INVALID and nothing
 * is queued.
 */
package com.bbpos.bbdevice;

/**
 * Command for setting the device ID.
 * <p>
 * The device ID is an 8-character hexadecimal string, sent under tag DF8747.
 * </p>
 */
class SetDeviceIdCommand extends BaseCommand {

    SetDeviceIdCommand(DeviceController deviceController, SessionState sessionState, ReaderEndpoint callback) {
        super(deviceController, sessionState, callback);
    }

    void execute(String deviceID) {
        synchronized (this.connectionState.lock) {
            if (connectionState.isReady()) {
                String commandData = "";
                // Null is tested first, so isHex is never called with null.
                if (deviceID == null || !HexUtils.isHex(deviceID)) {
                    deviceController.notifyError(DeviceController.ErrorCode.INPUT_INVALID, "invalid input");
                    return;
                }
                // Length counts hex characters, so eight characters such as 0A1B2C3D make four
                // bytes.
                if (deviceID.length() != 8) {
                    deviceController.notifyError(DeviceController.ErrorCode.INPUT_INVALID, "invalid input");
                    return;
                }
                String deviceIDTlv = HexUtils.encode(deviceID, "DF8747");
                if (deviceIDTlv != null) {
                    commandData = commandData + deviceIDTlv;
                    sessionState.retryCount = 0;
                    sessionState.currentCommand = new ApduCommand(ApduCommands.commandSetDeviceId, (byte) 0x00, (byte) 0x00, HexUtils.hexToBytes(commandData));
                    commandQueue.add(sessionState.currentCommand);
                } else {
                    deviceController.notifyError(DeviceController.ErrorCode.INPUT_INVALID, "invalid input");
                }
            }
        }
    }
}
