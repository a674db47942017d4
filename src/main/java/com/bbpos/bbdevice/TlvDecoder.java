package com.bbpos.bbdevice;

import java.util.Hashtable;
import java.util.List;

/**
 * BBDevice SDK helper the SDK files here rest on: decodes the DF41 swipe data block (a TLV
 * list) into the named fields of a swipe result. Plain logic, written from its users.
 */
class TlvDecoder {
    /** Set when the block is not well-formed TLV. */
    boolean hasError;
    private final List<TlvData> tags;

    TlvDecoder(byte[] data) {
        String hex = HexUtils.toHex(data);
        tags = TlvParser.parse(hex);
        hasError = hex.length() > 0 && tags.isEmpty();
    }

    Hashtable<String, Object> decode() {
        Hashtable<String, Object> out = new Hashtable<>();
        put(out, "formatID", "D4", false);
        put(out, "maskedPAN", "C4", true);
        put(out, "cardholderName", "5F20", true);
        put(out, "expiryDate", "5F24", false);
        put(out, "serviceCode", "5F30", false);
        put(out, "ksn", "DF07", false);
        put(out, "encTrack1", "D0", false);
        put(out, "encTrack2", "D1", false);
        put(out, "encTrack3", "D2", false);
        put(out, "track1Length", "DF8279", false);
        put(out, "track2Length", "DF827A", false);
        put(out, "track3Length", "DF827B", false);
        return out;
    }

    private void put(Hashtable<String, Object> out, String key, String tag, boolean ascii) {
        String value = TlvParser.find(tags, tag).value;
        if (value == null) {
            out.put(key, "");
        } else if (key.endsWith("Length")) {
            out.put(key, "" + Integer.parseInt(value.isEmpty() ? "0" : value, 16));
        } else {
            out.put(key, ascii ? HexUtils.hexToAscii(value) : value);
        }
    }
}
