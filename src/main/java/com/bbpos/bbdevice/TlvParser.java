package com.bbpos.bbdevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * BBDevice SDK helper the SDK files here rest on: BER-TLV parsing of the hex data the
 * reader returns. Plain logic, written from its users. Constructed tags (bit 6 of the first byte)
 * are kept whole and their children are listed after them.
 */
final class TlvParser {

    private TlvParser() {
    }

    /** The elements of a hex TLV string; an empty list when the data is not well formed. */
    static List<TlvData> parse(String hex) {
        List<TlvData> out = new ArrayList<>();
        if (hex == null || !HexUtils.isHex(hex)) {
            return out;
        }
        if (!parseInto(hex.toUpperCase(Locale.ROOT), out)) {
            return new ArrayList<>();
        }
        return out;
    }

    private static boolean parseInto(String hex, List<TlvData> out) {
        int i = 0;
        while (i < hex.length()) {
            int start = i;
            if (i + 2 > hex.length()) {
                return false;
            }
            int first = Integer.parseInt(hex.substring(i, i + 2), 16);
            i += 2;
            if ((first & 0x1F) == 0x1F) {
                // subsequent tag bytes while bit 8 is set
                while (true) {
                    if (i + 2 > hex.length()) {
                        return false;
                    }
                    int b = Integer.parseInt(hex.substring(i, i + 2), 16);
                    i += 2;
                    if ((b & 0x80) == 0) {
                        break;
                    }
                }
            }
            String tag = hex.substring(start, i);
            if (i + 2 > hex.length()) {
                return false;
            }
            int lenStart = i;
            int len = Integer.parseInt(hex.substring(i, i + 2), 16);
            i += 2;
            if (len > 0x80) {
                int n = len & 0x7F;
                if (n > 3 || i + n * 2 > hex.length()) {
                    return false;
                }
                len = Integer.parseInt(hex.substring(i, i + n * 2), 16);
                i += n * 2;
            }
            String lengthHex = hex.substring(lenStart, i);
            if (i + len * 2 > hex.length()) {
                return false;
            }
            String value = hex.substring(i, i + len * 2);
            i += len * 2;
            out.add(new TlvData(tag, lengthHex, value));
            if ((first & 0x20) != 0 && !value.isEmpty()) {
                List<TlvData> children = new ArrayList<>();
                if (parseInto(value, children)) {
                    out.addAll(children);
                }
            }
        }
        return true;
    }

    /** The first element with this tag; its value is null when there is none. */
    static TlvData find(List<TlvData> tags, String tag) {
        if (tags != null) {
            for (TlvData data : tags) {
                if (data.tag.equalsIgnoreCase(tag)) {
                    return data;
                }
            }
        }
        return new TlvData(tag, null, null);
    }

    static TlvData findTag(List<TlvData> tags, String tag) {
        return find(tags, tag);
    }

    static TlvData getTag(List<TlvData> tags, String tag) {
        return find(tags, tag);
    }
}
