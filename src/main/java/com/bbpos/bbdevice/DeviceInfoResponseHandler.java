package com.bbpos.bbdevice;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

class DeviceInfoResponseHandler extends BaseResponseHandler {

    DeviceInfoResponseHandler(DeviceController controller, SessionState sessionState, ReaderEndpoint callback) {
        super(controller, sessionState, callback);
    }

    void handleDeviceInfo(List<TlvData> tlvDatas, boolean isGetPublicKeyInfoCommand, ApduCommand apduCmd) {
        String deviceInfoCmdHigh = TlvParser.findTag(tlvDatas, "D3").value;
        String deviceInfoCmdLow = TlvParser.findTag(tlvDatas, "D4").value;
        String df25 = TlvParser.findTag(tlvDatas, "DF25").value;
        String df3a = TlvParser.findTag(tlvDatas, "DF3A").value;
        String cd = TlvParser.findTag(tlvDatas, "CD").value;
        String df12 = TlvParser.findTag(tlvDatas, "DF12").value;
        String df857a = TlvParser.findTag(tlvDatas, "DF857A").value;
        String d5 = TlvParser.findTag(tlvDatas, "D5").value;
        String d6 = TlvParser.findTag(tlvDatas, "D6").value;
        String d7 = TlvParser.findTag(tlvDatas, "D7").value;
        String d8 = TlvParser.findTag(tlvDatas, "D8").value;
        String hexResBatteryState = TlvParser.findTag(tlvDatas, "D9").value;
        String hexBatteryLevel = TlvParser.findTag(tlvDatas, "DF8239").value;
        String isCharging = TlvParser.findTag(tlvDatas, "DA").value;
        String isUsbConnected = TlvParser.findTag(tlvDatas, "DB").value;
        String df05 = TlvParser.findTag(tlvDatas, "DF05").value;
        String df8671 = TlvParser.findTag(tlvDatas, "DF8671").value;
        String df8672 = TlvParser.findTag(tlvDatas, "DF8672").value;
        String df8673 = TlvParser.findTag(tlvDatas, "DF8673").value;
        String df8674 = TlvParser.findTag(tlvDatas, "DF8674").value;
        String df06 = TlvParser.findTag(tlvDatas, "DF06").value;
        String df8906 = TlvParser.findTag(tlvDatas, "DF8906").value;
        String df8907 = TlvParser.findTag(tlvDatas, "DF8907").value;
        String df8908 = TlvParser.findTag(tlvDatas, "DF8908").value;
        String df8909 = TlvParser.findTag(tlvDatas, "DF8909").value;
        String df07 = TlvParser.findTag(tlvDatas, "DF07").value;
        String df890a = TlvParser.findTag(tlvDatas, "DF890A").value;
        String df890b = TlvParser.findTag(tlvDatas, "DF890B").value;
        String df890c = TlvParser.findTag(tlvDatas, "DF890C").value;
        String df890d = TlvParser.findTag(tlvDatas, "DF890D").value;
        String df08 = TlvParser.findTag(tlvDatas, "DF08").value;
        String df890e = TlvParser.findTag(tlvDatas, "DF890E").value;
        String df890f = TlvParser.findTag(tlvDatas, "DF890F").value;
        String df8910 = TlvParser.findTag(tlvDatas, "DF8910").value;
        String df8911 = TlvParser.findTag(tlvDatas, "DF8911").value;
        String df31 = TlvParser.findTag(tlvDatas, "DF31").value;
        String df0f = TlvParser.findTag(tlvDatas, "DF0F").value;
        String df10 = TlvParser.findTag(tlvDatas, "DF10").value;
        String df11 = TlvParser.findTag(tlvDatas, "DF11").value;
        String df3f = TlvParser.findTag(tlvDatas, "DF3F").value;
        String df40 = TlvParser.findTag(tlvDatas, "DF40").value;
        String df5e = TlvParser.findTag(tlvDatas, "DF5E").value;
        String df5d = TlvParser.findTag(tlvDatas, "DF5D").value;
        String hexCSSN = TlvParser.findTag(tlvDatas, "DF826E").value;
        String df8328 = TlvParser.findTag(tlvDatas, "DF8328").value;
        String hexBatteryPercentage = TlvParser.findTag(tlvDatas, "DF8237").value;
        String df8349 = TlvParser.findTag(tlvDatas, "DF8349").value;
        String df834a = TlvParser.findTag(tlvDatas, "DF834A").value;
        String df8912 = TlvParser.findTag(tlvDatas, "DF8912").value;
        String df834f = TlvParser.findTag(tlvDatas, "DF834F").value;
        String df8363 = TlvParser.findTag(tlvDatas, "DF8363").value;
        String df5f = TlvParser.findTag(tlvDatas, "DF5F").value;
        String df8657 = TlvParser.findTag(tlvDatas, "DF8657").value;
        String df866c = TlvParser.findTag(tlvDatas, "DF866C").value;
        String df8645 = TlvParser.findTag(tlvDatas, "DF8645").value;
        String df8602 = TlvParser.findTag(tlvDatas, "DF8602").value;
        String df8625 = TlvParser.findTag(tlvDatas, "DF8625").value;
        String df8626 = TlvParser.findTag(tlvDatas, "DF8626").value;
        String df8665 = TlvParser.findTag(tlvDatas, "DF8665").value;
        String df8629 = TlvParser.findTag(tlvDatas, "DF8629").value;
        String df8664 = TlvParser.findTag(tlvDatas, "DF8664").value;
        String df866b = TlvParser.findTag(tlvDatas, "DF866B").value;
        String df8704 = TlvParser.findTag(tlvDatas, "DF8704").value;
        String df8675 = TlvParser.findTag(tlvDatas, "DF8675").value;
        String df871a = TlvParser.findTag(tlvDatas, "DF871A").value;
        String df871b = TlvParser.findTag(tlvDatas, "DF871B").value;
        String df871c = TlvParser.findTag(tlvDatas, "DF871C").value;
        String df871d = TlvParser.findTag(tlvDatas, "DF871D").value;
        String df8718 = TlvParser.findTag(tlvDatas, "DF8718").value;
        String df8719 = TlvParser.findTag(tlvDatas, "DF8719").value;
        String df854b = TlvParser.findTag(tlvDatas, "DF854B").value;
        String df854c = TlvParser.findTag(tlvDatas, "DF854C").value;
        String df8726 = TlvParser.findTag(tlvDatas, "DF8726").value;
        String df8748 = TlvParser.findTag(tlvDatas, "DF8748").value;
        String df8749 = TlvParser.findTag(tlvDatas, "DF8749").value;
        String df872f = TlvParser.findTag(tlvDatas, "DF872F").value;
        String df8730 = TlvParser.findTag(tlvDatas, "DF8730").value;
        String df8778 = TlvParser.findTag(tlvDatas, "DF8778").value;
        String df877b = TlvParser.findTag(tlvDatas, "DF877B").value;
        String df877c = TlvParser.findTag(tlvDatas, "DF877C").value;
        String df8768 = TlvParser.findTag(tlvDatas, "DF8768").value;
        String df861b = TlvParser.findTag(tlvDatas, "DF861B").value;

        boolean isHasDeviceInfoCmdHigh = deviceInfoCmdHigh == null? false:true;
        boolean isHasDeviceInfoCmdLow = deviceInfoCmdLow == null? false:true;
        boolean isHasDF25 = df25 == null? false:true;
        boolean isHasDF12 = df12 == null? false:true;
        boolean isHasD6 = d6 == null? false:true;
        boolean isHasD7 = d7 == null? false:true;
        boolean isHasD8 = d8 == null? false:true;
        boolean isHasHexResBatteryState = hexResBatteryState == null? false:true;
        boolean isHasBatteryLevel = hexBatteryLevel == null? false:true;
        boolean isHasDA = isCharging == null? false:true;
        boolean isHasDB = isUsbConnected == null? false:true;

        boolean isValidDF05 = HexUtils.isNotEmpty(df05);
        boolean isValidDF8671 = HexUtils.isNotEmpty(df8671);
        boolean isValidDF8672 = HexUtils.isNotEmpty(df8672);
        boolean isValidDF8673 = HexUtils.isNotEmpty(df8673);
        boolean isValidDF8674 = HexUtils.isNotEmpty(df8674);
        boolean isValidDF08 = HexUtils.isNotEmpty(df08);
        boolean isValidDF890E = HexUtils.isNotEmpty(df890e);
        boolean isValidDF890F = HexUtils.isNotEmpty(df890f);
        boolean isValidDF8910 = HexUtils.isNotEmpty(df8910);
        boolean isValidDF8911 = HexUtils.isNotEmpty(df8911);

        boolean isValidDF07 = HexUtils.isNotEmpty(df07);
        boolean isValidDF890A = HexUtils.isNotEmpty(df890a);
        boolean isValidDF890B = HexUtils.isNotEmpty(df890b);
        boolean isValidDF890C = HexUtils.isNotEmpty(df890c);
        boolean isValidDF890D = HexUtils.isNotEmpty(df890d);

        boolean isValidDF06 = HexUtils.isNotEmpty(df06);
        boolean isValidDF8906 = HexUtils.isNotEmpty(df8906);
        boolean isValidDF8907 = HexUtils.isNotEmpty(df8907);
        boolean isValidDF8908 = HexUtils.isNotEmpty(df8908);
        boolean isValidDF8909 = HexUtils.isNotEmpty(df8909);

        boolean isHasDF31 = df31 == null? false:true;
        boolean isHasDF0F = df0f == null? false:true;
        boolean isHasDF10 = df10 == null? false:true;
        boolean isHasDF3F = df3f == null? false:true;
        boolean isHasDF40 = df40 == null? false:true;

        boolean isHasDF5E = df5e == null? false:true;
        boolean isHasDF5D = df5d == null? false:true;
        boolean isHasDF826E = hexCSSN == null? false:true;
        boolean isHasDF8328 = df8328 == null? false:true;
        boolean isHasDF8237 = hexBatteryPercentage == null? false:true;

        boolean isValidDF8349 = HexUtils.isNotEmpty(df8349);
        boolean isValidDF834A = HexUtils.isNotEmpty(df834a);
        boolean isValidDF8912 = HexUtils.isNotEmpty(df8912);

        boolean isHasDF834F = df834f == null? false:true;
        boolean isHasDF8363 = df8363 == null? false:true;
        boolean isHasDF5F = df5f == null? false:true;
        boolean isHasDF8602 = df8602 == null? false:true;
        boolean isHasDF8625 = df8625 == null? false:true;
        boolean isHasDF8626 = df8626 == null? false:true;
        boolean isHasDF8665 = df8665 == null? false:true;
        boolean isHasDF8629 = df8629 == null? false:true;
        boolean isHasDF8657 = df8657 == null? false:true;
        boolean isHasDF866C = df866c == null? false:true;
        boolean isHasDF8645 = df8645 == null? false:true;
        boolean isHasDF8664 = df8664 == null? false:true;
        boolean isHasDF866B = df866b == null? false:true;
        boolean isHasDF8704 = df8704 == null? false:true;
        boolean isHasDF8675 = df8675 == null? false:true;
        boolean isHasDF871A = df871a == null? false:true;
        boolean isHasDF871B = df871b == null? false:true;
        boolean isHasDF871C = df871c == null? false:true;
        boolean isHasDF871D = df871d == null? false:true;
        boolean isHasDF8718 = df8718 == null? false:true;
        boolean isHasDF8719 = df8719 == null? false:true;
        boolean isHasDF854B = df854b == null? false:true;
        boolean isHasDF854C = df854c == null? false:true;
        boolean isHasDF8726 = df8726 == null? false:true;
        boolean isHasDF8748 = df8748 == null? false:true;
        boolean isHasDF8749 = df8749 == null? false:true;
        boolean isHasDF872F = df872f == null? false:true;
        boolean isHasDF8730 = df8730 == null? false:true;
        boolean isHasDF8778 = df8778 == null? false:true;
        boolean isHasDF877B = df877b == null? false:true;
        boolean isHasDF877C = df877c == null? false:true;
        boolean isHasDF8768 = df8768 == null? false:true;
        boolean isHasDF861B = df861b == null? false:true;

        String productId = CardDataUtils.hexToText(deviceInfoCmdHigh);
        String formatId = deviceInfoCmdLow == null? "":new String(HexUtils.hexToBytes(deviceInfoCmdLow));
        String vendorId = CardDataUtils.hexToText(df25);
        String isSupportedTrack1 = df40 == null? "":""+df40.startsWith("01");
        String isSupportedTrack2 = df40 == null? "":""+df40.startsWith("01",2);
        String isSupportedTrack3 = df40 == null? "":""+df40.startsWith("01",4);
        String isSupportedNfc = df3f == null? "":""+df3f.startsWith("01");
        String bootloaderVersion = d6 == null? "":new String(HexUtils.hexToBytes(d6));
        String firmwareVersion = d7 == null? "":new String(HexUtils.hexToBytes(d7));
        isUsbConnected = isUsbConnected == null? "":""+isUsbConnected.startsWith("01");
        isCharging = isCharging == null? "":""+isCharging.startsWith("01");
        String batteryLevel = (hexBatteryLevel == null? "":new String(HexUtils.hexToBytes(hexBatteryLevel))).replaceAll("\\u0000", "");
        if (batteryLevel.equals("")) {
            // derive the battery voltage from the raw battery state reading
            batteryLevel = hexResBatteryState == null? "":""+Math.round(Integer.parseInt(hexResBatteryState, 16)/47.0*69/5*3/4.096)/1000.0;
        }
        String hardwareVersion = df12 == null? "":new String(HexUtils.hexToBytes(df12));
        String hardwareSuffix = CardDataUtils.hexToText(df857a);
        String pinKsn = CardDataUtils.hexToText(df05);
        String trackKsn = CardDataUtils.hexToText(df07);
        String emvKsn = CardDataUtils.hexToText(df06);
        String csn = CardDataUtils.hexToText(df31);
        String uid = CardDataUtils.hexToText(d8);

        String terminalSettingVersion = df5e == null? "":new String(HexUtils.hexToBytes(df5e));
        String deviceSettingVersion = df5d == null? "":new String(HexUtils.hexToBytes(df5d));
        String coprocessorVersion = df10 == null? "":new String(HexUtils.hexToBytes(df10));
        String coprocessorBootloaderVersion = df0f == null? "":new String(HexUtils.hexToBytes(df0f));

        String serialNumber = (hexCSSN == null? "":new String(HexUtils.hexToAscii(hexCSSN))).replaceAll("\\u0000", "");
        String modelName = df8328 == null? "":HexUtils.hexToAscii(df8328);
        String batteryPercentage = hexBatteryPercentage == null?"":HexUtils.hexToAscii(hexBatteryPercentage);
        String macKsn = CardDataUtils.hexToText(df08);
        String nfcKsn = CardDataUtils.hexToText(df8349);
        String messageKsn = CardDataUtils.hexToText(df834a);
        String cmacKsn = CardDataUtils.hexToText(df8912);
        String bID = df834f == null? "":HexUtils.hexToAscii(df834f);
        String publicKeyVersion = df8363 == null? "":HexUtils.hexToAscii(df8363);
        String caKeyVersion = df5f == null? "":HexUtils.hexToAscii(df5f);

        String firmwareId = df8625 == null? "":new String(HexUtils.hexToBytes(df8625));
        String bootloaderId = df8626 == null? "":new String(HexUtils.hexToBytes(df8626));
        String hardwareId = df8665 == null? "":new String(HexUtils.hexToBytes(df8665));
        String mcuInfo = CardDataUtils.hexToText(df8629);
        String coinCellBatteryVoltage = df8657 == null? "":HexUtils.hexToAscii(df8657);
        String deviceTamperStatus = CardDataUtils.hexToText(df8645);
        String supportCubeSecurityMode = df8664 == null? "":df8664;
        String supportSPoCFeature = CardDataUtils.hexToText(df866b);
        String tamperTriggerCount = CardDataUtils.hexToText(df8704);
        if (df8675 == null) {
            df8675 = "";
        }

        String healthCheckStatus = df854b==null?"":df854b;
        String internalTamperState = df854c==null?"":df854c;

        String pinKeyProfileID = df8726 == null? "":df8726;
        String emvKeyModulusHash = df8748 == null? "":df8748;
        String trackKeyModulusHash = df8749 == null? "":df8749;

        String defaultLanguage = df872f == null? "":HexUtils.hexToAscii(df872f);
        String df8730Value = df8730 == null? "":HexUtils.hexToAscii(df8730);
        String supportedLanguages;
        if (HexUtils.isNotEmpty(df8730Value)) {
            // split the language codes into comma-separated pairs
            supportedLanguages = "";
            for (int i = 0; i < df8730Value.length(); i+=2) {
                if (i<df8730Value.length()-2) {
                    supportedLanguages += df8730Value.substring(i, i + 2);
                    supportedLanguages += ",";
                } else {
                    supportedLanguages += df8730Value.substring(i);
                }
            }
        } else {
            supportedLanguages = df8730Value;
        }
        String fskPublicKeyHash = df8778 == null? "":df8778;
        String mmk1PublicKeyHashValue = CardDataUtils.hexToText(df877b);
        String tmk0CmacKcv = CardDataUtils.hexToText(df877c);
        String df8768Status = df8768 == null? "":""+df8768.substring(0,2).equals("01");
        String mmkHash = CardDataUtils.hexToText(df861b);
        if (isHasDF8675 && df8675.equalsIgnoreCase("AB")) {
            String resDeviceInfo = "DF30"+ HexUtils.zeroPadHex(2)+"0ED7";
            resDeviceInfo += CardDataUtils.bytesToHex(apduCmd.getData());
            apduCmd = new ApduCommand(ApduCommands.commandC092, (byte)0x00,(byte)0x00, HexUtils.hexToBytes(resDeviceInfo));
            byte[] response = apduCmd.getResponse();
            controller.sendHex(CardDataUtils.bytesToHex(response), false);
            return;
        }
        if (batteryPercentage.equalsIgnoreCase("")) {
            if (!batteryLevel.equals("")) {
                // map the battery voltage onto the highest threshold index it exceeds
                double batteryPercentageDouble = Double.parseDouble(batteryLevel);
                int thresholdIndex = 0;
                for (int i = 0; i < SessionState.batteryThresholds.length; i++) {
                    if (batteryPercentageDouble > SessionState.batteryThresholds[i]) {
                        thresholdIndex = i;
                    } else {
                        break;
                    }
                }
                batteryPercentage = ""+thresholdIndex;
            }
        }

        Hashtable<String, String> deviceInfo = new Hashtable<String, String>();
        if (isHasDeviceInfoCmdHigh) {
            deviceInfo.put("productID", productId);
            deviceInfo.put("productId", productId);
        }
        if (isHasDeviceInfoCmdLow) {
            deviceInfo.put("formatID", formatId);
        }
        if (isHasDF25) {
            deviceInfo.put("vendorID", vendorId);
        }
        if (isHasDF40) {
            deviceInfo.put("isSupportedTrack1", isSupportedTrack1);
            deviceInfo.put("isSupportedTrack2", isSupportedTrack2);
            deviceInfo.put("isSupportedTrack3", isSupportedTrack3);
        }
        if (isHasDF3F) {
            deviceInfo.put("isSupportedNfc", isSupportedNfc);
        }
        if (isHasHexResBatteryState || isHasBatteryLevel || isHasDF8237) {
            deviceInfo.put("batteryPercentage", batteryPercentage);
        }
        if (isHasD6) {
            deviceInfo.put("bootloaderVersion", bootloaderVersion);
        }
        if (isHasD7) {
            deviceInfo.put("firmwareVersion", firmwareVersion);
        }
        if (isHasDB) {
            deviceInfo.put("isUsbConnected", isUsbConnected);
        }
        if (isHasDA) {
            deviceInfo.put("isCharging", isCharging);
        }
        if (isHasHexResBatteryState || isHasBatteryLevel) {
            deviceInfo.put("batteryLevel", batteryLevel);
        }
        if (isHasDF12) {
            if (CardDataUtils.isNotEmpty(hardwareSuffix)) {
                hardwareVersion = hardwareVersion + " (" + hardwareSuffix + ")";
            }
            deviceInfo.put("hardwareVersion", hardwareVersion);
        }
        if (isValidDF05) {
            deviceInfo.put("pinKsn", pinKsn);
        }
        if (isValidDF8671) {
            deviceInfo.put("pinKsn1", df8671);
        }
        if (isValidDF8672) {
            deviceInfo.put("pinKsn2", df8672);
        }
        if (isValidDF8673) {
            deviceInfo.put("pinKsn3", df8673);
        }
        if (isValidDF8674) {
            deviceInfo.put("pinKsn4", df8674);
        }
        if (isValidDF07) {
            deviceInfo.put("trackKsn", trackKsn);
        }
        if (isValidDF890A) {
            deviceInfo.put("trackKsn1", df890a);
        }
        if (isValidDF890B) {
            deviceInfo.put("trackKsn2", df890b);
        }
        if (isValidDF890C) {
            deviceInfo.put("trackKsn3", df890c);
        }
        if (isValidDF890D) {
            deviceInfo.put("trackKsn4", df890d);
        }
        if (isValidDF06) {
            deviceInfo.put("emvKsn", emvKsn);
        }
        if (isValidDF8906) {
            deviceInfo.put("emvKsn1", df8906);
        }
        if (isValidDF8907) {
            deviceInfo.put("emvKsn2", df8907);
        }
        if (isValidDF8908) {
            deviceInfo.put("emvKsn3", df8908);
        }
        if (isValidDF8909) {
            deviceInfo.put("emvKsn4", df8909);
        }
        if (isHasDF31) {
            deviceInfo.put("csn", csn);
        }
        if (isHasD8) {
            deviceInfo.put("uid", uid);
        }
        if (isHasDF5E) {
            deviceInfo.put("terminalSettingVersion", terminalSettingVersion);
        }
        if (isHasDF5D) {
            deviceInfo.put("deviceSettingVersion", deviceSettingVersion);
        }
        if (isHasDF10) {
            deviceInfo.put("coprocessorVersion", coprocessorVersion);
        }
        if (isHasDF0F) {
            deviceInfo.put("coprocessorBootloaderVersion", coprocessorBootloaderVersion);
        }
        if (isHasDF826E) {
            deviceInfo.put("serialNumber", serialNumber);
        }
        if (isHasDF8328) {
            deviceInfo.put("modelName", modelName);
        }
        if (isValidDF08) {
            deviceInfo.put("macKsn", macKsn);
        }
        if (isValidDF890E) {
            deviceInfo.put("macKsn1", df890e);
        }
        if (isValidDF890F) {
            deviceInfo.put("macKsn2", df890f);
        }
        if (isValidDF8910) {
            deviceInfo.put("macKsn3", df8910);
        }
        if (isValidDF8911) {
            deviceInfo.put("macKsn4", df8911);
        }
        if (isValidDF8349) {
            deviceInfo.put("nfcKsn", nfcKsn);
        }
        if (isValidDF834A) {
            deviceInfo.put("messageKsn", messageKsn);
        }
        if (isValidDF8912) {
            deviceInfo.put("cmacKsn", cmacKsn);
        }
        if (isHasDF834F) {
            deviceInfo.put("bID", bID);
        }
        if (isHasDF8363) {
            deviceInfo.put("publicKeyVersion", publicKeyVersion);
        }
        if (isHasDF5F) {
            deviceInfo.put("caKeyVersion", caKeyVersion);
        }
        if (isHasDF8602) {
            deviceInfo.put("df8602", df8602);
        }
        if (isHasDF8625 && !firmwareId.equals("")) {
            deviceInfo.put("firmwareID", firmwareId);
        }
        if (isHasDF8626 && !bootloaderId.equals("")) {
            deviceInfo.put("bootloaderID", bootloaderId);
        }
        if (isHasDF8665 && !hardwareId.equals("")) {
            deviceInfo.put("hardwareID", hardwareId);
        }
        if (isHasDF8629) {
            deviceInfo.put("mcuInfo", mcuInfo);
        }
        if (isHasDF8664) {
            deviceInfo.put("supportCubeSecurityMode", supportCubeSecurityMode);
        }
        if (isHasDF866B) {
            deviceInfo.put("supportSPoCFeature", supportSPoCFeature);

            try {
                deviceInfo.put("isSupportedSoftwarePinPad", "" + (Integer.parseInt(supportSPoCFeature, 16) == 1));
            } catch (Exception e) {}
        }
        if (isHasDF8657) {
            deviceInfo.put("coinCellBatteryVoltage", coinCellBatteryVoltage);
        }
        if (isHasDF866C) {
            try {
                byte byteRssi = HexUtils.hexToBytes(df866c)[0];
                int rssi = byteRssi;
                deviceInfo.put("rssi", ""+rssi);
            } catch (Exception e) {}
        }
        if (isHasDF8704 && isHasDF8645) {
            try {
                int tamperTriggerCountInt = Integer.parseInt(tamperTriggerCount, 16);
                if (tamperTriggerCountInt > 0) {
                    if (Integer.parseInt(deviceTamperStatus, 16) == 0) {
                        deviceInfo.put("deviceTamperStatus", "80000000");
                    } else {
                        deviceInfo.put("deviceTamperStatus", deviceTamperStatus);
                    }
                }
            } catch (Exception e) {}
        }
        if (isHasDF871A) {
            deviceInfo.put("iccReadSucc", ""+Integer.parseInt(df871a, 16));
        }
        if (isHasDF871B) {
            deviceInfo.put("iccReadFail", ""+Integer.parseInt(df871b, 16));
        }
        if (isHasDF871C) {
            deviceInfo.put("ctlReadSucc", ""+Integer.parseInt(df871c, 16));
        }
        if (isHasDF871D) {
            deviceInfo.put("ctlReadFail", ""+Integer.parseInt(df871d, 16));
        }
        if (isHasDF8718) {
            deviceInfo.put("msrReadSucc", ""+Integer.parseInt(df8718, 16));
        }
        if (isHasDF8719) {
            deviceInfo.put("msrReadFail", ""+Integer.parseInt(df8719, 16));
        }

        if (controller.getConnectionType() == DeviceController.ConnectionType.SERIAL) {
            if (controller.commandQueue.getDeviceVersion().getMajor() == 1 && controller.commandQueue.getDeviceVersion().getMinor() == 1) {
                deviceInfo.put("isSupportedPowerSaving", "true");
            } else {
                deviceInfo.put("isSupportedPowerSaving", "false");
            }
        }

        if (isHasDF854B) {
            deviceInfo.put("healthCheckStatus", healthCheckStatus);
        }
        if (isHasDF854C) {
            deviceInfo.put("internalTamperState", internalTamperState);
        }
        if (isHasDF8726) {
            // entries of 3 bytes: key slot, then a 16-bit profile id
            byte[] pinKeyProfileIDValue = HexUtils.hexToBytes(pinKeyProfileID);
            if (pinKeyProfileIDValue.length>0) {
                for (int i=0; i<pinKeyProfileIDValue.length; i+=3) {
                    try {
                        if (pinKeyProfileIDValue[i] == 0) {
                            deviceInfo.put("pinKeyProfileID", "" + (((pinKeyProfileIDValue[i + 1] & 0xff) << 8) | (pinKeyProfileIDValue[i + 2] & 0xff)));
                        } else if (pinKeyProfileIDValue[i] == 1) {
                            deviceInfo.put("emvKeyProfileID", "" + (((pinKeyProfileIDValue[i + 1] & 0xff) << 8) | (pinKeyProfileIDValue[i + 2] & 0xff)));
                        } else if (pinKeyProfileIDValue[i] == 2) {
                            deviceInfo.put("trackKeyProfileID", "" + (((pinKeyProfileIDValue[i + 1] & 0xff) << 8) | (pinKeyProfileIDValue[i + 2] & 0xff)));
                        } else if (pinKeyProfileIDValue[i] == 3) {
                            deviceInfo.put("macKeyProfileID", "" + (((pinKeyProfileIDValue[i + 1] & 0xff) << 8) | (pinKeyProfileIDValue[i + 2] & 0xff)));
                        } else if (pinKeyProfileIDValue[i] == 14) {
                            deviceInfo.put("spocKeyProfileID", "" + (((pinKeyProfileIDValue[i + 1] & 0xff) << 8) | (pinKeyProfileIDValue[i + 2] & 0xff)));
                        } else if (pinKeyProfileIDValue[i] == 8) {
                            if (deviceInfo.containsKey("pinKsn1")) {
                                deviceInfo.put("pinKeyProfileID1", "" + (((pinKeyProfileIDValue[i + 1] & 0xff) << 8) | (pinKeyProfileIDValue[i + 2] & 0xff)));
                            }
                        } else if (pinKeyProfileIDValue[i] == 9) {
                            if (deviceInfo.containsKey("pinKsn2")) {
                                deviceInfo.put("pinKeyProfileID2", "" + (((pinKeyProfileIDValue[i + 1] & 0xff) << 8) | (pinKeyProfileIDValue[i + 2] & 0xff)));
                            }
                        } else if (pinKeyProfileIDValue[i] == 10) {
                            if (deviceInfo.containsKey("pinKsn3")) {
                                deviceInfo.put("pinKeyProfileID3", "" + (((pinKeyProfileIDValue[i + 1] & 0xff) << 8) | (pinKeyProfileIDValue[i + 2] & 0xff)));
                            }
                        } else if (pinKeyProfileIDValue[i] == 11) {
                            if (deviceInfo.containsKey("pinKsn4")) {
                                deviceInfo.put("pinKeyProfileID4", "" + (((pinKeyProfileIDValue[i + 1] & 0xff) << 8) | (pinKeyProfileIDValue[i + 2] & 0xff)));
                            }
                        } else if (pinKeyProfileIDValue[i] == 17) {
                            if (deviceInfo.containsKey("emvKsn1")) {
                                deviceInfo.put("emvKeyProfileID1", "" + (((pinKeyProfileIDValue[i + 1] & 0xff) << 8) | (pinKeyProfileIDValue[i + 2] & 0xff)));
                            }
                        } else if (pinKeyProfileIDValue[i] == 18) {
                            if (deviceInfo.containsKey("emvKsn2")) {
                                deviceInfo.put("emvKeyProfileID2", "" + (((pinKeyProfileIDValue[i + 1] & 0xff) << 8) | (pinKeyProfileIDValue[i + 2] & 0xff)));
                            }
                        } else if (pinKeyProfileIDValue[i] == 19) {
                            if (deviceInfo.containsKey("emvKsn3")) {
                                deviceInfo.put("emvKeyProfileID3", "" + (((pinKeyProfileIDValue[i + 1] & 0xff) << 8) | (pinKeyProfileIDValue[i + 2] & 0xff)));
                            }
                        } else if (pinKeyProfileIDValue[i] == 20) {
                            if (deviceInfo.containsKey("emvKsn4")) {
                                deviceInfo.put("emvKeyProfileID4", "" + (((pinKeyProfileIDValue[i + 1] & 0xff) << 8) | (pinKeyProfileIDValue[i + 2] & 0xff)));
                            }
                        } else if (pinKeyProfileIDValue[i] == 21) {
                            if (deviceInfo.containsKey("trackKsn1")) {
                                deviceInfo.put("trackKeyProfileID1", "" + (((pinKeyProfileIDValue[i + 1] & 0xff) << 8) | (pinKeyProfileIDValue[i + 2] & 0xff)));
                            }
                        } else if (pinKeyProfileIDValue[i] == 22) {
                            if (deviceInfo.containsKey("trackKsn2")) {
                                deviceInfo.put("trackKeyProfileID2", "" + (((pinKeyProfileIDValue[i + 1] & 0xff) << 8) | (pinKeyProfileIDValue[i + 2] & 0xff)));
                            }
                        } else if (pinKeyProfileIDValue[i] == 23) {
                            if (deviceInfo.containsKey("trackKsn3")) {
                                deviceInfo.put("trackKeyProfileID3", "" + (((pinKeyProfileIDValue[i + 1] & 0xff) << 8) | (pinKeyProfileIDValue[i + 2] & 0xff)));
                            }
                        } else if (pinKeyProfileIDValue[i] == 24) {
                            if (deviceInfo.containsKey("trackKsn4")) {
                                deviceInfo.put("trackKeyProfileID4", "" + (((pinKeyProfileIDValue[i + 1] & 0xff) << 8) | (pinKeyProfileIDValue[i + 2] & 0xff)));
                            }
                        } else if (pinKeyProfileIDValue[i] == 25) {
                            if (deviceInfo.containsKey("macKsn1")) {
                                deviceInfo.put("macKeyProfileID1", "" + (((pinKeyProfileIDValue[i + 1] & 0xff) << 8) | (pinKeyProfileIDValue[i + 2] & 0xff)));
                            }
                        } else if (pinKeyProfileIDValue[i] == 26) {
                            if (deviceInfo.containsKey("macKsn2")) {
                                deviceInfo.put("macKeyProfileID2", "" + (((pinKeyProfileIDValue[i + 1] & 0xff) << 8) | (pinKeyProfileIDValue[i + 2] & 0xff)));
                            }
                        } else if (pinKeyProfileIDValue[i] == 27) {
                            if (deviceInfo.containsKey("macKsn3")) {
                                deviceInfo.put("macKeyProfileID3", "" + (((pinKeyProfileIDValue[i + 1] & 0xff) << 8) | (pinKeyProfileIDValue[i + 2] & 0xff)));
                            }
                        } else if (pinKeyProfileIDValue[i] == 28) {
                            if (deviceInfo.containsKey("macKsn4")) {
                                deviceInfo.put("macKeyProfileID4", "" + (((pinKeyProfileIDValue[i + 1] & 0xff) << 8) | (pinKeyProfileIDValue[i + 2] & 0xff)));
                            }
                        } else if (pinKeyProfileIDValue[i] == 29) {
                            deviceInfo.put("cmacKeyProfileID", "" + (((pinKeyProfileIDValue[i + 1] & 0xff) << 8) | (pinKeyProfileIDValue[i + 2] & 0xff)));
                        }
                    } catch (Exception e) {}
                }
            }
        }
        if (isHasDF8748) {
            deviceInfo.put("emvKeyModulusHash", emvKeyModulusHash);
        }
        if (isHasDF8749) {
            deviceInfo.put("trackKeyModulusHash", trackKeyModulusHash);
        }
        if (isHasDF872F) {
            deviceInfo.put("defaultLanguage", defaultLanguage);
        }
        if (isHasDF8730) {
            deviceInfo.put("supportedLanguages", supportedLanguages);
        }

        if (isHasDF8778) {
            deviceInfo.put("fskPublicKeyHash", fskPublicKeyHash);
            if (fskPublicKeyHash.equalsIgnoreCase("78C656FB7FB3B13BFB726906592C710324788DF0E2F306DA808B18958DA7970E")) {
                deviceInfo.put("p2peReadiness", "false");
            } else {
                deviceInfo.put("p2peReadiness", "true");
                if (fskPublicKeyHash.equalsIgnoreCase("A3DAE367F004B5199C499539DD89FD6BC0393119F284A626C1C6AF0C385830CF")) {
                    deviceInfo.put("p2peEnvironment", "1");
                } else {
                    deviceInfo.put("p2peEnvironment", "0");
                }
            }
        }

        if (isHasDF877B) {
            deviceInfo.put("mmk1PublicKeyHashValue", mmk1PublicKeyHashValue);
        }
        if (isHasDF877C) {
            deviceInfo.put("tmk0CmacKcv", tmk0CmacKcv);
        }
        if (isHasDF8768) {
            deviceInfo.put("isRebootRequired", df8768Status);
        }
        if (isHasDF861B) {
            deviceInfo.put("mmkHash", mmkHash);
        }

        if (this.controller.commandQueue.getCommand().getType() == DeviceCommand.CommandType.GET_DEVICE_INFO_WITH_KEYS) {
            ArrayList<String> keyNames = this.controller.commandQueue.getCommand().getKeyNames();
            if (keyNames != null) {
                for (int i = 0; i < keyNames.size(); i++) {
                    String key = keyNames.get(i);
                    if (HexUtils.isEmpty(key)) {
                        continue;
                    }
                    
                    if (CardDataUtils.isValidKey(key)) {
                        String keyValue = TlvParser.findTag(tlvDatas, key.toUpperCase(Locale.ROOT)).value;
                        if (keyValue != null) {
                            deviceInfo.put(key, keyValue);
                        }
                    }
                }
            }
        }

        if (CardDataUtils.isNotEmpty(df8675)) {
            if (df8675.equalsIgnoreCase("9A")) {
                controller.retry(true);
            } else if (df8675.equalsIgnoreCase("9B")) {
                try {
                    deviceInfo.put("isNewProtocol", "true");
                    controller.sendNewProtocolInfo(deviceInfo);
                } catch (Throwable e) {
                    controller.notifyError(DeviceController.ErrorCode.UNKNOWN, "");
                }
            } else if (df8675.equalsIgnoreCase("98") || df8675.equalsIgnoreCase("99") || df8675.equalsIgnoreCase("9C")) {
                controller.notifyDeviceInfo(deviceInfo);
            }
        } else if (SessionState.needsRetry) {
            controller.retry(true);
        } else if (SessionState.useNewProtocol) {
            try {
                deviceInfo.put("isNewProtocol", "true");
                controller.sendNewProtocolInfo(deviceInfo);
            } catch (Throwable e) {
                controller.notifyError(DeviceController.ErrorCode.UNKNOWN, "");
            }
        } else if (SessionState.commandDeprecated) {
            SessionState.commandDeprecated = false;
            HexUtils.clearState();
            HexUtils.clearState();
            HexUtils.clearState();
            controller.notifyError(DeviceController.ErrorCode.CMD_NOT_AVAILABLE, "Command deprecated (error code - 9022)");
        } else {
            controller.notifyDeviceInfo(deviceInfo);
        }
    }
}
