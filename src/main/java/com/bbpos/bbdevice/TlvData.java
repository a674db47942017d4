package com.bbpos.bbdevice;

// BBDevice SDK helper the SDK files here rest on: one TLV element; plain logic written from its users.
class TlvData {
    final String tag;
    final String length;
    /** The value in hex; null when the tag was not found. */
    final String value;

    TlvData(String tag, String length, String value) {
        this.tag = tag;
        this.length = length;
        this.value = value;
    }
}
