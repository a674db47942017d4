/*
 * Translates a caller's list of device-info key names into a DF0A tag list and sends it, with
 * terminal data, as a get-device-info request. It then resets the session's waiting and cancelled
 * flags. Keys are checked first; then each recognised name adds its reader tags, raw hex keys are
 * appended, and fixed tags close the list. Everything runs under the shared connection lock, and
 * every error path returns before anything is queued.
 */
package com.bbpos.bbdevice;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Handles getDeviceInfo command and builds terminal data.
 */
class DeviceInfoCommand extends BaseCommand {
    /**
     * Creates the command handler.
     */
    DeviceInfoCommand(DeviceController controller, SessionState session, ReaderEndpoint callback) {
        super(controller, session, callback);
    }

    /**
     * Starts the get deviceinfo command.
     */
    void getDeviceInfo(ArrayList<String> tagNames) {
        synchronized (ConnectionState.LOCK) {
            if (!ConnectionState.isConnected()) {
                return;
            }

            // tagData collects tag names as hex text; no lengths or values are added until the
            // DF0A wrap at the end.
            String tagData = "";
            // A null list is reported with an empty message. An empty list passes every check and
            // still sends a request holding only the unconditional tags.
            if (tagNames == null) {
                controller.notifyError(DeviceController.ErrorCode.INPUT_INVALID, "");
                return;
            }

            String invalidKey = "";
            int invalidKeyCount = 0;
            boolean allKeysValid = true;

            // A key fails only when it is neither a tag name nor hex data. All failures are
            // collected before reporting, joined with ", ", so ["foo", "bar"] yields "Invalid keys
            // : foo, bar", and a single failure uses the singular wording.
            for (int i = 0; i < tagNames.size(); i++) {
                if (!HexUtils.isTagName(tagNames.get(i)) && !CardDataUtils.isHexData(tagNames.get(i))) {
                    // The first invalid key is added bare and later ones with a leading separator,
                    // so the message never starts with a comma.
                    if (invalidKeyCount == 0) {
                        invalidKey += tagNames.get(i);
                    } else {
                        invalidKey += ", " + tagNames.get(i);
                    }
                    invalidKeyCount++;
                    allKeysValid = false;
                }
            }

            // Returning here sends nothing, even when other keys in the list were valid.
            if (!allKeysValid) {
                String errorMessage;
                if (invalidKeyCount == 1) {
                    errorMessage = "Invalid key : " + invalidKey;
                } else {
                    errorMessage = "Invalid keys : " + invalidKey;
                }
                controller.notifyError(DeviceController.ErrorCode.INPUT_INVALID, errorMessage);
                return;
            }

            HexUtils.containsKey(tagNames, "sdkVersion");
            // Each check below tests presence, not count, so a key listed twice adds its tags
            // once. Keys accepted as tag names but matching none of these names add nothing.
            if (HexUtils.containsKey(tagNames, "productID")) {
                tagData += "D3";
            }
            if (HexUtils.containsKey(tagNames, "formatID")) {
                tagData += "D4";
            }
            if (HexUtils.containsKey(tagNames, "vendorID")) {
                tagData += "DF25";
            }
            // The three track flags share one tag, so asking for any of them adds it once.
            if (HexUtils.containsKey(tagNames, "isSupportedTrack1") || HexUtils.containsKey(tagNames, "isSupportedTrack2") || HexUtils.containsKey(tagNames, "isSupportedTrack3")) {
                tagData += "DF40";
            }

            if (HexUtils.containsKey(tagNames, "isSupportedNfc")) {
                tagData += "DF3F";
            }
            if (HexUtils.containsKey(tagNames, "bootloaderVersion")) {
                tagData += "D6";
            }
            if (HexUtils.containsKey(tagNames, "firmwareVersion")) {
                tagData += "D7";
            }
            if (HexUtils.containsKey(tagNames, "isUsbConnected")) {
                tagData += "DB";
            }
            if (HexUtils.containsKey(tagNames, "isCharging")) {
                tagData += "DA";
            }
            // Either battery key adds the same three tags.
            if (HexUtils.containsKey(tagNames, "batteryPercentage") || HexUtils.containsKey(tagNames, "batteryLevel")) {
                tagData += "D9";
                tagData += "DF8239";
                tagData += "DF8237";
            }

            if (HexUtils.containsKey(tagNames, "hardwareVersion")) {
                tagData += "DF12";
                tagData += "DF857A";
            }

            // Any one of the six KSN names requests all six KSN tags together.
            if (HexUtils.containsKey(tagNames, "pinKsn") || HexUtils.containsKey(tagNames, "trackKsn") || HexUtils.containsKey(tagNames, "emvKsn") || HexUtils.containsKey(tagNames, "macKsn") || HexUtils.containsKey(tagNames, "nfcKsn") || HexUtils.containsKey(tagNames, "messageKsn")) {
                tagData += "DF05";
                tagData += "DF06";
                tagData += "DF07";
                tagData += "DF08";
                tagData += "DF8349";
                tagData += "DF834A";
            }

            // Numbered PIN, track, EMV and MAC entries each add their own tag. A profile-ID key
            // here also triggers the shared DF8726 tag further down.
            if (HexUtils.containsKey(tagNames, "pinKsn1") || HexUtils.containsKey(tagNames, "pinKeyProfileID1")) {
                tagData += "DF8671";
            }
            if (HexUtils.containsKey(tagNames, "pinKsn2") || HexUtils.containsKey(tagNames, "pinKeyProfileID2")) {
                tagData += "DF8672";
            }
            if (HexUtils.containsKey(tagNames, "pinKsn3") || HexUtils.containsKey(tagNames, "pinKeyProfileID3")) {
                tagData += "DF8673";
            }
            if (HexUtils.containsKey(tagNames, "pinKsn4") || HexUtils.containsKey(tagNames, "pinKeyProfileID4")) {
                tagData += "DF8674";
            }

            if (HexUtils.containsKey(tagNames, "trackKsn1") || HexUtils.containsKey(tagNames, "trackKeyProfileID1")) {
                tagData += "DF890A";
            }
            if (HexUtils.containsKey(tagNames, "trackKsn2") || HexUtils.containsKey(tagNames, "trackKeyProfileID2")) {
                tagData += "DF890B";
            }
            if (HexUtils.containsKey(tagNames, "trackKsn3") || HexUtils.containsKey(tagNames, "trackKeyProfileID3")) {
                tagData += "DF890C";
            }
            if (HexUtils.containsKey(tagNames, "trackKsn4") || HexUtils.containsKey(tagNames, "trackKeyProfileID4")) {
                tagData += "DF890D";
            }

            if (HexUtils.containsKey(tagNames, "emvKsn1") || HexUtils.containsKey(tagNames, "emvKeyProfileID1")) {
                tagData += "DF8906";
            }
            if (HexUtils.containsKey(tagNames, "emvKsn2") || HexUtils.containsKey(tagNames, "emvKeyProfileID2")) {
                tagData += "DF8907";
            }
            if (HexUtils.containsKey(tagNames, "emvKsn3") || HexUtils.containsKey(tagNames, "emvKeyProfileID3")) {
                tagData += "DF8908";
            }
            if (HexUtils.containsKey(tagNames, "emvKsn4") || HexUtils.containsKey(tagNames, "emvKeyProfileID4")) {
                tagData += "DF8909";
            }

            if (HexUtils.containsKey(tagNames, "macKsn1") || HexUtils.containsKey(tagNames, "macKeyProfileID1")) {
                tagData += "DF890E";
            }
            if (HexUtils.containsKey(tagNames, "macKsn2") || HexUtils.containsKey(tagNames, "macKeyProfileID2")) {
                tagData += "DF890F";
            }
            if (HexUtils.containsKey(tagNames, "macKsn3") || HexUtils.containsKey(tagNames, "macKeyProfileID3")) {
                tagData += "DF8910";
            }
            if (HexUtils.containsKey(tagNames, "macKsn4") || HexUtils.containsKey(tagNames, "macKeyProfileID4")) {
                tagData += "DF8911";
            }
            if (HexUtils.containsKey(tagNames, "cmacKsn") || HexUtils.containsKey(tagNames, "cmacKeyProfileID")) {
                tagData += "DF8912";
            }

            if (HexUtils.containsKey(tagNames, "csn")) {
                tagData += "DF31";
            }
            if (HexUtils.containsKey(tagNames, "uid")) {
                tagData += "D8";
            }
            if (HexUtils.containsKey(tagNames, "terminalSettingVersion") || HexUtils.containsKey(tagNames, "deviceSettingVersion")) {
                tagData += "DF5D";
                tagData += "DF5E";
            }
            // Either coprocessor key adds both coprocessor tags.
            if (HexUtils.containsKey(tagNames, "coprocessorVersion") || HexUtils.containsKey(tagNames, "coprocessorBootloaderVersion")) {
                tagData += "DF10";
                tagData += "DF0F";
            }

            if (HexUtils.containsKey(tagNames, "serialNumber")) {
                tagData += "DF826E";
            }
            if (HexUtils.containsKey(tagNames, "modelName")) {
                tagData += "DF8328";
            }
            if (HexUtils.containsKey(tagNames, "bID")) {
                tagData += "DF834F";
            }

            if (HexUtils.containsKey(tagNames, "publicKeyVersion") || HexUtils.containsKey(tagNames, "caKeyVersion")) {
                tagData += "DF8363";
                tagData += "DF5F";
            }

            // df8602 passes the earlier validation but is refused here; the partly built list is
            // discarded and no command is queued. If rssi is also present, only this message is
            // reported.
            if (HexUtils.containsKey(tagNames, "df8602")) {
                controller.notifyError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid key : df8602");
                return;
            }

            // Any of the three ID keys adds the same three tags.
            if (HexUtils.containsKey(tagNames, "firmwareID") || HexUtils.containsKey(tagNames, "bootloaderID") || HexUtils.containsKey(tagNames, "hardwareID")) {
                tagData += "DF8625";
                tagData += "DF8626";
                tagData += "DF8665";
            }

            if (HexUtils.containsKey(tagNames, "mcuInfo")) {
                tagData += "DF8629";
            }
            if (HexUtils.containsKey(tagNames, "supportCubeSecurityMode") || HexUtils.containsKey(tagNames, "supportSPoCFeature") || HexUtils.containsKey(tagNames, "isSupportedSoftwarePinPad")) {
                tagData += "DF8664";
                tagData += "DF866B";
            }

            if (HexUtils.containsKey(tagNames, "coinCellBatteryVoltage")) {
                tagData += "DF8657";
            }


            // Like df8602, rssi is refused after validation, which abandons the request.
            if (HexUtils.containsKey(tagNames, "rssi")) {
                controller.notifyError(DeviceController.ErrorCode.INPUT_INVALID, "Invalid key : rssi");
                return;
            }
            // These three tags are added on every request that reaches this point, whatever keys
            // were asked for.
            tagData += "DF8645";

            tagData += "DF8704";
            tagData += "DF854C";
            // Any of the six read-count keys adds all six counter tags.
            if (HexUtils.containsKey(tagNames, "iccReadSucc") || HexUtils.containsKey(tagNames, "iccReadFail") || HexUtils.containsKey(tagNames, "ctlReadSucc") || HexUtils.containsKey(tagNames, "ctlReadFail") || HexUtils.containsKey(tagNames, "msrReadSucc") || HexUtils.containsKey(tagNames, "msrReadFail")) {
                tagData += "DF871A";
                tagData += "DF871B";
                tagData += "DF871C";
                tagData += "DF871D";
                tagData += "DF8718";
                tagData += "DF8719";
            }


            HexUtils.containsKey(tagNames, "isSupportedPowerSaving");

            if (HexUtils.containsKey(tagNames, "healthCheckStatus")) {
                tagData += "DF854B";
            }

            // Any general or numbered key-profile ID adds this tag once.
            if (HexUtils.containsKey(tagNames, "pinKeyProfileID") || HexUtils.containsKey(tagNames, "emvKeyProfileID") || HexUtils.containsKey(tagNames, "trackKeyProfileID") || HexUtils.containsKey(tagNames, "macKeyProfileID") || HexUtils.containsKey(tagNames, "spocKeyProfileID") || HexUtils.containsKey(tagNames, "pinKeyProfileID1") || HexUtils.containsKey(tagNames, "pinKeyProfileID2") || HexUtils.containsKey(tagNames, "pinKeyProfileID3") || HexUtils.containsKey(tagNames, "pinKeyProfileID4") || HexUtils.containsKey(tagNames, "emvKeyProfileID1") || HexUtils.containsKey(tagNames, "emvKeyProfileID2") || HexUtils.containsKey(tagNames, "emvKeyProfileID3") || HexUtils.containsKey(tagNames, "emvKeyProfileID4") || HexUtils.containsKey(tagNames, "trackKeyProfileID1") || HexUtils.containsKey(tagNames, "trackKeyProfileID2") || HexUtils.containsKey(tagNames, "trackKeyProfileID3") || HexUtils.containsKey(tagNames, "trackKeyProfileID4") || HexUtils.containsKey(tagNames, "macKeyProfileID1") || HexUtils.containsKey(tagNames, "macKeyProfileID2") || HexUtils.containsKey(tagNames, "macKeyProfileID3") || HexUtils.containsKey(tagNames, "macKeyProfileID4") || HexUtils.containsKey(tagNames, "cmacKeyProfileID")) {
                tagData += "DF8726";
            }

            HexUtils.containsKey(tagNames, "hardwareID");

            // The language, hash and key-check names below follow the same pattern: any listed key
            // adds its group of tags once.
            if (HexUtils.containsKey(tagNames, "defaultLanguage") || HexUtils.containsKey(tagNames, "supportedLanguages")) {
                tagData += "DF872F";
                tagData += "DF8730";
            }
            if (HexUtils.containsKey(tagNames, "emvKeyModulusHash") || HexUtils.containsKey(tagNames, "trackKeyModulusHash")) {
                tagData += "DF8748";
                tagData += "DF8749";
            }
            if (HexUtils.containsKey(tagNames, "fskPublicKeyHash") || HexUtils.containsKey(tagNames, "p2peReadiness") || HexUtils.containsKey(tagNames, "p2peEnvironment")) {
                tagData += "DF8778";
            }
            if (HexUtils.containsKey(tagNames, "mmk1PublicKeyHashValue")) {
                tagData += "DF877B";
            }
            if (HexUtils.containsKey(tagNames, "tmk0CmacKcv")) {
                tagData += "DF877C";
            }
            if (HexUtils.containsKey(tagNames, "isRebootRequired")) {
                tagData += "DF8768";
            }
            if (HexUtils.containsKey(tagNames, "mmkHash")){
                tagData += "DF861B";
            }

            // This second pass appends entries that are hex data but not tag names, raw and
            // upper-cased with Locale.ROOT so the result does not depend on the default locale.
            // They follow all named tags, in list order. Unlike the named keys, a duplicated raw
            // entry is appended each time.
            for (int i = 0; i < tagNames.size(); i++) {
                if (!HexUtils.isTagName(tagNames.get(i)) && CardDataUtils.isHexData(tagNames.get(i))) {
                    tagData += tagNames.get(i).toUpperCase(Locale.ROOT);
                }
            }

            // The length counts bytes, at two hex characters each. For ["productID"] the list is
            // "D3DF8645DF8704DF854C", 20 characters, so the length passed is 10.
            tagData = "DF0A" + HexUtils.toLengthHex(tagData.length() / 2) + tagData;
            // This one-byte tag and the terminal data sit after the DF0A tag, not inside it, so
            // they are not counted in its length.
            tagData += "DF8675" + HexUtils.toLengthHex(1) + "99";
            tagData += controller.getTerminalData();
            // As in the other handlers, the step counter restarts at zero for the new pending
            // command.
            session.step = 0;
            session.pendingCommand = new ApduCommand(ApduCommands.commandGetDeviceInfo, (byte) 0x00, (byte) 0x00, HexUtils.hexToBytes(tagData));
            CommandQueue.enqueue(session.pendingCommand);
            // The waiting and cancelled flags are cleared only after the command is queued, and
            // only on this success path; error returns leave them as they were.
            session.isWaitingForResponse = false;
            session.isCancelled = false;
        }
    }
}
