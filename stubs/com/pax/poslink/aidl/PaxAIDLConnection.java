package com.pax.poslink.aidl;

import com.pax.poslink.POSLinkCommon;

/*
 * Stand-in for the POSLink library's AIDL link (the library is not served). The payment
 * application is another program that is not on this machine; this link answers each framed
 * request itself with a success frame for the same command (A.. is answered by B.., T.. by U..).
 */
public class PaxAIDLConnection implements IAIDLConnection {
    private volatile boolean connected;
    private volatile boolean cancelled;

    @Override
    public String connect(int timeoutMillis) {
        connected = true;
        cancelled = false;
        return "SUCC";
    }

    @Override
    public String doCommunication(String request) {
        if (!connected) {
            return CONNECT_ERROR;
        }
        if (request == null || request.length() < 4) {
            return SEND_ERROR;
        }
        String body = request.charAt(0) == '\u0002' ? request.substring(1) : request;
        String[] fields = body.split("\u001c", -1);
        String command = fields[0];
        if (command.length() < 3) {
            return RECV_ERROR;
        }
        String reply = (char) (command.charAt(0) + 1) + command.substring(1);
        String version = fields.length > 1 ? fields[1] : "1.61";
        String code = cancelled ? "100002" : "000000";
        String text = cancelled ? "ABORTED" : "OK";
        String frame = reply + "\u001c" + version + "\u001c" + code + "\u001c" + text + "\u0003";
        return "\u0002" + frame + POSLinkCommon.lrc(frame);
    }

    /** Marks the running transaction cancelled; true when one was running. */
    public boolean cancelTrans() {
        if (!connected) {
            return false;
        }
        cancelled = true;
        return true;
    }

    @Override
    public void disconnect() {
        connected = false;
    }
}
