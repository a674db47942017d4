/*
 * Wraps a MIFARE card for block reads and writes, value operations, key authentication and raw
 * exchanges, in one of two modes fixed at creation. get(CardInfo) builds a local instance backed
 * by the PiccProxy device, with size and type taken from the card's SAK byte. get(Context,
 * RemoteParam) builds a remote instance that leaves piccDevice null and sends each block call as a
 * PosLink MIFARECARD ManageRequest. Most public methods branch on piccDevice being null, so remote
 * use needs a RemoteParam with timeout, password and CommSetting first. Blocks map to 32
 * four-block sectors followed by 16-block sectors.
 */
package com.pax.poslink.peripheries.tech;

import android.content.Context;

import com.pax.poslink.CommSetting;
import com.pax.poslink.ManageRequest;
import com.pax.poslink.ManageResponse;
import com.pax.poslink.PosLink;
import com.pax.poslink.ProcessTransResult;
import com.pax.poslink.exceptions.EPiccException;
import com.pax.poslink.exceptions.PiccException;
import com.pax.poslink.internal.DeviceQuirks;
import com.pax.poslink.internal.PiccApi;
import com.pax.poslink.internal.PiccProxy;
import com.pax.poslink.util.LogStaticWrapper;

import java.util.Arrays;

public class MifareClassic extends BasicTechnology {
    public static final byte[] KEY_DEFAULT = new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff};

    public static final int BLOCK_SIZE = 16;

    public static final int SIZE_MINI = 320;

    public static final int SIZE_1K = 1024;

    public static final int SIZE_2K = 2048;

    public static final int SIZE_4K = 4096;

    public static final int TYPE_UNKNOWN = -1;

    public static final int TYPE_CLASSIC = 0;

    public static final int TYPE_PLUS = 1;

    public static final int TYPE_PRO = 2;
    /**
     * Set only by the card constructor; in remote mode they stay 0, and the getters report 0 or
     * TYPE_UNKNOWN because piccDevice is null.
     */
    private int size;
    private int type;
    private CardInfo cardInfo;
    private PiccApi piccDevice;
    private PosLink posLink;
    private RemoteParam remoteParam;

    /**
     * Picks type and size from the last SAK byte: for example 0x18 gives TYPE_CLASSIC with
     * SIZE_4K, and 0x11 gives TYPE_PLUS with SIZE_4K. An unlisted value throws a RuntimeException,
     * and an empty SAK array throws before the switch.
     */
    private MifareClassic(CardInfo tag) {
        this.piccDevice = PiccProxy.getInstance(null);
        this.cardInfo = tag;
        byte[] atsData = tag.getSakData();
        byte sak = atsData[atsData.length - 1];
        switch (sak) {
            case 0x09:
                this.type = TYPE_CLASSIC;
                this.size = SIZE_MINI;
                break;
            case 0x01:
                this.type = TYPE_CLASSIC;
                this.size = SIZE_1K;
                break;
            case 0x08:
                this.type = TYPE_CLASSIC;
                this.size = SIZE_1K;
                break;
            case (byte) 0x88:
                this.type = TYPE_CLASSIC;
                this.size = SIZE_1K;
                break;
            case 0x18:
                this.type = TYPE_CLASSIC;
                this.size = SIZE_4K;
                break;
            case 0x38:
                this.type = TYPE_CLASSIC;
                this.size = SIZE_4K;
                break;
            case 0x28:
                this.type = TYPE_CLASSIC;
                this.size = SIZE_1K;
                break;
            case 0x10:
                this.type = TYPE_PLUS;
                this.size = SIZE_2K;
                break;
            case 0x11:
                this.type = TYPE_PLUS;
                this.size = SIZE_4K;
                break;
            case (byte) 0x98:
            case (byte) 0xB8:
                this.type = TYPE_PRO;
                this.size = SIZE_4K;
                break;
            default:
                throw new RuntimeException("Tag incorrectly enumerated as MIFARE Classic, SAK = " + tag.getSakData());
        }
    }

    /**
     * Leaves piccDevice, size and type unset, which is what sends the other methods down the
     * PosLink path; remoteParam may be null here and be supplied later with setRemoteParam.
     */
    private MifareClassic(Context mContext, RemoteParam remoteParam) {
        this.posLink = new PosLink(mContext);
        this.remoteParam = remoteParam;
    }

    /**
     * Hands the byte to piccSetup under 87 with the write flag set; a PiccException is swallowed,
     * so the exchange that follows still runs.
     */
    private void sendPiccCommand(byte command) {
        PiccProxy.PiccExchangeParams params = new PiccProxy.PiccExchangeParams();
        params.setWriteValue((byte) 0x01);
        params.setValue(command);
        try {
            piccDevice.piccSetup((byte) 87, params);
        } catch (PiccException e) {
            // ignored
        }
    }

    /**
     * Logs and returns null when the card lacks technology 8 or no PiccProxy instance exists.
     */
    public static MifareClassic get(CardInfo tag) {
        if (tag.hasTech(8) && PiccProxy.getInstance(null) != null)
            return new MifareClassic(tag);
        else {
            LogStaticWrapper.getLog().v("The card is not a MifareClassic");
            return null;
        }
    }

    public static MifareClassic get(Context mContext, RemoteParam remoteParam) {
        return new MifareClassic(mContext, remoteParam);
    }

    /**
     * Each byte becomes two lowercase hex digits, padded with 0, so {0x0A, 0xFF} gives "0aff";
     * null or empty input gives null.
     */
    private String toHexString(byte[] value) {
        StringBuilder sb = new StringBuilder("");
        int i;
        if (value == null || value.length == 0) {
            return null;
        } else {
            for (i = 0; i < value.length; i++) {
                String hex = Integer.toHexString(value[i] & 0xFF);
                if (hex.length() < 2) {
                    sb.append(0);
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    /**
     * Accepts 0 to 255 whatever the card's size, which is the range of the unsigned byte the
     * device calls receive.
     */
    private static void checkBlockRange(int block) throws PiccException {
        if (block < 0 || block >= 256) {
            throw new PiccException(EPiccException.PARAMETER_ERROR.setErrMsgEn("PARAMETER ERROR# block out of bounds: "+block));
        }
    }

    /**
     * Parses pairs of hex digits, so "0a1B" gives {0x0A, 0x1B}. A trailing odd digit is dropped,
     * and null, "" or any non-hex pair gives an empty array rather than an exception.
     */
    private static byte[] hexToBytes(String s) {
        if (s == null) return new byte[0];
        if (s.length() == 0) return new byte[0];
        try {
            byte[] data = new byte[s.length() / 2];
            for (int i = 0; i < data.length; i++) {
                int h = Integer.parseInt(s.substring(2*i, 2*i+2), 16);
                data[i] = (byte)h;
            }
            return data;
        } catch (Exception e) {
            return new byte[0];
        }
    }

    private static void checkSectorRange(int sector) throws PiccException {
        if (sector < 0 || sector >= 40) {
            throw new PiccException(EPiccException.PARAMETER_ERROR.setErrMsgEn("PARAMETER ERROR# sector out of bounds: "+sector));
        }
    }

    /**
     * After the sector check, passes 65, the sector's first block from sectorToBlock, the key and
     * the card serial to m1Authority. Without a local device it returns true without any exchange.
     * Failures are logged and returned as false, not thrown.
     */
    public boolean authenticateSectorWithKeyA(int sector, byte[] key) {
        try {
            checkSectorRange(sector);
        } catch (PiccException e) {
            LogStaticWrapper.getLog().v("AuthenticateSectorWithKeyA failure! Error: "+e.getErrMsg());
            return false;
        }
        if (piccDevice == null) {
            return true;
        } else {
            try {
                piccDevice.m1Authority((byte) 65, (byte) sectorToBlock(sector), key, cardInfo.getSerialInfo());
                LogStaticWrapper.getLog().v("AuthenticateSectorWithKeyA success");
                return true;
            } catch (PiccException e) {
                LogStaticWrapper.getLog().v("AuthenticateSectorWithKeyA failure! Error: "+e.getErrMsg());
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Same flow as authenticateSectorWithKeyA, but passes 66.
     */
    public boolean authenticateSectorWithKeyB(int sector, byte[] key) {
        try {
            checkSectorRange(sector);
        } catch (PiccException e) {
            LogStaticWrapper.getLog().v("AuthenticateSectorWithKeyB failure! Error: "+e.getErrMsg());
            return false;
        }
        if (piccDevice == null) {
            return true;
        } else {
            try {
                piccDevice.m1Authority((byte) 66, (byte) sectorToBlock(sector), key, cardInfo.getSerialInfo());
                LogStaticWrapper.getLog().v("AuthenticateSectorWithKeyB success");
                return true;
            } catch (PiccException e) {
                LogStaticWrapper.getLog().v("AuthenticateSectorWithKeyB failure! Error: "+e.getErrMsg());
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Inverse of sectorToBlock: block 130 gives 32 + 2/16 = 32, and block 200 gives 32 + 72/16 =
     * 36. Blocks outside 0..255 give -1.
     */
    public int blockToSector(int block) {
        try {
            checkBlockRange(block);
        } catch (PiccException e) {
            return -1;
        }
        if (block < 128)
            return block / 4;
        else
            return 32 + ((block - 128) / 16);
    }

    /**
     * For example 1024 / 16 = 64 blocks; 0 in remote mode.
     */
    public int getBlockCount() {
        return piccDevice == null ? 0 : size / BLOCK_SIZE;
    }

    public int getBlockCountInSector(int sectorIndex) {
        try {
            checkSectorRange(sectorIndex);
        } catch (PiccException e) {
            return -1;
        }
        if (sectorIndex < 32)
            return 4;
        else
            return 16;
    }

    /**
     * Follows the layout: 4K is 32 × 4 + 8 × 16 = 256 blocks, which makes 40 sectors, and Mini is
     * 320 / 64 = 5 sectors.
     */
    public int getSectorCount() {
        if (piccDevice == null) {
            return 0;
        }
        switch (size) {
            case SIZE_MINI:
                return 5;
            case SIZE_1K:
                return 16;
            case SIZE_2K:
                return 32;
            case SIZE_4K:
                return 40;
            default:
                return 0;
        }
    }

    public int getSize() {
        return piccDevice == null ? 0 : size;
    }

    public int getType() {
        return piccDevice == null ? TYPE_UNKNOWN : type;
    }

    /**
     * On the card, value travels as four bytes: its hex form is padded to an even length and
     * parsed, so 300 gives "12c", then "012c", then {0x01, 0x2C}. That is passed to
     * DeviceQuirks.copyBytes with a zeroed 4-byte buffer. A negative value gives "ffffffff", which
     * is four bytes. The remote path instead sends the decimal value, both block numbers and the
     * enum's command string.
     */
    public void operate(int blockIndex, int value, int updateBlockIndex, OperationCommand command) throws PiccException {
        checkBlockRange(blockIndex);
        byte[] temp = hexToBytes((Integer.toHexString(value).length() % 2 == 0 ? "" : "0") + Integer.toHexString(value));
        byte[] data = new byte[4];
        Arrays.fill(data, (byte)0);
        DeviceQuirks.copyBytes(data, 0, temp, temp.length);
        if (piccDevice == null) {
            ManageRequest request = new ManageRequest();
            request.TimeOut = remoteParam.getTimeout()+"";
            request.TransType = request.ParseTransType("MIFARECARD");
            request.M1Command = command.getCommand();
            request.BlockNo = blockIndex+"";
            request.UpdateBlockNo = updateBlockIndex+"";
            request.Password = remoteParam.getPassword();
            request.PasswordType = remoteParam.getPasswordType()+"";
            request.BlockValue = value+"";
            posLink.SetCommSetting(remoteParam.getCommSetting());
            posLink.ManageRequest = request;
            ProcessTransResult ptr = posLink.ProcessTrans();
            // A transport failure becomes code "100000"; a terminal result other than "000000" is
            // thrown with the terminal's own code and text.
            if (ptr.Code != ProcessTransResult.ProcessTransResultCode.OK) {
                throw new PiccException("100000","POSLINK ERROR: "+ptr.Msg);
            } else {
                ManageResponse response = posLink.ManageResponse;
                if (!"000000".equals(response.ResultCode)) {
                    throw new PiccException(response.ResultCode,"WriteBlock ERROR: "+response.ResultTxt);
                }
            }
        } else {
            piccDevice.m1Operate(command.getOperateType(), (byte)blockIndex, data, (byte)updateBlockIndex);
        }
    }

    /**
     * Remote reads send M1Command "0" and decode BlockValue with hexToBytes, so a malformed value
     * returns as an empty array, not an error.
     */
    public byte[] readBlock(int blockIndex) throws PiccException {
        checkBlockRange(blockIndex);
        if (piccDevice == null) {
            ManageRequest request = new ManageRequest();
            request.TimeOut = remoteParam.getTimeout()+"";
            request.TransType = request.ParseTransType("MIFARECARD");
            request.M1Command = "0";
            request.BlockNo = blockIndex+"";
            request.Password = remoteParam.getPassword();
            request.PasswordType = remoteParam.getPasswordType()+"";
            posLink.SetCommSetting(remoteParam.getCommSetting());
            posLink.ManageRequest = request;
            ProcessTransResult ptr = posLink.ProcessTrans();
            if (ptr.Code != ProcessTransResult.ProcessTransResultCode.OK) {
                throw new PiccException("100000","POSLINK ERROR: "+ptr.Msg);
            } else {
                ManageResponse response = posLink.ManageResponse;
                if ("000000".equals(response.ResultCode)) {
                    return hexToBytes(response.BlockValue);
                } else {
                    throw new PiccException(response.ResultCode,"ReadBlock ERROR: "+response.ResultTxt);
                }
            }
        } else {
            return piccDevice.readBlock((byte) blockIndex);
        }
    }

    /**
     * Has no range check: sector 5 gives 20, sector 33 gives 128 + 16 = 144, and out-of-range
     * sectors give out-of-range blocks.
     */
    public int sectorToBlock(int sectorIndex) {
        if (sectorIndex < 32)
            return sectorIndex * 4;
        else
            return 128 + ((sectorIndex - 32) * 16);
    }

    /**
     * Needed before any remote readBlock, writeBlock or operate, which read all four settings from
     * it.
     */
    public void setRemoteParam(RemoteParam remoteParam) {
        this.remoteParam = remoteParam;
    }

    public byte[] transceive(byte[] data) throws PiccException {
        return transceive(data, (byte) 0x03);
    }

    /**
     * Unsupported in remote mode. On the card, retry first goes to sendPiccCommand, whose failure
     * is ignored, and then data is exchanged with 20 as the second argument.
     */
    public byte[] transceive(byte[] data, byte retry) throws PiccException {
        if (piccDevice == null) {
            throw new PiccException(EPiccException.DEVICES_ERR_NO_SUPPORT);
        } else {
            sendPiccCommand(retry);
            return piccDevice.piccCmdExchange(data, 20);
        }
    }

    /**
     * Requires exactly 16 bytes, which are copied into a fresh zeroed buffer; the remote path
     * sends that buffer as 32 hex characters with M1Command "1".
     */
    public void writeBlock(int blockIndex, byte[] data) throws PiccException {
        checkBlockRange(blockIndex);
        if (data.length != BLOCK_SIZE) {
            throw new PiccException(EPiccException.PARAMETER_ERROR.setErrMsgEn("PARAMETER ERROR# must write 16-bytes"));
        }
        byte[] temp = new byte[BLOCK_SIZE];
        Arrays.fill(temp, (byte)0);
        DeviceQuirks.copyBytes(temp, 0, data, data.length);
        if (piccDevice == null) {
            ManageRequest request = new ManageRequest();
            request.TimeOut = remoteParam.getTimeout()+"";
            request.TransType = request.ParseTransType("MIFARECARD");
            request.M1Command = "1";
            request.BlockNo = blockIndex+"";
            request.Password = remoteParam.getPassword();
            request.PasswordType = remoteParam.getPasswordType()+"";
            request.BlockValue = toHexString(temp);
            posLink.SetCommSetting(remoteParam.getCommSetting());
            posLink.ManageRequest = request;
            ProcessTransResult ptr = posLink.ProcessTrans();
            if (ptr.Code != ProcessTransResult.ProcessTransResultCode.OK) {
                throw new PiccException("100000","POSLINK ERROR: "+ptr.Msg);
            } else {
                ManageResponse response = posLink.ManageResponse;
                if (!"000000".equals(response.ResultCode)) {
                    throw new PiccException(response.ResultCode,"WriteBlock ERROR: "+response.ResultTxt);
                }
            }
        } else {
            piccDevice.m1WriteBlock((byte)blockIndex, temp);
        }
    }

    /**
     * Pairs the byte that m1Operate receives on the card path with the M1Command string sent on
     * the remote path.
     */
    public enum OperationCommand {
        OPERATION_INCREASE((byte) 43, "2"),
        OPERATION_DECREASE((byte) 45, "3"),
        OPERATION_BACKUP((byte) 62, "4");

        private byte operateType;

        private String command;

        OperationCommand(byte operateType, String command) {
            this.operateType = operateType;
            this.command = command;
        }

        public String getCommand() {
            return command;
        }

        public byte getOperateType() {
            return operateType;
        }
    }

    /**
     * The no-argument constructor leaves password and commSetting null and both numbers 0 until
     * the setters fill them.
     */
    public static class RemoteParam {
        private int timeout;
        private String password;
        private int passwordType;
        private CommSetting commSetting;

        public RemoteParam(int to, String pw, int type, CommSetting cs) {
            timeout = to;
            password = pw;
            passwordType = type;
            commSetting = cs;
        }

        public RemoteParam() {
        }

        public CommSetting getCommSetting() {
            return commSetting;
        }

        public String getPassword() {
            return password;
        }

        public int getPasswordType() {
            return passwordType;
        }

        public int getTimeout() {
            return timeout;
        }

        public void setCommSetting(CommSetting commSetting) {
            this.commSetting = commSetting;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setPasswordType(int passwordType) {
            this.passwordType = passwordType;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }
    }
}
