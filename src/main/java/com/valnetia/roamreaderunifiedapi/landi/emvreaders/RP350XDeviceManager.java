/*
 * Manages a card reader reached over the audio jack, as one shared instance. Discovery does no
 * scanning: it reports a single fixed audio-jack device. Supported operations build a hex command
 * string, wrap it in a RuaCommand with the inherited timeout, and send it through the
 * communication manager; replies reach the caller through ResponseHandlerWrapper. Unsupported
 * operations send nothing and report an error to the handler. initialize must run before commands:
 * it swaps in the headset-plug receiver, stores the context and status handler, and raises volume,
 * while release undoes the registration and clears the shared instance.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valnetia.roamreaderunifiedapi.DeviceManager;
import com.valnetia.roamreaderunifiedapi.DisplayControl;
import com.valnetia.roamreaderunifiedapi.KeyPadControl;
import com.valnetia.roamreaderunifiedapi.TransactionManager;
import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import com.valnetia.roamreaderunifiedapi.communicationmanager.BaseCommunicationManager;
import com.valnetia.roamreaderunifiedapi.communicationmanager.RuaCommand;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.LanguageCode;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.constants.ResponseCode;
import com.valnetia.roamreaderunifiedapi.data.Device;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommunicationManager;
import com.valnetia.roamreaderunifiedapi.utils.LandiCommandHelper;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

import java.util.EnumMap;
import java.util.List;
import java.util.Set;

/**
 * RP350X Device Manager class
 */


public final class RP350XDeviceManager extends LandiReader implements TransactionManager {
    private static final String TAG = "RP350XDeviceManager";
    /**
     * Shared by both getInstance overloads, set only while null and cleared by release, so a new
     * manager is built only after release.
     */
    private static DeviceManager instance;
    private RP350XDeviceManager(BaseCommunicationManager communicationManager){
        super.communicationManager = communicationManager;
    }
    public static DeviceManager getInstance(){
        if(instance == null){
            instance = new RP350XDeviceManager(new LandiCommunicationManager());
        }
        return instance;
    }
    /**
     * If an instance already exists, the given communication manager is ignored and the existing
     * instance keeps its own.
     */
    public static DeviceManager getInstance(BaseCommunicationManager communicationManager){
        if(instance == null){
            instance = new RP350XDeviceManager(communicationManager);
        }
        return instance;

    }

    @Override
    public void changeSystemLanguage(@NonNull LanguageCode languageCode, @NonNull final DeviceResponseHandler responseHandler) {
        // No command reaches the reader; the handler gets a NOT_SUPPORTED_BY_READER error for this
        // command.
        notifyHandlerOfError(Command.ChangeSystemLanguage, ErrorCode.NOT_SUPPORTED_BY_READER, responseHandler);
    }

    @Deprecated
    @Override
    public void setUserInterfaceOptions(@NonNull Integer timeoutInSeconds,
                                        @NonNull LanguageCode language, @NonNull Set<LanguageCode> languageSet, Boolean showTipAmountOnReceipt,
                                        @NonNull Byte restrictPinEntry, @NonNull Byte enableUnmaskedPanEntry,
                                        @NonNull final DeviceResponseHandler responseHandler) {
        notifyHandlerOfError(Command.ConfigureUserInterfaceOptions,
                ErrorCode.NOT_SUPPORTED_BY_READER, responseHandler);
    }

    @Deprecated
    @Override
    public void setUserInterfaceOptions(@NonNull Integer timeoutInSeconds,
                                        @NonNull LanguageCode language, @NonNull Byte restrictPinEntry, @NonNull Byte enableUnmaskedPanEntry,
                                        @NonNull final DeviceResponseHandler responseHandler) {
        // The timeout is sent in milliseconds as four hex digits, so it must fit in 16 bits: 65 s
        // gives 65000 and passes, 66 s gives 66000 and fails. The unmasked-PAN flag must be
        // exactly 0 or 1, while restrictPinEntry is not checked.
        if(timeoutInSeconds * 1000 > 65535 || (enableUnmaskedPanEntry != 0x00 && enableUnmaskedPanEntry != 0x01)) {

            final EnumMap<Parameter, Object> response = new EnumMap<Parameter, Object>(
                    Parameter.class);
            response.put(Parameter.Command, Command.ConfigureUserInterfaceOptions);
            response.put(Parameter.ResponseCode, ResponseCode.Error);
            response.put(Parameter.ErrorCode, ErrorCode.InvalidParameters);
            // The error is posted on the UI thread and the method returns before any command is
            // sent.
            postResponseOnUiThread(responseHandler, response);
            return;
        }

        // Example: 30 s becomes 30000, or 0x7530, so the data starts "7530", followed by the
        // language hex, then one byte each for the PIN restriction and the unmasked flag.
        final String commandData = String.format("%04X%s%02X%02X",
                timeoutInSeconds * 1000,
                language.getISO689CodeInHex(), restrictPinEntry,
                enableUnmaskedPanEntry);

        // The prefix is the data length in bytes (two hex characters per byte) as four hex digits,
        // and "00" is appended after the data; 16 hex characters of data give the prefix "0008".
        final String apduData = String.format("%04X%s00", commandData.length() / 2, commandData);

        // The fixed header is prepended to the length-prefixed data; the reply goes to the
        // caller's handler through the wrapper.
        final RuaCommand command = new RuaCommand(
                Command.ConfigureUserInterfaceOptions, "FF810600" + apduData,mTimeout);
        command.execute(communicationManager, new ResponseHandlerWrapper(responseHandler));
    }


    @Override
    public void searchDevices(@NonNull Context context, @NonNull SearchListener searchListener) {
        searchDevices(context, true, searchListener);
    }

    @Override
    public void searchDevices(@NonNull Context context, @NonNull Boolean isDefaultConfigurationNeeded, @NonNull SearchListener searchListener) {
        // Both listener callbacks run at once on the caller's thread, so discovery finishes before
        // this method returns.
        searchListener.onDeviceDiscovered(new Device(this.getType(), CommunicationType.AudioJack,"RP350x","Audio Jack"));
        searchListener.onDiscoveryComplete();
    }

    @Override
    public void searchDevices(@NonNull Context context, @NonNull Boolean isDefaultConfigurationNeeded, @NonNull Long timeoutDiscoveryInMilliseconds, @NonNull SearchListener searchListener) {
        // This overload and the longer ones below drop the timeouts, attempt limits and
        // communication types and pass true, which the three-argument form ignores anyway.
        searchDevices(context, true, searchListener);
    }

    @Override
    public void searchDevices(@NonNull Context context, @NonNull Boolean isDefaultConfigurationNeeded, @NonNull Long timeoutDiscoveryInMilliseconds, @NonNull Short stopDiscoveryIfWaitingForPinterval, @NonNull Short stopDiscoveryAfterAttempts, @NonNull SearchListener searchListener)
    {
        searchDevices(context, true, searchListener);
    }

    @Override
    public void searchDevices(@NonNull Context context, @NonNull Boolean isDefaultConfigurationNeeded, @NonNull Long timeoutDiscoveryInMilliseconds, @Nullable Short stopDiscoveryIfWaitingForPinterval, @Nullable Short stopDiscoveryAfterAttempts, @NonNull List<CommunicationType> communicationTypes, @NonNull SearchListener searchListener)
    {
        searchDevices(context, true, searchListener);
    }

    @Override
    public void generateBeep(@NonNull final DeviceResponseHandler responseHandler) {
        // The beep command bytes come from LandiCommandHelper; the outcome is reported through the
        // wrapped handler.
        final RuaCommand command = new RuaCommand(Command.GenerateBeep,
                LandiCommandHelper.getGenerateBeepCommand(),mTimeout);
        command.execute(communicationManager, new ResponseHandlerWrapper(responseHandler));
    }

    @Override
    public DisplayControl getDisplayControl() {
        // No display is available; the base class's not-supported display control is returned.
        return getNotSupportedDisplayControl();
    }

    @Override
    public KeyPadControl getKeypadControl() {
        return getNotSupportedKeyPadControl();
    }

    @Override
    public boolean initialize(@NonNull Context context,
                              @NonNull DeviceStatusHandler deviceStatusHandler) {
        LogUtils.write(TAG,"initialize");
        // On a repeat call, the receiver registered with the earlier context is removed first, so
        // it is never registered twice.
        if(super.context != null && isRegisteredForHeadsetPlugStateUpdates)
            unregisterAudioJackListener(super.context, super.mHeadsetPlugStateReceiver);

        // The application context is kept for later unregistration, but the base class receives
        // the context exactly as passed in.
        super.context = context.getApplicationContext();
        currentDeviceStatusHandler = deviceStatusHandler;
        // Volume is raised before the headset-plug receiver is registered and before base
        // initialisation runs.
        raiseVolume();
        registerAudioJackListener(super.context, super.mHeadsetPlugStateReceiver);
        isRegisteredForHeadsetPlugStateUpdates = true;
        return super.initialize(context, deviceStatusHandler);
    }

    @Override
    public boolean release() {
        LogUtils.write(TAG,"release");
        // Unregisters with the context kept by initialize, and only if registration happened.
        if(isRegisteredForHeadsetPlugStateUpdates)
            unregisterAudioJackListener(context,super.mHeadsetPlugStateReceiver);
        isRegisteredForHeadsetPlugStateUpdates = false;
        // Clearing the singleton means the next getInstance call builds a new manager, possibly
        // with a different communication manager.
        instance = null;
        return super.release();
    }

    /**
     * The capability flags below report the audio jack as the only supported interface; USB, RKI,
     * Bluetooth and NFC all return false.
     */
    @Override
    protected boolean supportsUSBInterface() {
        return false;
    }

    @Override
    protected boolean supportsRKI() {
        return false;
    }

    @Override
    public DeviceType getType() {
        return DeviceType.RP350x;
    }

    @Override
    protected boolean supportsAudioJackInterface() {
        return true;
    }

    @Override
    protected boolean supportsBluetoothInterface() {
        return false;
    }

    @Override
    protected boolean supportsNFC(){return false;}

    @Override
    public void getDeviceCapabilities(@NonNull DeviceResponseHandler responseHandler) {

        // Sends the read-capabilities request built by LandiCommandHelper; the result reaches the
        // caller asynchronously through the wrapped handler.
        final RuaCommand command = new RuaCommand(Command.ReadCapabilities,
                LandiCommandHelper.getReadCapabilitiesCommand(),mTimeout);
        command.execute(communicationManager, new ResponseHandlerWrapper(responseHandler));
    }
}
