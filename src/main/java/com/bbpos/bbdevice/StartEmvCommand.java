/*
 * Builds and sends the command that starts an EMV transaction on a connected device. startEmv
 * walks a fixed sequence of optional keys in the caller's Hashtable. It turns each present value
 * into a hex fragment with HexUtils.format under that key's tag string, and joins the fragments in
 * code order, ending with ResponseHandler.getTrailer(). A value that fails validation normally
 * stops the whole build and is reported through ResponseHandler.onError, so nothing is sent for
 * partly valid input. Only after a complete build does it raise the START_EMV event, reset shared
 * SessionState fields, clear CommandQueue and send one ApduCommand, all while holding
 * ConnectionState.lock.
 */
package com.bbpos.bbdevice;

import java.util.Hashtable;

/**
 * Its one method, startEmv, reports its outcome through ResponseHandler, SessionState and
 * CommandQueue statics rather than by returning a value.
 */
class StartEmvCommand extends BaseCommand {

    /**
     * Takes the device controller, the session state and a follow-up callback and hands all three
     * to BaseCommand unchanged.
     */
    StartEmvCommand(
            DeviceController controller,
            SessionState sessionState,
            CommandCallback followUp
    ) {
        super(controller, sessionState, followUp);
    }



    /**
     * Validates params, encodes them into the start-EMV command and sends it; failures show up
     * only as ResponseHandler.onError calls. Hashtable does not allow null values, so a null from
     * params.get means the key is absent, and absent keys are skipped. The method also writes into
     * params: the three options arrays are spread into numbered keys, and those keys stay in the
     * caller's table after the call returns.
     */
    void startEmv(Hashtable<String, Object> params) {
        // Holding the lock across building, clearing the queue and sending keeps this sequence
        // from interleaving with any other code that synchronizes on ConnectionState.lock.
        synchronized (ConnectionState.lock) {
            // Without a connection the call returns silently: no error callback, no event, and
            // SessionState is left as it was.
            if (!ConnectionState.isConnected()) {
                return;
            }
            // Every command starts with this field. It is built from the
            // CommandCallback.tagDefaults entry for the current CommandQueue.getTagKey() under the
            // DF39 tag. It sits outside the try block, so an exception here reaches the caller
            // instead of being reported as INPUT_INVALID.
            String apduCommandData = "" + HexUtils.format(CommandCallback.tagDefaults.get(CommandQueue.getTagKey()), "DF39");

            // Any unchecked exception from parsing, casting or formatting below lands in the catch
            // at the end, which reports INPUT_INVALID with an empty message and sends nothing.
            try {
                // Each simple optional field has the same shape. An absent key adds nothing, and a
                // present value is formatted with its tag. A null result aborts with an
                // INPUT_INVALID error that names the key. Fragments are appended as they are
                // checked, so their order in the command is the order of these blocks.
                Object emvOption = params.get("emvOption");
                if (emvOption != null) {
                    String temp = HexUtils.format(emvOption, "DF20");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid emvOption");
                        return;
                    }
                    apduCommandData += temp;
                }

                // An invalid orderID stops the build even if emvOption was already appended,
                // because the partly built string is simply dropped on return.
                Object orderID = params.get("orderID");
                if (orderID != null) {
                    String temp = HexUtils.format(orderID, "DF21");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid orderID");
                        return;
                    }
                    apduCommandData += temp;
                }

                // The value under CA is whatever format returns; this method applies no length or
                // content check of its own.
                Object randomNumber = params.get("randomNumber");
                if (randomNumber != null) {
                    String temp = HexUtils.format(randomNumber, "CA");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid randomNumber");
                        return;
                    }
                    apduCommandData += temp;
                }

                // epbRandomNumber is independent of randomNumber: both, either or neither may be
                // sent.
                Object epbRandomNumber = params.get("epbRandomNumber");
                if (epbRandomNumber != null) {
                    String temp = HexUtils.format(epbRandomNumber, "DF8321");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid epbRandomNumber");
                        return;
                    }
                    apduCommandData += temp;
                }

                // checkCardMode and checkCardTimeout are separate keys, so a timeout can be sent
                // without a mode and a mode without a timeout.
                Object checkCardMode = params.get("checkCardMode");
                if (checkCardMode != null) {
                    String temp = HexUtils.format(checkCardMode, "DF0E");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid checkCardMode");
                        return;
                    }
                    apduCommandData += temp;
                }

                Object checkCardTimeout = params.get("checkCardTimeout");
                if (checkCardTimeout != null) {
                    String temp = HexUtils.format(checkCardTimeout, "DF60");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid checkCardTimeout");
                        return;
                    }
                    apduCommandData += temp;
                }

                // The timeout keys from here through msrEnablePinEntryTimeout are each optional
                // and independent. This method supplies no default for an absent one, so the
                // command carries only the timeouts the caller gave.
                Object pinEntryTimeout = params.get("pinEntryTimeout");
                if (pinEntryTimeout != null) {
                    String temp = HexUtils.format(pinEntryTimeout, "DF61");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid pinEntryTimeout");
                        return;
                    }
                    apduCommandData += temp;
                }

                Object selectApplicationTimeout = params.get("selectApplicationTimeout");
                if (selectApplicationTimeout != null) {
                    String temp = HexUtils.format(selectApplicationTimeout, "DF64");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid selectApplicationTimeout");
                        return;
                    }
                    apduCommandData += temp;
                }

                // A bad value here aborts even when the amount data would have been valid, because
                // the amount block is reached only after every timeout present has passed.
                Object setAmountTimeout = params.get("setAmountTimeout");
                if (setAmountTimeout != null) {
                    String temp = HexUtils.format(setAmountTimeout, "DF65");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid setAmountTimeout");
                        return;
                    }
                    apduCommandData += temp;
                }

                Object onlineProcessTimeout = params.get("onlineProcessTimeout");
                if (onlineProcessTimeout != null) {
                    String temp = HexUtils.format(onlineProcessTimeout, "DF67");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid onlineProcessTimeout");
                        return;
                    }
                    apduCommandData += temp;
                }

                Object finalConfirmTimeout = params.get("finalConfirmTimeout");
                if (finalConfirmTimeout != null) {
                    String temp = HexUtils.format(finalConfirmTimeout, "DF68");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid finalConfirmTimeout");
                        return;
                    }
                    apduCommandData += temp;
                }

                Object selectAccountTypeTimeout = params.get("selectAccountTypeTimeout");
                if (selectAccountTypeTimeout != null) {
                    String temp = HexUtils.format(selectAccountTypeTimeout, "DF860B");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid selectAccountTypeTimeout");
                        return;
                    }
                    apduCommandData += temp;
                }

                // This is the last of the timeouts. Everything after this point runs only when
                // every timeout that was present formatted successfully.
                Object msrEnablePinEntryTimeout = params.get("msrEnablePinEntryTimeout");
                if (msrEnablePinEntryTimeout != null) {
                    String temp = HexUtils.format(msrEnablePinEntryTimeout, "DF8403");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid msrEnablePinEntryTimeout");
                        return;
                    }
                    apduCommandData += temp;
                }

                // amount and cashbackAmount are encoded in one HexUtils.format call, together with
                // currencyCode, transactionType and currencyExponent, and either key alone is
                // enough to enter this branch. When neither is present, the fragment staged
                // earlier in SessionState.pendingData is used instead.
                Object amount = params.get("amount");
                Object cashbackAmount = params.get("cashbackAmount");
                if (amount != null || cashbackAmount != null) {
                    Object currencyCode = params.get("currencyCode");
                    Object transactionType = params.get("transactionType");
                    Object currencyExponent = params.get("currencyExponent");
                    // One-element array acting as an out parameter. format returns null on failure
                    // and leaves the reason code here. It starts at 0, so a null result with no
                    // code set falls through to the catch-all branch with an empty message.
                    int errorCode[] = new int[1];
                    String temp = HexUtils.format(amount, cashbackAmount, currencyCode, transactionType, errorCode, currencyExponent);
                    // Code 1 is the only case mapped to CASHBACK_NOT_SUPPORTED; every other
                    // failure below is INPUT_INVALID. Each branch tests temp == null first, so a
                    // non-null result is always appended whatever errorCode holds.
                    if (temp == null && errorCode[0] == 1) {
                        ResponseHandler.onError(DeviceController.ErrorCode.CASHBACK_NOT_SUPPORTED, "Cashback not supported");
                        return;
                    } else if (temp == null && errorCode[0] == 2) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "currencyCode is missing");
                        return;
                    } else if (temp == null && errorCode[0] == 3) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "transactionType is missing");
                        return;
                    } else if (temp == null && errorCode[0] == 4) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid currencyExponent");
                        return;
                    } else if (temp == null && errorCode[0] == 5) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "currencyExponent is out of range");
                        return;
                    } else if (temp == null && errorCode[0] == 6) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid amount pattern");
                        return;
                    } else if (temp == null && errorCode[0] == 7) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid cashbackAmount pattern");
                        return;
                    } else if (temp == null && errorCode[0] == 8) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "\"amount\" does not accept empty string");
                        return;
                    } else if (temp == null && errorCode[0] == 9) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "\"cashbackAmount\" does not accept empty string");
                        return;
                    } else if (temp == null) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "");
                        return;
                    } else {
                        // On success pendingData is emptied, so amounts passed directly replace
                        // anything staged earlier instead of being sent alongside it.
                        apduCommandData += temp;
                        SessionState.pendingData = "";
                    }
                } else {
                    // The check covers both null and the empty string left by earlier resets.
                    // Example: with no amount keys and pendingData holding a staged fragment, that
                    // fragment is appended here and pendingData becomes "". A second startEmv call
                    // without amounts then sends no amount data.
                    if (SessionState.pendingData != null && !SessionState.pendingData.equals("")) {
                        apduCommandData += SessionState.pendingData;
                        SessionState.pendingData = "";
                    }
                }

                // terminalTime is appended after the amount data, so it follows either the
                // formatted amounts or the staged pendingData.
                Object terminalTime = params.get("terminalTime");
                if (terminalTime != null) {
                    String temp = HexUtils.format(terminalTime, "DF04");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid terminalTime");
                        return;
                    }
                    apduCommandData += temp;
                }

                Object currencyCharacters = params.get("currencyCharacters");
                if (currencyCharacters != null) {
                    // The tag depends on the reported firmware version. An empty version, or one
                    // whose HexUtils.getPrefix result starts with WPC2 or WPP2, selects DF32; any
                    // other version selects DF873A. Example: version "" gives DF32 because the
                    // first test short-circuits. A null version would throw inside this expression
                    // and end in the outer catch.
                    String temp = HexUtils.format(currencyCharacters, ((ResponseHandler.device.getInfo().getFirmwareVersion().equalsIgnoreCase("") || HexUtils.getPrefix(ResponseHandler.device.getInfo().getFirmwareVersion()).startsWith("WPC2") || HexUtils.getPrefix(ResponseHandler.device.getInfo().getFirmwareVersion()).startsWith("WPP2")) ? "DF32" : "DF873A"));
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid currencyCharacters");
                        return;
                    }
                    apduCommandData += temp;
                }

                // enableDisplayText is sent only when present; nothing is added on its behalf when
                // it is absent.
                Object enableDisplayText = params.get("enableDisplayText");
                if (enableDisplayText != null) {
                    String temp = HexUtils.format(enableDisplayText, "DF22");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid enableDisplayText");
                        return;
                    }
                    apduCommandData += temp;
                }

                // The three enc...Tags keys are checked independently, each under its own tag, and
                // passing one does not require the others.
                Object encOnlineMessageTags = params.get("encOnlineMessageTags");
                if (encOnlineMessageTags != null) {
                    String temp = HexUtils.format(encOnlineMessageTags, "DFDF02");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid encOnlineMessageTags");
                        return;
                    }
                    apduCommandData += temp;
                }

                Object encBatchDataTags = params.get("encBatchDataTags");
                if (encBatchDataTags != null) {
                    String temp = HexUtils.format(encBatchDataTags, "DFDF45");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid encBatchDataTags");
                        return;
                    }
                    apduCommandData += temp;
                }

                Object encReversalDataTags = params.get("encReversalDataTags");
                if (encReversalDataTags != null) {
                    String temp = HexUtils.format(encReversalDataTags, "DFDF46");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid encReversalDataTags");
                        return;
                    }
                    apduCommandData += temp;
                }

                // encPinKey, encDataKey and encMacKey are likewise independent. Each is appended
                // only when present, and a bad later value still aborts the build after earlier
                // ones were accepted.
                Object encPinKey = params.get("encPinKey");
                if (encPinKey != null) {
                    String temp = HexUtils.format(encPinKey, "DF8254");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid encPinKey");
                        return;
                    }
                    apduCommandData += temp;
                }

                Object encDataKey = params.get("encDataKey");
                if (encDataKey != null) {
                    String temp = HexUtils.format(encDataKey, "DF8255");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid encDataKey");
                        return;
                    }
                    apduCommandData += temp;
                }

                Object encMacKey = params.get("encMacKey");
                if (encMacKey != null) {
                    String temp = HexUtils.format(encMacKey, "DF8256");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid encMacKey");
                        return;
                    }
                    apduCommandData += temp;
                }

                // The generic key "data" is handed to format like any other plain field; this
                // method puts no extra checks on its content.
                Object data = params.get("data");
                if (data != null) {
                    String temp = HexUtils.format(data, "DF8314");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid data");
                        return;
                    }
                    apduCommandData += temp;
                }

                Object agnosInitTransactionParameter = params.get("agnosInitTransactionParameter");
                if (agnosInitTransactionParameter != null) {
                    String temp = HexUtils.format(agnosInitTransactionParameter, "DF825B");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid agnosInitTransactionParameter");
                        return;
                    }
                    apduCommandData += temp;
                }

                // quickChipOption takes precedence. When it is present, disableQuickChip is not
                // even read, and an invalid quickChipOption fails without falling back to it.
                Object quickChipOption = params.get("quickChipOption");
                if (quickChipOption != null) {
                    String temp = HexUtils.format(quickChipOption, "DF8356");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid quickChipOption");
                        return;
                    }
                    apduCommandData += temp;
                } else {
                    Object disableQuickChip = params.get("disableQuickChip");
                    if (disableQuickChip != null) {
                        // disableQuickChip shares DF8356 with quickChipOption, so at most one
                        // DF8356 fragment is added per command.
                        String temp = HexUtils.format(disableQuickChip, "DF8356");
                        if(temp == null){
                            ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid disableQuickChip");
                            return;
                        }
                        apduCommandData += temp;
                    }
                }

                // This key and the next two report INPUT_INVALID with an empty message, so the
                // caller cannot tell from the text which of them was rejected.
                Object qrCodeData = params.get("qrCodeData");
                if (qrCodeData != null) {
                    String temp = HexUtils.format(qrCodeData, "DF851F");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "");
                        return;
                    }
                    apduCommandData += temp;
                }

                Object terminalCapabilities = params.get("terminalCapabilities");
                if (terminalCapabilities != null) {
                    String temp = HexUtils.format(terminalCapabilities, "9F33");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "");
                        return;
                    }
                    apduCommandData += temp;
                }

                Object terminalType = params.get("terminalType");
                if (terminalType != null) {
                    String temp = HexUtils.format(terminalType, "9F35");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "");
                        return;
                    }
                    apduCommandData += temp;
                }

                // pinBypass through isUSCommonDebit are separate plain fields. Each is formatted
                // as given, and no check here relates one to another.
                Object pinBypass = params.get("pinBypass");
                if (pinBypass != null) {
                    String temp = HexUtils.format(pinBypass, "DF8200");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid pinBypass");
                        return;
                    }
                    apduCommandData += temp;
                }

                Object isMerchantChoiceRouting = params.get("isMerchantChoiceRouting");
                if (isMerchantChoiceRouting != null) {
                    String temp = HexUtils.format(isMerchantChoiceRouting, "DF857E");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid isMerchantChoiceRouting");
                        return;
                    }
                    apduCommandData += temp;
                }

                Object manualPanEntryOption = params.get("manualPanEntryOption");
                if (manualPanEntryOption != null) {
                    String temp = HexUtils.format(manualPanEntryOption, "DF862C");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid manualPanEntryOption");
                        return;
                    }
                    apduCommandData += temp;
                }

                Object isUSCommonDebit = params.get("isUSCommonDebit");
                if (isUSCommonDebit != null) {
                    String temp = HexUtils.format(isUSCommonDebit, "DF857F");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid isUSCommonDebit");
                        return;
                    }
                    apduCommandData += temp;
                }

                // inputAmountOption is first normalized by format with Integer.class, and the
                // returned string is read as hexadecimal. If format returns null, the key is
                // skipped with no error, unlike the other fields.
                Object inputAmountOption = params.get("inputAmountOption");
                if (inputAmountOption != null) {
                    String str = HexUtils.format(inputAmountOption, Integer.class);
                    if (str != null) {
                        // A string that is not valid hex throws NumberFormatException, which the
                        // outer catch reports as INPUT_INVALID with an empty message.
                        int intObj = Integer.parseInt(str, 16);
                        DeviceController.AmountInputType amountInputType = null;
                        // Only values 0 to 3 map to a constant; e.g. a parsed 2 selects
                        // AMOUNT_AND_TIPS, while 4 leaves amountInputType null.
                        if (intObj == 0) {
                            amountInputType = DeviceController.AmountInputType.AMOUNT_ONLY;
                        } else if (intObj == 1) {
                            amountInputType = DeviceController.AmountInputType.AMOUNT_AND_CASHBACK;
                        } else if (intObj == 2) {
                            amountInputType = DeviceController.AmountInputType.AMOUNT_AND_TIPS;
                        } else if (intObj == 3){
                            amountInputType = DeviceController.AmountInputType.AMOUNT_AND_TIPS_IN_PERCENTAGE;
                        }

                        // amountInputType is only ever one of these four constants or null, so
                        // this test is true exactly when the parsed number was outside 0 to 3.
                        if(amountInputType != DeviceController.AmountInputType.AMOUNT_ONLY && amountInputType != DeviceController.AmountInputType.AMOUNT_AND_TIPS && amountInputType != DeviceController.AmountInputType.AMOUNT_AND_TIPS_IN_PERCENTAGE && amountInputType != DeviceController.AmountInputType.AMOUNT_AND_CASHBACK) {
                            ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid amountInputType");
                            return;
                        }
                        // The enum constant itself, not the raw number, is what gets formatted
                        // under DF851E.
                        String temp = HexUtils.format(amountInputType, "DF851E");
                        if(temp == null){
                            ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid amountInputType");
                            return;
                        }

                        apduCommandData += temp;
                    }
                }

                // An options array overrides any tipsAmount1 to 3 passed individually: those keys
                // are removed and refilled from the array. The value must be an Object[]. A
                // primitive array passes isArray but fails the cast below, ending in the outer
                // catch.
                if (params.containsKey("tipsAmountOptions")) {
                    Object tipsAmountOptions = params.get("tipsAmountOptions");
                    if (!tipsAmountOptions.getClass().isArray()) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid tipsAmountOptions");
                        return;
                    }
                    Object[] tipsAmountOptionsArray = (Object[]) tipsAmountOptions;
                    // An empty array is rejected before the numbered keys are touched, so the
                    // caller's individual tips amounts stay as they were.
                    if(tipsAmountOptionsArray.length == 0){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid tipsAmountOptions");
                        return;
                    }
                    // Removing first matters: without it, an array with one usable entry would
                    // leave a caller-supplied tipsAmount2 or tipsAmount3 in place and send it too.
                    params.remove("tipsAmount1");
                    params.remove("tipsAmount2");
                    params.remove("tipsAmount3");
                    // count tracks how many entries were kept. Empty strings are skipped, the
                    // first three remaining entries fill tipsAmount1 to 3 in order, and later ones
                    // are ignored. Example: {"", "1.00", "2.00", "3.00", "4.00"} gives tipsAmount1
                    // "1.00", tipsAmount2 "2.00" and tipsAmount3 "3.00", and drops "4.00".
                    int count = 0;
                    for (int i = 0; i < tipsAmountOptionsArray.length; i++) {
                        Object item = tipsAmountOptionsArray[i];
                        // equalsIgnoreCase("") is true only for the empty string, so this keeps
                        // every non-String item and every non-empty String.
                        if (item == null || !(item instanceof String) || !((String) item).equalsIgnoreCase("")) {
                            if (count == 0) {
                                params.put("tipsAmount1", tipsAmountOptionsArray[i]);
                            } else if (count == 1) {
                                params.put("tipsAmount2", tipsAmountOptionsArray[i]);
                            } else if (count == 2) {
                                params.put("tipsAmount3", tipsAmountOptionsArray[i]);
                            } else {
                                continue; // limited to maximum 3 options
                            }
                            count++;
                        }
                    }
                    // An array made only of empty strings leaves count at 0 and is rejected, just
                    // like an empty array.
                    if(count == 0){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid tipsAmountOptions");
                        return;
                    }
                }
                // Each tips amount is encoded with currencyCode and currencyExponent through the
                // out-parameter form of format, whether the key came from tipsAmountOptions or was
                // passed directly. Only codes 2, 4, 5 and 6 get specific messages; any other
                // failure is reported as "invalid tips amount".
                Object tipsAmount1 = params.get("tipsAmount1");
                if (tipsAmount1 != null) {
                    int errorCode[] = new int[1];
                    Object currencyCode = params.get("currencyCode");
                    Object currencyExponent = params.get("currencyExponent");
                    String temp = HexUtils.format(tipsAmount1, "DF852D", currencyCode, currencyExponent, errorCode);
                    if (temp == null && errorCode[0] == 2) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "currencyCode is missing");
                        return;
                    } else if (temp == null && errorCode[0] == 4) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid currencyExponent");
                        return;
                    } else if (temp == null && errorCode[0] == 5) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "currencyExponent is out of range");
                        return;
                    } else if (temp == null && errorCode[0] == 6) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid tips amount pattern");
                        return;
                    } else if (temp == null) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid tips amount");
                        return;
                    } else {
                        apduCommandData += temp;
                    }
                }
                // Same checks as the first slot, under DF852E. When the keys are passed directly
                // the slots are independent, so this one can be sent without tipsAmount1.
                Object tipsAmount2 = params.get("tipsAmount2");
                if (tipsAmount2 != null) {
                    int errorCode[] = new int[1];
                    Object currencyCode = params.get("currencyCode");
                    Object currencyExponent = params.get("currencyExponent");
                    String temp = HexUtils.format(tipsAmount2, "DF852E", currencyCode, currencyExponent, errorCode);
                    if (temp == null && errorCode[0] == 2) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "currencyCode is missing");
                        return;
                    } else if (temp == null && errorCode[0] == 4) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid currencyExponent");
                        return;
                    } else if (temp == null && errorCode[0] == 5) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "currencyExponent is out of range");
                        return;
                    } else if (temp == null && errorCode[0] == 6) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid tips amount pattern");
                        return;
                    } else if (temp == null) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid tips amount");
                        return;
                    } else {
                        apduCommandData += temp;
                    }
                }
                // Third tips slot, under DF852F, with the same error mapping.
                Object tipsAmount3 = params.get("tipsAmount3");
                if (tipsAmount3 != null) {
                    int errorCode[] = new int[1];
                    Object currencyCode = params.get("currencyCode");
                    Object currencyExponent = params.get("currencyExponent");
                    String temp = HexUtils.format(tipsAmount3, "DF852F", currencyCode, currencyExponent, errorCode);
                    if (temp == null && errorCode[0] == 2) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "currencyCode is missing");
                        return;
                    } else if (temp == null && errorCode[0] == 4) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid currencyExponent");
                        return;
                    } else if (temp == null && errorCode[0] == 5) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "currencyExponent is out of range");
                        return;
                    } else if (temp == null && errorCode[0] == 6) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid tips amount pattern");
                        return;
                    } else if (temp == null) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid tips amount");
                        return;
                    } else {
                        apduCommandData += temp;
                    }
                }

                // Percentage options follow the tipsAmountOptions rules. The value must be a
                // non-empty Object[], empty strings are skipped, at most three are kept, and
                // tipsPercentage1 to 3 are cleared and then written back into params.
                if(params.containsKey("tipsPercentageOptions")) {
                    Object tipsPercentageOptions= params.get("tipsPercentageOptions");
                    if(!tipsPercentageOptions.getClass().isArray()){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid tipsPercentageOptions");
                        return;
                    }
                    Object[] tipsPercentageOptionsArray = (Object[]) tipsPercentageOptions;
                    if(tipsPercentageOptionsArray.length == 0){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid tipsPercentageOptions");
                        return;
                    }
                    params.remove("tipsPercentage1");
                    params.remove("tipsPercentage2");
                    params.remove("tipsPercentage3");
                    int count = 0;
                    for(int i=0;i<tipsPercentageOptionsArray.length;i++){
                        Object item = tipsPercentageOptionsArray[i];
                        if(item == null || !(item instanceof String) || !((String) item).equalsIgnoreCase("")) {
                            if(count==0){
                                params.put("tipsPercentage1", tipsPercentageOptionsArray[i]);
                            }else if(count==1){
                                params.put("tipsPercentage2", tipsPercentageOptionsArray[i]);
                            }else if(count==2){
                                params.put("tipsPercentage3", tipsPercentageOptionsArray[i]);
                            }else{ // limited to maximum 3 options
                                continue;
                            }
                            count++;
                        }
                    }
                    if(count == 0){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid tipsPercentageOptions");
                        return;
                    }
                }
                // Percentages are formatted without currencyCode or currencyExponent, unlike the
                // tips amounts. Any failure gives the same message for all three slots.
                Object tipsPercentage1 = params.get("tipsPercentage1");
                if(tipsPercentage1 != null){
                    String temp = HexUtils.format(tipsPercentage1, "DF8542");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid tips percentage");
                        return;
                    }
                    apduCommandData += temp;
                }
                Object tipsPercentage2 = params.get("tipsPercentage2");
                if(tipsPercentage2 != null){
                    String temp = HexUtils.format(tipsPercentage2, "DF8543");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid tips percentage");
                        return;
                    }
                    apduCommandData += temp;
                }
                Object tipsPercentage3 = params.get("tipsPercentage3");
                if(tipsPercentage3 != null){
                    String temp = HexUtils.format(tipsPercentage3, "DF8544");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid tips percentage");
                        return;
                    }
                    apduCommandData += temp;
                }

                // cashbackAmountOptions fills cashback1 to 3 by the same rules. These keys are
                // separate from cashbackAmount, which is encoded together with amount earlier.
                if(params.containsKey("cashbackAmountOptions")){
                    Object cashbackAmountOptions = params.get("cashbackAmountOptions");
                    if(!cashbackAmountOptions.getClass().isArray()){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid cashbackAmountOptions");
                        return;
                    }
                    Object[] cashbackAmountOptionsArray = (Object[]) cashbackAmountOptions;
                    if(cashbackAmountOptionsArray.length == 0){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid cashbackAmountOptions");
                        return;
                    }
                    params.remove("cashback1");
                    params.remove("cashback2");
                    params.remove("cashback3");
                    int count = 0;
                    for(int i=0;i<cashbackAmountOptionsArray.length;i++){
                        Object item = cashbackAmountOptionsArray[i];
                        if(item == null || !(item instanceof String) || !((String) item).equalsIgnoreCase("")) {
                            if(count==0){
                                params.put("cashback1", cashbackAmountOptionsArray[i]);
                            }else if(count==1){
                                params.put("cashback2", cashbackAmountOptionsArray[i]);
                            }else if(count==2){
                                params.put("cashback3", cashbackAmountOptionsArray[i]);
                            }else{ // limited to maximum 3 options
                                continue;
                            }
                            count++;
                        }
                    }
                    if(count == 0){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid cashbackAmountOptions");
                        return;
                    }
                }
                // Cashback options use the currency-aware form of format, like the tips amounts.
                // Codes 2, 4, 5 and 6 get specific messages, and others fall to "invalid
                // cashback".
                Object cashback1 = params.get("cashback1");
                if(cashback1 != null){
                    int errorCode[] = new int[1];
                    Object currencyCode = params.get("currencyCode");
                    Object currencyExponent = params.get("currencyExponent");
                    String temp = HexUtils.format(cashback1, "DF8558", currencyCode, currencyExponent, errorCode);
                    if (temp == null && errorCode[0] == 2) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "currencyCode is missing");
                        return;
                    } else if (temp == null && errorCode[0] == 4) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid currencyExponent");
                        return;
                    } else if (temp == null && errorCode[0] == 5) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "currencyExponent is out of range");
                        return;
                    } else if (temp == null && errorCode[0] == 6) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid cashback pattern");
                        return;
                    } else if (temp == null) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid cashback");
                        return;
                    } else {
                        apduCommandData += temp;                            }
                }
                // Second cashback slot, under DF8559, with the same error mapping as the first.
                Object cashback2 = params.get("cashback2");
                if(cashback2 != null){
                    int errorCode[] = new int[1];
                    Object currencyCode = params.get("currencyCode");
                    Object currencyExponent = params.get("currencyExponent");
                    String temp = HexUtils.format(cashback2, "DF8559", currencyCode, currencyExponent, errorCode);
                    if (temp == null && errorCode[0] == 2) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "currencyCode is missing");
                        return;
                    } else if (temp == null && errorCode[0] == 4) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid currencyExponent");
                        return;
                    } else if (temp == null && errorCode[0] == 5) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "currencyExponent is out of range");
                        return;
                    } else if (temp == null && errorCode[0] == 6) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid cashback pattern");
                        return;
                    } else if (temp == null) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid cashback");
                        return;
                    } else {
                        apduCommandData += temp;                            }
                }
                // Third cashback slot, under DF855A, with the same error mapping.
                Object cashback3 = params.get("cashback3");
                if(cashback3 != null){
                    int errorCode[] = new int[1];
                    Object currencyCode = params.get("currencyCode");
                    Object currencyExponent = params.get("currencyExponent");
                    String temp = HexUtils.format(cashback3, "DF855A", currencyCode, currencyExponent, errorCode);
                    if (temp == null && errorCode[0] == 2) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "currencyCode is missing");
                        return;
                    } else if (temp == null && errorCode[0] == 4) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid currencyExponent");
                        return;
                    } else if (temp == null && errorCode[0] == 5) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "currencyExponent is out of range");
                        return;
                    } else if (temp == null && errorCode[0] == 6) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid cashback pattern");
                        return;
                    } else if (temp == null) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid cashback");
                        return;
                    } else {
                        apduCommandData += temp;
                    }
                }

                // otherAmountOption is a plain field, formatted without currency data.
                Object otherAmountOption = params.get("otherAmountOption");
                if(otherAmountOption != null){
                    String temp = HexUtils.format(otherAmountOption, "DF856E");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid otherAmountOption");
                        return;
                    }
                    apduCommandData += temp;
                }

                // tipEligibleAmount is encoded with currencyCode and currencyExponent and uses the
                // same error-code mapping as the tips amounts.
                Object tipEligibleAmount = params.get("tipEligibleAmount");
                if (tipEligibleAmount != null) {
                    int errorCode[] = new int[1];
                    Object currencyCode = params.get("currencyCode");
                    Object currencyExponent = params.get("currencyExponent");
                    String temp = HexUtils.format(tipEligibleAmount, "DF8928", currencyCode, currencyExponent, errorCode);
                    if (temp == null && errorCode[0] == 2) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "currencyCode is missing");
                        return;
                    } else if (temp == null && errorCode[0] == 4) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid currencyExponent");
                        return;
                    } else if (temp == null && errorCode[0] == 5) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "currencyExponent is out of range");
                        return;
                    } else if (temp == null && errorCode[0] == 6) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid tips eligible amount pattern");
                        return;
                    } else if (temp == null) {
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid tipEligibleAmount");
                        return;
                    } else {
                        apduCommandData += temp;
                    }
                }

                // domesticDebitPriority, applicationSelection and domesticDebitAIDList are
                // independent plain fields, each checked on its own.
                Object domesticDebitPriority = params.get("domesticDebitPriority");
                if (domesticDebitPriority != null) {
                    String temp = HexUtils.format(domesticDebitPriority, "DF8925");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid domesticDebitPriority");
                        return;
                    }
                    apduCommandData += temp;
                }

                Object applicationSelection = params.get("applicationSelection");
                if (applicationSelection != null) {
                    String temp = HexUtils.format(applicationSelection, "DF8927");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid applicationSelection");
                        return;
                    }
                    apduCommandData += temp;
                }

                Object domesticDebitAIDList = params.get("domesticDebitAIDList");
                if (domesticDebitAIDList != null) {
                    String temp = HexUtils.format(domesticDebitAIDList, "DF8926");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid domesticDebitAIDList");
                        return;
                    }
                    apduCommandData += temp;
                }

                // cardType accepts an Integer or a decimal String; any other type is ignored
                // without error. The value sent is cardType plus 2; e.g. cardType 1 becomes 3
                // under DF8546.
                Object cardType = params.get("cardType");
                if (cardType != null) {
                    // This inner catch swallows every exception. A non-numeric String such as "x"
                    // makes Integer.parseInt throw, and the field is silently left out instead of
                    // failing the command.
                    try {
                        if(cardType instanceof Integer){
                            // A zero sets the shared SessionState.cardTypeZero flag; this method
                            // sets it but never clears it.
                            if((int)cardType==0){SessionState.cardTypeZero = true;}

                            // The field is left out only when all three hold: SERIAL connection,
                            // WisePOS_SEVEN model and cardTypeZero true. Example: cardType 0 on
                            // that setup sets the flag and sends nothing, while on any other
                            // connection or model it sends 2. While the flag stays true on that
                            // setup, later cardType values are left out too.
                            if(ResponseHandler.getConnectionType() != DeviceController.ConnectionType.SERIAL || BBDeviceController.getDeviceModel() != BBDeviceController.DeviceModel.WisePOS_SEVEN || !SessionState.cardTypeZero) {
                                int value = (int) cardType + 2;
                                String temp = HexUtils.format(value, "DF8546");
                                if (temp == null) {
                                    ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid cardType");
                                    return;
                                }
                                apduCommandData += temp;
                            }
                        }else if(cardType instanceof String){

                            // Same handling as the Integer branch, with the String parsed as a
                            // base-10 number.
                            if(Integer.parseInt((String)cardType)==0){SessionState.cardTypeZero = true;}

                            if(ResponseHandler.getConnectionType() != DeviceController.ConnectionType.SERIAL || BBDeviceController.getDeviceModel() != BBDeviceController.DeviceModel.WisePOS_SEVEN || !SessionState.cardTypeZero) {
                                // This parse is base 10, unlike the base-16 parse used for
                                // inputAmountOption.
                                int value =  Integer.parseInt((String)cardType) + 2;
                                String temp = HexUtils.format(value, "DF8546");
                                if (temp == null) {
                                    ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid cardType");
                                    return;
                                }
                                apduCommandData += temp;
                            }
                        }
                    } catch (Exception e) {}
                }

                // contactlessOnlinePINOption is a plain field under DF893E, sent only when
                // present.
                Object contactlessOnlinePINOption = params.get("contactlessOnlinePINOption");
                if (contactlessOnlinePINOption != null) {
                    String temp = HexUtils.format(contactlessOnlinePINOption, "DF893E");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid contactlessOnlinePINOption");
                        return;
                    }
                    apduCommandData += temp;
                }

                // The four key-group indexes are appended in the order of these blocks, which is
                // not the order of their tag values (DF893F, DF8941, DF8940, DF8942).
                Object pinKeyGroupIndex = params.get("pinKeyGroupIndex");
                if (pinKeyGroupIndex != null) {
                    String temp = HexUtils.format(pinKeyGroupIndex, "DF893F");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid pinKeyGroupIndex");
                        return;
                    }
                    apduCommandData += temp;
                }

                Object trackKeyGroupIndex = params.get("trackKeyGroupIndex");
                if (trackKeyGroupIndex != null) {
                    String temp = HexUtils.format(trackKeyGroupIndex, "DF8941");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid trackKeyGroupIndex");
                        return;
                    }
                    apduCommandData += temp;
                }

                Object emvKeyGroupIndex = params.get("emvKeyGroupIndex");
                if (emvKeyGroupIndex != null) {
                    String temp = HexUtils.format(emvKeyGroupIndex, "DF8940");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid emvKeyGroupIndex");
                        return;
                    }
                    apduCommandData += temp;
                }

                Object macKeyGroupIndex = params.get("macKeyGroupIndex");
                if (macKeyGroupIndex != null) {
                    String temp = HexUtils.format(macKeyGroupIndex, "DF8942");
                    if(temp == null){
                        ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "invalid macKeyGroupIndex");
                        return;
                    }
                    apduCommandData += temp;
                }

                // The trailer goes last, after every optional field, and is added only when all
                // checks have passed.
                apduCommandData += ResponseHandler.getTrailer();
            } catch (Exception e) {
                ResponseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "");
                return;
            }

            // The START_EMV event is raised only once the payload is complete, so listeners never
            // see it for a rejected request.
            ResponseHandler.device.onEvent(EventTypes.TransactionEvent.START_EMV);

            // The card-read flags are reset before sending, so values left by a previous
            // transaction do not carry into this one.
            SessionState.cardReadDone = false;
            SessionState.cardReadStopped = false;

            // Any queued commands are discarded before this one is sent, and retryCount restarts
            // at 0 for it.
            CommandQueue.clear();
            SessionState.retryCount = 0;
            // The hex payload is turned into bytes and wrapped with commandA057 and two zero
            // bytes. Storing it in SessionState.currentApdu keeps it reachable after this method
            // returns.
            SessionState.currentApdu = new ApduCommand(ApduCommands.commandA057, (byte) 0, (byte) 0, HexUtils.toBytes(apduCommandData));
            // Sent while still holding the lock, so the stored currentApdu and the command handed
            // to the queue are the same object.
            CommandQueue.send(SessionState.currentApdu);
        }
    }

}
