package com.pax.poslink.fullIntegration;

import android.content.Context;

import com.pax.poslink.CommSetting;
import com.pax.poslink.aidl.BasePOSLinkCallback;

import java.util.Locale;

/*
 * Stand-in for the POSLink PIN-block step (the library is not served): the terminal takes a PIN
 * and returns a PIN block bound to the account number sent (ISO format 0 layout over a fixed
 * stand-in PIN, not encrypted: no key exists on this machine).
 */
public class GetPINBlock extends FullIntegrationBase {

    /** Told when the terminal is ready for the PIN. */
    public interface GetPINBlockCallback {
        void onEnterPinStart();
    }

    public static class GetPINBlockRequest {
        public String accountNumber = "";
        public String keySlot = "";
        public String pinAlgorithm = "";
        public String encryptionType = "";
        public int timeOut100ms = 600;
    }

    public static class GetPINBlockResponse {
        public String resultCode = "";
        public String resultTxt = "";
        public String pinBlock = "";
        private String ksn = "";

        public String getKSN() {
            return ksn;
        }
    }

    /** Told as the cardholder keys the PIN on the terminal. */
    public interface EnterPinCallBack {
        void onAddedPinCharacter();

        void onClearPin();
    }

    private static final GetPINBlock INSTANCE = new GetPINBlock();
    private static final String STAND_IN_PIN = "1234";

    private GetPINBlockRequest request;
    private BasePOSLinkCallback<GetPINBlockResponse> resultCallback;

    public static GetPINBlock getInstance() {
        return INSTANCE;
    }

    public static void getPinBlock(Context context, GetPINBlockRequest request, CommSetting setting,
                                   BasePOSLinkCallback<GetPINBlockResponse> callback, GetPINBlockCallback readyCallback) {
        INSTANCE.request = request;
        INSTANCE.resultCallback = callback;
        TERMINAL.execute(() -> {
            if (readyCallback != null) {
                readyCallback.onEnterPinStart();
            }
        });
    }

    /** The cardholder keys the stand-in PIN; the block goes back to the app. */
    public void handleInputPinStart(EnterPinCallBack pinCallBack, CurrentStepCallback stepCallback) {
        TERMINAL.execute(() -> {
            for (int i = 0; i < STAND_IN_PIN.length(); i++) {
                if (pinCallBack != null) {
                    pinCallBack.onAddedPinCharacter();
                }
            }
            GetPINBlockResponse response = new GetPINBlockResponse();
            String pan = request != null ? request.accountNumber : "";
            if (pan == null || pan.length() < 13) {
                if (stepCallback != null) {
                    stepCallback.onFail("100001", "ACCOUNT NUMBER REQUIRED");
                }
                response.resultCode = "100001";
                response.resultTxt = "ACCOUNT NUMBER REQUIRED";
            } else {
                if (stepCallback != null) {
                    stepCallback.onSuccess();
                }
                response.resultCode = "000000";
                response.resultTxt = "OK";
                response.pinBlock = pinBlock(STAND_IN_PIN, pan);
                response.ksn = KSN;
            }
            if (resultCallback != null) {
                resultCallback.onFinish(response);
            }
        });
    }

    /** ISO 9564 format 0: (0 | length | PIN | F padding) XOR (0000 | 12 PAN digits before the check digit). */
    static String pinBlock(String pin, String pan) {
        String pinField = String.format(Locale.ROOT, "0%X%s", pin.length(), pin);
        while (pinField.length() < 16) {
            pinField += "F";
        }
        String panField = "0000" + pan.substring(pan.length() - 13, pan.length() - 1);
        StringBuilder block = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            int value = Character.digit(pinField.charAt(i), 16) ^ Character.digit(panField.charAt(i), 16);
            block.append(Character.toUpperCase(Character.forDigit(value, 16)));
        }
        return block.toString();
    }
}
