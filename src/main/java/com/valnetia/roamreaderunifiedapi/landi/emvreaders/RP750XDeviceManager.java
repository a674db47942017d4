/*
 * Provides the single shared device manager for the RP750X reader, built on
 * BaseBluetoothDeviceManagerWithKeypadAndDisplay, so display and keypad control come from that
 * base and are not overridden here. It reports USB, audio jack, Bluetooth and NFC support and
 * keeps one lazily created instance that release resets.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import com.valnetia.roamreaderunifiedapi.DeviceManager;
import com.valnetia.roamreaderunifiedapi.communicationmanager.BaseCommunicationManager;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommunicationManager;

/**
 * This represents the RP750X EMV reader and provides access to its support API features.
 */
public final class RP750XDeviceManager extends BaseBluetoothDeviceManagerWithKeypadAndDisplay {

    private static DeviceManager instance;

    public static DeviceManager getInstance() {
        if (instance == null) {
            instance = new RP750XDeviceManager(new LandiCommunicationManager());
        }
        return instance;
    }

    /**
     * The passed communication manager is used only if no instance exists yet; otherwise it is
     * ignored.
     */
    public static DeviceManager getInstance(BaseCommunicationManager communicationManager) {
        if (instance == null) {
            instance = new RP750XDeviceManager(communicationManager);
        }
        return instance;
    }

    private RP750XDeviceManager(BaseCommunicationManager communicationMethod) {
        this.communicationManager = communicationMethod;
    }

    @Override
    protected boolean supportsUSBInterface() {
        return true;
    }

    @Override
    protected boolean supportsAudioJackInterface() { return true; }

    @Override
    protected boolean supportsNFC() {
        return true;
    }

    @Override
    protected boolean supportsRKI() {
        // Because this reader also supports the audio jack, RKI is reported as unavailable while
        // the activated connection is AudioJack and available on every other connection.
        return getActivatedDeviceCommunicationType() != CommunicationType.AudioJack;
    }

    @Override
    protected boolean supportsBluetoothInterface() {
        return true;
    }

    @Override
    public DeviceType getType() { return DeviceType.RP750x; }

    @Override
    public boolean release() {
        // Cleared before delegating so that a later getInstance call creates a fresh manager.
        instance = null;
        return super.release();
    }

}
