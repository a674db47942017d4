package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import com.valnetia.roamreaderunifiedapi.DeviceManager;
import com.valnetia.roamreaderunifiedapi.DisplayControl;
import com.valnetia.roamreaderunifiedapi.KeyPadControl;
import com.valnetia.roamreaderunifiedapi.TransactionManager;
import com.valnetia.roamreaderunifiedapi.communicationmanager.BaseCommunicationManager;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommunicationManager;

public class MOBY3000DeviceManager extends LandiEmvReaderBase implements TransactionManager
{
    private static DeviceManager instance;

    /**
     * This method is used to create or get an instance of MOBY3000DeviceManager using the default communication
     * manager (LandiCommunicationManager). The actual communication manager instance is created internally
     * to be used by a manager and its communication adapter.
     * After the done with this device object the release method must be called to deallocate any resources held by this object.
     * @return An instance of MOBY3000DeviceManager with a LandiCommunicationManager
     */
    public static DeviceManager getInstance()
    {
        // Lazy creation is not synchronized, so concurrent first calls from different threads may
        // each construct a manager.
        if (instance == null)
        {
            instance = new MOBY3000DeviceManager(new LandiCommunicationManager());
        }

        return instance;
    }

    /**
     * This method is used to create or get an instance of MOBY3000DeviceManager using the given communication
     * manager. The actual communication manager instance is passed in.
     * After the done with this device object the release method must be called to deallocate any resources held by this object.
     * @param manager The communication manager that will be used by the device manager and its communication adapter
     * @return An instance of MOBY3000DeviceManager with its internal communication manager
     */
    public static DeviceManager getInstance(BaseCommunicationManager manager)
    {


        // The manager argument is used only when no instance exists yet; if one is already held,
        // it is returned unchanged and the given manager is ignored.
        if (instance == null)
        {
            instance = new MOBY3000DeviceManager(manager);
        }

        return instance;

    }

    /**
     * Private so instances come only through getInstance, which keeps one shared manager until
     * release is called.
     */
    private MOBY3000DeviceManager(BaseCommunicationManager communicationManager)
    {
        this.communicationManager = communicationManager;


    }

    @Override
    public DisplayControl getDisplayControl() {
        // This reader exposes no display or keypad control; callers receive the not-supported
        // variants rather than null.
        return getNotSupportedDisplayControl();
    }

    @Override
    public KeyPadControl getKeypadControl()
    {
        return getNotSupportedKeyPadControl();
    }

    @Override
    public DeviceType getType() {
        return DeviceType.MOBY3000;
    }

    @Override
    public boolean release()
    {
        // Clearing the shared instance before releasing lets the next getInstance call build a
        // fresh manager instead of returning this released one.
        instance = null;
        return super.release();
    }

    /**
     * Only Bluetooth and USB connections are reported as supported; audio jack, NFC and RKI are
     * not.
     */
    @Override
    protected boolean supportsAudioJackInterface() {
        return false;
    }

    @Override
    protected boolean supportsBluetoothInterface() {
        return true;
    }

    @Override
    protected boolean supportsNFC() {
        return false;
    }

    @Override
    protected boolean supportsRKI() {
        return false;
    }

    @Override
    protected boolean supportsUSBInterface(){return true;}
}
