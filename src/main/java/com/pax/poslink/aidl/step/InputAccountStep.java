/*
 * Parses an input-account step message as JSON. A non-empty "data" string is itself parsed, and a
 * code of "104800" forwards the nested cardStatus to the card event listener; without data,
 * onInputAccountStart fires on the user callback. Malformed JSON is only logged.
 */
package com.pax.poslink.aidl.step;

import android.text.TextUtils;

import com.pax.poslink.fullIntegration.InputAccount;
import com.pax.poslink.util.LogStaticWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class InputAccountStep implements IOneStep<InputAccount.InputAccountCallback> {
    private InputAccount.CardEventListener cardEventListener;

    @Override
    public void handle(String input, InputAccount.InputAccountCallback userCallback) {
        try {
            JSONObject jo = new JSONObject(input);
            // optString yields an empty string for a missing value, so an empty "data" is treated
            // like an absent one and leads to onInputAccountStart.
            if(jo.has("data") && !TextUtils.isEmpty(jo.optString("data"))){
                JSONObject data = new JSONObject(jo.getString("data"));
                LogStaticWrapper.getLog().v(data.toString());
                // Other codes are logged but trigger no callback.
                if ("104800".equals(data.getString("code"))) {
                    String cardStatus = data.getJSONObject("data").getString("cardStatus");
                    if (cardEventListener != null)
                        cardEventListener.onEvent(cardStatus);
                }
            }else{
                LogStaticWrapper.getLog().v("onInputAccountStart");
                userCallback.onInputAccountStart();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogStaticWrapper.getLog().exceptionLog(e);
            LogStaticWrapper.getLog().v("Error Json:" + input);
        }
    }

    public InputAccountStep(InputAccount.CardEventListener cardEventListener){
        this.cardEventListener = cardEventListener;
    }
}
