/*
 * Builds contactless card commands from a two-character command prefix plus settings read from the
 * QPOSService, sends them through a Vpos, and passes the parsed reply to the QPOSService callback
 * for that prefix. handleResponse is the entry point: it calls sendCommand, which appends the
 * block address, key or data to the prefix, sends a CommandFrame and waits for the reply. After
 * pos.checkResponse accepts the reply, handleResponse picks a parser by the same prefix. The
 * fields statusCode, cardDataLength and cardUid carry state between calls: a "01" poll stores the
 * card's UID and UID length, and a later "02" request appends them, so the poll has to run first
 * for that request to carry the card's values.
 */
package com.gardazo.xpos;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class GetMifareCard {
    private QPOSService pos;
    /**
     * Holds the status of the last reply as hex text. parseStatus overwrites it for each non-null
     * reply, the branches of handleResponse may overwrite it again, and describeStatus reads this
     * field.
     */
    private String statusCode = "";
    private String cardType = "";
    /**
     * UID length in bytes from the last "01" poll, 0 until a poll succeeds; sendCommand writes it
     * in decimal after a "0" into "02" requests.
     */
    private int cardDataLength = 0;
    /**
     * UID of the last polled card as hex, empty until a poll; appended to "02" requests after the
     * length.
     */
    private String cardUid = "";
    private String cardData = "";
    private ArrayList arrs = new ArrayList();

    protected GetMifareCard(QPOSService pos) {
        this.pos = pos;
    }

    public enum mafirCardType {
        NFC_CARD_BEGIN,
        NFC_CARD_MIFARE_DESFIRE_CL1,
        NFC_CARD_MIFARE_DESFIRE_CL2,
        NFC_CARD_MIFARE_ULTRALIGHT,
        NFC_CARD_MIFARE_MINI,
        NFC_CARD_MIFARE_MINI_CL2,
        NFC_CARD_MIFARE_CLASSIC_1K,
        NFC_CARD_MIFARE_CLASSIC_4K,
        NFC_CARD_MIFARE_CLASSIC_1K_CL2,
        NFC_CARD_MIFARE_CLASSIC_4K_CL2,
        NFC_CARD_MIFARE_PLUS_2K,
        NFC_CARD_MIFARE_PLUS_4K,
        NFC_CARD_MIFARE_PLUS_CL2_2K,
        NFC_CARD_MIFARE_PLUS_CL2_4K,
        NFC_CARD_MIFARE_SMART_MX_1K,
        NFC_CARD_MIFARE_SMART_MX_4K,
        NFC_CARD_MIFARE_SMART_MX_CL2,
        NFC_CARD_MIFARE_TNP3xxx,
        NFC_CARD_MIFARE_CLASSIC_1K_PLUS_2K,
        NFC_CARD_MIFARE_CLASSIC_4K_PLUS_4K,
        NFC_CARD_MIFARE_CLASSIC_1K_CL2_PLUS_CL2_2K,
        NFC_CARD_MIFARE_CLASSIC_4K_CL2_PLUS_CL2_4K,
        NFC_CARD_QUICK_PASS,
        NFC_CARD_END,
    }

    // Describes the current status code field; the parameter is not used
    private String describeStatus(String statusCode) {
        // Any code not listed leaves the result null, and the list branches of handleResponse then
        // report a null message.
        String code = null;
        switch (this.statusCode) {
            case "00": {
                code = "SUCCESS";
            }
            break;
            case "01": {
                code = "NFC_MIFARE_PARAM_ERROR";
            }
            break;
            case "02": {
                code = "NFC_MIFARE_TIMEOUT_ERROR";
            }
            break;
            case "03": {
                code = "NFC_MIFARE_CRC_ERROR";
            }
            break;
            case "04": {
                code = "NFC_MIFARE_NACK_ERROR";
            }
            break;
            case "05": {
                code = "NFC_MIFARE_POLL_ERROR";
            }
            break;
            case "06": {
                code = "NFC_MIFARE_OPERATION_ERROR";
            }
            break;
            case "07": {
                code = "NFC_MIFARE_ERROR_END";
            }
            break;
            case "0E": {
                code = "NFC_ERR_ERROR";
            }
            break;
            case "0F": {
                code = "NFC_ERR_BLOCK_ADDR";
            }
            break;
            case "10": {
                code = "NFC_ERR_READ_FAIL";
            }
            break;
            case "FF": {
                code = "NFC_ERR_WRITE_FAIL";
            }
            break;

        }
        return code;
    }

    /**
     * For "11" and "10" replies the status is the last byte of the reply; for every other prefix
     * it is byte 1, written as "0" followed by its hex, so a byte value of 3 gives "03".
     */
    private void parseStatus(ResponseData response, String pa) {
        if (pa.startsWith("11")) {
            // This first hex string only measures the reply: it has two characters per byte, so
            // length/2 - 1 is the index of the last byte, e.g. a 5-byte reply gives 10 characters
            // and index 4.
            statusCode = HexUtil.toHex(response.getBytes(0, response.getLength()));
            statusCode = HexUtil.toHex(response.getBytes(statusCode.length() / 2 - 1, 1));
        } else if (pa.startsWith("10")) {
            statusCode = HexUtil.toHex(response.getBytes(0, response.getLength()));
            statusCode = HexUtil.toHex(response.getBytes(statusCode.length() / 2 - 1, 1));
        } else {
            statusCode = "0" + Integer.toHexString(response.getByte(1));
        }
        DebugLog.debug("statusCode:" + statusCode);
    }

    /**
     * Appends the prefix-specific fields to pa and sends it as a CommandFrame built from 23, 128
     * and re, then returns the reply that receiveCommandWaitResult(re) gives. On rejected input it
     * reports INPUT_INVALID through pos.onError and returns null without sending, and
     * handleResponse passes that null to checkResponse.
     */
    private ResponseData sendCommand(Vpos vpos, String pa, int re) {
        ResponseData response = null;
        String pddata = "";
        // Key or payload text that most branches append; the "08" branch reads pos.getMifareData()
        // again instead of this variable.
        pddata = pos.getMifareData();// 密钥
        // The block address may be at most two characters, one byte in hex. This is checked before
        // any prefix, so even prefixes that never send it can be rejected here.
        if (pos.getBlockAddr().length() > 2) {
            pos.onError(QPOSService.Error.INPUT_INVALID);
            return response;
        }
        if (pa.startsWith("02")) {
            // Keys longer than 12 characters are rejected, and shorter ones are padded with "f" up
            // to 12. For example, "A0A1A2" gives x = 6, so six "f" are appended, producing
            // "a0a1a2ffffff" because each step lowercases. An empty key gives x = 0 and stays
            // empty.
            if (pddata.length() > 12) {
                pos.onError(QPOSService.Error.INPUT_INVALID);
                return response;
            }

            int x = pddata.length() % 12;
            if (x != 0) {
                for (int i = 0; i < 12 - x; i++) {
                    pddata = pddata.toLowerCase() + "F".toLowerCase();
                    DebugLog.debug("da:" + pddata.length());
                }
            }
            // The request is prefix + block address + "0" + decimal UID length + UID + padded key;
            // a 4-byte UID gives "04".
            if (cardDataLength < 16 && cardDataLength > 0) {
                pa = pa + pos.getBlockAddr() + "0" + cardDataLength + cardUid + pddata;
            } else {
                pa = pa + pos.getBlockAddr() + "0" + cardDataLength + cardUid + pddata;
            }
            DebugLog.debug("pa2:" + pa.length());
        } else if (pa.startsWith("03")) {
            // A "03" read sends only the block address after the prefix.
            pa = pa + pos.getBlockAddr();
            DebugLog.debug("pa3:" + pa);
        } else if (pa.startsWith("04")) {
            String parData = "";
            DebugLog.debug("04");
            DebugLog.debug("04 data:" + pddata);
            // Data made only of decimal digits, with pos.isValueBlock() true, is turned into a
            // 16-byte value block by buildKeyBlock. Any other data is padded with "f" to 32
            // characters when it is shorter and non-empty, e.g. 20 characters gain 12 "f"; data of
            // 32 or more characters is sent as given.
            if (pddata.matches("[0-9]+") && pos.isValueBlock()) {
                DebugLog.debug("04 data1:" + pddata);
                parData = buildKeyBlock(pddata);
                pa = pa + pos.getBlockAddr() + parData;
            } else {
                DebugLog.debug("04 data2:" + pddata);
                int x = pddata.length() % 32;
                if (!(pddata.length() >= 32) && x != 0) {
                    for (int i = 0; i < 32 - x; i++) {
                        pddata = pddata.toLowerCase() + "F".toLowerCase();
                        DebugLog.debug("da:" + pddata);
                    }
                }
                pa = pa + pos.getBlockAddr() + pddata;
            }
            DebugLog.debug("parData:" + parData);
            DebugLog.debug("pa4:" + pa);
        } else if (pa.startsWith("05")) {
            DebugLog.debug("05 data:" + pddata);
            // "05" sends the block address and the data without padding or length checks.
            pa = pa + pos.getBlockAddr() + pddata;
        } else if (pa.startsWith("07")) {
            pa = pa + pos.getBlockAddr();
        } else if (pa.startsWith("08")) {
            // Unlike the other prefixes, "08" puts the data before the block address.
            pa = pa + pos.getMifareData() + pos.getBlockAddr();
        } else if (pa.startsWith("0B")) {
            // Data shorter than 8 characters is padded with "f" to 8: since x equals the length
            // here, "1234" becomes "1234ffff" and empty data becomes eight "f". Longer data passes
            // unchanged.
            if (pddata.length() < 8) {
                int x = pddata.length() % 8;
                for (int i = 0; i < 8 - x; i++) {
                    pddata = pddata.toLowerCase() + "F".toLowerCase();
                    DebugLog.debug("da:" + pddata);
                }
            }
            pa = pa + pos.getBlockAddr() + pddata;
        } else if (pa.startsWith("0D")) {
            // "0D" rejects data over 8 characters, pads shorter data like "0B", and appends no
            // block address.
            if (pddata.length() > 8) {
                pos.onError(QPOSService.Error.INPUT_INVALID);
                return response;
            }

            if (pddata.length() < 8) {
                int x = pddata.length() % 8;
                for (int i = 0; i < 8 - x; i++) {
                    pddata = pddata.toLowerCase() + "F".toLowerCase();
                    DebugLog.debug("da:" + pddata);
                }
            }
            pa = pa + pddata;
        } else if (pa.startsWith("0F")) {
            // The transmit length is written as hex, left-padded with zeros to 8 digits, and
            // passed through HexUtil.toLittleEndianHex before the data; 300 gives "12c" and then
            // "0000012c". This local statusCode hides the field, so the field is left unchanged.
            int len = pos.getTransmitLength();
            String statusCode = Integer.toHexString(len);
            int addrLen = statusCode.length();
            if (addrLen < 8) {
                for (int i = 0; i < 8 - addrLen; i++) {
                    statusCode = 0 + statusCode;
                }
            } else {
                if (addrLen - 8 > 0) {
                    pos.onError(QPOSService.Error.INPUT_INVALID);
                    return response;
                }
            }
            pa = pa + HexUtil.toLittleEndianHex(statusCode) + pos.getMifareData();
        }
        // pos.prepareCommand() runs before every send, after all input checks have passed.
        pos.prepareCommand();
        CommandFrame commandFrame = new CommandFrame(23, 128, re, HexUtil.toBytes(pa));
        vpos.sendCommand(commandFrame);
        response = vpos.receiveCommandWaitResult(re);
        return response;
    }


    /**
     * 计算key反校验的密钥块
     * For example:
     * key = 12345678
     */
    public String buildKeyBlock(String pddata) {
        // Builds value, inverted value, value, then addr, ~addr, addr, ~addr. With pddata "100"
        // and block address "04", valueO is "00000064", valueS is "ffffff9b", addr3 is "fb" and
        // addrData is "04fb04fb". Decimal input beyond the int range also makes Integer.parseInt
        // throw.
        String data = "";
        // The input is read as decimal, so hex letters would make Integer.parseInt throw
        // NumberFormatException; sendCommand passes only decimal digits here.
        int a = Integer.parseInt(pddata);//10进制
        String valueO = Integer.toHexString(a);//16进制
        int valueLen = valueO.length();
        // Pads the hex value to 8 digits, one 4-byte word, so 100 ("64") becomes "00000064".
        if (!(valueO.length() >= 8)) {
            for (int i = 0; i < 8 - valueLen; i++) {
                valueO = 0 + valueO;
            }
        }
        DebugLog.debug("valueO:" + valueO);
        // For any non-negative a, ~a is negative, so toHexString already gives 8 digits and the
        // padding below does not change it.
        String valueS = Integer.toHexString(~a);
        int valueSLen = valueS.length();
        if (valueS.length() < 8) {
            for (int i = 0; i < 8 - valueSLen; i++) {
                valueS = 0 + valueS;
            }
        }
        DebugLog.debug("valueS:" + valueS);
        // The block address is read as hex, so "0A" gives 10, and the same text is reused as given
        // in addrData.
        int acs = Integer.parseInt(pos.getBlockAddr(), 16);
        DebugLog.error("a:" + acs);
        int addr2 = ~acs;
        DebugLog.debug("addr2:" + addr2);
        // Keeps only the low byte of the inverted address: ~0x04 is 0xFFFFFFFB, which becomes
        // 0xFB.
        addr2 = addr2 & 0xFF;
        String addr3 = Integer.toHexString(addr2);
        DebugLog.debug("addr2:" + addr2);
        int addr3Len = 2;
        addr3Len = addr3.length();
        // Pads the inverted address to two digits; address 0xF5 inverts to 0x0A, whose "a" becomes
        // "0a".
        if (addr3Len < 2) {
            for (int i = 0; i < 2 - addr3Len; i++) {
                addr3 = 0 + addr3;
            }
        }
        String addrData = pos.getBlockAddr() + addr3 + pos.getBlockAddr() + addr3;
        // The parts are joined in the order value, inverse, value, then addrData.
        String[] parValueO = HexUtil.toHexParts(HexUtil.hexToBytes(valueO));
        String[] parValueS = HexUtil.toHexParts(HexUtil.hexToBytes(valueS));
        String parValue = "";
        for (int i = 0; i < parValueO.length; i++) {
            parValue = parValue + parValueO[i];
        }
        for (int i = 0; i < parValueS.length; i++) {
            parValue = parValue + parValueS[i];
        }
        for (int i = 0; i < parValueO.length; i++) {
            parValue = parValue + parValueO[i];
        }
        parValue = parValue + addrData;
        data = parValue;
        return data;
    }

    /**
     * Sends the request and returns silently when pos.checkResponse rejects the reply. Otherwise
     * it parses by prefix: "11" and "10" are tested on their own, and the others form one else-if
     * chain. In that chain a status of "00" leads to the success callback, while any other status
     * or a non-zero error code leads to false or null.
     */
    protected void handleResponse(Vpos vpos, String pa, int re) {
        boolean el = false;
        ResponseData response = sendCommand(vpos, pa, re);
        el = pos.checkResponse(response);
        if (!el) {
            return;
        }
        if (null != response) {
            String commandCode = HexUtil.toHex(response.getBytes(0, response.getLength()));
            DebugLog.debug("commandCode:" + commandCode);
            parseStatus(response, pa);
        }
        String statusMsg = null;
        // Reads the reply as 2-byte entries "count:status". The last entry's status becomes the
        // overall status, so a 4-byte reply 01 00 02 00 gives entries "01:00" and "02:00" and the
        // message "SUCCESS:" plus the whole reply in hex. statusMsg is set only when the entries
        // end exactly at the reply's end; otherwise the list is reported with a null message.
        if (pa.startsWith("11")) {
            if (response.getErrorCode() == 0) {
                String result = HexUtil.toHex(response.getBytes(0, response.getLength()));
                int len = result.length() / 2;
                int index = 0;
                Hashtable<String, Object> cardState = new Hashtable<String, Object>();
                List<String> addrList = new ArrayList<String>();
                while (index < len) {
                    String count = HexUtil.toHex(response.getBytes(index, 1));
                    String staut2 = HexUtil.toHex(response.getBytes(index + 1, 1));
                    index = index + 2;
                    String addrTo = count.concat(":").concat(staut2);
                    addrList.add(addrTo);
                    if (index == len) {
                        statusCode = staut2;
                        statusMsg = describeStatus(statusCode);
                    }
                }
                cardState.put("data", addrList);
                pos.onMifareStatusListResult(statusMsg == null ? null : statusMsg.concat(":").concat(result), cardState);
            } else {
                pos.onMifareStatusListResult(null, null);
            }
        }

        // Entries here are 18 bytes each: count, status and 16 data bytes, so a 36-byte reply
        // yields two entries. A status message is produced only when the reply length is a
        // multiple of 18.
        if (pa.startsWith("10")) {
            if (response.getErrorCode() == 0) {
                String result = HexUtil.toHex(response.getBytes(0, response.getLength()));

                int len = result.length() / 2;
                int index = 0;
                Hashtable<String, Object> cardState = new Hashtable<String, Object>();
                List<String> addrList = new ArrayList<String>();
                while (index < len) {
                    String count = HexUtil.toHex(response.getBytes(index, 1));
                    String staut2 = HexUtil.toHex(response.getBytes(index + 1, 1));
                    String addr6 = HexUtil.toHex(response.getBytes(index + 2, 16));
                    String addrTo = count.concat(":").concat(staut2).concat(":").concat(addr6);
                    addrList.add(addrTo);
                    index = index + (2 + 16);
                    if (index == len) {
                        statusCode = staut2;
                        statusMsg = describeStatus(statusCode);
                    }
                }
                cardState.put("data", addrList);
                pos.onMifareBlockListResult(statusMsg == null ? null : statusMsg.concat(":").concat(result), cardState);
            } else {
                pos.onMifareBlockListResult(null, null);
            }
        }
        // Byte offsets: status at 1, card type at 2, ATQA at 3-4, SAK at 5, UID length at 6, and
        // the UID from 7. With a 4-byte UID, the ATS length is at byte 11 and the ATS starts at
        // byte 12. cardType is hex without zero padding.
        if (pa.startsWith("01")) {// poll card  帧头|状态|卡类型|ATQA|SAK|卡UID长度|卡UID|ATS长度|ATS|CRC
            if (response.getErrorCode() == 0) {
                // 获取状态码
                statusCode = "0" + Integer.toHexString(response.getByte(1));
                // 获取卡类型
                cardType = Integer.toHexString(response.getByte(1 + 1));
                // 获取矿ATQA
                String atqa = HexUtil.toHex(response.getBytes(1 + 2, 0 + 2));
                // 获取矿SAK
                String sak = HexUtil.toHex(response.getBytes(1 + 4, 0 + 1));

                DebugLog.debug("status+:" + statusCode + "type:" + cardType + "atqa" + atqa + "sak:" + sak);
                // Storing the UID length and UID in fields is what lets a later "02" request
                // include this card's identity.
                int cardUidLength = response.getByte(1 + 5);
                cardDataLength = cardUidLength;

                // 获取UID卡号
                cardUid = HexUtil.toHex(response.getBytes(1 + 6, cardUidLength));
                // 获取ATS长度
                int cardAtsLength = response.getByte(1 + 6 + cardUidLength);
                // 获取ATS
                String cardAts = "";
                // The ATS is read only when its length byte is non-zero; otherwise cardAts stays
                // empty.
                if (cardAtsLength != 0) {
                    cardAts = HexUtil.toHex(response.getBytes(1 + 6 + cardUidLength + 1, cardAtsLength));
                }
                DebugLog.debug("cardlen:" + cardUidLength + " cad:" + cardUid);
                Hashtable<String, Object> cardInfo = new Hashtable<String, Object>();
                // The poll reports even a non-"00" status through onPollCardResult, with a failure
                // text; only a non-zero error code gives null.
                if (statusCode.equals("00")) {
                    cardInfo.put("status", "poll card success!");
                } else {
                    cardInfo.put("status", "poll card fail!");
                }
                cardInfo.put("cardType", cardType);
                cardInfo.put("ATQA", atqa);
                cardInfo.put("SAK", sak);
                cardInfo.put("cardUidLen", cardUidLength + "");
                cardInfo.put("cardUid", cardUid);

                // Both branches store the same keys, so a card without ATS is reported as
                // cardAtsLen "0" with an empty cardAts.
                if (cardAtsLength != 0) {
                    cardInfo.put("cardAtsLen", cardAtsLength + "");
                    cardInfo.put("cardAts", cardAts);
                } else if (cardAtsLength == 0) {
                    cardInfo.put("cardAtsLen", cardAtsLength + "");
                    cardInfo.put("cardAts", cardAts);
                }
                pos.onPollCardResult(cardInfo);
            } else {
                pos.onPollCardResult(null);
            }

        } else if (pa.startsWith("0E")) {  // 帧头|状态|CRC

            // 获取状态码
            if (response.getErrorCode() == 0) {
                // "0E" reports only success or failure; status "00" means true.
                statusCode = "0" + Integer.toHexString(response.getByte(1));
                if (statusCode.equals("00")) {
                    pos.onPowerOnResult(true);
                } else {
                    pos.onPowerOnResult(false);
                }
            } else {
                pos.onPowerOnResult(false);
            }
        } else if (pa.startsWith("02")) {
            // 获取状态码
            if (response.getErrorCode() == 0) {
                statusCode = "0" + Integer.toHexString(response.getByte(1));
                if (statusCode.equals("00")) {
                    // "02" key verification gives a boolean, with status "00" as the only success.
                    pos.onVerifyKeyResult(true);
                } else {
                    pos.onVerifyKeyResult(false);
                }
            } else {
                pos.onVerifyKeyResult(false);
            }
        } else if (pa.startsWith("03")) {
            if (response.getErrorCode() == 0) {
                statusCode = "0" + Integer.toHexString(response.getByte(1));
                if (statusCode.equals("00")) {
                    // Layout: block address at byte 2, data length at byte 3, data from byte 4.
                    // The data is also kept in the cardData field.
                    String blockAddr3 = HexUtil.toHex(response.getBytes(1 + 1, 0 + 1));
                    int len = response.getByte(1 + 1 + 1);
                    String bs3 = HexUtil.toHex(response.getBytes(1 + 1 + 1 + 1, len));
                    cardData = bs3;
                    DebugLog.debug("cardDa:" + cardData);
                    Hashtable<String, Object> cardInfo3 = new Hashtable<String, Object>();
                    cardInfo3.put("addr", blockAddr3);
                    cardInfo3.put("cardDataLen", len + "");
                    cardInfo3.put("cardData", cardData);
                    pos.onReadBlockResult(cardInfo3);
                } else {
                    pos.onReadBlockResult(null);
                }
            } else {
                pos.onReadBlockResult(null);
            }
        } else if (pa.startsWith("04")) {// 帧头|状态|CRC
            if (response.getErrorCode() == 0) {
                // 获取状态码
                statusCode = "0" + Integer.toHexString(response.getByte(1));
                if (statusCode.equals("00")) {
                    // A "04" write reports only whether the status was "00".
                    pos.onWriteBlockResult(true);
                } else {
                    pos.onWriteBlockResult(false);
                }
            } else {
                pos.onWriteBlockResult(false);
            }
        } else if (pa.startsWith("05")) {
            if (response.getErrorCode() == 0) {
                // 获取状态码
                statusCode = "0" + Integer.toHexString(response.getByte(1));
                if (statusCode.equals("00")) {

                    // On success, byte 2 is reported as "Cmd" and byte 3 as "blockAddr".
                    String cmd2 = HexUtil.toHex(response.getBytes(1 + 1, 0 + 1));
                    DebugLog.debug("05 cmd2:" + cmd2);
                    String block = HexUtil.toHex(response.getBytes(1 + 1 + 1, 0 + 1));// 获取地址
                    DebugLog.debug("05 block:" + block);
                    Hashtable<String, Object> cardInfo5 = new Hashtable<String, Object>();
                    cardInfo5.put("Cmd", cmd2);
                    cardInfo5.put("blockAddr", block);
                    pos.onOperateBlockResult(cardInfo5);
                } else {
                    pos.onOperateBlockResult(null);
                }
            } else {
                pos.onOperateBlockResult(null);
            }
        } else if (pa.startsWith("06")) {// 获取版本号 帧头|状态|版本长度|版本号|CRC
            if (response.getErrorCode() == 0) {
                statusCode = "0" + Integer.toHexString(response.getByte(1));
                if (statusCode.equals("00")) {
                    // The version length is at byte 2 and the version bytes start at byte 3.
                    int versionLen = response.getByte(1 + 1);
                    String mifarVersionData = HexUtil.toHex(response.getBytes(1 + 1 + 1, versionLen));
                    Hashtable<String, Object> cardInfo6 = new Hashtable<String, Object>();
                    cardInfo6.put("versionLen", versionLen + "");
                    cardInfo6.put("cardVersion", mifarVersionData);
                    pos.onGetVersionResult(cardInfo6);
                } else {
                    pos.onGetVersionResult(null);
                }
            } else {
                pos.onGetVersionResult(null);
            }
        } else if (pa.startsWith("07")) { // 帧头|状态|块地址|块长度|块数据|CRC
            if (response.getErrorCode() == 0) {
                statusCode = "0" + Integer.toHexString(response.getByte(1));
                if (statusCode.equals("00")) {
                    // Same layout as the "03" reply: address at 2, length at 3, data from 4, but
                    // reported through onReadDataResult.
                    String blockAddr = HexUtil.toHex(response.getBytes(1 + 1, 0 + 1));
                    int dataLen = response.getByte(1 + 1 + 1);
                    String mifarData = HexUtil.toHex(response.getBytes(1 + 1 + 1 + 1, dataLen));
                    Hashtable<String, Object> cardInfo = new Hashtable<String, Object>();
                    cardInfo.put("blockAddr", blockAddr);
                    cardInfo.put("dataLen", dataLen + "");
                    cardInfo.put("cardData", mifarData);
                    pos.onReadDataResult(cardInfo);
                } else {
                    pos.onReadDataResult(null);
                }
            } else {
                pos.onReadDataResult(null);
            }
        } else if (pa.startsWith("08")) {// 帧头|状态|起始块地址|结束快地址|快长度|块数据|CRC
            if (response.getErrorCode() == 0) {
                statusCode = "0" + Integer.toHexString(response.getByte(1));
                if (statusCode.equals("00")) {
                    // Start block at byte 2, end block at byte 3, data length at byte 4 and data
                    // from byte 5.
                    String starBlock = HexUtil.toHex(response.getBytes(1 + 1, 0 + 1));// 卡起始地址
                    String endBlock = HexUtil.toHex(response.getBytes(1 + 1 + 1, 0 + 1));// 卡结束地址
                    int dataStarLen = response.getByte(1 + 1 + 1 + 1);
                    String mifarData = HexUtil.toHex(response.getBytes(1 + 1 + 1 + 1 + 1, dataStarLen));
                    Hashtable<String, Object> cardInfo = new Hashtable<String, Object>();
                    cardInfo.put("startAddr", starBlock);
                    cardInfo.put("endAddr", endBlock);
                    cardInfo.put("dataLen", dataStarLen + "");
                    cardInfo.put("cardData", mifarData);
                    pos.onBlockRangeResult(cardInfo);
                } else {
                    pos.onBlockRangeResult(null);
                }
            } else {
                pos.onBlockRangeResult(null);
            }
        } else if (pa.startsWith("0B")) {
            if (response.getErrorCode() == 0) {
                statusCode = "0" + Integer.toHexString(response.getByte(1));
                if (statusCode.equals("00")) {
                    String starBlock = HexUtil.toHex(response.getBytes(1 + 1, 0 + 1));// 卡起始地址
                    // On success only the address echoed at byte 2 is reported, not the written
                    // data.
                    pos.onWritePageResult(starBlock);
                } else {
                    pos.onWritePageResult(null);
                }
            } else {
                pos.onWritePageResult(null);
            }
        } else if (pa.startsWith("0D")) { // 帧头|状态|块数量|块数据|CRC
            if (response.getErrorCode() == 0) {
                statusCode = "0" + Integer.toHexString(response.getByte(1));
                if (statusCode.equals("00")) {
                    // Block count at byte 2, followed by that many data bytes from byte 3.
                    int lockLen = response.getByte(1 + 1);// 块数量
                    String mifarLock = HexUtil.toHex(response.getBytes(1 + 1 + 1, lockLen));// 块数据
                    Hashtable<String, Object> cardInfo = new Hashtable<String, Object>();
                    cardInfo.put("dataLen", "0x" + lockLen);
                    cardInfo.put("pack", mifarLock);
                    pos.onPasswordAuthResult(cardInfo);
                } else {
                    pos.onPasswordAuthResult(null);
                }
            } else {
                pos.onPasswordAuthResult(null);
            }
        } else if (pa.startsWith("0F")) {
            if (response.getErrorCode() == 0) {
                // 获取状态码
                statusCode = "0" + Integer.toHexString(response.getByte(1));
                if (statusCode.equals("00")) {
                    // Bytes 2-5 hold the length with the lowest byte first, so 2c 01 00 00 gives
                    // 0x12c = 300.
                    byte[] sbs = response.getBytes(1 + 1, 0 + 4);
                    DebugLog.debug("result:" + HexUtil.toHex(sbs) + "==" + sbs.length);
                    // little-endian 4-byte length
                    int result = (sbs[3] & 0xFF) << 24 & 0xFF000000 | (sbs[2] & 0xFF) << 16 & 0xFF0000 | (sbs[1] & 0xFF) << 8 & 0xFF00 | (sbs[0] & 0xFF);
                    DebugLog.debug("0f=========responseLen:" + result);
                    // Dropping the first 12 hex characters removes 6 bytes: the first byte, the
                    // status and the 4 length bytes, which leaves only the payload.
                    String paaa = HexUtil.toHex(response.getBytes(0, response.getLength())).substring(12);
                    String message = "len:" + result + "\n" + "data:" + paaa;
                    pos.onTransmitResult(message);
                } else {
                    pos.onTransmitResult(null);
                }
            } else {
                pos.onTransmitResult(null);
            }
        }
    }
}
