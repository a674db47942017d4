/*
 * A MOBY6500 manager kept as one shared instance. Connection, keypad, display and transaction
 * behavior come from BaseBluetoothDeviceManagerWithKeypadAndDisplay; this class adds only the
 * device type, the singleton lifecycle and fixed feature flags.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import com.valnetia.roamreaderunifiedapi.DeviceManager;
import com.valnetia.roamreaderunifiedapi.communicationmanager.BaseCommunicationManager;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommunicationManager;

public final class MOBY6500DeviceManager extends BaseBluetoothDeviceManagerWithKeypadAndDisplay {

    private static DeviceManager instance = null; //Singleton

    public static DeviceManager getInstance() {
        if (instance == null)
            instance = new MOBY6500DeviceManager(new LandiCommunicationManager());
        return instance;
    }

    /**
     * The communication manager is used only when no instance exists; later calls return the
     * existing manager until release.
     */
    public static DeviceManager getInstance(BaseCommunicationManager communicationManager) {
        if (instance == null)
            instance = new MOBY6500DeviceManager(communicationManager);
        return instance;
    }

    private MOBY6500DeviceManager(BaseCommunicationManager communicationManager) {
        this.communicationManager = communicationManager;
    }

    @Override
    public DeviceType getType() {
        return DeviceType.MOBY6500;
    }

    // Connect/Disconnect

    @Override
    public boolean release(){
        // Clearing the singleton first lets the next getInstance create a new manager with a new
        // communication manager.
        instance = null;
        return super.release();
    }

    // Features supported

    @Override
    protected boolean supportsAudioJackInterface() {
        return false;
    }

    @Override
    protected boolean supportsBluetoothInterface() {
        return true;
    }

    @Override
    protected boolean supportsUSBInterface() { return true; }

    @Override
    protected boolean supportsNFC() {
        return true;
    }

    @Override
    protected boolean supportsRKI() {
        return true;
    }
}
