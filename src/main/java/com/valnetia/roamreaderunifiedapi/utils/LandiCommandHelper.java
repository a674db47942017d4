/*
 * Builds command frames for a card reader as hex strings and does no I/O of its own. Each static
 * method starts from a fixed prefix and appends option bytes chosen from the enum or boolean
 * arguments. Most then add a length field that counts bytes as hex characters divided by two,
 * followed by the payload and a closing "00". The methods share no state apart from the log tag.
 * getDisplayTextCharsetCommand and getPinByPassCommand supply single bytes to other builders, and
 * the three MAC builders use the same zero-padding of data to a multiple of 16 hex characters.
 */
package com.valnetia.roamreaderunifiedapi.utils;

import android.text.TextUtils;

import com.valnetia.roamreaderunifiedapi.KeyPadControl;
import com.valnetia.roamreaderunifiedapi.constants.APDUResponseType;
import com.valnetia.roamreaderunifiedapi.constants.ApplicationSelectionOption;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.DisplayTextCharset;
import com.valnetia.roamreaderunifiedapi.constants.E2EEMode;
import com.valnetia.roamreaderunifiedapi.constants.EMVFormat;
import com.valnetia.roamreaderunifiedapi.constants.EncryptionType;
import com.valnetia.roamreaderunifiedapi.constants.EndPanEncryptionType;
import com.valnetia.roamreaderunifiedapi.constants.FirmwareChecksumType;
import com.valnetia.roamreaderunifiedapi.constants.FirmwareComponentType;
import com.valnetia.roamreaderunifiedapi.constants.KeyUsage;
import com.valnetia.roamreaderunifiedapi.constants.LanguageCode;
import com.valnetia.roamreaderunifiedapi.constants.MSRFormat;
import com.valnetia.roamreaderunifiedapi.constants.MacAlgorithm;
import com.valnetia.roamreaderunifiedapi.constants.PaddingType;
import com.valnetia.roamreaderunifiedapi.constants.PairingBluetoothMode;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.constants.PaymentInterface;
import com.valnetia.roamreaderunifiedapi.constants.ScreenIndex;
import com.valnetia.roamreaderunifiedapi.constants.SmartCardType;
import com.valnetia.roamreaderunifiedapi.constants.VasMode;
import com.valnetia.roamreaderunifiedapi.data.ApplicationIdentifier;
import com.valnetia.roamreaderunifiedapi.data.PublicKey;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stateless holder of static builders. Every argument that is not run through
 * HexUtils.convertASCII2HexaDecimal must already be a hex string, because lengths are computed as
 * string length / 2.
 */
public class LandiCommandHelper {

    /**
     * Tag passed to LogUtils.write by the DOL, transaction, transaction-stop and card-removal
     * builders.
     */
    private final static String LOG_TAG = LandiCommandHelper.class.getSimpleName();

    /**
     * Builds a MAC computation frame from the algorithm byte, a two-byte length, then the init
     * vector, four zero bytes and the zero-padded data, closed by "00". Only Algorithm1 and
     * Algorithm3 map to an algorithm byte.
     */
    public static String getComputeMacCommand(MacAlgorithm algorithm, String initVector, String data) {

        String response = null;
        StringBuilder command = null;
        StringBuilder tag = null;

        command = new StringBuilder();
        tag = new StringBuilder();

        command.append("FF8702");

        switch (algorithm) {

            case Algorithm1:
                command.append("00");
                break;
            case Algorithm3:
                command.append("01");
                break;
        }


        // The init vector goes in as given, followed by four zero bytes; it is not padded or
        // length-checked here.
        tag.append(String.format("%s00000000", initVector));

        // Data whose length is already a multiple of 16 hex characters, including empty data, is
        // appended unchanged.
        if (data.length() % 16 == 0) {
            tag.append(data);
        } else {

            // Rounds up to the next multiple of 16 characters. Example: 20 characters gives 16 *
            // (20 / 16 + 1) = 32, so 12 zeros are added; 10 characters stays at the base 16, so 6
            // zeros are added.
            int lenght = 16;

            if (data.length() > 16) {
                lenght = 16 * ((data.length() / 16) + 1);
            }
            // The negative width makes String.format left-justify and pad with spaces on the
            // right; those spaces are then turned into '0', so zeros trail the data.
            data = String.format("%" + (-lenght) + "s", data).replace(' ', '0');
            tag.append(data);
        }


        // Length in bytes of everything in tag. Example: a 16-character init vector, 8 zero
        // characters and 32 padded data characters make 56 characters, which is 28 bytes and gives
        // "001C".
        command.append(String.format("%04X", tag.length() / 2));
        command.append(tag.toString());
        command.append("00");

        response = command.toString();


        return response;
    }

    /**
     * Delegates to the full builder with KeyUsage.Unknown, so the usage indicator byte is "00".
     */
    public static String getLoadSessionKeyCommand(int keyType, String keySerialNumber,
                                                  String keyCheckValue, String iksn,
                                                  String usn, String vendorData) {
        return LandiCommandHelper.getLoadSessionKeyCommand(keyType, KeyUsage.Unknown, keySerialNumber,
                keyCheckValue, iksn, usn, vendorData);
    }

    /**
     * Delegates with an empty vendorData, so no vendor block is added for any key type.
     */
    public static String getLoadSessionKeyCommand(int keyType, KeyUsage keyUsage, String keySerialNumber,
                                                  String keyCheckValue, String iksn, String usn) {
        return LandiCommandHelper.getLoadSessionKeyCommand(keyType, keyUsage, keySerialNumber, keyCheckValue,
                iksn, "", usn);
    }

    /**
     * Builds the session-key load frame: prefix, one key-type byte, a two-byte length and the tag.
     * The tag holds the key serial number, usage indicator, usage id, two zero bytes, check value,
     * four zero bytes, IKSN, optional vendor data and USN.
     */
    public static String getLoadSessionKeyCommand(int keyType, KeyUsage keyUsage, String keySerialNumber,
                                                  String keyCheckValue, String iksn, String vendorData, String usn) {
        String response = null;
        StringBuilder command = null;
        StringBuilder tag = null;
        String paddedUsnString = "";


        // A null or empty USN becomes four zero bytes, so the trailing field is never missing.
        paddedUsnString = TextUtils.isEmpty(usn) ? "00000000" : usn;

        command = new StringBuilder();

        command.append("FF8701");

        String usageIndicator = "00";

        // Any known usage turns the indicator on; with Unknown the indicator is "00".
        if (keyUsage != KeyUsage.Unknown) {
            usageIndicator = "01";
        }

        // The enum ordinal is sent as the usage id, so reordering KeyUsage constants changes the
        // byte sent to the device.
        Integer keyUsageId = keyUsage.ordinal();
        tag = new StringBuilder();

        // Vendor data is dropped for key type 0 and included as given for every other type.
        String eKpk = keyType == 0 ? "" : vendorData;
        tag.append(String.format("%s%s%02X0000%s00000000%s%s%s",
                keySerialNumber, usageIndicator, keyUsageId, keyCheckValue, iksn, eKpk, paddedUsnString));

        // Key type is formatted as two hex digits ahead of the length. Example: key type 1 with a
        // 40-byte tag gives "01" then "0028".
        command.append(String.format("%02X%04X%s00", keyType, tag.length() / 2, tag.toString()));


        response = command.toString();
        return response;
    }

    /**
     * Builds the keyed MAC frame: key serial number, four zero bytes, a padding flag byte, two
     * option bytes and the zero-padded data. Padding uses the same rule as the other
     * getComputeMacCommand.
     */
    public static String getComputeMacCommand(MacAlgorithm algorithm, String keySerialNumber, Boolean padding, Integer dataEncryptionAlgorithm, Integer response, String data) {

        String responseString = null;
        StringBuilder command = null;
        StringBuilder tag = null;

        command = new StringBuilder();
        tag = new StringBuilder();

        command.append("FF8706");

        switch (algorithm) {

            case Algorithm1:
                command.append("00");
                break;
            case Algorithm3:
                command.append("01");
                break;
        }

        int remaining = 16;
        // The padding flag is "01" or "00". Because the Boolean is unboxed, a null padding
        // argument throws a NullPointerException.
        tag.append(String.format("%s00000000%02X", keySerialNumber, padding ? 1 : 0));
        // The encryption-algorithm and response bytes are sent only when padding is on; otherwise
        // both bytes are zero, whatever the arguments hold.
        if (padding) {
            tag.append(String.format("%02X%02X", dataEncryptionAlgorithm, response));
        } else {
            tag.append("0000");
        }
        // Example: 40 hex characters are not a multiple of 16, so the length becomes 16 * (40 / 16
        // + 1) = 48 and 8 zeros are appended.
        if (data.length() % 16 == 0) {
            tag.append(data);
        } else {

            int length = remaining;

            if (data.length() > 16) {
                length = remaining * ((data.length() / remaining) + 1);
            }
            data = String.format("%" + (-length) + "s", data).replace(' ', '0');
            tag.append(data);
        }

        command.append(String.format("%04X", tag.length() / 2));
        command.append(tag.toString());
        command.append("00");
        responseString = command.toString();

        return responseString;
    }

    /**
     * Builds a predefined-screen display frame from one screen-index byte and an optional language
     * code.
     */
    public static String displayPredefinedScreensCommand(ScreenIndex screenIndex, LanguageCode languageCode) {
        String responseString = null;
        StringBuilder command = null;

        command = new StringBuilder();

        command.append("FF050002");

        // This byte is "01" when no language follows and "03" when the language code is appended
        // after the screen index. It must agree with the branch at the end of the method.
        if (languageCode == null) {
            command.append(String.format("%02X", 0x01));
        } else {
            command.append(String.format("%02X", 0x03));
        }

        command.append(String.format("%02X", screenIndex.getScreenIndex()));

        // The language hex comes from LanguageCode.getISO689CodeInHex and is appended only when a
        // language was given.
        if (languageCode != null) {
            command.append(languageCode.getISO689CodeInHex());
        }

        command.append("00");
        responseString = command.toString();

        return responseString;
    }

    /**
     * Builds an APDU exchange frame from an encryption byte, an interface byte and a
     * sequence-number byte.
     */
    public static String getAPDUExchangeCommand(APDUResponseType responseType, PaymentInterface pi, Integer sequenceNumber) {
        StringBuilder command = new StringBuilder();
        command.append("FFFE");

        switch (responseType) {
            case Clear:
                command.append("00");
                break;
            case RoamEncryption:
                command.append("01");
                break;
            case OnGuardEncryption:
                command.append("02");
                break;
        }

        switch (pi) {
            case ICC:
                command.append("00");
                break;
            case SAM:
                command.append("01");
                break;
            case RF:
                command.append("02");
                break;
            case MifareRF:
                command.append("05");
                break;
        }

        // The sequence number is formatted as two hex digits after a fixed "0230"; values above
        // 255 print more digits.
        command.append(String.format("0230%02X00", sequenceNumber));
        return command.toString();
    }

    public static String getActivateVASExchangedMessageLogCommand() {
        return "FF920D00000000";
    }

    /**
     * Builds a VAS merchant registration frame: a mode byte, then label, merchant id and signed
     * merchant id, each after its own one-byte length.
     */
    public static String getAddVasMerchantCommand(VasMode mode, String vasMerchantLabel, String VasMerchantId, String signVasMerchantId) {
        StringBuilder command = new StringBuilder();
        int len = 0;
        command.append("FF920400");

        // All three text fields are converted to hex before any length is computed, so the lengths
        // below count converted bytes.
        vasMerchantLabel = HexUtils.convertASCII2HexaDecimal(vasMerchantLabel);
        VasMerchantId = HexUtils.convertASCII2HexaDecimal(VasMerchantId);
        signVasMerchantId = HexUtils.convertASCII2HexaDecimal(signVasMerchantId);

        // The added 4 covers the mode byte and the three length bytes. Example: a 3-byte label, a
        // 4-byte id and an empty signature give 3 + 4 + 0 + 4 = 11, which is "000B".
        len = vasMerchantLabel.length() / 2 + VasMerchantId.length() / 2 +
                signVasMerchantId.length() / 2 + 4;
        command.append(String.format("%04X", len));

        switch (mode) {
            case VASOnly:
                command.append("00");
                break;
            case DualMode:
                command.append("01");
                break;
            case PayOnly:
                command.append("02");
                break;
            case SignUp:
                command.append("03");
                break;
            case Single:
                command.append("04");
                break;
        }

        // Each field carries a single-byte length, so a field must stay under 256 bytes to fit in
        // two hex digits.
        command.append(String.format("%02X", vasMerchantLabel.length() / 2)).append(vasMerchantLabel);
        command.append(String.format("%02X", VasMerchantId.length() / 2)).append(VasMerchantId);
        command.append(String.format("%02X", signVasMerchantId.length() / 2)).append(signVasMerchantId);
        command.append("00");

        return command.toString();
    }

    /**
     * Builds the frame that chooses where application selection is made: one option byte followed
     * by a zero two-byte length and the closing "00".
     */
    public static String getApplicationSelectionFlagCommand(ApplicationSelectionOption option) {

        String response = null;
        StringBuilder command = null;

        command = new StringBuilder();

        command.append("FF8105");

        //0x00:External; /// Default value. User menu from external app.
        //0x01:PinPad; /// User menu from Device PIN Pad.
        switch (option) {
            case External:
                command.append("00");
                break;
            case PinPad:
                command.append("01");
                break;
        }
        command.append("0000");
        command.append("00");

        response = command.toString();
        return response;
    }

    public static String getBatteryLevelWithChargingStatusCommand() {
        return "FF88000100";
    }

    public static String getBatteryStatusCommand() {
        //	FF880000 00
        return "FF88000000";
    }

    /**
     * Builds a Bluetooth pairing frame from the mode value and, when the mode manages a PIN code,
     * the PIN in hex.
     */
    public static String getBluetoothPairingCommand(PairingBluetoothMode pairingMode, String pinCode) {

        String command = null;
        StringBuilder response = new StringBuilder();
        response.append("FF8806");
        response.append(String.format("%02X", pairingMode.value));

        // For modes without PIN management only "00" follows, and any pinCode argument is ignored.
        if (pairingMode.codePinManagement) {

            // A non-empty PIN is sent after "0501" as hex; a null or empty PIN sends "0100"
            // instead.
            if (pinCode != null && pinCode.length() > 0) {
                response.append("0501");
                response.append(HexUtils.convertASCII2HexaDecimal(pinCode));
            } else {
                response.append("0100");
            }
        } else {
            response.append("00");
        }

        response.append("00");

        command = response.toString();

        return command;
    }

    /**
     * Fixed frame that is returned unchanged and does not follow the prefix pattern of the other
     * builders.
     */
    public static String getBootCommand() {
        return "F6000A8044DD5AA500FF0000001903";

    }

    /**
     * Builds a key-press capture frame. A negative timeout returns null, and a timeout above 65535
     * is clamped to 65535; for example 70000 ms is sent as 65535.
     */
    public static String getCaptureKeyPressCommandWithTimeout(Integer timeOutInMs) {

        String command = "FF09000002";

        if (timeOutInMs < 0) {
            return null;
        }

        if (timeOutInMs > 65535) {
            timeOutInMs = 65535;
        }

        command = command.concat(Integer.toHexString(timeOutInMs)).concat("00");


        return command;
    }

    /**
     * The smart-card type supplies the byte through getP2, formatted as two hex digits.
     */
    public static String getCardInsertionStatusCommand(SmartCardType cardType) {

        String command = "FF0100";

        command = command.concat(String.format("%02X", cardType.getP2())).concat("00");

        return command;
    }

    public static String getCardPresenceInRFFieldStatusCommand() {
        return "FF01000200";
    }

    /**
     * Each channel is formatted as two hex digits, so r, g and b are expected in the range 0 to
     * 255.
     */
    public static String getChangeBackgroundColorCommand(int r, int g, int b) {

        String command = "FF05000303" + String.format("%02X", r) + String.format("%02X", g) + String.format("%02X", b) + "00";

        return command;
    }

    /**
     * The image name is converted to hex and given a one-byte length, which limits the name to 255
     * bytes.
     */
    public static String getChangeBackgroundImageCommand(String imageName) {

        String command = "FF050004";

        String data = HexUtils.convertASCII2HexaDecimal(imageName);

        command = command + String.format("%02X", data.length() / 2) + data + "00";

        return command;
    }

    public static String getClearAIDsListCommand() {
        return "FF810100000000";
    }

    public static String getClearDisplayCommand() {
        return "FF04000400";
    }

    public static String getClearPubliKeysCommand() {
        return "FF810400000000";
    }

    public static String getClearVASMerchantsCommand() {
        return "FF920500000000";
    }

    public static String getCollectKeyedCardDataCommand() {
        return "FF84010000";
    }


    /**
     * Builds the beep configuration frame from three flags packed into one byte.
     */
    public static String getConfigureBeepCommand(Boolean enableNotificationBeep, Boolean enableKeyPadTouchBeep, Boolean enableTransactionBeep) {

        String command = "FF88070001";

        int param = 0;

        // Notification, key-pad touch and transaction beeps set bits 0x8, 0x4 and 0x2. Example:
        // notification and transaction on gives 0x0A, which is "0A". Null Booleans throw on
        // unboxing.
        param = enableNotificationBeep ? param | 0x8 : param;
        param = enableKeyPadTouchBeep ? param | 0x4 : param;
        param = enableTransactionBeep ? param | 0x2 : param;

        command = command.concat(String.format("%02X", param)).concat("00");

        return command;
    }

    /**
     * Builds a DOL configuration frame: each non-null parameter contributes its tag and a one-byte
     * maximum length, and the command picks the list type.
     */
    public static String getConfigureDOLListCommand(Command command, List<Parameter> DOLElementsList) {

        StringBuilder commandBuilder = new StringBuilder();
        StringBuilder tagsBuilder = new StringBuilder();

        commandBuilder.append("FF8107");

        // Entries are written in list order and null entries are skipped, so the device sees only
        // the parameters that are present.
        for (Parameter parameter : DOLElementsList) {
            if (parameter != null) {
                tagsBuilder.append(parameter.getTagString());
                // Maximum lengths above 0xFF are capped at "FF", so the length always takes one
                // byte.
                if (parameter.getMaxLength() > 0xFF) {
                    tagsBuilder.append("FF");
                } else {
                    tagsBuilder.append(String.format("%02X", parameter.getMaxLength()));
                }
            }
        }

        switch (command) {
            case ConfigureAmountDOLData:
                commandBuilder.append("00");
                break;
            case ConfigureOnlineDOLData:
                commandBuilder.append("01");
                break;
            case ConfigureResponseDOLData:
                commandBuilder.append("02");
                break;
            case ConfigureContactlessResponseDOLData:
                commandBuilder.append("03");
                break;
            case ConfigureContactlessOnlineDOLData:
                commandBuilder.append("04");
                break;
            case ConfigureMagStripeDOL:
                commandBuilder.append("05");
                break;
            // A command outside the six DOL types returns null, even though the tag list has
            // already been built.
            default:
                return null;
        }
        // Two-byte length of the tag list in bytes; an empty list gives "0000".
        commandBuilder.append(String.format("%04X", tagsBuilder.length() / 2));
        commandBuilder.append(tagsBuilder);
        commandBuilder.append("00");

        LogUtils.write(LOG_TAG, "getConfigureDOLListCommand::" + commandBuilder.toString());

        return commandBuilder.toString();
    }

    /**
     * Builds a custom menu frame. The header and every title must already be hex, and each is
     * preceded by a charset byte and a one-byte length.
     */
    public static String getCustomMenuSelectionCommand(String menuHeader, List<String> selectionList, DisplayTextCharset charset) {

        int len = 0;
        StringBuilder command = new StringBuilder();

        StringBuilder tagsBuilder = new StringBuilder();

        command.append("FF0D0100");
        tagsBuilder.append(getDisplayTextCharsetCommand(charset));
        // Header length counts hex characters / 2. Example: "414243" gives "03".
        tagsBuilder.append(String.format("%02X", menuHeader.length() / 2));
        tagsBuilder.append(menuHeader);

        tagsBuilder.append(String.format("%02X", selectionList.size()));

        // Items are written in list order after a one-byte count, so at most 255 items fit in the
        // count byte.
        for (String title : selectionList) {
            tagsBuilder.append(getDisplayTextCharsetCommand(charset));
            tagsBuilder.append(String.format("%02X", title.length() / 2));
            tagsBuilder.append(title);
        }

        len = tagsBuilder.toString().length() / 2;

        // Lengths over 255 bytes are written with four hex digits and shorter ones with two.
        // Example: 300 bytes gives "012C" and 100 bytes gives "64".
        if (len > 0xFF) {
            command.append(String.format("%04X", len));
        } else {
            command.append(String.format("%02X", len));
        }

        command.append(tagsBuilder);
        command.append("00");

        return command.toString();
    }

    public static String getDeactivateVASExchangedMessageLogCommand() {
        return "FF920E00000000";
    }

    public static String getDeleteLogCommand() {
        return "FF8808030000";
    }

    /**
     * Builds a delete-key frame. The key id is converted to hex, placed after a fixed header and
     * tag, ended with "03", wrapped in a leading "02" and a trailing LRC, and given a one-byte
     * length.
     */
    public static String getDeleteRsaOaepPublicKeyCommand(String capki) {

        String command = "FF840A00";
        String tlv = "39302E";
        String tag = "36";
        String data = HexUtils.convertASCII2HexaDecimal(capki);
        tlv = tlv + tag + data;
        // The "03" is added before the LRC is computed, so it is included in the checksum.
        tlv = tlv + "03";
        // The LRC covers everything from the header through "03" but not the leading "02", which
        // is added afterwards.
        String lrc = HexUtils.calculateLrc(tlv);
        tlv = "02" + tlv + lrc;


        // The length counts the whole wrapped block, including "02" and the LRC. Only one byte is
        // used here, unlike the certificate loaders.
        command = command + String.format("%02X", tlv.length() / 2) + tlv + "00";

        return command;
    }

    public static String getDestroyDeviceConfigCommand() {
        StringBuilder builder = new StringBuilder("FF810900000000");
        return builder.toString();
    }

    public static String getDeviceStatisticsCommand() {
        return "FF88010000";
    }

    /**
     * Maps a charset to its byte: EMVL2 is "01", UTF8 is "08", EMVL9 is "09", and every other
     * value is "00". The menu and write-text builders use it.
     */
    public static String getDisplayTextCharsetCommand(DisplayTextCharset charset) {
        String command = "00";
        switch (charset) {
            case EMVL2:
                command = "01";
                break;
            case UTF8:
                command = "08";
                break;
            case EMVL9:
                command = "09";
                break;
        }

        return command;
    }

    public static String getE2EECustomConfigCommand() {
        return "FF000B0300";
    }

    /**
     * A fixed one-byte length "01" precedes the level, so the level is expected in the range 0 to
     * 255.
     */
    public static String getE2EEObfuscationLevelCommand(int level) {

        String command = "FF000B02";

        command = command + String.format("%02X%s00", 1, String.format("%02X", level));

        return command;
    }

    public static String getEnableBacklightCommand(boolean enable) {

        if (enable) {
            return "FF04000300";
        } else {
            return "FF04000200";
        }
    }

    /**
     * Enable sends "01" and disable sends "00", followed by "00".
     */
    public static String getEnableContactlessCommand(boolean enable) {

        StringBuilder response = new StringBuilder();
        response.append("FF8802");

        if (enable) {
            response.append("01");
        } else {
            response.append("00");
        }
        response.append("00");
        return response.toString();
    }

    public static String getEnableFirmwareUpdateCommand() {
        return "FF89020000";
    }

    public static String getEnableRkiModeCommand() {
        return "FF89000000";
    }

    /**
     * Mode bytes run from "00" for VASOnly to "04" for Single, after a fixed one-byte length. The
     * same mapping is repeated in the other VAS mode builders.
     */
    public static String getEnableVasModeCommand(VasMode mode) {

        String command = "FF9201000001";

        switch (mode) {
            case VASOnly:
                command = command + "00";
                break;
            case DualMode:
                command = command + "01";
                break;
            case PayOnly:
                command = command + "02";
                break;
            case SignUp:
                command = command + "03";
                break;
            case Single:
                command = command + "04";
                break;
        }
        command = command + "00";

        return command;
    }

    /**
     * Builds a merchant-specific VAS mode frame: a two-byte length, a mode byte, then the merchant
     * id in hex after its one-byte length.
     */
    public static String getEnableVasModeForMerchantCommand(VasMode mode, String merchantID) {

        String command = "FF920300";
        int len = 0;

        merchantID = HexUtils.convertASCII2HexaDecimal(merchantID);
        // The added 2 covers the mode byte and the id length byte. Example: a 5-byte id gives 7,
        // which is "0007".
        len = merchantID.length() / 2 + 2;
        command = command + String.format("%04X", len);

        switch (mode) {
            case VASOnly:
                command = command + "00";
                break;
            case DualMode:
                command = command + "01";
                break;
            case PayOnly:
                command = command + "02";
                break;
            case SignUp:
                command = command + "03";
                break;
            case Single:
                command = command + "04";
                break;
        }

        command = command + String.format("%02X", merchantID.length() / 2) + merchantID;
        command = command + "00";

        return command;
    }

    /**
     * The PLSE flag is written as "01" or "00" into the format string.
     */
    public static String getEnableVasPlseStateCommand(Boolean plse) {

        String command = "FF920A000001%02X00";

        command = String.format(command, plse ? 1 : 0);

        return command;
    }

    public static String getEncryptedDataStatusCommand() {
        return "FF84000000";
    }

    /**
     * Times up to 255 use a one-byte field with length "01". Larger times switch to a two-byte
     * field with length "02". Example: 60 gives "FF880400013C00" and 300 gives "FF88040002012C00".
     */
    public static String getEnergySaverModeTimeCommand(int time) {

        String command = "FF88040001%02X00";

        if (time > 255) {
            command = "FF88040002%04X00";
            command = String.format(command, time);
        } else {
            command = String.format(command, time);
        }

        return command;
    }

    /**
     * Builds extended user-interface options: reading time, default language, a count and list of
     * valid languages, a PIN-bypass byte and two red-key bytes, all behind a two-byte length.
     */
    public static String getExtendedSetUserInterfaceOptionsCommand(Integer readingTime, LanguageCode defaultLanguage, Set<LanguageCode> listOfValidLanguages, boolean isPinByPassAllowedOnPinPad, Byte touchScreenRedKeyByte1, Byte touchScreenRedKeyByte2) {

        int len = 0;
        StringBuilder response = new StringBuilder();
        StringBuilder tagsBuilder = new StringBuilder();

        response.append("FF810601");

        // The reading time is given in seconds and sent in milliseconds as four hex digits.
        // Example: 30 becomes 30000, which is "7530". Four digits hold at most 65 seconds.
        tagsBuilder.append(String.format("%04X", readingTime * 1000));
        tagsBuilder.append(defaultLanguage.getISO689CodeInHex());
        tagsBuilder.append(String.format("%02X", listOfValidLanguages.size()));
        // The count byte is the set size, while the list hex comes from
        // LanguageCode.getSupportedLanguagesHexString, which also receives the default language.
        tagsBuilder.append(LanguageCode.getSupportedLanguagesHexString(listOfValidLanguages, defaultLanguage));
        tagsBuilder.append(isPinByPassAllowedOnPinPad ? "01" : "00");
        // Formatter prints a negative Byte as its unsigned value, so -1 is written as "FF".
        tagsBuilder.append(String.format("%02X", touchScreenRedKeyByte1));
        tagsBuilder.append(String.format("%02X", touchScreenRedKeyByte2));

        // Length in bytes of all option fields, written as four hex digits.
        len = tagsBuilder.toString().length() / 2;
        response.append(String.format("%04X%s00", len, tagsBuilder));

        return response.toString();
    }

    /**
     * Reads the AID from the map as a String and sends it with a two-byte length. A missing AID
     * makes aid.length() throw.
     */
    public static String getFinalAppSelectionCommand(Map<Parameter, Object> dataForAppSelection) {
        int len = 0;
        String aid =
                (String) dataForAppSelection.get(Parameter.ApplicationIdentifier);
        String command = "FF811200";

        len = aid.length() / 2;

        command = command + String.format("%04X", len) + aid + "00";

        return command;
    }

    /**
     * StaticSoftware selects "06" and every other value, including null, selects "07". The prefix
     * is shared with the firmware version getters and setters, which use bytes 00 to 05.
     */
    public static String getFirmwareChecksumCommand(FirmwareChecksumType firmwareChecksumType) {

        String command = "FF8809";

        if (firmwareChecksumType == FirmwareChecksumType.StaticSoftware) {
            command = command + "06";
        } else {
            command = command + "07";
        }

        command = command + "00";

        return command;
    }

    public static String getGenerateBeepCommand() {
        return "FF0A000000";
    }

    /**
     * Get uses "03" to "05" for Overall, StaticSoftware and DynamicConfiguration, which are the
     * set-version bytes plus 3.
     */
    public static String getGetFirmwareVersionCommand(FirmwareComponentType firmwareComponentType) {

        StringBuilder response = new StringBuilder();
        response.append("FF8809");

        switch (firmwareComponentType) {
            case Overall:
                response.append("03");
                break;
            case StaticSoftware:
                response.append("04");
                break;
            case DynamicConfiguration:
                response.append("05");
                break;
        }

        response.append("00");
        return response.toString();
    }

    public static String getGetRKIErrorCodeCommand() {

        String response = "FF89000100";

        return response;
    }

    /**
     * Builds a keypad collection frame for the zip-code or tip prompt with a timeout in
     * milliseconds.
     */
    public static String getKeypadCollectCommand(Command command, int timoutInSeconds) {

        StringBuilder commandBuilder = new StringBuilder();
        String TLVHeader = "FF880300";
        String promptMessage = null;
        String len3 = null;
        String timeout = null;

        commandBuilder.append(TLVHeader);

        // Only CollectZipCode and CollectTipAmount are supported; any other command returns null
        // before the timeout is checked.
        switch (command) {
            case CollectZipCode:
                promptMessage = HexUtils.convertASCII2HexaDecimal("ENTER_INFO_ZIPCODE");
                break;
            case CollectTipAmount:
                promptMessage = HexUtils.convertASCII2HexaDecimal("ENTER_TIP_AMOUNT");
                break;
            default:
                return null;
        }

        // A negative timeout returns null. Otherwise the seconds are multiplied by 1000 before hex
        // conversion.
        if (timoutInSeconds < 0) {
            return null;
        }
        timeout = Integer.toHexString(timoutInSeconds * 1000);
        len3 = Integer.toHexString(timeout.length() / 2 + promptMessage.length() / 2);


        commandBuilder.append(len3);
        commandBuilder.append(timeout);
        commandBuilder.append(promptMessage);
        commandBuilder.append("00");

        return commandBuilder.toString();
    }

    /**
     * Wraps the certificate as hex in the same "02" … "03" plus LRC block as the other key
     * loaders, with a two-byte length.
     */
    public static String getLoadIntermediateCertificateCommand(String intermediateCertificate) {

        String command = "FF841A00";
        String tlv = "39302E";
        String tag = "39";
        String data = HexUtils.convertASCII2HexaDecimal(intermediateCertificate);
        tlv = tlv + tag + data;
        tlv = tlv + "03";
        String lrc = HexUtils.calculateLrc(tlv);
        tlv = "02" + tlv + lrc;

        command = command + String.format("%04X", tlv.length() / 2) + tlv + "00";

        return command;
    }

    /**
     * Same framing as the intermediate certificate loader, with its own command prefix and tag.
     */
    public static String getLoadP2PEIssuingCertificateCommand(String p2peIssuingCertificate) {

        String command = "FF841B00";
        String tlv = "39302E";
        String tag = "61";
        String data = HexUtils.convertASCII2HexaDecimal(p2peIssuingCertificate);
        tlv = tlv + tag + data;
        tlv = tlv + "03";
        String lrc = HexUtils.calculateLrc(tlv);
        tlv = "02" + tlv + lrc;

        command = command + String.format("%04X", tlv.length() / 2) + tlv + "00";

        return command;
    }

    /**
     * Places the modulus after its tag, then the exponent after "1C", inside one LRC-checked block
     * with a two-byte length.
     */
    public static String getLoadRsaOaepPublicKeyCertificateCommand(String N, String E) {

        String command = "FF841D00";
        String tlv = "39302E";
        String modulusTag = "63";
        String exponentTag = "1C";
        String modulus = HexUtils.convertASCII2HexaDecimal(N);
        String exponent = HexUtils.convertASCII2HexaDecimal(E);
        tlv = tlv + modulusTag + modulus;
        tlv = tlv + exponentTag + exponent;
        tlv = tlv + "03";
        String lrc = HexUtils.calculateLrc(tlv);
        tlv = "02" + tlv + lrc;


        command = command + String.format("%04X", tlv.length() / 2) + tlv + "00";

        return command;
    }

    /**
     * Same framing as the intermediate certificate loader, with its own command prefix and tag.
     */
    public static String getLoadValidationPublicKeyCertificateCommand(String validationPublicKeyCertificate) {

        String command = "FF841C00";
        String tlv = "39302E";
        String tag = "62";
        String data = HexUtils.convertASCII2HexaDecimal(validationPublicKeyCertificate);
        tlv = tlv + tag + data;
        tlv = tlv + "03";
        String lrc = HexUtils.calculateLrc(tlv);
        tlv = "02" + tlv + lrc;


        command = command + String.format("%04X", tlv.length() / 2) + tlv + "00";

        return command;
    }

    /**
     * Returns the bypass byte embedded in the PIN prompt frames. Any option not listed, including
     * one added later, falls through to "30".
     */
    public static String getPinByPassCommand(KeyPadControl.PinByPassOption bypassOption) {

        switch (bypassOption) {
            case PinByPassOptionNotAllowed:
                return "31";
            case PinByPassOptionAllowedRedKey:
                return "33";
            case PinByPassOptionAllowedEnterKey:
                return "32";
        }

        return "30";
    }

    /**
     * The power flag picks the second prefix byte, and the interface picks the next byte, covering
     * the ISO variants as "03" and "04".
     */
    public static String getPowerCardCommand(boolean powerOn, PaymentInterface pi) {
        StringBuilder command = new StringBuilder();

        if (powerOn) {
            command.append("FF0201");
        } else {
            command.append("FF0200");
        }

        switch (pi) {
            case ICC:
                command.append("00");
                break;
            case SAM:
                command.append("01");
                break;
            case RF:
                command.append("02");
                break;
            case MifareRF:
                command.append("05");
                break;
            case ICC_ISO:
                command.append("03");
                break;
            case SAM_ISO:
                command.append("04");
                break;
        }

        command.append("00");
        return command.toString();
    }

    /**
     * Builds the master-session PIN prompt: language hex, PIN and PAN prompts, a fixed block of
     * zero bytes, expiry date, a required flag byte and two bytes of retry count, with a one-byte
     * length.
     */
    public static String getPromptPinMasterSessionKeyWithEncryptedPAN(LanguageCode languageCode, String promptPin,
                                                                      String promptPan,
                                                                      String expDate,
                                                                      Boolean pinRequired, Integer maxNuberOFPinRetries) {

        String command = "FF080009";
        String data;

        data = String.format("%s%s%s000000000000000000000000000000000000%s%02X%04X",
                languageCode.getISO689CodeInHex(),
                promptPin, promptPan,
                expDate, pinRequired ? 1 : 0, maxNuberOFPinRetries);

        command = command + String.format("%02X%s00", data.length() / 2, data);

        return command;
    }

    /**
     * Builds the TDES PIN-block prompt. It has the same layout as the master-session prompt, plus
     * a bypass byte taken from getPinByPassCommand and an optional master-session PIN at the end.
     */
    public static String getPromptPinTDESBlockWithEncryptedPAN(LanguageCode code,
                                                               String promptPin,
                                                               String promptPan,
                                                               String expDate,
                                                               String masterSessionPin,
                                                               Boolean pinRequired,
                                                               Integer maxNuberOFPinRetries,
                                                               KeyPadControl.PinByPassOption pinByPassOption) {
        String data;

        // Computed first so it can be placed after the three zero bytes that follow the PAN
        // prompt.
        String pinByPassCmd = LandiCommandHelper.getPinByPassCommand(pinByPassOption);
        StringBuilder command = new StringBuilder();

        command.append("FF080008");

        // A non-empty master-session PIN is sent with a one-byte length; otherwise two zero bytes
        // close the data.
        if (!TextUtils.isEmpty(masterSessionPin)){
            data =  String.format("%s%s%s000000%s0000000000000000000000000000%s%02X%04X%02X%s", code.getISO689CodeInHex(),
                    promptPin, promptPan, pinByPassCmd, expDate, (pinRequired ? 1 : 0), maxNuberOFPinRetries, masterSessionPin.length()/2, masterSessionPin);
        } else {
            data =  String.format("%s%s%s000000%s0000000000000000000000000000%s%02X%04X0000", code.getISO689CodeInHex(),
                    promptPin, promptPan, pinByPassCmd, expDate, (pinRequired ? 1 : 0), maxNuberOFPinRetries);
        }
        // The whole data field must stay within 255 bytes, because its length is written as two
        // hex digits.
        command.append(String.format("%02X%s00", data.length()/2, data));

        return command.toString();
    }

    /**
     * Builds the PIN prompt carrying an encrypted PAN. pty is inserted as given after the bypass
     * byte, and the encrypted PAN, when present, has a two-byte length.
     */
    public static String getPromptPinTDESBlockWithOnGuardEncryptedPAN(LanguageCode languageCode, String promptPin,
                                                                      String promptPan,
                                                                      String encryptedPan,
                                                                      Boolean pinRequired, Integer maxNuberOFPinRetries,
                                                                      KeyPadControl.PinByPassOption pinByPassOption,
                                                                      String pty) {


        String pinByPassCmd = LandiCommandHelper.getPinByPassCommand(pinByPassOption);

        String command = "FF080008";
        String data;


        // When encryptedPan is null or empty, a zero two-byte length "0000" is sent and no PAN
        // follows.
        if (!TextUtils.isEmpty(encryptedPan)) {
            data = String.format("%s%s%s000000%s%s%02X%04X%04X%s", languageCode.getISO689CodeInHex(),
                    promptPin, promptPan, pinByPassCmd, pty, pinRequired ? 1 : 0, maxNuberOFPinRetries,
                    encryptedPan.length() / 2, encryptedPan);

        } else {
            data = String.format("%s%s%s000000%s%s%02X%04X0000", languageCode.getISO689CodeInHex(),
                    promptPin, promptPan, pinByPassCmd, pty, (pinRequired ? 1 : 0), maxNuberOFPinRetries);

        }

        command = command + String.format("%02X%s00", data.length() / 2, data);


        return command;
    }


    public static String getReadCapabilitiesCommand() {

        String command = "FF00020000";

        return command;
    }

    public static String getReadCertificateFilesVersionCommand() {
        return "FF88050000";
    }

    public static String getReadKeyMappingInfoCommand() {
        return "FF870000000330303000";
    }

    public static String getReadMagStripeCommand() {
        return "FF03020003FFFF0000";
    }

    public static String getReadModuleVersionCommand() {
        return "FF00010200";
    }

    public static String getReadVersionCommand() {
        return "FF00010000";
    }

    public static String getReadVersionCommandExt() {
        return "FF00010100";
    }


    /**
     * Builds a one-byte-length block with the same "02" prefix and LRC as the key loaders. Here
     * the LRC covers the header and the tag, and no "03" is added separately.
     */
    public static String getRequestStateInformationCommand() {

        String command = "FF841E00";
        String data = "35352E";
        String tag = "03";
        data = data + tag;
        String lrc = HexUtils.calculateLrc(data);
        data = "02" + data + lrc;

        command = command + String.format("%02X", data.length() / 2) + data + "00";

        return command;
    }

    public static String getResetLogCommand() {
        return "FF8808040000";
    }

    public static String getResetReaderCommand() {
        return "FF00000000";
    }

    public static String getResumeTransactionCommand() {
        return "FF811700000000";
    }

    /**
     * Builds the KSN retrieval frame with the key index in the last byte of a four-byte field,
     * followed by four zero bytes.
     */
    public static String getRetrieveKSNCommand(Integer keyIndex) {

        String command = "FF850005";
        String data = "0008";

        // A null or negative index falls back to 0, so the frame is always built.
        if (keyIndex == null || keyIndex < 0) {
            keyIndex = 0;
        }


        // Example: index 2 gives "00000002", so the full frame is "FF85000500080000000200000000"
        // followed by "00".
        data = data.concat(String.format("000000%02X", keyIndex));
        data = data.concat("00000000");

        command = command + data + "00";

        return command;
    }

    public static String getRetrieveLogCommand() {
        return "FF8808020000";
    }

    public static String getReturnToHomeScreenCommand() {
        return "FF0400FE0000";
    }

    /**
     * Identifies the key to revoke by its RID followed by its index, with a two-byte length.
     */
    public static String getRevokePublicKeyCommand(PublicKey publicKey) {

        String command = "FF810300";
        String data = publicKey.getRID() + publicKey.getCAPublicKeyIndex();

        command = command + String.format("%04X", data.length() / 2) + data + "00";

        return command;
    }

    /**
     * A null processing mode is sent as "00".
     */
    public static String getSelectE2ECommand(Integer processingMode) {

        String command = "FF840B0101";

        if (processingMode == null) {
            processingMode = 0;
        }

        command = command + String.format("%02X", processingMode) + "00";

        return command;
    }

    /**
     * Same framing as the delete-key builder, including the one-byte length, but with its own
     * prefix and tag.
     */
    public static String getSelectRsaOaepPublicKeyCommand(String key) {

        String command = "FF840B00";
        String tlv = "39302E";
        String tag = "37";
        String data = HexUtils.convertASCII2HexaDecimal(key);
        tlv = tlv + tag + data;
        tlv = tlv + "03";
        String lrc = HexUtils.calculateLrc(tlv);
        tlv = "02" + tlv + lrc;

        command = command + String.format("%02X", tlv.length() / 2) + tlv + "00";

        return command;
    }

    /**
     * Sends the enable flag and the backlight byte, so the length is always "02". A negative Byte
     * is written as its unsigned value.
     */
    public static String getSetBacklightControlCommand(boolean enable,
                                                       Byte activeBacklight) {

        String command = "FF040013";
        String data;

        data = (enable ? "01" : "00");
        data = data + String.format("%02X", activeBacklight);
        command = command + String.format("%02X%s00", data.length() / 2, data);

        return command;
    }

    /**
     * Builds the E2EE configuration as semicolon-separated decimal text that is then converted to
     * hex and given a two-byte length.
     */
    public static String getSetE2EECustomConfigCommand(E2EEMode mode, int obfuscationLevelSRed, boolean obfuscationMask,
                                                       EndPanEncryptionType endPanEncryptionType, EncryptionType encryptionType,
                                                       PaddingType paddingType, MSRFormat msrFormatType, EMVFormat emvFormatType) {

        String command = "FF000B";
        String data = "";

        // Enum ordinals are sent as numbers, so reordering E2EEMode, EncryptionType, PaddingType,
        // MSRFormat or EMVFormat changes the configuration sent. Example: ordinals and values 1,
        // 2, true, 0, 0, 0, 0, 0 give "1;2;1;0;0;0;0;0".
        data = mode.ordinal() + ";" + obfuscationLevelSRed + ";" + (obfuscationMask ? 1 : 0) + ";"
                + endPanEncryptionType.value + ";" + encryptionType.ordinal() + ";"
                + paddingType.ordinal() + ";" + msrFormatType.ordinal() + ";"
                + emvFormatType.ordinal();

        // The length is taken after conversion, so it counts the converted bytes and not the text
        // characters.
        data = HexUtils.convertASCII2HexaDecimal(data);
        command = command + String.format("%04X%s00", data.length() / 2, data);

        return command;
    }

    /**
     * Writes a firmware version for the chosen component, selected by "00" to "02". Versions
     * shorter than 10 characters are padded to a fixed 10-byte field.
     */
    public static String getSetFirmwareVersionCommand(FirmwareComponentType firmwareComponentType, String firmwareVersion) {


        StringBuilder commandBuilder = new StringBuilder();
        commandBuilder.append("FF8809");
        String version = null;

        switch (firmwareComponentType) {
            case Overall:
                commandBuilder.append("00");
                break;
            case StaticSoftware:
                commandBuilder.append("01");
                break;
            case DynamicConfiguration:
                commandBuilder.append("02");
                break;
        }

        version = HexUtils.convertASCII2HexaDecimal(firmwareVersion);

        // Short versions get length "0A" and one "20" byte per missing character. Example: "1.2.3"
        // has 5 characters, so 5 padding bytes are added. Versions of 10 or more characters use
        // their real byte count.
        if (firmwareVersion.length() < 10) {
            commandBuilder.append("0A");
            commandBuilder.append(version);

            int difference = 10 - firmwareVersion.length();
            for (int index = 0; index < difference; index++) {
                commandBuilder.append("20");
            }
        } else {
            commandBuilder.append(String.format("%02X", version.length() / 2));
            commandBuilder.append(version);
        }
        commandBuilder.append("00");
        return commandBuilder.toString();
    }

    public static String getSetUserInterfaceOptionsCommand() {

        String command = "FF81060000063A980000000100";

        return command;
    }

    /**
     * Same one-byte or two-byte time encoding as getEnergySaverModeTimeCommand, under a different
     * prefix.
     */
    public static String getShutDownModeTimeCommand(int time) {

        String command = "FF88040101%02X00";

        if (time > 255) {
            command = "FF88040102%04X00";
            command = String.format(command, time);
        } else {
            command = String.format(command, time);
        }

        return command;
    }

    /**
     * The TCP/IP timeout always takes four bytes, so the length is always "0004". Example: 30
     * gives "0000001E".
     */
    public static String getStartJsonProvisioningCommand(int tcpIpTimeOut) {

        String command = "FF810800";
        String data = "";

        data = data + String.format("%08X", tcpIpTimeOut);


        command = command + String.format("%04X%s00", data.length() / 2, data);

        return command;
    }

    /**
     * Overwrite mode sends "00". The other mode sends "01" followed by a second "01" byte.
     */
    public static String getStartLogRecordCommand(Boolean isOverWriteLog) {
        StringBuilder response = new StringBuilder();
        response.append("FF880800");

        if (isOverWriteLog) {
            response.append("00");
        } else {
            response.append("01");
            response.append("01");
        }
        response.append("00");
        return response.toString();
    }

    public static String getStartLogRecordViaUSBCommand() {
        return "FF8808060000";
    }

    /**
     * Builds the VAS start frame: a two-byte timeout then a wake-up mode byte. The fixed "0003" in
     * the prefix matches these three bytes.
     */
    public static String getStartVasCommand(Integer timeout, Boolean enableWakeUpSignal, Boolean enableButtonWakeUp, Boolean enableScreenTap) {

        String command = "FF9206000003";
        int mode = 0x00;

        // The timeout must fit in 0 to 65535 to stay within four hex digits.
        command = command + String.format("%04X", timeout);

        // Wake-up signal, button and screen tap set bits 0x01, 0x02 and 0x04. Example: all three
        // give "07".
        mode = enableWakeUpSignal ? mode | 0x01 : mode;
        mode = enableButtonWakeUp ? mode | 0x02 : mode;
        mode = enableScreenTap ? mode | 0x04 : mode;

        return command.concat(String.format("%02X", mode)).concat("00");

    }

    public static String getStopLogRecordCommand() {
        return "FF8808010000";
    }

    public static String getStopLogRecordViaUSBCommand() {
        return "FF8808050000";
    }

    /**
     * Builds the AID list frame: a one-byte count followed by each AID's formatted string, in list
     * order, behind a two-byte length.
     */
    public static String getSubmitAIDListCommand(Command command, List<ApplicationIdentifier> aidList) {

        StringBuilder commandBuilder = new StringBuilder();
        StringBuilder tlv = new StringBuilder();

        commandBuilder.append("FF8100");

        // Contactless and TLV-data lists get their own byte, and any other command is treated as
        // the contact list "00".
        if (command == Command.SubmitContactlessAIDsList) {
            commandBuilder.append("02");
        } else if (command == Command.SubmitAIDsWithTLVDataList) {
            commandBuilder.append("03");
        } else {
            commandBuilder.append("00");
        }

        // The count is limited to 255 entries by its two hex digits.
        tlv.append(String.format("%02X", aidList.size()));

        for (ApplicationIdentifier application : aidList) {
            tlv.append(application.getFormattedString());
        }

        commandBuilder.append(String.format("%04X", tlv.length() / 2)).append(tlv).append("00");
        return commandBuilder.toString();
    }

    /**
     * Sends one key's formatted string with a two-byte length; a single call sends one key.
     */
    public static String getSubmitPublicKeyListCommand(PublicKey publicKey) {

        String command = "FF810200";

        String data = publicKey.getFormattedString();


        command = command + String.format("%04X", data.length() / 2) + data + "00";

        return command;
    }


    /**
     * Builds start, data and complete transaction frames from a parameter map. Every entry except
     * Command and P2Field becomes tag, length and value, in the map's iteration order.
     */
    public static String getTransactionCommand(DeviceType deviceType, Map<Parameter, Object> dataForStartTransaction) {

        StringBuilder commandBuilder = new StringBuilder();
        StringBuilder tlv = new StringBuilder();
        int len = 0;

        Command command = (Command) dataForStartTransaction.get(Parameter.Command);

        LogUtils.write(LOG_TAG, String.format("input parameters for::%s::%s", command, dataForStartTransaction.keySet().toString()));

        Parameter p2FieldParameter = Parameter.P2Field;
        // P2Field is used only by EMVStartTransaction and defaults to "00" when it is absent or
        // null. Example: "01" gives the prefix "FF811001".
        String p2Field = dataForStartTransaction.containsKey(p2FieldParameter) && dataForStartTransaction.get(p2FieldParameter) != null ? dataForStartTransaction.get(p2FieldParameter).toString() : "00";

        // Commands other than the three transaction commands return null before any TLV is built.
        switch (command) {

            case EMVStartTransaction:
                commandBuilder.append("FF8110");
                commandBuilder.append(p2Field);
                break;
            case EMVTransactionData:
                commandBuilder.append("FF811300");
                break;

            case EMVCompleteTransaction:
                commandBuilder.append("FF811500");
                // For RP350x, when the online result is "01" and no authorization code is present,
                // a fixed code is put into the given map. It is added before the loop below, so it
                // is encoded.
                if (deviceType == DeviceType.RP350x) {
                    Parameter resultOfOnProcessParamater = Parameter.ResultofOnlineProcess;
                    if (dataForStartTransaction.containsKey(resultOfOnProcessParamater) && dataForStartTransaction.get(resultOfOnProcessParamater).equals("01")) {
                        Parameter authorizationCodeParameter = Parameter.AuthorizationCode;
                        if (!dataForStartTransaction.containsKey(authorizationCodeParameter)) {
                            dataForStartTransaction.put(authorizationCodeParameter, "123456");
                        }
                    }
                }
                // For RP350x, an authorization response code of "3130" is replaced in the map with
                // "3030" before encoding. The caller's map is changed by this step.
                if (deviceType == DeviceType.RP350x) {
                    Parameter resultOfOnProcessParamater = Parameter.AuthorizationResponseCode;
                    if (dataForStartTransaction.containsKey(resultOfOnProcessParamater) && dataForStartTransaction.get(resultOfOnProcessParamater).equals("3130")) {
                        dataForStartTransaction.put(resultOfOnProcessParamater, "3030");
                    }
                }

                break;

            default:
                return null;
        }

        // Values are written with toString, so they must already be hex; each length is the
        // character count / 2.
        for (Parameter parameter : dataForStartTransaction.keySet()) {

            Object value = dataForStartTransaction.get(parameter);

            if (parameter != null && parameter != Parameter.Command &&
                    parameter != Parameter.P2Field && value != null) {

                tlv.append(parameter.getTagString());
                len = value.toString().length() / 2;

                // Lengths above 255 bytes take four hex digits. Example: 600 characters is 300
                // bytes, which gives "012C", and 200 characters gives "64".
                if (len > 0xFF) {
                    tlv.append(String.format("%04X", len));
                } else {
                    tlv.append(String.format("%02X", len));
                }

                tlv.append(value);
            }
        }

        // The outer length covers all TLVs in bytes and is always four hex digits.
        commandBuilder.append(String.format("%04X", tlv.length() / 2));
        commandBuilder.append(tlv);
        commandBuilder.append("00");

        LogUtils.write(LOG_TAG, "getTransactionCommand::" + command.toString() + "::" + commandBuilder.toString());

        return commandBuilder.toString();
    }

    /**
     * Builds the transaction stop frame from every map entry except Command, written as tag,
     * length and value.
     */
    public static String getTransactionStopCommand(Map<Parameter, Object> parameters) {

        StringBuilder commandBuilder = new StringBuilder();
        StringBuilder tlv = new StringBuilder();
        int len = 0;

        commandBuilder.append("FF811600");

        for (Parameter parameter : parameters.keySet()) {

            Object value = parameters.get(parameter);

            if (parameter != null && parameter != Parameter.Command && value != null) {

                tlv.append(parameter.getTagString());
                len = value.toString().length() / 2;

                // Lengths above 0x7F take four hex digits here. Example: 130 bytes gives "0082".
                if (len > 0x7F) {
                    tlv.append(String.format("%04X", len));
                } else {
                    tlv.append(String.format("%02X", len));
                }

                tlv.append(value);
            }
        }

        // An empty or all-null map still yields a valid frame, "FF811600" + "0000" + "00".
        commandBuilder.append(String.format("%04X", tlv.length() / 2));
        if (tlv.length() > 0) {
            commandBuilder.append(tlv);
        }
        commandBuilder.append("00");

        LogUtils.write(LOG_TAG, "getTransactionStopCommand::" + commandBuilder.toString());

        return commandBuilder.toString();
    }

    public static String getTurnOffDeviceCommand() {
        return "FF00000100";
    }

    /**
     * Builds a dynamic key update: a fixed four-byte key-type field and the modulus after the tag,
     * then exponent and RID, each after "1C", all inside the LRC-checked block with a two-byte
     * length.
     */
    public static String getUpdateRsaOaepPublicKeyDynamicallyCommand(String N, String E, String R) {

        String command = "FF840900";
        String tlv = "39302E";
        String tag = "35";
        String keyType = "FFFFFFFF";
        String modulus = HexUtils.convertASCII2HexaDecimal(N);
        String exponent = HexUtils.convertASCII2HexaDecimal(E);
        String rid = HexUtils.convertASCII2HexaDecimal(R);
        tlv = tlv + tag + keyType + modulus;
        tlv = tlv + "1C" + exponent + "1C" + rid;
        tlv = tlv + "03";
        String lrc = HexUtils.calculateLrc(tlv);
        tlv = "02" + tlv + lrc;

        command = command + String.format("%04X", tlv.length() / 2) + tlv + "00";

        return command;
    }

    public static String getVASErrorMessageCommand() {
        return "FF920900000000";
    }

    public static String getVASExchangedMessageLogCommand() {
        return "FF920F00000000";
    }

    public static String getVASMerchantsCountCommand() {
        return "FF920200000000";
    }

    public static String getVASVersionCommand() {
        return "FF920000000000";
    }

    /**
     * The index is written as one byte, so it is expected in the range 0 to 255.
     */
    public static String getVasDataForMerchantCommand(int index) {
        String command = "FF9208000001%02X00";

        command = String.format(command, index);
        return command;
    }

    /**
     * Builds a MAC verification frame: IKSN, four zero bytes, the init vector and data zero-padded
     * to a multiple of 16 hex characters, with a two-byte length.
     */
    public static String getVerifyMacCommand(MacAlgorithm algorithm, String iksn, String initVector, String data) {

        String command = null;
        StringBuilder tag = null;

        command = "FF8703";

        switch (algorithm) {

            case Algorithm1:
                command = command.concat("00");
                break;
            case Algorithm3:
                command = command.concat("01");
                break;
        }

        tag = new StringBuilder();
        // Unlike getComputeMacCommand, the zero bytes sit between the IKSN and the init vector.
        tag.append(String.format("%s00000000%s", iksn, initVector));

        // Example: 20 data characters are padded with 12 zeros to 32 characters, and empty data is
        // left as is.
        if (data.length() % 16 == 0) {
            tag.append(data);
        } else {

            int lenght = 16;

            if (data.length() > 16) {
                lenght = 16 * ((data.length() / 16) + 1);
            }
            data = String.format("%" + (-lenght) + "s", data).replace(' ', '0');
            tag.append(data);
        }

        command = command + String.format("%04X", tag.length() / 2) + tag.toString() + "00";

        return command;
    }

    /**
     * Builds a card-removal wait frame with an interface byte and a two-byte timeout.
     */
    public static String getWaitForCardRemovalCommand(int timeOutInMs, PaymentInterface paymentInterface) {

        /*
         * A timeout of 0 is sent as 65535.
         */
        if (timeOutInMs == 0) {
            timeOutInMs = 65535;
        }

        StringBuffer cmdBuff = new StringBuffer();

        cmdBuff.append("FF0102");
        // ICC and any other unlisted interface fall to the default "00".
        switch (paymentInterface) {
            case SAM:
                cmdBuff.append("01");
                break;
            case RF:
                cmdBuff.append("02");
                break;
            case MifareRF:
                cmdBuff.append("05");
                break;
            default:
                cmdBuff.append("00");
        }

        // Fixed length "02" for the two timeout bytes. Example: 5000 ms gives "1388", and 0 gives
        // "FFFF".
        cmdBuff.append("02");
        cmdBuff.append(String.format("%04X", timeOutInMs));
        cmdBuff.append("00");

        LogUtils.write(LOG_TAG, "getWaitForCardRemovalCommand::" + cmdBuff.toString());

        return cmdBuff.toString();
    }

    /**
     * Builds a card-insertion wait frame: an interface byte, then a two-byte timeout.
     */
    public static String getWaitForInsertionCommand(Integer timeOutInMs, PaymentInterface paymentInterface) {

        StringBuilder command = new StringBuilder();

        command.append("FF0101");

        switch (paymentInterface) {
            case ICC:
                command.append("00");
                break;
            case SAM:
                command.append("01");
                break;
            case RF:
                command.append("02");
                break;
            case MifareRF:
                command.append("05");
                break;
        }

        command.append("02");

        // A positive timeout is written as four hex digits, for example 5000 as "1388", and 0 is
        // written as "FFFF". A negative timeout adds no timeout digits.
        if (timeOutInMs > 0) {
            command.append(String.format("%04X", timeOutInMs));
        } else if (timeOutInMs == 0) {
            command.append("FFFF");
        }

        command.append("00");

        return command.toString();
    }

    /**
     * Builds a text write frame: the charset byte, a one-byte length, column, row, then the hex
     * message.
     */
    public static String getWriteTextCommand(Integer rowNumber, Integer columnNumber, DisplayTextCharset charSet, String message) {
        String cmd = "FF0500";
        String len;
        String asciiText = "";
        String codeTable = null;

        codeTable = LandiCommandHelper.getDisplayTextCharsetCommand(charSet);
        // The added 2 counts the column and row bytes. Example: a 10-character hex message of 5
        // bytes gives "07".
        len = String.format("%02X", message.length() / 2 + 2);
        asciiText += codeTable;
        asciiText += len;
        // Column is written before row, even though the arguments take row first.
        asciiText += String.format("%02X%02X", columnNumber, rowNumber);
        asciiText += message + "00";
        cmd += asciiText;
        return cmd;
    }

    /**
     * Like getWriteTextCommand, but it starts with a fixed "01" and puts the charset byte after
     * the length.
     */
    public static String getWriteTextUsingCodeTableCommand(Integer rowNumber, Integer columnNumber, DisplayTextCharset charSet, String message) {
        String command = "FF0500";

        String cmd = "01";
        // The added 3 counts the charset, column and row bytes.
        String len = String.format("%02X", message.length() / 2 + 3);


        cmd = cmd + len;

        cmd = cmd + LandiCommandHelper.getDisplayTextCharsetCommand(charSet) + String.format("%02X%02X", columnNumber, rowNumber) + message + "00";

        command = command + cmd;

        return command;
    }

    /**
     * Sends a one-byte zero value after a fixed length byte, yielding "FF000B010000".
     */
    public static String resetE2EECustomConfigCommand() {
        return "FF000B01" + String.format("%02X00", 0);
    }

    /**
     * Builds the VAS application version frame with an outer two-byte length and an inner one-byte
     * length.
     */
    public static String retrieveSetVasApplicationVersionCommand(String applicationVersion) {

        String command;
        String hexApplicationName = HexUtils.convertASCII2HexaDecimal(applicationVersion);
        int len = hexApplicationName.length() / 2;

        command = "FF920C00";

        // The outer length is one more than the version length to cover the inner length byte.
        // Example: a 3-byte version gives "0004" then "03".
        command = command + String.format("%04X", len + 1);
        command = command + String.format("%02X", len) + hexApplicationName + "00";

        return command;
    }

    /**
     * Same nested length layout as the version builder: an outer two-byte length of len + 1 and an
     * inner one-byte length, so the converted number must stay under 256 bytes.
     */
    public static String retrieveSetVasUnpredictableNumberCommand(String unpredictableNumber) {
        String command;
        unpredictableNumber = HexUtils.convertASCII2HexaDecimal(unpredictableNumber);
        int len = unpredictableNumber.length() / 2;

        command = "FF920B00";

        command = command + String.format("%04X", len + 1);
        command = command + String.format("%02X", len) + unpredictableNumber + "00";

        return command;
    }
}
