package com.valnetia.roamreaderunifiedapi.utils;

import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.data.ReaderVersionInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for the reader SDK's response parser (the SDK is not served). A version reply is ASCII:
 * "hardwareType;serialNumber;bluetoothMac;name:version:flag|name:version:flag...".
 */
public final class LandiResponseParser {
    private LandiResponseParser() {
    }

    public static Map<Parameter, Object> parseReaderVersion(byte[] response, DeviceType deviceType) {
        Map<Parameter, Object> map = new EnumMap<>(Parameter.class);
        if (response == null) {
            return map;
        }
        String[] fields = new String(response, StandardCharsets.ISO_8859_1).split(";", -1);
        String hardwareType = fields.length > 0 ? fields[0] : (deviceType != null ? deviceType.name() : "");
        String serial = fields.length > 1 ? fields[1] : "";
        String mac = fields.length > 2 ? fields[2] : "";
        List<ReaderVersionInfo.FileVersionInfo> files = new ArrayList<>();
        if (fields.length > 3 && !fields[3].isEmpty()) {
            for (String entry : fields[3].split("\\|")) {
                String[] parts = entry.split(":", -1);
                files.add(new ReaderVersionInfo.FileVersionInfo(parts[0],
                        parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : ""));
            }
        }
        ReaderVersionInfo info = new ReaderVersionInfo(hardwareType, serial, mac, files);
        map.put(Parameter.ReaderVersionInfo, info);
        map.put(Parameter.InterfaceDeviceSerialNumber, serial);
        return map;
    }
}
