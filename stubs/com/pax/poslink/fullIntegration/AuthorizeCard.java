package com.pax.poslink.fullIntegration;

import android.content.Context;

import com.pax.poslink.CommSetting;
import com.pax.poslink.aidl.BasePOSLinkCallback;

/*
 * Stand-in for the POSLink card-authorisation step (the library is not served): the terminal
 * generates the card's ARQC over the amount sent (see FullIntegrationBase). The stand-in card
 * asks for no PIN, so no PIN entry is started.
 */
public class AuthorizeCard extends FullIntegrationBase {

    /** Told when the terminal starts PIN entry. */
    public interface AuthorizeCallback {
        void onEnterPinStart();
    }

    /** Told whether the PIN step worked. */
    public interface AuthorizeCurrentStepCallback extends CurrentStepCallback {
        /** The card allows one more PIN try only. */
        void onLastPinTry();
    }

    public static class AuthorizeRequest {
        public String amount = "";
        public String keySlot = "";
        public String pinAlgorithm = "";
        public String pinEncryptionType = "";
        public int timeOut = 600;
        public String tagList = "";
        public final InputAccount.TerminalConfiguration terminalConfiguration = new InputAccount.TerminalConfiguration();
    }

    public static class AuthorizeResponse {
        public String resultCode = "";
        public String resultTxt = "";
        public String cvm = "";
        public String emvData = "";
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

    private static final AuthorizeCard INSTANCE = new AuthorizeCard();

    public static AuthorizeCard getInstance() {
        return INSTANCE;
    }

    public static void authorize(Context context, AuthorizeRequest request, CommSetting setting,
                                 BasePOSLinkCallback<AuthorizeResponse> callback, AuthorizeCallback authorizeCallback) {
        TERMINAL.execute(() -> {
            AuthorizeResponse response = new AuthorizeResponse();
            if (request.amount == null || request.amount.isEmpty()) {
                response.resultCode = "100001";
                response.resultTxt = "AMOUNT REQUIRED";
            } else {
                response.resultCode = "000000";
                response.resultTxt = "OK";
                response.cvm = "6";
                response.emvData = chipData(request.amount, request.terminalConfiguration.currencyCode);
                response.ksn = KSN;
            }
            if (callback != null) {
                callback.onFinish(response);
            }
        });
    }

    /** PIN entry on the terminal: the stand-in card's PIN step ends at once. */
    public void handleInputPinStart(EnterPinCallBack pinCallBack, AuthorizeCurrentStepCallback stepCallback) {
        TERMINAL.execute(() -> {
            if (stepCallback != null) {
                stepCallback.onSuccess();
            }
        });
    }
}
