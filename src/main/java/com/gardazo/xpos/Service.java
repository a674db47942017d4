/*
 * Runs card trades by message code: handleMessage turns a numeric code into a trade, EMV or exit
 * flow, and turns any exception into a reset. The trade parameters live in instance fields and
 * must be set before a message arrives. Those fields are checked by isAmountRight and
 * isAmountRightTree, then passed to mTradeProcessor.doTrade or emvApp.start. resetTradeState
 * closes the mPos connection and clears per-trade flags, and it runs after each EMV flow, each
 * exit and each failed message. Card presence is polled through isCardExist, which sends a frame
 * over Vpos and reads the reply status with checkResponseStatus.
 */
package com.gardazo.xpos;

import android.os.Looper;

import java.util.Hashtable;

public class Service {

    /**
     * Static, so one switch is shared by every Service: true sends startTrade to mDoTradeCheck and
     * mDoEmvflow to emvApp.start, false uses the track-data and keyboard branches.
     */
    private static boolean mDoEmvApp = true;
    /**
     * These trade parameters are passed unchanged to doTrade or emvApp.start; within this class
     * only mAmount, mTrackData and mFallbackDoEmvApp are ever assigned.
     */
    private int mDoTradeOption ;
    /**
     * A digit string; "FFFFFFFF" and "00000000" get special handling in isAmountRight.
     */
    private String mAmount;
    /**
     * Compared against "04", which adds the other-amount check, and "05", which accepts an empty
     * amount; it must be non-null when amounts are validated.
     */
    private String mTransactionType;
    private String mCardNo;
    private String mCurrencyCode;
    private String mOtherAmount;
    private Vpos mPos;
    private int mTimeout;
    private QPOSService.CardTradeMode mCardTradeMode;
    private String mCashbackAmount;
    private String mFallbackDoEmvApp;

    private String mTrackData;
    private String mScript;

    protected DoEmvApp emvApp;

    /**
     * Both branches end in resetTradeState, so mPos is closed once emvApp.start or the keyboard
     * path returns. An exception skips that reset here, but handleMessage then resets with its own
     * tag.
     */
    private void mDoEmvflow(){
        if(mDoEmvApp){
            // mIfKeyboardTrade is set to true here, so the loop below does not wait
            mIfKeyboardTrade = true;
            while (!mIfKeyboardTrade) {
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            System.out.println("please wait...");
            emvApp.start(mAmount, mTransactionType, mCardNo, mCurrencyCode, mPos, mOtherAmount);
        }else{
            mDoTradeKeyboardTrade();
        }
        resetTradeState("doEmvTrade__");
    }
    /**
     * Runs only if mTsc reports an amount was set. A type "04" trade also needs a valid other
     * amount. If the main amount passes but the other amount fails, neither emvApp.start nor
     * isCardExist runs.
     */
    private void mDoTradeKeyboardTrade() {
        if (mTsc.isSetAmount()) {
            DebugLog.e("set amount ");
            boolean flag;
            flag= isAmountRight(mAmount);

            if (flag) {
                if (mTransactionType.equals("04"))
                {
                    flag = isAmountRightTree(mOtherAmount);
                }

                if (flag)
                {
                    // busy-wait until mIfKeyboardTrade is set to true
                    mIfKeyboardTrade = false;
                    // The loop polls every 30 ms, and an interrupt is printed but does not end the
                    // wait.
                    while (!mIfKeyboardTrade) {
                        try {
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    emvApp.start(mAmount, mTransactionType, mCardNo, mCurrencyCode, mPos, mOtherAmount);
                }
            }else
            {
                // The result of the card-presence poll is discarded; only the device exchange
                // takes place.
                isCardExist(mPos);
            }

        } else {
            isCardExist(mPos);
        }
    }


    /**
     * In the non-EMV branch, mTrackData is cleared and an empty string is passed in the track-data
     * position. The method then returns false whatever doTrade does, so only the EMV branch
     * reports a real result.
     */
    private boolean startTrade() {
        if(mDoEmvApp){
            return mDoTradeCheck();
        }
        else{
            mTrackData = "";
            mTradeProcessor.doTrade(mPos, mAmount, mDoTradeOption, "", mCardNo, mFallbackDoEmvApp, mCashbackAmount, this.mTimeout,  mCardTradeMode, mTransactionType, mCurrencyCode, mScript);
            return false;
        }
    }

    /**
     * Returns doTrade's result only when every amount check passes. Any failed check returns false
     * after getErrorMessage has been called. When no amount is set, the connection is reset and
     * false is returned.
     */
    private boolean mDoTradeCheck() {
        if (mTsc.isSetAmount()) {
            boolean flag;
            flag = isAmountRight(mAmount);

            if (flag) {
                if (mTransactionType.equals("04"))
                {
                    flag = isAmountRightTree(mOtherAmount);
                }

                if (flag)
                {
                    boolean tradeResult =  mTradeProcessor.doTrade(mPos, this.mAmount,mDoTradeOption, mTrackData, mCardNo, mFallbackDoEmvApp, mCashbackAmount, this.mTimeout,  mCardTradeMode, mTransactionType, mCurrencyCode, mScript);
                    if(!tradeResult)
                    {
                        return false;
                    }

                    return tradeResult;
                }
            }
        } else {
            resetTradeState("isKeyboardTrade");
        }
        return false;
    }

    /**
     * Resets, waits 50 ms, then polls card presence and resets again, so the connection is closed
     * both before and after the poll. An exception from the poll is printed and leaves the result
     * false.
     */
    private boolean exitTrade() {
        boolean flag = false;
        try {
            resetTradeState("exit disConnect() 1");
            Thread.sleep(50);
            // The bound of 1 means exactly one poll.
            for (int i = 0; i < 1; i++) {
                flag = isCardExist(mPos);
                if (flag) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        resetTradeState("exit disConnect() 2");
        return flag;
    }

    /**
     * Codes not listed here fall through and do nothing. Each trade case catches every exception
     * and resets, so a failing flow never reaches MessageThread.run.
     */
    final void handleMessage(int msg) {
        switch (msg) {
            case 30029:
                // The calling thread must have a Looper, because myLooper() returns null on a
                // thread without one.
                Looper.myLooper().quit();
                break;
            // Codes 30001 and 30059 both run startTrade and differ only in the tag passed to
            // resetTradeState; the boolean result is dropped.
            case 30001:
                try
                {
                    startTrade();
                }
                catch (Exception e)
                {
                    resetTradeState("MSG_DO_TRADE");
                    getErrorMessage(Service.Error.UNKNOWN);
                }

                break;
            case 30003:
                try
                {
                    mDoEmvflow();
                }
                catch (Exception e)
                {
                    resetTradeState("MSG_DO_EMV_APP");
                    getErrorMessage(Service.Error.UNKNOWN);
                }
                break;
            case 30059:
                try
                {
                    startTrade();
                }
                catch (Exception e)
                {
                    resetTradeState("MSG_DO_TRADE_BY_GOOD");
                    getErrorMessage(Service.Error.UNKNOWN);
                }
                break;
            // Exit calls resetTradeState up to three times (twice inside exitTrade and once here).
            // mResetState becomes RESETED even when the exit throws.
            case 30020:
                try
                {
                    getErrorMessage(Service.Error.DEVICE_BUSY);
                    exitTrade();
                    resetTradeState("MSG_EXIT_TRADE");
                }
                catch (Exception e)
                {
                    resetTradeState("MSG_EXIT_TRADE222");
                    getErrorMessage(Service.Error.UNKNOWN);
                }
                mResetState = ResetState.RESETED;
                break;
        }
        return;
    }

    /**
     * Clears mIsMaxAmount first, so the flag reflects only the latest check. A null or empty
     * amount is accepted only for transaction type "05". Currency 704/0704 takes at most 10 digits
     * with no leading zero and a value from 0 to 2,000,000,000, so "2000000001" parses but gives
     * AMOUNT_OUT_OF_LIMIT. Other currencies outside 360/0360 take at most 8 characters that parse
     * as a long, with no range check.
     */
    private  boolean isAmountRight(String amount)
    {
        mIsMaxAmount = false;
        if (amount != null && !"".equals(amount))
        {
            if("FFFFFFFF".equals(amount)){
                mIsMaxAmount=true;
                DebugLog.info("===========tradeAmount:" + amount);
                return true;
            }
            if ("00000000".equals(amount)) {//00000000 clear amount
                // Only the field is cleared, and true is returned, so the caller goes on trading
                // with an empty mAmount.
                mAmount = "";
                return true;
            }
            // Calls equals on mCurrencyCode, so a non-empty amount needs a non-null currency code
            // here.
            if (mCurrencyCode.equals("0704") || mCurrencyCode.equals("704"))
            {
                if((amount.length() > 10 || amount.startsWith("0"))){
                    getErrorMessage(Service.Error.INPUT_INVALID);
                    return false;
                }
                try{
                    // This local long shadows the mAmount field; the field itself is not changed
                    // by this parse.
                    long mAmount = Long.parseLong(amount);
                    if ((mAmount < 0) || (!(mAmount <= 2000000000)))
                    {
                        getErrorMessage(Service.Error.AMOUNT_OUT_OF_LIMIT);
                        DebugLog.e("amount out of limit");
                        return false;
                    }
                }catch(NumberFormatException ex){
                    DebugLog.e("amount format error");
                    getErrorMessage(Service.Error.INPUT_INVALID_FORMAT);
                    return false;
                }
            }
            else if (mCurrencyCode.equals("0360") || mCurrencyCode.equals("360"))
            {
                DebugLog.info("360:000"+amount.length());
                if((amount.length() > 10 || amount.startsWith("0"))){
                    DebugLog.info("360:111"+amount.length());
                    getErrorMessage(Service.Error.INPUT_INVALID);
                    return false;
                }
                try{
                    long mAmount = Long.parseLong(amount);
                    // Ten digits at most is 9,999,999,999, so for currency 360 the length test
                    // rejects large values before this range check does.
                    if ((mAmount < 0) || (!(mAmount <= 200000000000l)))
                    {
                        getErrorMessage(Service.Error.AMOUNT_OUT_OF_LIMIT);
                        DebugLog.e("amount out of limit");
                        return false;
                    }
                }catch(NumberFormatException ex){
                    DebugLog.e("amount format error");
                    getErrorMessage(Service.Error.INPUT_INVALID_FORMAT);
                    return false;
                }
            }
            else
            {
                if (amount.length() <= 8 && !amount.startsWith("0"))
                {
                    try
                    {
                        // The parse only checks the format. A sign also parses, so "-5" passes
                        // this branch, while the 704 and 360 branches reject it through their
                        // range test.
                        Long.parseLong(amount);
                    }
                    catch (NumberFormatException ex)
                    {
                        DebugLog.e("amount format error");
                        getErrorMessage(Service.Error.INPUT_INVALID_FORMAT);
                        return false;
                    }
                }
                else

                {
                    getErrorMessage(Service.Error.INPUT_INVALID);
                    return false;
                }
            }
        }
        else if (!mTransactionType.equals("05"))
        {
            getErrorMessage(Service.Error.INPUT_INVALID);
            return false;
        }
        return true;
    }

    /**
     * The other amount must be non-empty, at most 8 characters, with no leading zero, and must
     * parse as an int. Eight digits at most is 99,999,999, which fits in an int. For example,
     * "0100" gives INPUT_INVALID, "12a" gives INPUT_INVALID_FORMAT, and "500" returns true.
     */
    private  boolean isAmountRightTree(String otherAmount)
    {
        if ((otherAmount == null) || ("".equals(otherAmount)))
        {
            DebugLog.e("amount format error");
            getErrorMessage(Service.Error.INPUT_INVALID_FORMAT);
            return false;
        }
        if ((otherAmount.length() > 8) || (otherAmount.startsWith("0")))
        {
            getErrorMessage(Service.Error.INPUT_INVALID);
            return false;
        }
        try
        {
            Integer.parseInt(otherAmount);
            return true;
        }
        catch (NumberFormatException ex)
        {
            DebugLog.e("amount format error");
            getErrorMessage(Service.Error.INPUT_INVALID_FORMAT);
        }

        return false;
    }

    /**
     * Builds "error : " plus the enum name, for example "error : INPUT_INVALID". It changes no
     * state, and the callers in this class ignore the returned string.
     */
    protected String getErrorMessage(Error errorState) {
        String message = "error : " + errorState;
        return message;
    }

    /**
     * Returns true for result codes 36, 0x88, 0x41, 0x42, 0x43, 0x49, 0x89, 0x52 and 0x20. A null
     * response and every other code return false, and some of those first print a status word.
     */
    protected boolean checkResponseStatus(PosResponse pres) {
        if (pres == null) {
            return false;
        }
        if (pres.getResultCode() == 36 || pres.getResultCode() == 0x88) {
            return true;
        } else if (pres.getResultCode() == 0x41) {
            // With code 0x41, an empty payload or a first byte of 0 prints INPUT_PIN_ING, and any
            // other first byte prints INPUT_OFFLINE_PIN_ONLY; all of these return true.
            if (pres.getDataLength() > 0) {
                if (pres.getDataByte(0) == 0) {
                    System.out.println("INPUT_PIN_ING");
                } else {
                    System.out.println("INPUT_OFFLINE_PIN_ONLY");
                }
            } else {
                System.out.println("INPUT_PIN_ING");
            }
            return true;
        } else if (pres.getResultCode() == 0x42) {
            System.out.println("MAG_TO_ICC_TRADE");
            return true;
        } else if (pres.getResultCode() == 0x43 || pres.getResultCode() == 0x49 || pres.getResultCode() == 0x89) {
            return true;
        } else if (pres.getResultCode() == 0x52) {
            System.out.println("MSR_DATA_READY");
            return true;
        } else if (pres.getResultCode() == 0x26) {
            System.out.println("DEVICE_ERROR");
        } else if (pres.getResultCode() == 0x25) {
            System.out.println("CMD_TIMEOUT");
        } else if (pres.getResultCode() == 0x51) {
            System.out.println("CARD_REMOVED");
        } else if (pres.getResultCode() == 0x28) {
            System.out.println("TRANSACTION_TERMINATED");
        } else if (pres.getResultCode() == 0x51) {
            System.out.println("CARD_REMOVED");
        } else if (pres.getResultCode() == 0x29 || pres.getResultCode() == 0x34 || pres.getResultCode() == 0x33 || pres.getResultCode() == 0x48 || pres.getResultCode() == 0x35 || pres.getResultCode() == 0) {
        } else if (pres.getResultCode() == 0x20) {
            return true;
        } else if (pres.getResultCode() == 0x31 || pres.getResultCode() == 0x39 || pres.getResultCode() == 0x37
                || pres.getResultCode() == 0x38 || pres.getResultCode() == 0x40 || pres.getResultCode() == 0x44
                || pres.getResultCode() == 0x45 || pres.getResultCode() == 0x46 || pres.getResultCode() == 0x47 || pres.getResultCode() == 0x30) {
        } else {
            pres.getResultCode();
        }
        return false;
    }


    /**
     * Sends frame 32 and waits with the same 5 that the frame carries. The reply is judged only by
     * checkResponseStatus, so a null reply counts as no card.
     */
    protected boolean isCardExist(Vpos v) {

        v.sendCommand(new CommandFrame(32,0,0,5));
        PosResponse pres = v.receiveCommandWaitResult(5);
        boolean created = checkResponseStatus(pres);
        return created;
    }

    /**
     * Like isCardExist but with frame 34 and a wait of 30. It returns the raw response without
     * checking its status.
     */
    protected PosResponse readResponse(Vpos v) {
        v.sendCommand(new CommandFrame(34, 0, 0, 30));
        return v.receiveCommandWaitResult(30);
    }

    /**
     * ICC and BAD_SWIPE results skip the reset, so those two leave mPos connected. The listener,
     * if set, is called after any reset on the caller's thread.
     */
    protected void notifyTradeResult(QPOSService.DoTradeResult result, Hashtable decodeData) {
        if (result != QPOSService.DoTradeResult.ICC && result != QPOSService.DoTradeResult.BAD_SWIPE) {
            resetTradeState("onDoTradeResult");
        }
        if (mTradeResultListener != null) {
            mTradeResultListener.onTradeResult(result, decodeData);
        }
    }

    /**
     * DISCONNECTING covers only the close call; an exception from closeConnection is printed and
     * the reset still completes. Each call closes mPos again, so repeated resets repeat the close.
     */
    protected void resetTradeState(String message) {
        mDisconnectState = DisconnectState.DISCONNECTING;
        try {
            if (mPos != null) {
                mPos.closeConnection();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        mIsMaxAmount=false;
        mFallbackDoEmvApp="";
        mDisconnectState = DisconnectState.DISCONNECTED;
    }

    /**
     * Read only by notifyTradeResult; while null, trade results are not reported.
     */
    private Service.TradeResultListener mTradeResultListener;
    /**
     * Must be set before startTrade runs a trade; otherwise the call throws, and handleMessage
     * turns that into a reset.
     */
    private TradeProcessor mTradeProcessor;

    private boolean mConnected;
    /**
     * Gates the 30 ms wait loops: mDoEmvflow sets it true before its loop, and
     * mDoTradeKeyboardTrade clears it before its loop.
     */
    private  boolean mIfKeyboardTrade;
    /**
     * Set only when the amount is "FFFFFFFF". It is cleared at the start of each isAmountRight
     * call and in resetTradeState.
     */
    private  boolean mIsMaxAmount;
    /**
     * Its isSetAmount decides whether amount validation and a trade happen at all.
     */
    private  TradeStatusChecker mTsc;
    /**
     * Assigned only at the end of the exit case in handleMessage.
     */
    private  ResetState mResetState;
    /**
     * Moves from DISCONNECTING to DISCONNECTED within each resetTradeState call.
     */
    private  DisconnectState mDisconnectState;

    private enum ResetState {
        INIT, RESETING, RESETED
    }

    public interface TradeResultListener {
        void onTradeResult(QPOSService.DoTradeResult result, Hashtable decodeData);
    }

    public enum Display {
        TRY_ANOTHER_INTERFACE,
        PLEASE_WAIT,
        REMOVE_CARD,
        CLEAR_DISPLAY_MSG,
        PROCESSING,
        PIN_OK,
        TRANSACTION_TERMINATED,
        INPUT_PIN_ING,
        MAG_TO_ICC_TRADE,
        INPUT_OFFLINE_PIN_ONLY,
        CARD_REMOVED,
        MSR_DATA_READY
    }

    /**
     * getErrorMessage embeds these constant names directly in its text.
     */
    public static enum Error {
        TIMEOUT, MAC_ERROR, CMD_TIMEOUT,
        CMD_NOT_AVAILABLE, DEVICE_RESET, UNKNOWN,
        DEVICE_BUSY, INPUT_OUT_OF_RANGE, INPUT_INVALID_FORMAT,
        INPUT_ZERO_VALUES, INPUT_INVALID, CASHBACK_NOT_SUPPORTED,
        CRC_ERROR, COMM_ERROR, WR_DATA_ERROR, EMV_APP_CFG_ERROR, EMV_CAPK_CFG_ERROR, APDU_ERROR, ICC_ONLINE_TIMEOUT,AMOUNT_OUT_OF_LIMIT
    }

    public static enum EmvOption {
        START, START_WITH_FORCE_ONLINE
    }

    static enum BusinessMode {
        BusinessMode_DO_TRADE, BusinessMode_IS_CARD_EXIST,
        BusinessMode_GET_POS_ID, BusinessMode_GET_POS_INFO,
        BusinessMode_DO_TRADE_QF, BusinessMode_UPDATE_FIRMWARE, BusinessMode_SIGNATURE,
        BusinessMode_GET_PIN, BusinessMode_POWER_ON_ICC, BusinessMode_POWER_OFF_ICC,
        BusinessMode_SEND_APDU, BusinessMode_SET_SLEEP_TIME, BusinessMode_GET_POS_CARDNO,
        BusinessMode_LCD_SHOW_CUSTOM_DIDPLAY, BusinessMode_UPDATE_FIRMWARE_TMK_ZZ,
        BusinessMode_UPDATE_WORKKEY, BusinessMode_CALCULATE_MAC, BusinessMode_UPDATE_EMV_CONFIG, BusinessMode_UPDATE_EMV_APP_CONFIG, BusinessMode_UPDATE_EMV_CAPK_CONFIG, BusinessMode_READ_EMV_APP_CONFIG, BusinessMode_READ_EMV_CAPK_CONFIG, BusinessMode_GET_ICC_EMV_DATA, BusinessMode_SET_MASTER_KEY, BusinessMode_DO_MAFIRE, BusinessMode_VIPOS_BATCH_SEND_APDU, BusinessMode_UPDATE_EmvCAPK, BusinessMode_UPDATE_EmvAPP, BusinessMode_SAVE_USER_DATA, BusinessMode_READ_USER_DATA, BusinessMode_UPGRADE_CPU, BusinessMode_DOWNLOAD_RSA_PUBLICKEY, BusinessMode_DO_INTO_MENU, BusinessMode_UPDATE_RSA, BusinessMode_DO_UPDATE_MASTER_KEY, BusinessMode_DO_UPDATE_MASTER_KEY_2, BusinessMode_DO_UPDATE_MASTER_KEY_3, BusinessMode_DO_PINKEY_TDES, BusinessMode_UPDATE_FIRMWARE_TSK_ZZ, BusinessMode_DO_UPDATE_MASTER_BY_RANDOM, BusinessMode_SET_MerchantID, BusinessMode_SET_TerminalID, BusinessMode_Get_Input_Amount,
        BusinessMode_SET_SystemDateTime, BusinessMode_POWER_ON_NFC, BusinessMode_SEND_APDU_NFC, BusinessMode_POWER_OFF_NFC, BusinessMode_SET_TerminalMerchantID, BusinessMode_getMagneticTrackPlaintext, BusinessMode_4011, BusinessMode_CBC_MAC, BusinessMode_READ_BUSINESS_CARD, BusinessMode_WRITE_BUSINESS_CARD, BusinessMode_Confirm_Amount, BusinessMode_GET_PIN1071, BusinessMode_CUSTOM_INPUT_DISPLAY, BusinessMode_DO_TRADE_BY_GOOD, BusinessMode_DO_EncryptData, BusinessMode_SEND_String_APDU, BusinessMode_GENERATE_SESSIOIN_KEYS;
    }

    private enum DisconnectState {
        UNKNOW, DISCONNECTING, DISCONNECTED
    }

    public static enum TransactionType {
        GOODS, SERVICES, CASH, CASHBACK, INQUIRY, TRANSFER, ADMIN, CASHDEPOSIT, PAYMENT, PBOCLOG, SALE, PREAUTH, ECQ_DESIGNATED_LOAD, ECQ_UNDESIGNATED_LOAD, ECQ_CASH_LOAD, ECQ_CASH_LOAD_VOID, ECQ_INQUIRE_LOG, REFUND, UPDATE_PIN;
    }


}
