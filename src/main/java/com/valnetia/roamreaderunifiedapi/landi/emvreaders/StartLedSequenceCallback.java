/*
 * Handles the reader's reply to the start-LED-sequence command from the MOBY5500 manager: one
 * exact reply ends pairing as connected, and any other reply is treated as LED sequences for the
 * app to confirm.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import com.valnetia.roamreaderunifiedapi.callback.LedPairingCallback;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.utils.ByteUtils;

class StartLedSequenceCallback extends MOBY5500DeviceManager.PairingCommandCallback {

    private final MOBY5500DeviceManager deviceManager;
    private final LedPairingCallback callback;

    StartLedSequenceCallback(MOBY5500DeviceManager deviceManager, LedPairingCallback callback) {
        // PairingCommandCallback is an inner class, so the enclosing manager must be given
        // explicitly with this qualified super call.
        deviceManager.super();
        this.deviceManager = deviceManager;
        this.callback = callback;
    }

    @Override
    public void onError(Command command, ErrorCode errorCode, String message, byte[] payload) {
        super.onError(command, errorCode, message, payload);
    }

    @Override
    public void onSuccess(Command command, byte[] payload) {
        // When the hex form of the reply equals the same string startLedSequence sent, the device
        // is reported as connected and the app is not asked to confirm anything.
        if("FFFFFFFF01".equals(ByteUtils.byteArray2HexString(payload)))
            deviceManager.postDeviceStatusOnUiThread(deviceManager.currentDeviceStatusHandler, true,null);
        else {
            // Must be set before showLedSequences, because the task it posts reads pendingCallback
            // to ask the app.
            deviceManager.pendingCallback = this.callback;
            deviceManager.showLedSequences(payload);
        }
    }
}
