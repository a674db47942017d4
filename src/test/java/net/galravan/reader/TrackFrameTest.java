/*
 * Plain JUnit tests, with no Android runtime, of the swipe-frame parser and the TLV reader. swipe
 * builds one 170-byte frame by hand and seals it with crc. The tests check that extractPayload
 * cuts trailing bytes, that parseFields reads the card fields, that damaged or short frames map to
 * decode results, and that parseTlv keeps tags, long lengths and the cryptogram type.
 */
package net.galravan.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.midavo.mobile.aprivapay.util.TlvUtils;
import com.midavo.mobile.miura.util.TlvMap;

import org.junit.Test;

import java.util.HashMap;

/** The swipe reader's frame checks and track fields, and the reader TLV the card flow reads (rules only, no app). */
public class TrackFrameTest {

    /** A format 52 swipe: PAN 476173..0010, expiry 2812, name, KSN, service code 201, CRC-8 (poly 07) last. */
    private static byte[] swipe() {
        byte[] f = new byte[170];
        f[0] = 0x52;
        f[1] = 16;
        f[2] = 0x47; f[3] = 0x61; f[4] = 0x73; f[5] = 0x00; f[6] = 0x10;
        f[7] = 0x12; f[8] = 0x28;
        byte[] name = "TEST/CARD^".getBytes();
        System.arraycopy(name, 0, f, 9, name.length);
        for (int i = 0; i < 10; i++) {
            f[35 + i] = (byte) (0xA0 + i);
        }
        f[45] = 0x20; f[46] = 0x25;
        f[167] = 0x20; f[168] = 0x10;
        // The CRC covers bytes 0 to 168 and fills the last byte.
        f[169] = crc(f, 169);
        return f;
    }

    /**
     * CRC-8 computed bit by bit, most significant bit first, starting at 0 with polynomial 0x07
     * and no final XOR; masking with 0xFF after each shift keeps c within one byte.
     */
    private static byte crc(byte[] data, int n) {
        int c = 0;
        for (int i = 0; i < n; i++) {
            c ^= data[i] & 0xFF;
            for (int b = 0; b < 8; b++) {
                c = (c & 0x80) != 0 ? ((c << 1) ^ 0x07) & 0xFF : (c << 1) & 0xFF;
            }
        }
        return (byte) c;
    }

    @Test
    public void swipeFrameGivesTheCardFields() {
        byte[] frame = swipe();
        byte[] withTail = new byte[180];
        System.arraycopy(frame, 0, withTail, 0, frame.length);
        // The ten bytes after the frame are cut off, so the payload equals the 170-byte frame
        // exactly.
        assertArrayEquals(frame, CardTrackParser.extractPayload(withTail));

        HashMap<String, String> fields = new HashMap<>();
        CardTrackParser.parseFields(frame, fields);
        assertEquals("52", fields.get("formatID"));
        assertEquals("476173XXXXXX0010", fields.get("maskedPAN"));
        assertEquals("2812", fields.get("expiryDate"));
        // The '^' that ends the name bytes is not kept.
        assertEquals("TEST/CARD", fields.get("cardholderName"));
        assertEquals("a0a1a2a3a4a5a6a7a8a9", fields.get("ksn"));
        assertEquals("201", fields.get("serviceCode"));
        assertEquals("32", fields.get("track1Length"));
        assertEquals(240, fields.get("encTracks").length());
        assertTrue(CardTrackParser.hasRequiredFields(frame, fields));
    }

    @Test
    public void badFramesAreReportedNotParsed() {
        byte[] frame = swipe();
        // One flipped bit in the name leaves the length alone but breaks the CRC, so the result is
        // a CRC error.
        frame[20] ^= 1;
        assertEquals(ReaderController.DecodeResult.DECODE_CRC_ERROR,
                CardTrackParser.toDecodeResult(CardTrackParser.extractPayload(frame)));
        assertEquals(ReaderController.DecodeResult.DECODE_SWIPE_FAIL,
                CardTrackParser.toDecodeResult(CardTrackParser.extractPayload(new byte[] {(byte) 0xFF})));
        assertEquals(ReaderController.DecodeResult.DECODE_COMM_ERROR,
                CardTrackParser.toDecodeResult(CardTrackParser.extractPayload(new byte[] {0x52, 1, 2})));
    }

    @Test
    public void readerTlvKeepsTagsLengthsAndCryptogramType() {
        // the BBPOS online request: C4 masked PAN (F-padded), 9F02 amount, 9F27 80 (ARQC), a value in 81-form length
        StringBuilder issuer = new StringBuilder();
        for (int i = 0; i < 130; i++) {
            // This gives 130 bytes of 0A, or 260 hex digits; above 127 the length takes the 81
            // form, a 0x81 marker followed by the byte 82, which is 130.
            issuer.append("0A");
        }
        String tlv = "C408476173FFFFFF0010" + "9F0206000000001250" + "9F270180" + "9F108182" + issuer;
        TlvMap map = TlvUtils.parseTlv(tlv);
        assertEquals("476173FFFFFF0010", map.first("C4"));
        assertEquals("000000001250", map.first("9F02"));
        assertEquals(issuer.toString(), map.first("9F10"));
        // 9F27 is 80 here, the ARQC type; below, 40 reads as TC and 00 as AAC.
        assertTrue(map.isArqc());
        assertFalse(map.isTc());
        map.removeAll("C4");
        // With C4 removed, the remaining tags are written back in order, and the 81-form length is
        // kept as it came in.
        assertEquals("9F02060000000012509F2701809F108182" + issuer, map.toString());
        assertTrue(TlvUtils.parseTlv("9F270140").isTc());
        assertTrue(TlvUtils.parseTlv("9F270100").isAac());
        // a value cut short by the end is dropped, the tags before it stay
        TlvMap cut = TlvUtils.parseTlv("9F270140" + "9F020600000000");
        assertTrue(cut.isTc());
        assertFalse(cut.containsTag("9F02"));
    }
}
