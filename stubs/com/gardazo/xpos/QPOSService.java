/*
 * Runs the reader's flow in memory with no device: listener calls are posted to the handler and
 * dropped while no listener is set, a connection succeeds for any non-empty address, and a trade
 * waits only for presentCard. Card data, reader info, cryptograms and tags are fixed values or
 * SHA-256 hashes of the amount, currency and time, where the real SDK reads them from the reader.
 */
package com.gardazo.xpos;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Gardazo reader SDK's service (device stand-in, own code written from the app's
 * and the SDK files' calls; no vendor code). It plays a connected Bluetooth reader: connecting
 * reports the reader, its buzzer and its info; doTrade waits for a card put to it (presentCard);
 * a chip card runs EMV: time request, an online request whose ARQC and tags are computed from the
 * amount and time the app sent, and the transaction result that follows the 8A response code the
 * app returns. Listener members whose meaning the app shows carry their real names; the rest keep
 * the decompiled names CQPOSService overrides.
 */
public class QPOSService {

    public enum CommunicationMode { AUDIO, BLUETOOTH, BLUETOOTH_BLE, UART, USB }

    public enum BTCONNTYPE { AUTO, NORMAL, BLE }

    public enum CardTradeMode { ONLY_INSERT_CARD, ONLY_SWIPE_CARD, SWIPE_INSERT_CARD, SWIPE_TAP_INSERT_CARD, TAP_INSERT_CARD }

    public enum Display { TRY_ANOTHER_INTERFACE, PLEASE_WAIT, REMOVE_CARD, CLEAR_DISPLAY_MSG, PROCESSING, PIN_OK, TRANSACTION_TERMINATED, INPUT_PIN_ING, MAG_TO_ICC_TRADE, INPUT_OFFLINE_PIN_ONLY, CARD_REMOVED, INPUT_LAST_OFFLINE_PIN, MSR_DATA_READY }

    public enum DoTradeResult { NONE, MCR, ICC, BAD_SWIPE, NO_RESPONSE, NOT_ICC, NO_UPDATE_WORK_KEY, NFC_ONLINE, NFC_OFFLINE, NFC_DECLINED, CARD_NOT_SUPPORT, PLS_SEE_PHONE, TRY_ANOTHER_INTERFACE }

    public enum DoTransactionType { Clear, Query, Delete }

    public enum EmvOption { START, START_WITH_FORCE_ONLINE }

    public enum EncryptType { PLAINTEXT, ENCRYPTED }

    public enum Error { TIMEOUT, MAC_ERROR, CMD_TIMEOUT, CMD_NOT_AVAILABLE, DEVICE_RESET, UNKNOWN, DEVICE_BUSY, INPUT_OUT_OF_RANGE, INPUT_INVALID_FORMAT, INPUT_ZERO_VALUES, INPUT_INVALID, CASHBACK_NOT_SUPPORTED, CRC_ERROR, COMM_ERROR, WR_DATA_ERROR, EMV_APP_CFG_ERROR, EMV_CAPK_CFG_ERROR, APDU_ERROR, APP_SELECT_TIMEOUT, ICC_ONLINE_TIMEOUT, AMOUNT_OUT_OF_LIMIT }

    public enum FelicaStatusCode { SUCCESS, FAILED, TIMEOUT }

    public enum FirmwareStatus { SUCCESS, FAILED, NO_UPDATE }

    public enum LcdModeAlign { LCD_MODE_ALIGNLEFT, LCD_MODE_ALIGNRIGHT, LCD_MODE_ALIGNCENTER }

    public enum QposStatus { NORMAL, LOW_BATTERY, CHARGING }

    public enum TransactionResult { APPROVED, TERMINATED, DECLINED, CANCEL, CAPK_FAIL, NOT_ICC, SELECT_APP_FAIL, DEVICE_ERROR, CARD_NOT_SUPPORTED, MISSING_MANDATORY_DATA, CARD_BLOCKED_OR_NO_EMV_APPS, INVALID_ICC_DATA, FALLBACK, NFC_TERMINATED, CARD_REMOVED, TRADE_LOG_FULL, CONTACTLESS_TRANSACTION_NOT_ALLOW, CARD_BLOCKED, TOKEN_INVALID, APP_BLOCKED, MULTIPLE_CARDS, TRANSACTION_NOT_ALLOWED_AMOUNT_EXCEED, TRANS_TOKEN_INVALID }

    public enum TransactionType { GOODS, SERVICES, CASH, CASHBACK, INQUIRY, TRANSFER, ADMIN, CASHDEPOSIT, PAYMENT, SALE, REFUND }

    public enum UpdateInformationResult { UPDATE_SUCCESS, UPDATE_FAIL, UPDATE_PACKET_VEFIRY_ERROR, UPDATE_PACKET_LEN_ERROR, UPDATE_LOWPOWER, UPDATING }

    /** The reader's callbacks (the member names CQPOSService overrides). */
    public interface QPOSServiceListener {
        void o(String data, String randomKey, String str);
        void a(boolean b);
        void onDoTradeResult(DoTradeResult doTradeResult, Hashtable<String, String> decodeData);
        void onQposInfoResult(Hashtable<String, String> decodeData);
        void d();
        void t();
        void w(String s);
        void d0(String orderID, Hashtable<String, String> decodeData);
        void onRequestOnlineProcess(String str);
        void onRequestWaitingUser();
        void x(Hashtable<String, String> decodeData);
        void O(boolean b, String s);
        void q(FelicaStatusCode statusCode);
        void y(boolean b);
        void Z(boolean b);
        void g(FelicaStatusCode statusCode);
        void t0(boolean result, Hashtable<String, String> decodeData);
        void onRequestSelectEmvApp(ArrayList<String> aidList);
        void A(boolean result);
        void u(Hashtable<String, String> cardSecInfo);
        void n0(boolean b);
        void e(String s);
        void P(String s);
        void k0(Hashtable<String, String> decodeData);
        void B0(boolean b);
        void S(HashMap<String, String> maps);
        void J(Hashtable<String, String> decodeData);
        void E(LinkedHashMap<String, Integer> keyMap);
        void f(String captruedCardNo);
        void I(boolean b, String data);
        void b0(boolean result, String data);
        void n(String templateTLV);
        void K(String f55);
        void Q(List<String> emvFid);
        void u0(boolean b);
        void Y(String capk);
        void l(Hashtable<String, String> emvData);
        void z(boolean b);
        void onGetBuzzerStatusResult(String template);
        void r0(byte[] encryptedCardData);
        void j0(boolean b);
        void X0(Hashtable<String, String> rsaTlvData);
        void v(boolean b);
        void K0(String text);
        void Z0(boolean b, String TVR, String TSI, int cvmResults);
        void C0();
        void g1(String pinConverterCiphertext);
        void P0(boolean b, String dueTime);
        void i0(String result);
        void p(boolean b, boolean o);
        void c1(boolean b, String bStrSignature);
        void L0(boolean b);
        void e0(Hashtable<String, String> rsaTlvData);
        void M0(Hashtable<String, String> pedRsaResult);
        void onRequestQposDisconnected();
        void x0(boolean b);
        void O1(String idcardData, Hashtable<String, String> data);
        void K1(boolean b);
        void D(String startCardData, String endCardData);
        void c0(boolean b);
        void Y0(boolean b);
        void b1(List<DFNameEntity> lists, int status);
        void onUpdatePosFirmwareResult(UpdateInformationResult result);
        void A0(String nfc);
        void W(String nfc);
        void T(List<String> passedAids);
        void X(boolean b);
        void onRequestFinalConfirm();
        void H1(boolean flag, String respData, String posentryMode);
        void h(String serialNo);
        void i(boolean b);
        void J0(boolean b);
        void f0(int resut);
        void I0(boolean confiscate, String offlineTime, int times);
        void M1();
        void k(String plainText, String cipherText);
        void F0(String s);
        void m(boolean isRandom, String error);
        void m1(boolean isSuccess);
        void onReturnPowerOnIccResult(boolean b, String ATRdata, String random, int length);
        void M(boolean b);
        void onRequestSetAmount();
        void h1(boolean b);
        void L1(boolean b);
        void l1(String data);
        void onReturnPowerOffIccResult(boolean b);
        void C(boolean isSuccess);
        void onSetBuzzerResult(boolean isSuccess);
        void z0();
        void onRequestTransactionLog(String nfc);
        void l0(int nfcStatus, String aidOrAfl, String type);
        void V(FirmwareStatus firmwareStatus, String data, QposStatus status);
        void onReturnCustomConfigResult(boolean b, String data);
        void onRequestTime();
        void onReturnReversalData(String tlv);
        void D0(boolean b);
        void t1(String pan);
        void R0(boolean result);
        void onRequestQposConnected();
        void H(String time, String id);
        void J1();
        void Q0(Map<String, String> encData);
        void H0(boolean isSuccess);
        void N0();
        void E0(boolean result, String cardAtr, int ack);
        void onReturnGetPinResult(Hashtable<String, String> ADPData);
        void G1(boolean b, String s);
        void q0(boolean b);
        void e1(Hashtable<String, String> pciTlvData);
        void F1(boolean b);
        void onRequestBatchData(String id);
        void j(boolean ishasModeFlag, String sig);
        void s1(Hashtable<String, String> pedRsaResult);
        void a0(boolean b);
        void a1(String bluetoothId);
        void U0();
        void k1(String data);
        void onTradeCancelled();
        void C1(Hashtable<String, String> maps);
        void onRequestTransactionResult(TransactionResult transactionResult);
        void y1(boolean isSuccess);
        void onDeviceFound(BluetoothDevice bluetoothDevice);
        void h0(List<AIDNameEntity> appNameList);
        void x1(UpdateInformationResult updateInformationResult);
        void g0();
        void p1(String data);
        void q1(String clSspTVR);
        void A1(boolean isSuccess, Hashtable<String, String> data);
        void y0(TransactionResult transactionResult, String applicationDetails);
        void r1(boolean isSuccess);
        void I1(Hashtable<String, String> pedRsaResult);
        void O0(Hashtable<String, String> decodeData);
        void S0(boolean b);
        void o1(Hashtable<String, String> data);
        void onRequestDisplay(Display msg);
        void m0(String pin);
        void s(String sessionKey);
        void T0();
        void n1(String nfcBatchData);
        void L(boolean b);
        void v1(FelicaStatusCode statusCode, String data, String TLV);
        void N1(boolean b, String data);
        void u1(boolean b);
        void f1(boolean isSuccess);
        void B1(boolean b);
        void D1(String data);
        void onError(Error error);
        void V0(String data);
        void w1(boolean b, Hashtable<String, String> data);
        void z1(Hashtable<String, String> data);
    }

    /** The reader's LEDs and beeper. */
    public static class LedState {
        private boolean led1;
        private boolean led2;
        private boolean led4;
        private boolean led8;
        private boolean beep;

        public boolean isLed1() { return led1; }
        public boolean isLed2() { return led2; }
        public boolean isLed4() { return led4; }
        public boolean isLed8() { return led8; }
        public boolean isBeepEnabled() { return beep; }
        public void setLed1(boolean on) { led1 = on; }
        public void setLed2(boolean on) { led2 = on; }
        public void setLed4(boolean on) { led4 = on; }
        public void setLed8(boolean on) { led8 = on; }
        public void setBeep(boolean on) { beep = on; }
    }

    private static QPOSService instance;
    private static DoTradeResult presentedCard;
    private static Hashtable<String, String> presentedCardData = new Hashtable<>();

    private final CommunicationMode mode;
    private final LedState ledState = new LedState();
    private Handler handler = new Handler(Looper.getMainLooper());
    private QPOSServiceListener listener;
    private Context context;
    private boolean connected;
    private boolean waitingForCard;
    private boolean waitingResponse;
    private boolean stopRequested;
    private String amount = "0";
    private String currencyCode = "";
    private String terminalTime = "";
    private String arqc = "";
    private String unpredictableNumber = "";
    private boolean contactless;
    private int updateProgress;
    private String blockAddr = "00";
    private String mifareData = "";

    private QPOSService(CommunicationMode mode) {
        this.mode = mode;
    }

    public static synchronized QPOSService getInstance(CommunicationMode mode) {
        if (instance == null) {
            instance = new QPOSService(mode);
        }
        return instance;
    }

    /**
     * Puts a card to the stand-in reader: ICC for a chip card, MCR for a swipe, NFC_ONLINE for a
     * tap, or any other result as it is. A waiting doTrade gets it at once.
     */
    public static void presentCard(DoTradeResult result, Hashtable<String, String> data) {
        presentedCard = result;
        presentedCardData = data != null ? data : new Hashtable<String, String>();
        if (instance != null && instance.waitingForCard) {
            instance.handler.post(instance::answerTrade);
        }
    }

    private void post(Runnable r) {
        handler.post(() -> {
            if (listener != null) {
                r.run();
            }
        });
    }

    // ---- connection

    public void setConext(Context context) {
        this.context = context;
    }

    public void initListener(Handler handler, QPOSServiceListener listener) {
        if (handler != null) {
            this.handler = handler;
        }
        this.listener = listener;
    }

    public void connectBluetoothDevice(boolean autoConnect, int timeoutSeconds, String address) {
        if (address == null || address.isEmpty()) {
            post(() -> listener.onError(Error.COMM_ERROR));
            return;
        }
        // Connects at once for any non-empty address without opening a Bluetooth link, ignoring
        // autoConnect and timeoutSeconds, where the real SDK reports a connection only once the
        // reader answers.
        connected = true;
        post(() -> listener.onRequestQposConnected());
    }

    public void disconnectBT() {
        boolean was = connected;
        connected = false;
        waitingForCard = false;
        if (was) {
            post(() -> listener.onRequestQposDisconnected());
        }
    }

    public void setBuzzerStatus(int status) {
        ledState.setBeep(status != 0);
        post(() -> listener.onSetBuzzerResult(true));
    }

    public void getQposInfo() {
        // Fixed values in this stub, where the real service reads them from the reader, so battery
        // level and versions never change here.
        Hashtable<String, String> info = new Hashtable<>();
        info.put("firmwareVersion", "6.0.5");
        info.put("hardwareVersion", "QPOS-MINI");
        info.put("batteryLevel", "4.0");
        info.put("batteryPercentage", "90");
        info.put("isCharging", "false");
        info.put("isUsbConnected", "false");
        info.put("isSupportedTrack1", "true");
        info.put("isSupportedTrack2", "true");
        info.put("isSupportedTrack3", "false");
        post(() -> listener.onQposInfoResult(info));
    }

    /**
     * Empty in this stub, as are lcdShowCustomDisplay and sendPin: nothing reaches a reader and no
     * listener call follows, whereas the real service sends each of these to the reader.
     */
    public void setSleepModeTime(int millis) {
    }

    public void lcdShowCustomDisplay(LcdModeAlign align, String hexText) {
    }

    public void sendPin(String pin) {
    }

    public void updateEMVConfigByXml(String xml) {
        boolean ok = xml != null && !xml.isEmpty();
        post(() -> listener.onReturnCustomConfigResult(ok, ok ? "" : "empty config"));
    }

    /** Starts a firmware update; -1 when there is nothing to load. */
    public int updatePosFirmware(byte[] firmware, String address) {
        // The firmware bytes and address are ignored; only an empty image or a lost connection
        // fails, with -1.
        if (firmware == null || firmware.length == 0 || !connected) {
            return -1;
        }
        updateProgress = 0;
        return 0;
    }

    /** Each poll moves the stand-in's update on by a quarter. */
    public int getUpdateProgress() {
        // Progress here counts polls only: 25, 50, 75, then 100, and the fourth and every later
        // poll posts UPDATE_SUCCESS again, unlike a real update that follows the transfer.
        updateProgress = Math.min(100, updateProgress + 25);
        if (updateProgress >= 100) {
            post(() -> listener.onUpdatePosFirmwareResult(UpdateInformationResult.UPDATE_SUCCESS));
        }
        return updateProgress;
    }

    public void doTransactionLog(DoTransactionType type, int index) {
        // Type and index are ignored and the result is always true.
        post(() -> listener.r1(true));
    }

    // ---- trade

    public void doTrade(int timeoutSeconds) {
        // timeoutSeconds is ignored: the trade waits until presentCard or cancelTrade, where the
        // real reader ends an unanswered trade after the timeout.
        waitingForCard = true;
        stopRequested = false;
        post(() -> listener.onRequestWaitingUser());
        if (presentedCard != null) {
            handler.post(this::answerTrade);
        }
    }

    public void setAmount(String amount, String cashbackAmount, String currencyCode, TransactionType type) {
        this.amount = amount == null || amount.isEmpty() ? "0" : amount;
        this.currencyCode = currencyCode == null ? "" : currencyCode;
    }

    public void cancelTrade(boolean userCancel) {
        stopRequested = true;
        waitingForCard = false;
        post(() -> listener.onTradeCancelled());
    }

    private void answerTrade() {
        if (!waitingForCard || presentedCard == null || listener == null) {
            return;
        }
        waitingForCard = false;
        DoTradeResult result = presentedCard;
        Hashtable<String, String> data = new Hashtable<>(presentedCardData);
        presentedCard = null;
        // Every card read here carries this one test number, whatever was presented; fields passed
        // to presentCard win over these defaults.
        String pan = "4761739001010010";
        if (result == DoTradeResult.MCR) {
            putIfAbsent(data, "maskedPAN", pan.substring(0, 6) + "XXXXXX" + pan.substring(12));
            putIfAbsent(data, "expiryDate", "2812");
            putIfAbsent(data, "cardholderName", "TEST/CARD");
            putIfAbsent(data, "serviceCode", "201");
            putIfAbsent(data, "ksn", "FFFF9876543210E00005");
            putIfAbsent(data, "encTrack2", sha256Hex(pan + "=2812201" + data.get("ksn")).substring(0, 48));
            putIfAbsent(data, "formatID", "30");
        } else if (result == DoTradeResult.NFC_ONLINE || result == DoTradeResult.NFC_OFFLINE) {
            contactless = true;
            String tlv = onlineTlv(new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.US).format(new java.util.Date()));
            putIfAbsent(data, "maskedPAN", pan.substring(0, 6) + "XXXXXX" + pan.substring(12));
            putIfAbsent(data, "nfcLog", tlv);
        }
        listener.onDoTradeResult(result, data);
    }

    private static void putIfAbsent(Hashtable<String, String> data, String key, String value) {
        if (!data.containsKey(key)) {
            data.put(key, value);
        }
    }

    public void doEmvApp(EmvOption option) {
        contactless = false;
        post(() -> listener.onRequestTime());
    }

    /** Takes the terminal time; the stand-in's card has one application, so the online request follows. */
    public void sendTime(String time) {
        terminalTime = time == null ? "" : time;
        String tlv = onlineTlv(terminalTime);
        post(() -> listener.onRequestOnlineProcess(tlv));
    }

    public void selectEmvApp(int index) {
        sendTime(terminalTime);
    }

    /** The issuer's answer: 8A 3030 approves, anything else declines. Batch data comes first. */
    public void sendOnlineProcessResult(String tlv) {
        String code = tagValue(tlv, "8A");
        boolean approved = "3030".equalsIgnoreCase(code);
        // The TC or AAC is a hash of the ARQC and response code, not produced by a card; a missing
        // 8A declines and appears as 5A33 in the batch data.
        String cryptogram = sha256Hex((approved ? "TC" : "AAC") + arqc + code).substring(0, 16);
        String batch = "9F2608" + cryptogram + "9F2701" + (approved ? "40" : "00") + "8A02" + (code.isEmpty() ? "5A33" : code);
        post(() -> {
            listener.onRequestBatchData(batch);
            listener.onRequestTransactionResult(approved ? TransactionResult.APPROVED : TransactionResult.DECLINED);
        });
    }

    private String onlineTlv(String time) {
        // The amount's digits become the 12-digit minor-unit field, so "12.34" gives 000000001234;
        // the unpredictable number and ARQC are then hashes of it with the time and currency,
        // where a card would generate them.
        String minor = String.format("%12s", amount.replaceAll("[^0-9]", "")).replace(' ', '0');
        String date = time.length() >= 8 ? time.substring(2, 8) : "000000";
        unpredictableNumber = sha256Hex(time + minor).substring(0, 8);
        arqc = sha256Hex("ARQC" + minor + currencyCode + time + unpredictableNumber).substring(0, 16);
        String pan = "4761739001010010";
        return "C00180"
                + "C208" + arqc
                + "C408" + pan.substring(0, 6) + "FFFFFF" + pan.substring(12)
                + "5A08" + pan + "5F2403281231"
                + "5F2A020" + currencyNumber()
                + "820239" + "00"
                + "8407A0000000031010"
                + "950500" + "00008000"
                + "9A03" + date
                + "9C0100"
                + "9F0206" + minor
                + "9F2608" + arqc
                + "9F270180"
                + "9F34031F0302"
                + "9F3704" + unpredictableNumber
                + "9F3901" + (contactless ? "07" : "05");
    }

    private String currencyNumber() {
        switch (currencyCode) {
            case "CAD": return "124";
            case "EUR": return "978";
            case "GBP": return "826";
            default: return "840";
        }
    }

    /** The tags of the last EMV data, as the card reported them. */
    public Hashtable<String, String> anlysEmvIccData(String tlv) {
        Hashtable<String, String> out = new Hashtable<>();
        String pan = tagValue(tlv, "C4");
        out.put("maskedPAN", pan.replace("F", "X"));
        out.put("tlv", tlv);
        return out;
    }

    /** The values of the requested tags from the last EMV data, as a "tlv" entry. */
    public Hashtable<String, String> getICCTag(EncryptType type, int cardType, int tagCount, String tags) {
        // type, cardType and tagCount are ignored; the tags are rebuilt from the last terminal
        // time, which also recomputes the ARQC and unpredictable number that
        // sendOnlineProcessResult uses.
        String source = onlineTlv(terminalTime.isEmpty() ? "20000101000000" : terminalTime);
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i + 2 <= tags.length()) {
            int len = (Integer.parseInt(tags.substring(i, i + 2), 16) & 0x1F) == 0x1F ? 4 : 2;
            String tag = tags.substring(i, Math.min(tags.length(), i + len));
            i += len;
            String value = tagValue(source, tag);
            if (!value.isEmpty()) {
                out.append(tag).append(String.format("%02X", value.length() / 2)).append(value);
            }
        }
        Hashtable<String, String> result = new Hashtable<>();
        result.put("tlv", out.toString());
        return result;
    }

    public Hashtable<String, String> getNFCBatchData() {
        Hashtable<String, String> result = new Hashtable<>();
        result.put("tlv", onlineTlv(terminalTime.isEmpty() ? "20000101000000" : terminalTime));
        return result;
    }

    private static String tagValue(String tlv, String tag) {
        if (tlv == null) {
            return "";
        }
        int i = 0;
        while (i + 4 <= tlv.length()) {
            int first = Integer.parseInt(tlv.substring(i, i + 2), 16);
            int tagLen = (first & 0x1F) == 0x1F ? 4 : 2;
            if (i + tagLen + 2 > tlv.length()) {
                break;
            }
            String t = tlv.substring(i, i + tagLen);
            int len = Integer.parseInt(tlv.substring(i + tagLen, i + tagLen + 2), 16);
            int start = i + tagLen + 2;
            int end = Math.min(tlv.length(), start + len * 2);
            if (t.equalsIgnoreCase(tag)) {
                return tlv.substring(start, end);
            }
            i = end;
        }
        return "";
    }

    private static String sha256Hex(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the SDK's link side (called by Vpos, VPosBluetoothBLE, Service and GetMifareCard)

    LedState getLedState() {
        return ledState;
    }

    void onLedOn() {
    }

    boolean isStopRequested() {
        return stopRequested;
    }

    boolean hasPendingInput() {
        return false;
    }

    void setWaitingResponse(boolean waiting) {
        waitingResponse = waiting;
    }

    void initUsbDevice() {
    }

    void onScanStopped() {
    }

    void onDeviceFound(BluetoothDevice device) {
        post(() -> listener.onDeviceFound(device));
    }

    void onBluetoothDisconnected() {
        connected = false;
        post(() -> listener.onRequestQposDisconnected());
    }

    void onDeviceNotify() {
    }

    void onReceivedData(int mode, String text, String data) {
    }

    void onError(Error error) {
        post(() -> listener.onError(error));
    }

    void onTransactionResult(TransactionResult result) {
        post(() -> listener.onRequestTransactionResult(result));
    }

    void resetTradeState() {
        waitingForCard = false;
        stopRequested = false;
    }

    // ---- Mifare cards (the stand-in reader reads none: each request gets an empty answer)

    void prepareCommand() {
    }

    boolean checkResponse(ResponseData response) {
        return response != null && response.getErrorCode() == 0;
    }

    String getBlockAddr() {
        return blockAddr;
    }

    String getMifareData() {
        return mifareData;
    }

    int getTransmitLength() {
        return mifareData.length() / 2;
    }

    boolean isValueBlock() {
        return false;
    }

    void onPowerOnResult(boolean ok) {}
    void onVerifyKeyResult(boolean ok) {}
    void onWriteBlockResult(boolean ok) {}
    void onWritePageResult(String result) {}
    void onTransmitResult(String result) {}
    void onPollCardResult(Hashtable<String, Object> result) {}
    void onReadBlockResult(Hashtable<String, Object> result) {}
    void onReadDataResult(Hashtable<String, Object> result) {}
    void onOperateBlockResult(Hashtable<String, Object> result) {}
    void onPasswordAuthResult(Hashtable<String, Object> result) {}
    void onBlockRangeResult(Hashtable<String, Object> result) {}
    void onGetVersionResult(Hashtable<String, Object> result) {}
    void onMifareBlockListResult(String status, Hashtable<String, Object> result) {}
    void onMifareStatusListResult(String status, Hashtable<String, Object> result) {}
}
