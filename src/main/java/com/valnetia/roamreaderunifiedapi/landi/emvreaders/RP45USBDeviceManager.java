/*
 * Provides the single shared device manager for the USB-only model of the RP45 reader, built on
 * LandiEmvReaderBase. Unlike the Bluetooth model it reports no Bluetooth interface, while USB and
 * NFC are supported and the audio jack is not. Both getInstance overloads share one lazily created
 * static instance, which release resets.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import com.valnetia.roamreaderunifiedapi.DeviceManager;
import com.valnetia.roamreaderunifiedapi.DisplayControl;
import com.valnetia.roamreaderunifiedapi.KeyPadControl;
import com.valnetia.roamreaderunifiedapi.communicationmanager.BaseCommunicationManager;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommunicationManager;

/**
 * This represents the Landi RP45 USB EMV reader and provides access to its support API features.
 */
public final class RP45USBDeviceManager extends LandiEmvReaderBase {

    /**
     * Null until the first getInstance call and again after release; shared by both overloads.
     */
    private static DeviceManager instance;

    public static DeviceManager getInstance() {
        if (instance == null) {
            instance = new RP45USBDeviceManager(new LandiCommunicationManager());
        }
        return instance;
    }

    /**
     * The argument only takes effect on the first creation; later calls return the existing
     * manager and ignore the communication manager passed in.
     */
    public static DeviceManager getInstance(BaseCommunicationManager communicationManager) {
        if (instance == null) {
            instance = new RP45USBDeviceManager(communicationManager);
        }
        return instance;
    }

    private RP45USBDeviceManager(BaseCommunicationManager communicationMethod) {
        this.communicationManager = communicationMethod;
    }

    @Override
    protected boolean supportsUSBInterface() {
        return true;
    }

    @Override
    protected boolean supportsAudioJackInterface() { return false; }

    @Override
    protected boolean supportsNFC() {
        return true;
    }

    @Override
    protected boolean supportsRKI() {
        // RKI is available on any activated connection except AudioJack.
        return getActivatedDeviceCommunicationType() != CommunicationType.AudioJack;
    }

    @Override
    public DisplayControl getDisplayControl() {
        return getNotSupportedDisplayControl();
    }


    @Override
    public KeyPadControl getKeypadControl() {
        // Keypad input is not offered on this model, so the inherited not-supported keypad control
        // is returned.
        return getNotSupportedKeyPadControl();
    }

    @Override
    protected boolean supportsBluetoothInterface() {
        return false;
    }

    @Override
    public DeviceType getType() {
        return DeviceType.RP45USB;
    }

    @Override
    public boolean release() {
        // Resetting the static reference first means the next getInstance builds a new manager.
        instance = null;
        return super.release();
    }

}
