/*
 * Handles the enter-PIN step: the stored callback receives the step's input first, and only then
 * is the user's authorize callback told that PIN entry has started.
 */
package com.pax.poslink.aidl.step;

import com.pax.poslink.fullIntegration.AuthorizeCard;
import com.pax.poslink.util.LogStaticWrapper;

public class EnterPinStep implements IOneStep<AuthorizeCard.AuthorizeCallback> {

    private EnterPinStepCallback enterPinCallback;

    @Override
    public void handle(String input, AuthorizeCard.AuthorizeCallback userCallback) {
        LogStaticWrapper.getLog().v("onEnterPin");
        enterPinCallback.callback(input);
        userCallback.onEnterPinStart();
    }

    public EnterPinStep(EnterPinStepCallback enterPinCallback){
        this.enterPinCallback = enterPinCallback;
    }

    public interface EnterPinStepCallback{
        void callback(String pin);
    }
}
