package com.valnetia.roamreaderunifiedapi;

import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.constants.ApplicationSelectionOption;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.FirmwareComponentType;
import com.valnetia.roamreaderunifiedapi.constants.LanguageCode;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.constants.VasMode;
import com.valnetia.roamreaderunifiedapi.data.Device;

import java.util.List;
import java.util.Set;

/*
 * Stand-in for the reader SDK's ConfigurationManager contract (the SDK is not served): reader
 * set-up, logs and firmware. What a reader lacks answers "not supported by reader".
 */
public interface ConfigurationManager {
    Boolean activateDevice(Device device);

    DisplayControl getDisplayControl();

    KeyPadControl getKeypadControl();

    default void readVersion(DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.ReadVersion, handler);
    }

    default void getFirmwareVersion(FirmwareComponentType type, DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.ReadVersion, handler);
    }

    default void startLogRecord(DeviceResponseHandler handler) {
        startLogRecord(Boolean.FALSE, handler);
    }

    default void startLogRecord(Boolean debugMode, DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.StartLogRecord, handler);
    }

    default void stopLogRecord(DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.StopLogRecord, handler);
    }

    default void retrieveLog(DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.RetrieveLog, handler);
    }

    default void deleteLog(DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.DeleteLog, handler);
    }

    default void resetLog(DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.ResetLog, handler);
    }

    default void performJsonProvisioningString(String json, DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.JsonProvisioning, handler);
    }

    /**
     * The DOL setters do nothing in this stub, while the reader SDK stores the lists of tags the
     * reader should report.
     */
    default void setExpectedAmountDOL(List<Parameter> parameters) {
    }

    default void setExpectedOnlineDOL(List<Parameter> parameters) {
    }

    default void setExpectedResponseDOL(List<Parameter> parameters) {
    }

    default void setExpectedContactlessOnlineDOL(List<Parameter> parameters) {
    }

    default void setExpectedContactlessResponseDOL(List<Parameter> parameters) {
    }

    default void generateBeep(DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.GenerateBeep, handler);
    }

    default void resetDevice(DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.ResetDevice, handler);
    }

    default void changeSystemLanguage(LanguageCode languageCode, DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.ChangeSystemLanguage, handler);
    }

    default void setApplicationSelectionFlag(ApplicationSelectionOption option, DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.SetApplicationSelectionFlag, handler);
    }

    default void setUserInterfaceOptions(Integer timeoutInSeconds, LanguageCode language, Byte restrictPinEntry,
                                         Byte enableUnmaskedPanEntry, DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.ConfigureUserInterfaceOptions, handler);
    }

    default void setUserInterfaceOptions(Integer timeoutInSeconds, LanguageCode language, Set<LanguageCode> languages,
                                         Boolean showTipAmountOnReceipt, Byte restrictPinEntry, Byte enableUnmaskedPanEntry,
                                         DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.ConfigureUserInterfaceOptions, handler);
    }

    default void getDeviceCapabilities(DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.ReadCapabilities, handler);
    }

    default void setEnergySaverModeTime(Integer time, DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.EnergySaverModeTime, handler);
    }

    default void setShutDownModeTime(Integer time, DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.ShutDownModeTime, handler);
    }

    default void updateRsaOaepPublicKeyDynamically(String modulus, String exponent, String caPublicKeyIndex,
                                                   DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.UpdateRsaOaepPublicKeyDynamically, handler);
    }

    default void addVasMerchant(VasMode mode, String clientID, String appID, String controlID, DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.AddVasMerchant, handler);
    }

    default void clearVasMerchants(DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.ClearVasMerchants, handler);
    }

    default void enableVasMode(VasMode mode, DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.EnableVasMode, handler);
    }

    default void enableVasModeForMerchant(VasMode mode, String nfcTechOfMerchant, DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.EnableVasModeForMerchant, handler);
    }

    default void enableVasPlseState(Boolean isEnable, DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.EnableVasPlseState, handler);
    }

    default void getVasDataForMerchant(Integer nfcTechOfMerchant, DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.GetVasDataForMerchant, handler);
    }

    default void getVasErrorMessage(DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.GetVasErrorMessage, handler);
    }

    default void getVasExchangedMessageLog(DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.GetVasExchangedMessageLog, handler);
    }

    default void getVasMerchantCount(DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.GetVasMerchantCount, handler);
    }

    default void getVasVersion(DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.GetVasVersion, handler);
    }

    default void startVas(Integer vasTriggerMode, Boolean isAttendedMode, Boolean isNFCSearchDurationMode,
                          Boolean isVasMessageExchangeTimeSet, DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.StartVas, handler);
    }
}
