/*
 * Builds JSON command messages tagged with the application id given at construction and passes
 * each to the connector's blocking sendRequest, returning its result. Any exception while building
 * or sending yields a default ControllerResult, which is neither valid nor successful.
 */
package com.bbpos.bbdevice;

import org.json.JSONObject;

class CommandBuilder {
    WisePosServiceConnector connector;
    String applicationId;

    ControllerResult requestEncryptedDukptTables(){
        try {
            JSONObject message = new JSONObject();
            message.put("applicationId", applicationId);
            message.put("command", "dukptRequestEncryptedDukptTables");
            return connector.sendRequest(message);
        } catch (Exception e) {
            return new ControllerResult();
        }
    }

    ControllerResult sendEncryptedDukptTables(String encryptedTables) {
        try {
            JSONObject message = new JSONObject();
            message.put("applicationId", applicationId);
            message.put("command",  "dukptSendEncryptedDukptTables");
            // The encrypted tables go out as opaque text in parameter1, and this class does not
            // inspect them.
            message.put("parameter1", encryptedTables);
            return connector.sendRequest(message);
        } catch (Exception e) {
            return new ControllerResult();
        }
    }

    CommandBuilder(WisePosServiceConnector connector, String applicationId) {
        this.connector = connector;
        this.applicationId = applicationId;
    }
}
