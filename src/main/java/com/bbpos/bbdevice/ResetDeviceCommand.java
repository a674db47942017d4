/*
 * Queues a reset APDU that carries no data, but only while the connection is ready; when it is
 * not, execute returns without queueing anything or reporting an error. The command becomes the
 * session's current command with its retry count cleared. A log line follows for either of the two
 * Bluetooth connection types.
 */
package com.bbpos.bbdevice;

/**
 * Command for resetting the device.
 */
class ResetDeviceCommand extends BaseCommand {

    ResetDeviceCommand(DeviceController deviceController, SessionState sessionState, ReaderEndpoint callback) {
        super(deviceController, sessionState, callback);
    }

    void execute() {
        synchronized (this.connectionState.lock) {
            if (connectionState.isReady()) {
                sessionState.retryCount = 0;
                sessionState.currentCommand = new ApduCommand(ApduCommands.commandResetDevice, (byte) 0x00, (byte) 0x00, null);
                commandQueue.add(sessionState.currentCommand);

                // Any other connection type still queues the reset but logs nothing.
                if (deviceController.getConnectionType() == DeviceController.ConnectionType.BLUETOOTH_2) {
                    deviceController.logger.log("Command resetDevice is called (3054)", false);
                } else if (deviceController.getConnectionType() == DeviceController.ConnectionType.BLUETOOTH_4) {
                    deviceController.logger.log("Command resetDevice is called (3154)", false);
                }
            }
        }
    }
}
