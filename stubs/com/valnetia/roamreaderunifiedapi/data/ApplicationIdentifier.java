package com.valnetia.roamreaderunifiedapi.data;

import java.io.Serializable;

/* Stand-in for the reader SDK's ApplicationIdentifier (the SDK is not served): one EMV AID. */
public class ApplicationIdentifier implements Serializable {
    private final String rid;
    private final String pix;
    private final String aid;
    private final String applicationLabel;
    private final String terminalApplicationVersion;

    public ApplicationIdentifier(String rid, String pix, String aid, String applicationLabel, String terminalApplicationVersion) {
        this.rid = rid;
        this.pix = pix;
        this.aid = aid;
        this.applicationLabel = applicationLabel;
        this.terminalApplicationVersion = terminalApplicationVersion;
    }

    public ApplicationIdentifier(String aid, String applicationLabel) {
        this(aid != null && aid.length() >= 10 ? aid.substring(0, 10) : aid,
                aid != null && aid.length() >= 10 ? aid.substring(10) : "", aid, applicationLabel, "");
    }

    public String getRID() {
        return rid;
    }

    public String getPIX() {
        return pix;
    }

    public String getAID() {
        return aid;
    }

    public String getApplicationLabel() {
        return applicationLabel;
    }

    public String getTerminalApplicationVersion() {
        return terminalApplicationVersion;
    }

    /** AID length (1 byte) and AID, then the label length and label as ASCII hex. */
    public String getFormattedString() {
        String id = aid == null ? "" : aid;
        StringBuilder label = new StringBuilder();
        if (applicationLabel != null) {
            for (char c : applicationLabel.toCharArray()) {
                label.append(String.format("%02X", (int) c & 0xFF));
            }
        }
        return String.format("%02X", id.length() / 2) + id + String.format("%02X", label.length() / 2) + label;
    }

    @Override
    public String toString() {
        return aid + " " + applicationLabel;
    }
}
