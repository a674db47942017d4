package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import com.valnetia.roamreaderunifiedapi.constants.Command;

/* Stand-in (the reader SDK is not served): once the reader stops its LED sequence, pairing is reported cancelled. */
class CancelLedSequenceCallback extends MOBY5500DeviceManager.PairingCommandCallback {
    private final MOBY5500DeviceManager deviceManager;

    CancelLedSequenceCallback(MOBY5500DeviceManager deviceManager) {
        deviceManager.super();
        this.deviceManager = deviceManager;
    }

    @Override
    public void onSuccess(Command command, byte[] payload) {
        if (deviceManager.hasPairingCallback()) {
            deviceManager.notifyPairingCanceled();
        }
    }
}
