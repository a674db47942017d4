/*
 * Reports a processing update: ResponseUnpacker splits the input into a code and a message, which
 * are logged and passed to the user's onProcessing callback.
 */
package com.pax.poslink.aidl.step;

import com.pax.poslink.aidl.util.ResponseUnpacker;
import com.pax.poslink.fullIntegration.InputAccount;
import com.pax.poslink.util.LogStaticWrapper;

public class ProcessingStep implements IOneStep<InputAccount.InputAccountCallback> {
    private InputAccount.ProcessingMessageUpdateCallback processingMessageUpdateCallback;

    @Override
    public void handle(String input, InputAccount.InputAccountCallback userCallback) {
        String[] valueJson = ResponseUnpacker.unpackValueJson(input);
        // Index 0 is the code and index 1 the message, so the unpacked array needs at least two
        // entries or this throws.
        String code = valueJson[0];
        String message = valueJson[1];
        LogStaticWrapper.getLog().v(String.format("onProcessing: code:%s, msg:%s", code, message));
        userCallback.onProcessing(code, message);
    }

    public ProcessingStep(InputAccount.ProcessingMessageUpdateCallback processingMessageUpdateCallback){
        this.processingMessageUpdateCallback = processingMessageUpdateCallback;
    }
}
