package com.pax.poslink.fullIntegration;

import android.content.Context;

import com.pax.poslink.CommSetting;

/*
 * Stand-in for the POSLink online-completion step (the library is not served): the terminal gives
 * the host's answer to the card. The stand-in card accepts an approval ("0") that carries an
 * authorisation response code and declines otherwise.
 */
public class CompleteOnlineEMV extends FullIntegrationBase {

    public static class CompleteOnlineEMVRequest {
        /** 0 approved by the host, 1 declined, 2 could not go online. */
        public String onlineAuthorizationResult = "";
        public String responseCode = "";
        public String authorizationCode = "";
        public String issuerAuthenticationData = "";
        public String issuerScript1 = "";
        public String issuerScript2 = "";
    }

    public static class CompleteOnlineEMVResponse {
        public String resultCode = "";
        public String resultTxt = "";
        /** 0 the card approved (TC), 1 the card declined (AAC). */
        public String authorizationResult = "";
        public String emvData = "";
    }

    public static CompleteOnlineEMVResponse completeOnlineEMV(Context context, CompleteOnlineEMVRequest request,
                                                              CommSetting setting) {
        CompleteOnlineEMVResponse response = new CompleteOnlineEMVResponse();
        response.resultCode = "000000";
        response.resultTxt = "OK";
        boolean approved = "0".equals(request.onlineAuthorizationResult)
                && request.responseCode != null && !request.responseCode.isEmpty();
        response.authorizationResult = approved ? "0" : "1";
        response.emvData = tlv("9F27", approved ? "40" : "00")
                + (request.responseCode != null && !request.responseCode.isEmpty() ? tlv("8A", ascii(request.responseCode)) : "");
        if (!approved) {
            response.resultTxt = "DECLINED";
        }
        return response;
    }
}
