/*
 * Turns a JSON reply from the service into a ControllerResult. A non-zero parameter1 marks
 * failure, and the error message becomes parameter2 followed by the code in brackets; for example,
 * parameter2 "Busy" with parameter1 3 gives "Busy (3)". Otherwise the callback name, matched
 * ignoring case, decides whether the result holds the whole reply text or only parameter2. Unknown
 * callbacks and missing or mistyped fields give a default, invalid result.
 */
package com.bbpos.bbdevice;

import org.json.JSONObject;

class ResponseParser {
	ControllerResult parse(JSONObject response) {
        try {
            String callback = response.getString("callback");
            // getInt throws if parameter1 is absent or cannot be read as an int, which lands in
            // the catch and yields the default result.
            int parameter1 = response.getInt("parameter1");
            if (parameter1 != 0) {
                String parameter2 = response.getString("parameter2");
                return new ControllerResult(false, response.toString(), parameter2 + " (" + parameter1 + ")", null);
            } else if (callback.equalsIgnoreCase("onReturnTestResult")) {
                return new ControllerResult(true, response.toString(), "", null);
            } else if (callback.equalsIgnoreCase("onReturnDukptSetCtak8Result")) {
                return new ControllerResult(true, response.toString(), "", null);
            } else if (callback.equalsIgnoreCase("onReturnDukptGetChallengeResult")) {
                return new ControllerResult(true, response.getString("parameter2"), "", null);
            } else if (callback.equalsIgnoreCase("onReturnDukptRequestEncryptedDukptTablesResult")) {
                return new ControllerResult(true, response.getString("parameter2"), "", null);
            } else if (callback.equalsIgnoreCase("onReturnDukptSendEncryptedDukptTablesResult")) {
                return new ControllerResult(true, response.getString("parameter2"), "", null);
            }
        } catch (Exception ignored) {
        }
        return new ControllerResult();
	}
}
