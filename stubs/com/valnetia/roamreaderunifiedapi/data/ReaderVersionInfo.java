package com.valnetia.roamreaderunifiedapi.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the reader SDK's ReaderVersionInfo (the SDK is not served): what a reader reports
 * about itself, with the version of each firmware component it holds.
 */
public class ReaderVersionInfo implements Serializable {

    /** One firmware component: its name, version and version flag. */
    public static class FileVersionInfo implements Serializable {
        private final String name;
        private final String version;
        private final String verFlag;

        public FileVersionInfo(String name, String version, String verFlag) {
            this.name = name;
            this.version = version;
            this.verFlag = verFlag;
        }

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }

        public String getVerFlag() {
            return verFlag;
        }
    }

    private final String hardwareType;
    private final String serialNumber;
    private final String bluetoothMacAddress;
    private final List<FileVersionInfo> fileVersions;

    public ReaderVersionInfo(String hardwareType, String serialNumber, String bluetoothMacAddress,
                             List<FileVersionInfo> fileVersions) {
        this.hardwareType = hardwareType;
        this.serialNumber = serialNumber;
        this.bluetoothMacAddress = bluetoothMacAddress;
        this.fileVersions = fileVersions != null ? fileVersions : new ArrayList<FileVersionInfo>();
    }

    public String getHardwareType() {
        return hardwareType;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getBluetoothMacAddress() {
        return bluetoothMacAddress;
    }

    public List<FileVersionInfo> getFileVersions() {
        return fileVersions;
    }

    /** The installed component with the same name as the given one, or null. */
    public FileVersionInfo getFileVersionInfoFor(FileVersionInfo other) {
        if (other == null) {
            return null;
        }
        String wanted = other.getName() == null ? "" : other.getName().replace("\u0000", "").trim();
        for (FileVersionInfo info : fileVersions) {
            if (info.getName() != null && info.getName().trim().equalsIgnoreCase(wanted)) {
                return info;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "ReaderVersionInfo{" + hardwareType + ", " + serialNumber + ", " + fileVersions.size() + " components}";
    }
}
