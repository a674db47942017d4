package com.pax.poslink.entity;

/* Stand-in for the POSLink library's scan result (the library is not served). */
public class ScanResult {
    private final String format;
    private final String content;

    public ScanResult(String format, String content) {
        this.format = format;
        this.content = content;
    }

    public String getFormat() {
        return format;
    }

    public String getContent() {
        return content;
    }
}
