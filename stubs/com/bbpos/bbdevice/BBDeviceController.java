/*
 * Plays a BBPOS reader in memory. There is one shared instance, and its newest listener gets every
 * callback, posted to the main looper and dropped when no listener is set at run time. Link calls
 * set the connection mode and the ConnectionState flags, and a card check is answered once
 * presentCard has supplied a card, whichever of the two comes first. The EMV calls run as a chain,
 * each answered by the callback that asks for the next: startEmv, setAmount, sendTerminalTime,
 * sendFinalConfirmResult, sendOnlineProcessResult. No card is involved, so cryptograms are SHA-256
 * prefixes of the inputs rather than values from card keys.
 */
package com.bbpos.bbdevice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the BBDevice SDK's public controller (device stand-in, own code written from the
 * app's calls; no vendor code). It plays a connected BBPOS reader: it plugs in on startAudio and
 * connects on connectBT, reports its device info, and when a card is presented (presentCard) it
 * answers checkCard with it. An EMV transaction runs as the real one is driven: set amount, final
 * confirm, an online request whose ARQC and tags are computed from the amount, currency and
 * terminal time the app sent, then batch data and the transaction result that follow the
 * authorisation response code (8A) the app returns.
 */
public class BBDeviceController {

    public enum ConnectionMode { NONE, AUDIO, BLUETOOTH, USB, SERIAL }

    public enum BatteryStatus { LOW, CRITICALLY_LOW }

    public enum Error { UNKNOWN, CMD_NOT_AVAILABLE, TIMEOUT, DEVICE_BUSY, INPUT_OUT_OF_RANGE, INPUT_INVALID, CASHBACK_NOT_SUPPORTED, CRC_ERROR, COMM_ERROR, FAIL_TO_START_BT, FAIL_TO_START_AUDIO, INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE, COMM_LINK_UNINITIALIZED, BT_ALREADY_CONNECTED }

    public enum DisplayText { APPROVED, CALL_YOUR_BANK, DECLINED, ENTER_AMOUNT, ENTER_PIN, INCORRECT_PIN, INSERT_CARD, NOT_ACCEPTED, PIN_OK, PLEASE_WAIT, REMOVE_CARD, USE_MAG_STRIPE, TRY_AGAIN, REFER_TO_YOUR_PAYMENT_DEVICE, TRANSACTION_TERMINATED, PROCESSING, LAST_PIN_TRY, PRESENT_CARD, SELECT_ACCOUNT, APPROVED_PLEASE_SIGN, PRESENT_CARD_AGAIN, AUTHORISING, INSERT_OR_SWIPE_CARD, MULTIPLE_CARDS_DETECTED, TIMEOUT, APPLICATION_EXPIRED, FINAL_CONFIRM, SHOW_THANK_YOU, PIN_TRY_LIMIT_EXCEEDED, NOT_ICC_CARD, CARD_INSERTED, CARD_REMOVED, NO_EMV_APPS }

    public enum TransactionType { GOODS, SERVICES, CASHBACK, INQUIRY, TRANSFER, PAYMENT, REFUND }

    public enum CheckCardResult { NO_CARD, INSERTED_CARD, NOT_ICC, BAD_SWIPE, MSR, MAG_HEAD_FAIL, USE_ICC_CARD, TAP_CARD_DETECTED, MANUAL_PAN_ENTRY, CARD_NOT_SUPPORTED, KEY_ERROR }

    public enum TransactionResult { APPROVED, TERMINATED, DECLINED, CANCELED_OR_TIMEOUT, CAPK_FAIL, NOT_ICC, CARD_BLOCKED, DEVICE_ERROR, CARD_NOT_SUPPORTED, MISSING_MANDATORY_DATA, NO_EMV_APPS, INVALID_ICC_DATA, CONDITION_NOT_SATISFIED, APPLICATION_BLOCKED, ICC_CARD_REMOVED, CANCELED, TIMEOUT }

    public enum CheckCardMode { SWIPE, INSERT, TAP, SWIPE_OR_INSERT, SWIPE_OR_TAP, INSERT_OR_TAP, SWIPE_OR_INSERT_OR_TAP }

    public enum EmvOption { START, START_WITH_FORCE_ONLINE }

    public enum SPoCError { UNKNOWN, REQUIRED_SDK_UPDATE, SCRP_DEVICE_TAMPERED, REQUIRED_FIRMWARE_UPDATE, SCRP_DEVICE_AND_APP_PAIR_NOT_MATCH, APP_DECOMMISSIONED, PINPAD_LOST_FOCUS, ATTESTATION_FAILED, SECURE_CHANNEL_ERROR, SETUP_ERROR, SERVER_COMM_ERROR, NO_NETWORK_CONNECTION, DEBUG_MODE_IS_ENABLED, COTS_DEVICE_NOT_SUPPORTED }

    public enum DeviceModel { UNKNOWN, Chipper, WisePad, WisePOS_SEVEN }

    public enum FunctionKey { NONE, CANCEL, ENTER, CLEAR }

    public enum NfcDetectCardResult { NO_CARD, CARD_DETECTED, TIMEOUT }

    public enum AudioAutoConfigError { PHONE_NOT_SUPPORTED, INTERRUPTED }

    public enum VASResult { SUCCESS, FAILURE }

    public enum ContactlessStatus { IDLE, READY_TO_READ, PROCESSING, CARD_READ_SUCCESS, PROCESSING_ERROR }

    public enum PowerSource { BATTERY, USB }

    public enum DeviceResetReason { UNKNOWN, CHIP_RESET, POWER_RESET }

    public enum PinEntryResult { ENTERED, CANCEL, TIMEOUT, KEY_ERROR, BYPASS, WRONG_PIN_LENGTH, INCORRECT_PIN, ICC_REMOVED }

    public enum DisplayPromptResult { OK, CANCEL, TIMEOUT }

    public enum AmountInputResult { SUCCESS, CANCEL, TIMEOUT }

    public enum TerminalSettingStatus { SUCCESS, LENGTH_INCORRECT, TLV_INCORRECT, TAG_NOT_FOUND, FAILED }

    public enum SessionError { FIRMWARE_NOT_SUPPORTED, INVALID_SESSION, INVALID_VENDOR_TOKEN, SESSION_NOT_INITIALIZED }

    public enum ManualPanEntryType { PAN, EXPIRY_DATE, CVV }

    public enum AmountInputType { AMOUNT_ONLY, AMOUNT_AND_CASHBACK, AMOUNT_AND_TIPS, AMOUNT_AND_TIPS_IN_PERCENTAGE }

    public enum ContactlessStatusTone { NONE, SUCCESS, ALERT }

    public enum PinEntrySource { PHONE, KEYPAD }

    public enum PrintResult { SUCCESS, NO_PAPER_OR_COVER_OPENED, WRONG_PRINTER_COMMAND, OVERHEAT }

    public enum AccountSelectionResult { SUCCESS, CANCEL, TIMEOUT }

    public enum PhoneEntryResult { ENTERED, CANCEL, TIMEOUT }

    /** The reader's callbacks, each on the main thread. */
    public interface BBDeviceControllerListener {
        void onSerialDisconnected();
        void onBTScanStopped();
        void onSerialConnected();
        void onSessionInitialized();
        void onBTReturnScanResults(List<BluetoothDevice> devices);
        void onBTScanTimeout();
        void onBTRequestPairing();
        void onReturnFunctionKey(FunctionKey functionKey);
        void onWaitingReprintOrPrintNext();
        void onAudioAutoConfigCompleted(boolean result, String config);
        void onReturnNfcDetectCardResult(NfcDetectCardResult nfcResult, Hashtable info);
        void onBTDisconnected();
        void onDeviceResetAlert(int code);
        void onReturnEncryptDataResult(boolean data, Hashtable value);
        void onReturnNfcDataExchangeResult(boolean enable, Hashtable info);
        void onRequestVirtuCryptPEDIResponse(boolean success, Hashtable value);
        void onReturnVirtuCryptPEDICommandResult(boolean success, Hashtable value);
        void onAudioAutoConfigError(AudioAutoConfigError error);
        void onReturnPowerOnIccResult(boolean success, String data, String value, int value2);
        void onReturnReversalData(String data);
        void onReturnApduResult(boolean success, Hashtable value);
        void onAudioDevicePlugged();
        void onAudioDeviceUnplugged();
        void onRequestVirtuCryptPEDKResponse(boolean p0, Hashtable p1);
        void onReturnEmvReport(String data);
        void onReturnControlLEDResult(boolean success, String data);
        void onReturnVirtuCryptPEDKCommandResult(boolean success, Hashtable value);
        void onReturnReadGprsSettingsResult(boolean success, Hashtable value);
        void onReturnEncryptPinResult(boolean success, Hashtable enc);
        void onReturnInjectSessionKeyResult(boolean success, Hashtable value);
        void onReturnUpdateCAPKResult(boolean success);
        void onReturnUpdateGprsSettingsResult(boolean success, Hashtable value);
        void onAudioAutoConfigProgressUpdate(double percent);
        void onReturnVasResult(VASResult result, Hashtable value);
        void onRequestOnlineProcess(String data);
        void onReturnReadWiFiSettingsResult(boolean success, Hashtable value);
        void onRequestDisplayText(DisplayText data, String p1);
        void onDeviceDisplayingPrompt();
        void onRequestDisplayLEDIndicator(ContactlessStatus status);
        void onReturnEnableAccountSelectionResult(boolean data);
        void onReturnReadDisplaySettingsResult(boolean success, Hashtable p1);
        void onReturnCAPKList(List<CAPK> list);
        void onReturnCAPKDetail(CAPK capk);
        void onReturnCAPKLocation(String location);
        void onReturnCancelCheckCardResult(boolean success);
        void onReturnCheckCardResult(CheckCardResult checkCardResult, Hashtable<String, String> decodeData);
        void onReturnDeviceInfo(Hashtable<String, String> deviceInfo);
        void onReturnEmvCardNumber(boolean enabled, String cardNumber);
        void onBatteryLow(BatteryStatus status);
        void onReturnDisableAccountSelectionResult(boolean data);
        void onReturnBatchData(String data);
        void onError(Error error, String msg);
        void onDeviceReset(boolean success, DeviceResetReason reason);
        void onReturnUpdateWiFiSettingsResult(boolean success, Hashtable value);
        void onBTConnected(BluetoothDevice device);
        void onBarcodeReaderDisconnected();
        void onRequestSelectAccountType();
        void onRequestAmountConfirm(Hashtable p0);
        void onReturnEmvCardDataResult(boolean success, String tlv);
        void onRequestSetAmount();
        void onReturnAmountConfirmResult(boolean success);
        void onReturnRemoveCAPKResult(boolean success);
        void onReturnReadDisplayStringResult(boolean success, Hashtable p1);
        void onNoAudioDeviceDetected();
        void onPowerButtonPressed();
        void onBarcodeReaderConnected();
        void onReturnUpdateDisplaySettingsProgress(double percent);
        void onEnterStandbyMode();
        void onRequestDisplayAsterisk(String data, int value);
        void onReturnTransactionResult(TransactionResult arg0);
        void onPowerConnected(PowerSource source, BatteryStatus status);
        void onPowerDisconnected(PowerSource source);
        void onPowerDown();
        void onReturnPinEntryResult(PinEntryResult enabled, Hashtable value);
        void onReturnSetPinPadOrientationResult(boolean enabled);
        void onDeviceHere(boolean enabled);
        void onReturnUpdateDisplaySettingsResult(boolean enabled, String p1);
        void onReturnUpdateDisplayStringResult(boolean enabled, String p1);
        void onReturnDisplayPromptResult(DisplayPromptResult result);
        void onReturnDebugLog(Hashtable data);
        void onReturnAmount(AmountInputResult status, Hashtable value);
        void onReturnEnableInputAmountResult(boolean j);
        void onReturnSetPinPadButtonsResult(boolean j);
        void onRequestStartEmv();
        void onReturnDisableInputAmountResult(boolean j);
        void onReturnReadTerminalSettingResult(Hashtable value);
        void onReturnUpdateTerminalSettingResult(TerminalSettingStatus status);
        void onReturnUpdateTerminalSettingsResult(Hashtable value);
        void onReturnReadAIDResult(Hashtable value);
        void onReturnUpdateAIDResult(Hashtable value);
        void onSessionError(SessionError error, String p1);
        void onRequestClearDisplay();
        void onPrintDataEnd();
        void onPrintDataCancelled();
        void onRequestPrintData(int index, boolean isReprint);
        void onRequestKeypadResponse();
        void onRequestFinalConfirm();
        void onRequestTerminalTime();
        void onRequestManualPanEntry(ManualPanEntryType type);
        void onRequestOtherAmount(AmountInputType type);
        void onRequestProduceAudioTone(ContactlessStatusTone status);
        void onHardwareFunctionalTestResult(int p0, int p1, String p2);
        void onWaitingForCard(CheckCardMode checkCardMode);
        void onRequestPinEntry(PinEntrySource pinSource);
        void onReturnPrintResult(PrintResult result);
        void onRequestSelectApplication(ArrayList<String> p0);
        void onReturnAccountSelectionResult(AccountSelectionResult result, int selectedAccountType);
        void onReturnBarcode(String barcode);
        void onReturnEmvReportList(Hashtable<String, String> reportList);
        void onReturnPhoneNumber(PhoneEntryResult result, String phoneNumber);
        void onReturnPowerOffIccResult(boolean success);
        void onUsbConnected();
        void onUsbDisconnected();
    }

    private static BBDeviceController instance;
    /** The card the stand-in holds until the next card check; null while none is presented. */
    private static CheckCardResult presentedCard;
    private static Hashtable<String, String> presentedCardData = new Hashtable<>();

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BBDeviceControllerListener listener;
    private ConnectionMode connectionMode = ConnectionMode.NONE;
    private boolean waitingForCard;
    private CheckCardMode waitingMode = CheckCardMode.SWIPE_OR_INSERT;
    private Hashtable<String, Object> emvRequest;
    private String amountTlv = "";
    private String terminalTime;
    private String unpredictableNumber = "";
    private String arqc = "";
    /** The chip card in the reader: the presented card's "PAN" (16 digits), else the stand-in's test card. */
    private String chipPan = "4761739001010010";
    private final List<CAPK> capks = new ArrayList<>();
    private String audioAutoConfig;
    /** The firmware the reader runs: what it left the factory with until an update installs another. */
    private String firmwareVersion = "1.00.03.47";
    /** The reader's name over Bluetooth (model prefix + serial); null over audio. */
    private String bluetoothName;

    private BBDeviceController(Context context, BBDeviceControllerListener listener) {
        this.context = context;
        this.listener = listener;
        ResponseHandler.listener = listener;
    }

    public static synchronized BBDeviceController getInstance(Context context, BBDeviceControllerListener listener) {
        if (instance == null) {
            instance = new BBDeviceController(context, listener);
        } else {
            instance.listener = listener;
            ResponseHandler.listener = listener;
        }
        return instance;
    }

    /**
     * Puts a card to the stand-in reader: a chip card for INSERTED_CARD (the PAN of data's "PAN", else the test card's), a tap for
     * TAP_CARD_DETECTED, a swipe for MSR (with the track fields of data, or the stand-in's test
     * card), or any other result as it is. A waiting card check gets it at once.
     */
    public static void presentCard(CheckCardResult result, Hashtable<String, String> data) {
        // This hook exists only in this stub. The card stays held until a card check takes it, and
        // a check that is already waiting is answered on the main looper.
        presentedCard = result;
        presentedCardData = data != null ? data : new Hashtable<String, String>();
        if (instance != null && instance.waitingForCard) {
            instance.handler.post(instance::answerCardCheck);
        }
    }

    public static String getApiVersion() {
        // Always "3.0.0" here; the SDK reports the version of its own build.
        return "3.0.0";
    }

    public static DeviceModel getDeviceModel() {
        return DeviceModel.Chipper;
    }

    /** The tags of a TLV string, by tag. */
    public static Hashtable<String, String> decodeTlv(String tlv) {
        return DeviceController.decodeTags(tlv);
    }

    public ConnectionMode getConnectionMode() {
        return connectionMode;
    }

    void debugLog(String message) {
        DebugLogger.log(message);
    }

    private void post(Runnable r) {
        handler.post(() -> {
            if (listener != null) {
                r.run();
            }
        });
    }

    // ---- links

    public void startAudio() {
        connectionMode = ConnectionMode.AUDIO;
        ConnectionState.connectionType = DeviceController.ConnectionType.AUDIO;
        ConnectionState.connected = true;
        post(() -> listener.onAudioDevicePlugged());
    }

    public void stopAudio() {
        boolean wasConnected = connectionMode == ConnectionMode.AUDIO;
        connectionMode = ConnectionMode.NONE;
        ConnectionState.connected = false;
        waitingForCard = false;
        if (wasConnected) {
            post(() -> listener.onAudioDeviceUnplugged());
        }
    }

    /** Reports the bonded readers whose names start with one of the prefixes. */
    public void startBTScan(String[] deviceNames, int timeoutSeconds) {
        // Offers only readers already bonded in the system's Bluetooth list, reports them at once
        // and ignores timeoutSeconds, whereas the SDK runs a Bluetooth discovery for the given
        // time. No adapter or no matching name ends in onBTScanTimeout.
        connectionMode = ConnectionMode.BLUETOOTH;
        List<BluetoothDevice> found = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            try {
                for (BluetoothDevice device : adapter.getBondedDevices()) {
                    String name = device.getName();
                    for (String prefix : deviceNames) {
                        if (name != null && name.startsWith(prefix)) {
                            found.add(device);
                            break;
                        }
                    }
                }
            } catch (SecurityException ignored) {
            }
        }
        if (found.isEmpty()) {
            post(() -> listener.onBTScanTimeout());
        } else {
            post(() -> listener.onBTReturnScanResults(found));
        }
    }

    public void stopBTScan() {
        // Only reports the stop, since no scan is running to end.
        post(() -> listener.onBTScanStopped());
    }

    public void connectBT(BluetoothDevice device) {
        connectionMode = ConnectionMode.BLUETOOTH;
        ConnectionState.connectionType = DeviceController.ConnectionType.BLUETOOTH_4;
        ConnectionState.connected = true;
        try {
            bluetoothName = device.getName();
        } catch (SecurityException e) {
            bluetoothName = null;
        }
        post(() -> listener.onBTConnected(device));
    }

    public void disconnectBT() {
        boolean wasConnected = ConnectionState.connected && connectionMode == ConnectionMode.BLUETOOTH;
        ConnectionState.connected = false;
        connectionMode = ConnectionMode.NONE;
        waitingForCard = false;
        if (wasConnected) {
            post(() -> listener.onBTDisconnected());
        }
    }

    public void setAudioAutoConfig(String config) {
        audioAutoConfig = config;
    }

    public void resetAudioConfig() {
        audioAutoConfig = null;
    }

    /** The stand-in tunes itself at once and reports its settings. */
    public void startAudioAutoConfig() {
        // Completes in one step at 100%, with a config built from the phone model; the SDK
        // measures the audio link over time and reports progress as it goes.
        post(() -> {
            listener.onAudioAutoConfigProgressUpdate(100.0);
            audioAutoConfig = "stand-in:" + android.os.Build.MODEL;
            listener.onAudioAutoConfigCompleted(true, audioAutoConfig);
        });
    }

    // ---- reader details

    public void getDeviceInfo() {
        // Every value is fixed except firmwareVersion and what a Bluetooth name of at least five
        // characters supplies; the SDK reads these figures from the reader itself.
        Hashtable<String, String> info = new Hashtable<>();
        // over Bluetooth the reader's name tells its model (first five letters) and serial
        boolean named = connectionMode == ConnectionMode.BLUETOOTH && bluetoothName != null && bluetoothName.length() >= 5;
        info.put("firmwareVersion", firmwareVersion);
        info.put("hardwareVersion", named ? bluetoothName.substring(0, 5) : "CHB20");
        info.put("serialNumber", named ? bluetoothName : "CHB20A0000001");
        info.put("emvKsn", "FFFF9876543210E00001");
        info.put("trackKsn", "FFFF9876543210E00002");
        info.put("pinKsn", "FFFF9876543210E00003");
        info.put("batteryLevel", "4.10");
        info.put("batteryPercentage", "90");
        info.put("isSupportedNfc", "true");
        info.put("isUsbConnected", "false");
        info.put("isCharging", "false");
        post(() -> listener.onReturnDeviceInfo(info));
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    /** Writes a firmware image to the reader (the OTA controller's last step); it runs that version from now on. */
    public void installFirmware(String version) {
        firmwareVersion = version;
    }

    public void getCAPKList() {
        List<CAPK> list = new ArrayList<>(capks);
        post(() -> listener.onReturnCAPKList(list));
    }

    /** Stores the key in the slot its location names, replacing the one there. */
    public void updateCAPK(CAPK capk) {
        for (int i = 0; i < capks.size(); i++) {
            if (capks.get(i).location != null && capks.get(i).location.equals(capk.location)) {
                capks.remove(i);
                break;
            }
        }
        boolean delete = capk.rid == null || capk.rid.isEmpty();
        if (!delete) {
            capks.add(capk);
        }
        post(() -> listener.onReturnUpdateCAPKResult(true));
    }

    /** The EMV applications the stand-in knows, by index. */
    public void getEmvReportList() {
        Hashtable<String, String> list = new Hashtable<>();
        list.put("00", "A0000000031010");
        list.put("01", "A0000000041010");
        post(() -> listener.onReturnEmvReportList(list));
    }

    public void getEmvReport(String applicationIndex) {
        String aid = "01".equals(applicationIndex) ? "A0000000041010" : "A0000000031010";
        String report = "9F0607" + aid + "9F090200969F1B0400000000";
        post(() -> listener.onReturnEmvReport(report));
    }

    // ---- card check

    public void checkCard(Hashtable<String, Object> params) {
        Object mode = params.get("checkCardMode");
        waitingMode = mode instanceof CheckCardMode ? (CheckCardMode) mode : CheckCardMode.SWIPE_OR_INSERT;
        // The wait is set before onWaitingForCard is posted, and a card presented earlier is
        // answered on a later main-looper turn, after the waiting callback.
        waitingForCard = true;
        CheckCardMode waiting = waitingMode;
        post(() -> listener.onWaitingForCard(waiting));
        if (presentedCard != null) {
            handler.post(this::answerCardCheck);
        }
    }

    public void cancelCheckCard() {
        boolean wasWaiting = waitingForCard;
        waitingForCard = false;
        post(() -> listener.onReturnCancelCheckCardResult(wasWaiting));
    }

    private void answerCardCheck() {
        if (!waitingForCard || presentedCard == null || listener == null) {
            return;
        }
        waitingForCard = false;
        CheckCardResult result = presentedCard;
        Hashtable<String, String> data = new Hashtable<>(presentedCardData);
        presentedCard = null;
        // Every check replaces the chip PAN that the EMV steps report, whatever the card type;
        // without a PAN entry the test card's number is used.
        chipPan = data.containsKey("PAN") ? data.get("PAN") : "4761739001010010";
        if (result == CheckCardResult.MSR) {
            fillSwipe(data);
        }
        listener.onReturnCheckCardResult(result, data);
    }

    /** The stand-in's test card as a swipe: masked PAN, service code and enciphered tracks. */
    private void fillSwipe(Hashtable<String, String> data) {
        String pan = "4761739001010010";
        String expiry = "2812";
        String track2 = pan + "=" + expiry + "2011234567890";
        putIfAbsent(data, "formatID", "32");
        putIfAbsent(data, "maskedPAN", pan.substring(0, 6) + "XXXXXX" + pan.substring(12));
        putIfAbsent(data, "PAN", pan);
        putIfAbsent(data, "expiryDate", expiry);
        putIfAbsent(data, "cardholderName", "TEST/CARD");
        putIfAbsent(data, "serviceCode", "201");
        putIfAbsent(data, "ksn", "FFFF9876543210E00002");
        putIfAbsent(data, "encTrack2", sha256Hex(track2 + data.get("ksn")).substring(0, 48));
        putIfAbsent(data, "encTrack1", "");
        putIfAbsent(data, "encTrack3", "");
        putIfAbsent(data, "track1Length", "0");
        putIfAbsent(data, "track2Length", "" + track2.length());
        putIfAbsent(data, "track3Length", "0");
        putIfAbsent(data, "trackEncoding", "0");
        putIfAbsent(data, "posEntryMode", "90");
    }

    private static void putIfAbsent(Hashtable<String, String> data, String key, String value) {
        if (!data.containsKey(key)) {
            data.put(key, value);
        }
    }

    // ---- EMV transaction

    public void startEmv(Hashtable<String, Object> params) {
        emvRequest = params;
        amountTlv = "";
        post(() -> listener.onRequestSetAmount());
    }

    /** Takes the amount, currency and type; the stand-in's card has one application, so final confirm follows. */
    public void setAmount(Hashtable<String, Object> params) {
        int[] errorCode = new int[1];
        String tlv = HexUtils.format(params.get("amount"), params.get("cashbackAmount"), params.get("currencyCode"),
                params.get("transactionType"), errorCode, params.get("currencyExponent"));
        if (tlv == null) {
            post(() -> listener.onError(Error.INPUT_INVALID, "Invalid amount (" + errorCode[0] + ")"));
            return;
        }
        amountTlv = tlv;
        post(() -> listener.onRequestTerminalTime());
    }

    public void sendTerminalTime(String time) {
        terminalTime = time;
        post(() -> listener.onRequestFinalConfirm());
    }

    public void selectApplication(int index) {
        // The index is ignored, since the stub has one application.
        post(() -> listener.onRequestFinalConfirm());
    }

    /** On confirm the card is asked for an ARQC and the reader requests online processing. */
    public void sendFinalConfirmResult(boolean confirmed) {
        if (!confirmed) {
            post(() -> listener.onReturnTransactionResult(TransactionResult.CANCELED));
            return;
        }
        String time = terminalTime != null ? terminalTime : new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(new Date());
        // The unpredictable number and the ARQC are SHA-256 prefixes of the time, the amount TLV
        // and each other, so the same inputs always give the same values; a real reader gets the
        // ARQC from the card.
        unpredictableNumber = sha256Hex(time + amountTlv).substring(0, 8);
        arqc = sha256Hex("ARQC" + amountTlv + time + unpredictableNumber).substring(0, 16);
        boolean tap = emvRequest != null && emvRequest.get("checkCardMode") == CheckCardMode.TAP;
        String pan = chipPan;
        // Apart from the PAN, date, amounts, currency, transaction type, ARQC, unpredictable
        // number and 9F39, every value here is fixed, whatever card was presented.
        String tlv = "C0" + "01" + "80"
                + "C2" + HexUtils.lengthHex(arqc.length() / 2) + arqc
                + "C4" + "08" + pan.substring(0, 6) + "FFFFFF" + pan.substring(12)
                + "5A08" + pan + "5F2403281231"
                + "5F2A02" + currency()
                + "5F340101"
                + "820239" + "00"
                + "8407A0000000031010"
                + "950500" + "00008000"
                + "9A03" + time.substring(0, 6)
                + "9C01" + transactionTypeCode()
                + "9F02" + "06" + tlvValue(amountTlv, "9F02")
                + "9F0306" + (tlvValue(amountTlv, "9F03").isEmpty() ? "000000000000" : tlvValue(amountTlv, "9F03"))
                + "9F100706010A03A00000"
                + "9F1A020840"
                + "9F2608" + arqc
                + "9F270180"
                + "9F3303E0F8C8"
                + "9F34031F0302"
                + "9F3501" + "22"
                + "9F360200" + "01"
                + "9F3704" + unpredictableNumber
                + "9F3901" + (tap ? "07" : "05");
        post(() -> listener.onRequestOnlineProcess(tlv));
    }

    /**
     * The issuer's answer: 8A 3030 ("00") approves, with a TC computed from the ARQC; anything else
     * declines with an AAC. Batch data comes first, then the result.
     */
    public void sendOnlineProcessResult(String tlv) {
        String responseCode = tlv == null ? "" : tlvValue(tlv, "8A");
        // Approval depends only on 8A being 3030, and any other or missing code declines; an empty
        // code is written as 5A33 in the batch. With the SDK, the card's answer decides.
        boolean approved = "3030".equalsIgnoreCase(responseCode);
        String cryptogram = sha256Hex((approved ? "TC" : "AAC") + arqc + responseCode).substring(0, 16);
        String pan = chipPan;
        String batch = "C3" + HexUtils.lengthHex(arqc.length() / 2) + arqc
                + "C4" + "08" + pan.substring(0, 6) + "FFFFFF" + pan.substring(12)
                + "C5" + HexUtils.lengthHex(cryptogram.length() / 2) + cryptogram
                + "8A02" + (responseCode.isEmpty() ? "5A33" : responseCode)
                + "9F02" + "06" + tlvValue(amountTlv, "9F02")
                + "9F2608" + cryptogram
                + "9F2701" + (approved ? "40" : "00")
                + "9F3704" + unpredictableNumber;
        post(() -> {
            // Batch data and the result arrive in the same main-looper turn.
            listener.onReturnBatchData(batch);
            listener.onReturnTransactionResult(approved ? TransactionResult.APPROVED : TransactionResult.DECLINED);
        });
    }

    private String currency() {
        String code = tlvValue(amountTlv, "5F2A");
        return code.isEmpty() ? "0840" : code;
    }

    private String transactionTypeCode() {
        String type = tlvValue(amountTlv, "9C");
        return type.isEmpty() ? "00" : type;
    }

    private static String tlvValue(String tlv, String tag) {
        String value = TlvParser.find(TlvParser.parse(tlv), tag).value;
        return value == null ? "" : value;
    }

    private static String sha256Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return HexUtils.toHex(digest.digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
