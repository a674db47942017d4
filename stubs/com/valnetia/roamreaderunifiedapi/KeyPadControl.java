package com.valnetia.roamreaderunifiedapi;

import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.KeyedData;
import com.valnetia.roamreaderunifiedapi.constants.LanguageCode;

/*
 * Stand-in for the reader SDK's keypad control (the SDK is not served): entry on the reader's own
 * keypad. What a reader lacks answers "not supported by reader".
 */
public abstract class KeyPadControl {

    /** Which PIN block the last PIN prompt asked for. */
    public enum PIN_TYPE {
        NONE,
        MASTER_SESSION_PIN,
        TDES_BLOCK_PIN
    }

    /** Whether the cardholder may skip PIN entry, and with which key. */
    public enum PinByPassOption {
        PinByPassOptionDefault,
        PinByPassOptionNotAllowed,
        PinByPassOptionAllowedRedKey,
        PinByPassOptionAllowedEnterKey
    }

    private PIN_TYPE pinType = PIN_TYPE.NONE;

    public PIN_TYPE getPinType() {
        return pinType;
    }

    public void setPinType(PIN_TYPE pinType) {
        this.pinType = pinType;
    }

    public void collectKeyedCardData(DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.CollectKeyedCardData, handler);
    }

    public void collectKeyedCardData(KeyedData data, DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.CollectKeyedCardData, handler);
    }

    public void collectKeyedCardDataOnGuard(DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.CollectKeyedCardDataOnGuard, handler);
    }

    public void collectKeyedCardDataOnGuard(KeyedData data, DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.CollectKeyedCardDataOnGuard, handler);
    }

    public void collectTipAmount(DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.CollectTipAmount, handler);
    }

    public void collectZipCode(DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.CollectZipCode, handler);
    }

    public void captureKeyPress(Integer timeout, DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.CaptureKeyPress, handler);
    }

    public void promptPinMasterSessionKeyWithEncryptedPAN(LanguageCode languageCode, String slotIndex, String pinKeyIndex,
                                                          String panBlock, Boolean showPAN, Integer timeout,
                                                          DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.KeyPadControl, handler);
    }

    public void promptPinTDESBlockWithEncryptedPAN(LanguageCode languageCode, String slotIndex, String desKeyIndex,
                                                   String encryptedPAN, String panBlock, Boolean showPAN, Integer timeout,
                                                   DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.KeyPadControl, handler);
    }

    public void promptPinTDESBlockWithEncryptedPAN(LanguageCode languageCode, String slotIndex, String desKeyIndex,
                                                   String encryptedPAN, String panBlock, Boolean showPAN, Integer timeout,
                                                   PinByPassOption pinByPassOption, DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.KeyPadControl, handler);
    }

    public void promptPinTDESBlockWithOnGuardEncryptedPAN(LanguageCode languageCode, String slotIndex, String desKeyIndex,
                                                          String panBlock, Boolean showPAN, Integer timeout,
                                                          PinByPassOption pinByPassOption, DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.KeyPadControl, handler);
    }
}
