/*
 * Exercises the Miura link's helpers directly. The framer splits an APDU into blocks and, fed byte
 * by byte, reassembles them into handler messages. Also tested are the TLV parser and writer and
 * the masked PAN, track and software-info extractors. Framer output is collected through a
 * main-looper handler, and each feed idles that looper so every posted message has arrived before
 * a case asserts.
 */
package com.midavo.mobile.aprivapay.cardreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.midavo.mobile.miura.bluetooth.MiuraDataFramer;
import com.midavo.mobile.miura.command.ResponseUtil;
import com.midavo.mobile.miura.util.TlvMap;
import com.midavo.mobile.miura.util.TlvUtil;
import com.midavo.mobile.miura.util.Track2Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The Miura link the MIURA sale rests on: block framing both ways, TLV and masked track 2 parsing, responses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MiuraParsingTest {

    /**
     * Every message the framer posts, in arrival order, kept across all feeds within one case.
     */
    private final List<Message> received = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        // Copied because the looper recycles a message once its handler returns.
        received.add(Message.obtain(msg));
        return true;
    });

    /**
     * Adds bytes one at a time, as a link delivers them, then runs the looper so the posted
     * messages are in received.
     */
    private void feed(MiuraDataFramer framer, List<Integer> bytes) {
        for (int b : bytes) {
            framer.add(b, handler);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Bytes 0, 1, 2 and on, wrapping after 255, so the values at any position are easy to predict.
     */
    private static List<Integer> apdu(int size) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            out.add(i & 0xFF);
        }
        return out;
    }

    @Test
    public void framesLongApduInChainedBlocksAndReassemblesThem() {
        List<Integer> framed = MiuraDataFramer.frameApdu(apdu(300));
        // 254 data bytes chained, then 46 data bytes final: 3 header + LRC each
        assertEquals(300 + 2 * 4, framed.size());
        assertEquals(List.of(0x01, 0x01, 254), framed.subList(0, 3));
        // The second block starts after the first block's 3 header bytes, 254 data bytes and 1
        // LRC, at index 258.
        int second = 3 + 254 + 1;
        assertEquals(List.of(0x01, 0x00, 46), framed.subList(second, second + 3));
        int lrc = 0;
        // The LRC is the XOR of the first block's header and data, indices 0 to 256, and sits at
        // index 257.
        for (int i = 0; i < second - 1; i++) {
            lrc ^= framed.get(i);
        }
        assertEquals(lrc, (int) framed.get(second - 1));

        MiuraDataFramer framer = new MiuraDataFramer();
        feed(framer, framed);
        assertEquals(1, received.size());
        // Both blocks come back as one message, with what 3, the value these cases treat as
        // solicited.
        assertEquals(3, received.get(0).what);
        String hex = (String) received.get(0).obj;
        // 300 bytes at two hex digits each; the last two, 298 and 299, wrap to 0x2a and 0x2b.
        assertEquals(600, hex.length());
        assertTrue(hex.startsWith("000102") && hex.endsWith("2a2b"));
    }

    @Test
    public void unsolicitedBadLrcAndGarbage() {
        MiuraDataFramer framer = new MiuraDataFramer();
        // unsolicited block: PCB 0x40
        feed(framer, List.of(0x01, 0x40, 0x02, 0x90, 0x00, 0x01 ^ 0x40 ^ 0x02 ^ 0x90));
        assertEquals(1, received.size());
        assertEquals(4, received.get(0).what);
        assertEquals("9000", received.get(0).obj);

        // a wrong LRC drops the message; the next good one still comes through as solicited
        feed(framer, List.of(0x01, 0x00, 0x02, 0x90, 0x00, 0x55));
        assertEquals(1, received.size());
        feed(framer, List.of(0x01, 0x00, 0x02, 0x90, 0x00, 0x01 ^ 0x02 ^ 0x90));
        assertEquals(2, received.size());
        assertEquals(3, received.get(1).what);

        // A lone byte that starts no block yields a message with what 6.
        feed(framer, List.of(0x7E));
        assertEquals(6, received.get(received.size() - 1).what);
    }

    @Test
    public void zeroLengthBlockDoesNotStallLaterMessages() {
        MiuraDataFramer framer = new MiuraDataFramer();
        // An empty block whose LRC is 0x01 ^ 0x00 ^ 0x00; it still yields a message, so the good
        // block after it is the second.
        feed(framer, List.of(0x01, 0x00, 0x00, 0x01));
        feed(framer, List.of(0x01, 0x00, 0x02, 0x90, 0x00, 0x01 ^ 0x02 ^ 0x90));
        assertEquals(2, received.size());
        assertEquals("9000", received.get(1).obj);
    }

    @Test
    public void parsesTlvTagsAndLengths() {
        // 9F02 (two-byte tag), 5A with 81-form length, DF8101 (three-byte tag) with zero length
        StringBuilder pan = new StringBuilder();
        for (int i = 0; i < 130; i++) {
            pan.append("AB");
        }
        // 5A uses the long-form length 81 82: one length byte follows, and 0x82 gives 130 data
        // bytes, matching the 130 AB pairs. DF8101 has length 00 and yields an empty value.
        TlvMap map = TlvUtil.parse("9f0206000000001234" + "5a8182" + pan + "df810100");
        assertEquals("000000001234", map.first("9F02"));
        assertEquals(pan.toString(), map.first("5A"));
        assertTrue(map.containsTag("DF8101"));
        assertEquals("", map.first("DF8101"));
        // and back: the map writes the same BER lengths
        assertEquals(("9F0206000000001234" + "5A8182" + pan + "DF810100").toUpperCase(), map.toString());

        // An odd digit count, non-hex digits, and a length announcing five length bytes; each must
        // throw IllegalArgumentException.
        for (String bad : new String[] {"9F0", "9F02GG", "5A85000000000001"}) {
            try {
                TlvUtil.parse(bad);
                fail("accepted " + bad);
            } catch (IllegalArgumentException expected) {
                // malformed
            }
        }
    }

    @Test
    public void maskedPanFromTagOrTrack2() {
        TlvMap direct = new TlvMap();
        direct.put("DFAE5A", "476173******0010FF");
        direct.put("DFAE57", "999999D2512");
        // The tag's value is used ahead of track 2 when present, with its trailing FF padding
        // dropped.
        assertEquals("476173******0010", TlvUtil.getMaskedPan(direct));

        TlvMap track2 = new TlvMap();
        track2.put("DFAE57", "541333******4111D25122010000F");
        // Without the PAN tag, the PAN is cut from track 2 at its D separator.
        assertEquals("541333******4111", TlvUtil.getMaskedPan(track2));

        TlvMap language = TlvUtil.parse("5f2d0464656672");
        assertEquals("fr", TlvUtil.getSupportedLanguage(language));
    }

    @Test
    public void maskedTrack2Fields() {
        String swiped = "%B4761****0010^CARD/TEST^2512201?;4761******0010=25122010000000000000?";
        // Taken from the track 2 part, between ; and =, not from the shorter track 1 PAN.
        assertEquals("4761******0010", Track2Util.getMaskedPan(swiped));
        assertEquals("2512", Track2Util.getExpiration(swiped));
        // After =, four expiry digits come first, then the three-digit service code; 201 marks a
        // chip card, and 101 below does not.
        assertEquals("201", Track2Util.getServiceCode(swiped));
        assertTrue(Track2Util.isChipCard(swiped));
        assertFalse(Track2Util.isChipCard(";4761******0010=25121010000?"));
        assertNull(Track2Util.getExpiration("no track here"));
    }

    @Test
    public void softwareInfoResponse() {
        // E1 { EF { DF0D "OS" DF7F "7-5" } EF { DF0D "MPI" } }
        TlvMap os = new TlvMap();
        os.put("DF0D", "4F53");
        os.put("DF7F", "372D35");
        TlvMap mpi = new TlvMap();
        mpi.put("DF0D", "4D5049");
        TlvMap e1 = new TlvMap();
        e1.put("EF", os.toString());
        // Two entries under the same EF tag; both must survive in the map for both names to come
        // back.
        e1.put("EF", mpi.toString());
        TlvMap body = new TlvMap();
        body.put("E1", e1.toString());
        Map<String, String> info = ResponseUtil.INSTANCE.getSoftwareInfo(body.toString());
        assertEquals("7-5", info.get("OS"));
        // An entry with no DF7F version reports 0.
        assertEquals("0", info.get("MPI"));
        // A bare status word with no E1 body gives null.
        assertNull(ResponseUtil.INSTANCE.getSoftwareInfo("9000"));
    }
}
