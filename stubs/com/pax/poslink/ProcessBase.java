package com.pax.poslink;

import com.pax.poslink.internal.ProtocolType;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the POSLink library's transport base (the library is not served): the requests of
 * one transaction, the responses gathered, and the result.
 */
public abstract class ProcessBase implements Closeable {
    /** Bytes of file data sent in one JSON upload frame. */
    protected static final int PJ_DATA_SIZE = 4096;

    protected final List<String> requestsList = new ArrayList<>();
    protected final List<String> responsesList = new ArrayList<>();
    protected ProcessTransResult transResult = new ProcessTransResult();
    protected ProtocolType protocolType = ProtocolType.PROTOCOL_TYPE_NORMAL;
    protected String response = "";
    protected int cancelFlag;

    public void addRequest(String request) {
        requestsList.add(request);
    }

    public void setProtocolType(ProtocolType protocolType) {
        this.protocolType = protocolType;
    }

    public List<String> getResponses() {
        return responsesList;
    }

    protected void initTran() {
        transResult = new ProcessTransResult();
        response = "";
        cancelFlag = 0;
    }

    protected void clearResponses() {
        responsesList.clear();
    }

    protected void addResponse(String response) {
        responsesList.add(response);
    }

    /** The framed cancel command (A14) of the protocol. */
    protected void packCancelCommand(StringBuffer command) {
        String body = "A14" + "\u001c" + "1.61" + "\u0003";
        command.setLength(0);
        command.append('\u0002').append(body).append(POSLinkCommon.lrc(body));
        cancelFlag = 1;
    }

    /** A response other than success ("000000") of a multi-frame upload ends the transaction. */
    protected boolean checkNeedAbort(String response) {
        if (cancelFlag != 0) {
            return true;
        }
        String[] fields = response == null ? new String[0] : response.split("\u001c");
        return fields.length > 2 && !"000000".equals(fields[2]) && !fields[2].isEmpty();
    }

    public abstract ProcessTransResult process() throws Exception;

    public abstract void CancelTrans();

    @Override
    public abstract void close() throws IOException;
}
