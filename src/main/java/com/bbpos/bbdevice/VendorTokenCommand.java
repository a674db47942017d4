/*
 * Sends a caller's hex string to the reader unchanged through sendQueue.sendRaw instead of
 * wrapping it in an ApduCommand. It first checks that the string is non-null, non-empty and valid
 * hex.
 */
package com.bbpos.bbdevice;

class VendorTokenCommand extends BaseCommand {

    VendorTokenCommand(DeviceController ctx, SessionState session, ReaderEndpoint callback) {
        super(ctx, session, callback);
    }

    void sendVendorToken(String data) {
        synchronized (ctx.stateLock) {
            if (!ctx.isDeviceConnected()) {
                return;
            }

            // Each failed check reports INPUT_INVALID with its own message and returns before any
            // session state changes.
            if (data == null) {
                responseHandler.notifyError(DeviceController.ErrorCode.INPUT_INVALID, "Vendor Token is null");
                return;
            } else if (data.equalsIgnoreCase("")) {
                responseHandler.notifyError(DeviceController.ErrorCode.INPUT_INVALID, "Vendor Token is empty");
                return;
            } else if (!HexUtils.isValidHex(data)) {
                responseHandler.notifyError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid HEX string");
                return;
            }

            session.sequenceNumber = 0;
            // A raw send builds no command object, so lastCommand is set to null rather than left
            // pointing at the previous command.
            session.lastCommand = null;
            sendQueue.sendRaw(data);
        }
    }
}
