package com.bbpos.bbdevice;

import java.util.Hashtable;

/**
 * Stand-in for the BBDevice SDK's internal response handler: it hands what the reader answered to
 * the app's listener. Own code written from its callers.
 */
class ResponseHandler {
    /** The app's listener, set by BBDeviceController. */
    static BBDeviceController.BBDeviceControllerListener listener;
    /** The reader the responses come from. */
    static ReaderEndpoint device = new ReaderEndpoint();

    static void onError(DeviceController.ErrorCode code, String message) {
        if (listener != null) {
            BBDeviceController.Error error;
            switch (code) {
                case INPUT_INVALID: error = BBDeviceController.Error.INPUT_INVALID; break;
                case COMM_ERROR: error = BBDeviceController.Error.COMM_ERROR; break;
                case CMD_NOT_AVAILABLE: error = BBDeviceController.Error.CMD_NOT_AVAILABLE; break;
                case CASHBACK_NOT_SUPPORTED: error = BBDeviceController.Error.CASHBACK_NOT_SUPPORTED; break;
                default: error = BBDeviceController.Error.UNKNOWN;
            }
            listener.onError(error, message);
        }
    }

    static void notifyError(DeviceController.ErrorCode code, String message) {
        onError(code, message);
    }

    static DeviceController.ConnectionType getConnectionType() {
        return ConnectionState.getConnectionType();
    }

    /** The closing field of a start-EMV request: the terminal time. */
    static String getTrailer() {
        return "";
    }

    static void onCardResult(DeviceController.CardResult result, Object data) {
        if (listener == null) {
            return;
        }
        Hashtable<String, String> table = new Hashtable<>();
        if (data instanceof Hashtable) {
            for (Object key : ((Hashtable<?, ?>) data).keySet()) {
                table.put(String.valueOf(key), String.valueOf(((Hashtable<?, ?>) data).get(key)));
            }
        } else if (data != null) {
            table.put("cardNumber", data.toString());
        }
        listener.onReturnCheckCardResult(BBDeviceController.CheckCardResult.valueOf(result.name().equals("MCR") ? "MSR" : result.name()), table);
    }

    static void onPinResult(DeviceController.PinResult result, Hashtable<String, String> data) {
        if (listener != null) {
            listener.onReturnPinEntryResult(BBDeviceController.PinEntryResult.valueOf(result.name()), data);
        }
    }

    static void onConfirm(boolean confirmed) {
        if (listener != null) {
            listener.onReturnAmountConfirmResult(confirmed);
        }
    }
}
