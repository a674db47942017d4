package com.pax.poslink.fullIntegration;

import android.content.Context;

import com.pax.poslink.CommSetting;
import com.pax.poslink.aidl.BasePOSLinkCallback;

import java.util.HashMap;
import java.util.List;

/*
 * Stand-in for the POSLink card-read step (the library is not served): the terminal asks for the
 * card, reads its chip and returns what it read (see FullIntegrationBase).
 */
public class InputAccount extends FullIntegrationBase {

    /** Told card events such as a fallback ("FALLBACK_SWIPE") while the read runs. */
    public interface CardEventListener {
        void onEvent(String cardStatus);
    }

    /** Told the terminal's processing messages. */
    public interface ProcessingMessageUpdateCallback {
        void onUpdate(String code, String message);
    }

    /** The steps of a read the app takes part in. */
    public interface InputAccountCallback {
        void onInputAccountStart();

        void onProcessing(String code, String message);
    }

    /** Every prompt the terminal can raise while reading. */
    public interface InputAccountCallbackCompat extends InputAccountCallback {
        void onEnterExpiryDate();

        void onEnterCVV();

        void onSelectLanguage(String applicationLabel);

        void onEnterZip();

        void onWarnRemoveCard();

        void onSelectEMVApp(List<HashMap<String, String>> apps);
    }

    /** Terminal settings that go with a request. */
    public static class TerminalConfiguration {
        public String currencyCode = "";
        public String countryCode = "";
    }

    public static class InputAccountRequest {
        public String amount = "";
        public String magneticSwipeEntryFlag = "0";
        public String contactEMVEntryFlag = "0";
        public String contactlessEntryFlag = "0";
        public String manualEntryFlag = "0";
        public String edcType = "";
        public String transType = "";
        public String fallbackInsertEntryFlag = "0";
        public String fallbackSwipeEntryFlag = "0";
        public String reportStatus = "0";
        public String tagList = "";
        public int timeOut = 600;
        public final TerminalConfiguration terminalConfiguration = new TerminalConfiguration();
    }

    public static class InputAccountResponse {
        public String resultCode = "";
        public String resultTxt = "";
        /** 1 swipe, 2 contactless, 4 chip, 5 fallback swipe. */
        public String entryMode = "";
        public String pan = "";
        public String cardholder = "";
        public String expiry = "";
        public String serviceCode = "";
        public String track1Data = "";
        public String track2Data = "";
        public String emvData = "";
        public String encryptedEMVTLVData = "";
        public String ksn = "";
        public String cvm = "";
        public String pinBlock = "";
        public String authorizationResult = "";
        public String onlinePINFlag = "0";
        private String contactlessTransactionPath = "";

        public String getKSN() {
            return ksn;
        }

        public String getContactlessTransactionPath() {
            return contactlessTransactionPath;
        }
    }

    private static final InputAccount INSTANCE = new InputAccount();

    private InputAccountRequest request;
    private BasePOSLinkCallback<InputAccountResponse> resultCallback;
    private InputAccountCallbackCompat steps;
    private volatile boolean running;

    public static InputAccount getInstance() {
        return INSTANCE;
    }

    /** Starts a card read; the steps are told as they happen and the result goes to callback. */
    public static void inputAccountWithEMV(Context context, InputAccountRequest request, CommSetting setting,
                                           BasePOSLinkCallback<InputAccountResponse> callback,
                                           InputAccountCallbackCompat steps) {
        INSTANCE.request = request;
        INSTANCE.resultCallback = callback;
        INSTANCE.steps = steps;
        INSTANCE.running = true;
        TERMINAL.execute(() -> {
            if (INSTANCE.running && steps != null) {
                steps.onInputAccountStart();
            }
        });
    }

    private boolean cardPresented;
    private Runnable waitingForCard;

    /** A test presents the terminal's chip card: a read waiting for a card goes on, else the next read takes it. */
    public static void presentCard() {
        TERMINAL.execute(() -> {
            Runnable waiting = INSTANCE.waitingForCard;
            INSTANCE.waitingForCard = null;
            INSTANCE.cardPresented = true;
            if (waiting != null) {
                waiting.run();
            }
        });
    }

    /** The app is ready for the read: once a card is presented the terminal starts processing. */
    public void handleInputAccount(CurrentStepCallback stepCallback, CardEventListener eventListener) {
        TERMINAL.execute(() -> {
            if (!cardPresented) {
                waitingForCard = () -> handleInputAccount(stepCallback, eventListener);
                return;
            }
            cardPresented = false;
            if (!running) {
                return;
            }
            if (!"1".equals(request.contactEMVEntryFlag) && !"1".equals(request.magneticSwipeEntryFlag)) {
                if (stepCallback != null) {
                    stepCallback.onFail("100001", "NO ENTRY MODE ENABLED");
                }
                finish(error("100001", "NO ENTRY MODE ENABLED"));
                return;
            }
            if (stepCallback != null) {
                stepCallback.onSuccess();
            }
            if (steps != null) {
                steps.onProcessing("200001", "CARD INSERTED");
            }
        });
    }

    /** The terminal has finished processing: the card's data goes back to the app. */
    public void handleProcessing(ProcessingMessageUpdateCallback processingCallback, CurrentStepCallback stepCallback) {
        TERMINAL.execute(() -> {
            if (!running) {
                return;
            }
            if (processingCallback != null) {
                processingCallback.onUpdate("200003", "PROCESSING");
            }
            if (stepCallback != null) {
                stepCallback.onSuccess();
            }
            finish(read());
        });
    }

    /** An application chosen on the app's list: the read goes on with it. */
    public void handleSelectEMVApp(String aid, CurrentStepCallback stepCallback) {
        TERMINAL.execute(() -> {
            if (!running) {
                return;
            }
            if (stepCallback != null) {
                stepCallback.onSuccess();
            }
            finish(read());
        });
    }

    public void abort() {
        if (running) {
            TERMINAL.execute(() -> finish(error("100002", "ABORTED")));
        }
    }

    private InputAccountResponse read() {
        boolean chip = "1".equals(request.contactEMVEntryFlag);
        InputAccountResponse response = new InputAccountResponse();
        response.resultCode = "000000";
        response.resultTxt = "OK";
        response.pan = PAN;
        response.cardholder = CARDHOLDER;
        response.expiry = EXPIRY;
        response.serviceCode = "201";
        response.ksn = KSN;
        if (chip) {
            response.entryMode = "4";
            response.emvData = chipData(request.amount, request.terminalConfiguration.currencyCode);
            response.encryptedEMVTLVData = response.emvData;
            response.cvm = "6";
            response.authorizationResult = "1";
        } else {
            response.entryMode = "1";
            response.track1Data = "%B" + PAN + "^" + CARDHOLDER + "^" + EXPIRY + "2010000000000000?";
            response.track2Data = ";" + PAN + "=" + EXPIRY + "2010000000000?";
        }
        return response;
    }

    private static InputAccountResponse error(String code, String text) {
        InputAccountResponse response = new InputAccountResponse();
        response.resultCode = code;
        response.resultTxt = text;
        return response;
    }

    private void finish(InputAccountResponse response) {
        if (!running) {
            return;
        }
        running = false;
        if (resultCallback != null) {
            resultCallback.onFinish(response);
        }
    }
}
