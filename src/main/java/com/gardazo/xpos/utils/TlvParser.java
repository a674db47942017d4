/*
 * Decodes BER-TLV data, given as a hex string, into a flat list of TlvEntry objects. decodeTlv
 * clears a static list, converts the hex to bytes and calls parseTlv. parseTlv reads tag, length
 * and value in turn, recurses into constructed tags and appends only primitive items. Children of
 * constructed tags therefore appear inline in the same list, and constructed tags are not stored
 * themselves. Every returned list is this one static object, which the next decodeTlv call clears
 * and refills.
 */
package com.gardazo.xpos.utils;

import java.util.ArrayList;
import java.util.List;

public class TlvParser {
    // 解析得到的 TLV 列表
    private static ArrayList parsedTlvs = new ArrayList();
    private static List parseTlv(byte[] data) {
        int offset = 0;
        while (offset < data.length) {
            // 解析 Tag（支持多字节 Tag）
            int tagStartOffset = offset;
            // Bit 0x20 of the first tag byte marks a constructed tag, whose value is itself a TLV
            // sequence.
            boolean constructTag = ((data[offset] & 0x20) == 0x20);
            // Example: bytes 9F 02 have the low five bits of 9F all set, and 02 lacks the 0x80
            // continuation bit, so the tag is two bytes, "9f02".
            if ((data[offset] & 0x1F) == 0x1F) {
                // 如果首字节的低5位为0x1F，表示多字节Tag
                offset++;
                while ((data[offset] & 0x80) == 0x80) {
                    offset++;
                }
                offset++;
            } else {
                // 单字节 Tag
                offset++;
                // 遇到为 0 的 Tag 时停止解析
                if (data[tagStartOffset] == 0) {
                    // A zero single-byte tag ends parsing at this level; any bytes after it are
                    // ignored.
                    break;
                }
            }

            byte[] tagBytes = new byte[offset - tagStartOffset];
            System.arraycopy(data, tagStartOffset, tagBytes, 0, tagBytes.length);

            // 解析 Length（支持多字节 Length）
            int lengthStartOffset = offset;
            // Long form: the low seven bits count the length bytes that follow. For example, 81 C8
            // takes two bytes and parseLength gives 200.
            if ((data[offset] & 0x80) == 0x80) {
                // 多字节 Length
                int numLengthBytes = data[offset] & 0x7F;
                offset++;
                offset += numLengthBytes;
            } else {
                offset++;
            }

            byte[] lengthBytes = new byte[offset - lengthStartOffset];
            System.arraycopy(data, lengthStartOffset, lengthBytes, 0, lengthBytes.length);
            int length = parseLength(lengthBytes);

            // 提取数据部分
            if (length < 0 || length > data.length - offset) {
                throw new IllegalArgumentException("TLV length exceeds available data");
            }
            byte[] value = new byte[length];
            System.arraycopy(data, offset, value, 0, length);
            offset += length;

            // 如果是 construct Tag，递归解析其嵌套的 TLV 数据
            if (constructTag) {
                // The return value is not needed because the nested entries land in the shared
                // list.
                parseTlv(value);
            } else {
                TlvEntry tlvEntry = new TlvEntry();
                tlvEntry.tag = bytesToHex(tagBytes);
                tlvEntry.length = bytesToHex(lengthBytes);
                tlvEntry.value = bytesToHex(value);
                tlvEntry.isNested = constructTag;
                parsedTlvs.add(tlvEntry);
            }
        }
        return parsedTlvs;
    }

    private static int parseLength(byte[] lengthBytes) {
        int length = 0;
        if ((lengthBytes[0] & 0x80) == 0x80) {
            // 多字节 Length
            int numLengthBytes = lengthBytes[0] & 0x7F;
            // Big-endian accumulation; for example 82 01 00 gives 256. Four length bytes with the
            // top bit set produce a negative int, which the check in parseTlv rejects.
            for (int i = 1; i < numLengthBytes + 1; i++) {
                length = (length << 8) | (lengthBytes[i] & 0xFF);
            }
        } else {
            // 单字节 Length
            length = lengthBytes[0] & 0xFF;
        }
        return length;
    }

    /**
     * Depth-first search that matches tags case-insensitively. The first match wins, and children
     * are searched only for entries flagged as nested.
     */
    public static TlvEntry findTag(List tlvEntries, String targetTag) {
        for (int i = 0; i < tlvEntries.size(); i++) {
            TlvEntry tlvEntry = (TlvEntry) tlvEntries.get(i);
            if (tlvEntry.tag.equalsIgnoreCase(targetTag)) {
                return tlvEntry;  // 找到目标 Tag，返回该条目
            }
            if (tlvEntry.isNested) {
                // 如果是嵌套 TLV，递归查找
                TlvEntry result = findTag(tlvEntry.children, targetTag);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;  // 未找到目标 Tag
    }

    public static byte[] hexToBytes(String hexString) {
        // An empty string gives null. parseTlv then fails on it, and decodeTlv returns null. With
        // an odd length the last digit is dropped, and non-hex characters throw
        // NumberFormatException.
        if (hexString.length() < 1) {
            return null;
        } else {
            byte[] ret = new byte[hexString.length() / 2];
            for (int i = 0; i < hexString.length() / 2; i++) {
                ret[i] = (byte) (Integer.parseInt(hexString.substring(i * 2, i * 2 + 1), 16) * 16 + Integer.parseInt(hexString.substring(i * 2 + 1, i * 2 + 2), 16));
            }
            return ret;
        }
    }

    public static List decodeTlv(String tlvData) {
        try {
            parsedTlvs.clear();
            String data = tlvData;
            byte[] tlvBytes = hexToBytes(data);
            List parsedTlvs = parseTlv(tlvBytes);
            //解析结果为 TlvEntry 列表
            return parsedTlvs;
        } catch (Exception e) {
            // After a failure, returns the entries parsed before the error, or null if there are
            // none.
            if (parsedTlvs.size() > 0) {
                return parsedTlvs;
            }
            return null;
        }
    }

    protected static String bytesToHex(byte[] byteArray) {
        // 准备存放结果的字符串
        String str = new String();
        String tmpStr = "";
        for (int i = 0; i < byteArray.length; i++) {
            // 将字节数组中每个字节拆解成2位16进制整数
            tmpStr = Integer.toString((0x000000FF & byteArray[i]) + 0x100, 16).substring(1);
            str += tmpStr;
        }
        return str; // 以16进制字符串的形式返回
    }
}
