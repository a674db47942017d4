/*
 * Reads an XML-style EMV parameter stream and returns a list of EmvApp and EmvCapk objects.
 * parseConfig reads line by line. parseTagLine and buildTlv turn each tag line into a hex TLV
 * string, and these strings collect until a marker line containing app or capk closes the block.
 * buildEmvItem then joins the strings into one object and extracts the AID. The static emvFlag is
 * reset by each parseConfig and cleared by tag DF72, so read it after a parse, and note that
 * concurrent parses share it.
 */
package com.gardazo.xpos.bean.emvCofig;

import com.gardazo.xpos.DebugLog;
import com.gardazo.xpos.HexUtil;
import com.gardazo.xpos.bean.emvCofig.inter.EmvAidHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmvConfigLoader {
    public static int emvFlag = 1; //set to 0 when tag DF72 is found while parsing
    /**
     * parseTagLine reads this list by index, so DF72 must stay at 0 and 9F73 at 1.
     */
    private static ArrayList requiredTags; //DF72 clears emvFlag, 9F73 is dropped

    static
    {
        requiredTags = new ArrayList();
        requiredTags.add("DF72");
        requiredTags.add("9F73");
    }


    /**
     * Joins the TLV strings in list order. Type 0 gives EmvApp and any other type gives EmvCapk.
     * The AID comes from the last entry starting with 9F06 (any case), minus the four tag and two
     * length characters; for example, 9F0602ABCD gives ABCD. If no entry matches, the AID stays
     * empty.
     */
    private static EmvAidHolder buildEmvItem(int type, ArrayList datas) {
        EmvAidHolder emv;
        StringBuffer sbf = new StringBuffer();
        String aid = "";
        for (Iterator it = datas.iterator(); it.hasNext(); ) {
            String item = (String) it.next();
            if (item.toUpperCase().startsWith("9F06")) {
                aid = item.substring(6);
            }
            sbf.append(item);
        }
        if (type == 0) //EmvApplication
        {
            emv = new EmvApp(sbf.toString());
        } else {
            emv = new EmvCapk(sbf.toString());
        }
        emv.setAid(aid);
        return emv;
    }

    /**
     * Bits 16-23.
     */
    public static int highByte(int input) {
        // For example, 0x123456 gives 0x12.
        return (input >> 16) & 0xFF;
    }

    /**
     * Bits 8-15.
     */
    public static int midByte(int input) {
        return (input >> 8) & 0xFF;
    }

    /**
     * Bits 0-7.
     */
    public static int lowByte(int input) {
        return input & 0xFF;
    }

    /**
     * Calculate the bitmask.
     */
    public static int bitMask(int n) {
        // buildTlv compares lengths against 128, 256, 65536 and 16777216, which are bitMask of 7,
        // 8, 16 and 24.
        return 1 << n;
    }

    /**
     * A block is flushed when the next marker arrives, not at its own closing marker. For <app>,
     * tags, </app>, <app>, the second <app> sees prevLine </app> and builds an EmvApp. Bytes are
     * decoded with the platform default charset. Read errors throw IOException, but failures while
     * closing the reader, which also closes inputStream, are only logged.
     */
    public static ArrayList parseConfig(InputStream inputStream) throws IOException {
        emvFlag = 1;
        BufferedReader reader;
        String line;

        ArrayList listEmvItems = new ArrayList();
        ArrayList listTags = new ArrayList();
        reader = new BufferedReader(new InputStreamReader(inputStream));
        String tlv = "";
        String prevLine = "";
        //Read EMV parameters line by line
        try {
            while ((line = reader.readLine()) != null) {

                // Skipped lines never become prevLine.
                if (!line.contains("<") || line.trim().startsWith("<!--")) {
                    continue;
                }
                // These are plain substring tests, so any line containing app or capk anywhere
                // counts as a marker and is never parsed as a tag.
                if (line.contains("app") && prevLine.contains("app") && listTags.size() != 0) {
                    EmvAidHolder emv = buildEmvItem(0, listTags);
                    listEmvItems.add(emv);
                    listTags.clear();
                }
                // A capk marker right after an app marker closes the pending app block, which is
                // still built as EmvApp.
                if (line.contains("capk") && prevLine.contains("app") && listTags.size() != 0) {
                    EmvAidHolder emv = buildEmvItem(0, listTags);
                    listEmvItems.add(emv);
                    listTags.clear();
                }

                if (line.contains("capk") && prevLine.contains("capk") && listTags.size() != 0) {
                    EmvAidHolder emv = buildEmvItem(1, listTags);
                    listEmvItems.add(emv);
                    listTags.clear();
                }

                // A 9F73 line still adds an empty entry, so the size checks count it.
                if (!line.contains("app") && !line.contains("capk")) {
                    tlv = parseTagLine(line);
                    listTags.add(tlv);
                }

                prevLine = line;
            }
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                DebugLog.error("exception ="+e.toString());
            }
        }
        // Whatever is pending at end of input is built with type 1, so it becomes an EmvCapk
        // whichever marker opened it.
        if (listTags.size() != 0 && !listTags.equals("")) {
            EmvAidHolder cap = buildEmvItem(1, listTags);
            listEmvItems.add(cap);
        }
        return listEmvItems;
    }

    /**
     * Takes the first <...> as the tag and the first >...< as the value, both trimmed; for
     * example, <9F02>0100</9F02> gives 9F02 and 0100. A line containing < but no such match throws
     * IndexOutOfBoundsException at get(0). The requiredTags checks ignore case, and DF72 is still
     * encoded after it clears emvFlag.
     */
    private static String parseTagLine(String line) {
        //<tag>
        Pattern p = Pattern.compile("<(.*?)>");
        Matcher m = p.matcher(line);
        List<String> temp = new ArrayList<String>();
        while (m.find()) {
            temp.add(m.group());
        }
        String tagStr = temp.get(0);
        //<value>

        p = Pattern.compile(">(.*?)<");
        m = p.matcher(line);
        temp = new ArrayList<String>();
        while (m.find()) {
            temp.add(m.group());
        }

        String valueStr = temp.get(0);
        String tag = tagStr.substring(1, tagStr.length() - 1).trim();
        String value = valueStr.substring(1, valueStr.length() - 1).trim();

        DebugLog.debug("tag: " + tag + "value: " + value);

        if (((String) requiredTags.get(0)).toUpperCase().equals(tag.toUpperCase())) {
            emvFlag = 0;
        }

        if (((String) requiredTags.get(1)).toUpperCase().equals(tag.toUpperCase())) {//skip this tag
            return "";
        }


        return buildTlv(tag, value);
    }

    /**
     * Builds tag + BER length + value, e.g. 9F02 06 303030303030.
     */
    private static String buildTlv(String tag, String value) {
        // len is the number of hex characters divided by two, so an odd trailing digit is ignored.
        // Below 128 the length is one byte. From 128 to 255 it is 81 plus one byte, so 200 gives
        // 81C8. From 256 to 65535 it is 82 plus two bytes, mid then low, so 300 gives 82012C. At
        // 16777216 or more, no branch sets l and concat throws NullPointerException.
        int len = value.length() / 2;
        String l = null;
        if (len < bitMask(7)) {
            l = HexUtil.intToHexStr(lowByte(len));
            if (l.length() % 2 != 0) {
                l = "0" + l;
            }
        } else if (len >= bitMask(7) && len < bitMask(8)) {
            l = HexUtil.intToHexStr(len);
            if (l.length() % 2 != 0) {
                l = "0" + l;
            }
            l = "81" + l;
        } else if (len >= bitMask(8) && len < bitMask(16)) {
            String lTmp1 = HexUtil.intToHexStr(lowByte(len));
            String lTmp2 = HexUtil.intToHexStr(midByte(len));
            if (lTmp2.length() % 2 != 0) {
                lTmp2 = "0" + lTmp2;
            }
            if (lTmp1.length() % 2 != 0) {
                lTmp1 = "0" + lTmp1;
            }
            l = lTmp2 + lTmp1;
            l = "82" + l;
        } else if (len >= bitMask(16) && len < bitMask(24)) {
            String lTmp1 = HexUtil.intToHexStr(len);
            String lTmp2 = HexUtil.intToHexStr(highByte(len));
            String lTmp3 = HexUtil.intToHexStr(midByte(len));
            if (lTmp2.length() % 2 != 0) {
                lTmp2 = "0" + lTmp2;
            }
            if (lTmp3.length() % 2 != 0) {
                lTmp3 = "0" + lTmp3;
            }
            if (lTmp1.length() % 2 != 0) {
                lTmp1 = "0" + lTmp1;
            }
            l = lTmp2 + lTmp3 + lTmp1;
            l = "83" + l;
        }
        return tag.concat(l).concat(value);
    }

}
