/*
 * A MOBY8500 manager kept as one shared instance on top of
 * BaseBluetoothDeviceManagerWithKeypadAndDisplay. Besides its type, singleton lifecycle and
 * feature flags, it overrides changeSystemLanguage to send its own command frame through a
 * RuaCommand.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import androidx.annotation.NonNull;

import com.valnetia.roamreaderunifiedapi.DeviceManager;
import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.communicationmanager.BaseCommunicationManager;
import com.valnetia.roamreaderunifiedapi.communicationmanager.RuaCommand;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.LanguageCode;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommunicationManager;

public final class MOBY8500DeviceManager extends BaseBluetoothDeviceManagerWithKeypadAndDisplay {

    private static DeviceManager instance = null; //Singleton

    public static DeviceManager getInstance() {
        if (instance == null)
            instance = new MOBY8500DeviceManager(new LandiCommunicationManager());
        return instance;
    }

    /**
     * The argument takes effect only on the first call; afterwards the existing manager is
     * returned until release clears it.
     */
    public static DeviceManager getInstance(BaseCommunicationManager communicationManager) {
        if (instance == null)
            instance = new MOBY8500DeviceManager(communicationManager);
        return instance;
    }

    private MOBY8500DeviceManager(BaseCommunicationManager communicationManager) {
        this.communicationManager = communicationManager;
    }

    @Override
    public void changeSystemLanguage(@NonNull LanguageCode languageCode, @NonNull DeviceResponseHandler responseHandler){
        final String data = String.format("FF89030101%s00", languageCode.getSystemLanguageCommand());
        final RuaCommand command = new RuaCommand(Command.ChangeSystemLanguage, data, mTimeout);
        command.execute(this.communicationManager, new LandiReader.DeviceResponseCallback(responseHandler));
    }

    @Override
    public DeviceType getType() {
        return DeviceType.MOBY8500;
    }

    // Connect/Disconnect

    @Override
    public boolean release(){
        // Cleared before the base release, so a later getInstance starts with a new manager.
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
        // False only when the activated device uses the audio jack; for example, a Bluetooth or
        // USB connection gives true.
        return getActivatedDeviceCommunicationType() != CommunicationType.AudioJack;
    }


}
