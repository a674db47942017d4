/*
 * Builds and queues a reprint-receipt APDU whose data carries an optional receipt count and
 * timeout taken from a parameter table. Invalid input is reported through the response handler
 * instead of being sent. The connection lock is held throughout, so the connectivity check,
 * validation and queueing happen together.
 */
package com.bbpos.bbdevice;

import java.util.Hashtable;

class ReprintCommand extends BaseCommand {

    ReprintCommand(DeviceController deviceController, SessionState sessionState, ReaderEndpoint callback) {
        super(deviceController, sessionState, callback);
    }

    void reprintReceipt(Hashtable<String, Object> parameters) {

        synchronized (connectionState.lock) {
            if (!connectionState.isConnected()) {
                return;
            }

            // Optional parameters are encoded as tagged hex values and concatenated
            String data = "";
            try {
                Object obj = parameters.get("numOfReceipt");
                if (obj != null) {
                    String numOfReceipt = HexUtils.formatValue(obj, "DF19");
                    // A null from formatting means the value could not be encoded, so the whole
                    // request is rejected before anything is queued.
                    if (numOfReceipt == null) {
                        responseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "");
                        return;
                    }
                    data += numOfReceipt;
                }

                // The DF19 field always precedes DF62 in the data, whichever keys the caller
                // supplied.
                obj = parameters.get("reprintTimeout");
                if (obj != null) {
                    String reprintTimeout = HexUtils.formatValue(obj, "DF62");
                    if (reprintTimeout == null) {
                        responseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "");
                        return;
                    }
                    data += reprintTimeout;
                }

            } catch (Exception e) {
                // Any exception is reported as invalid input, including one from a null parameters
                // table.
                responseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "");
                return;
            }

            sessionState.step = 0;
            sessionState.currentCommand = new ApduCommand(ApduCommands.reprintReceiptCode, (byte) 0x00, (byte) 0x00, HexUtils.toBytes(data));
            commandQueue.enqueue(sessionState.currentCommand);
        }
    }
}
