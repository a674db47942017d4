package com.valnetia.roamreaderunifiedapi.data;

import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

/* Stand-in for the reader SDK's Device (the SDK is not served): a reader found by a search. */
public class Device implements Serializable {
    private final DeviceType deviceType;
    private final CommunicationType connectionType;
    private final String name;
    private final String identifier;
    private final Map<Parameter, Object> additionalInfo;
    private final boolean paired;

    public Device(DeviceType deviceType, CommunicationType connectionType, String name, String identifier) {
        this(deviceType, connectionType, name, identifier, new EnumMap<Parameter, Object>(Parameter.class), false);
    }

    public Device(DeviceType deviceType, CommunicationType connectionType, String name, String identifier,
                  Map<Parameter, Object> additionalInfo) {
        this(deviceType, connectionType, name, identifier, additionalInfo, false);
    }

    public Device(DeviceType deviceType, CommunicationType connectionType, String name, String identifier,
                  Map<Parameter, Object> additionalInfo, boolean paired) {
        this.deviceType = deviceType;
        this.connectionType = connectionType;
        this.name = name;
        this.identifier = identifier;
        this.additionalInfo = additionalInfo;
        this.paired = paired;
    }

    /** A reader attached over USB, named and identified by its USB device. */
    public static Device newUsbDeviceInstance(DeviceType deviceType, android.hardware.usb.UsbDevice usbDevice) {
        Map<Parameter, Object> info = new EnumMap<>(Parameter.class);
        info.put(Parameter.UsbDeviceInfo, usbDevice);
        return new Device(deviceType, CommunicationType.Usb, usbDevice.getDeviceName(),
                usbDevice.getDeviceName(), info);
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public CommunicationType getConnectionType() {
        return connectionType;
    }

    public String getName() {
        return name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public Map<Parameter, Object> getAdditionalInfo() {
        return additionalInfo;
    }

    public boolean isPaired() {
        return paired;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Device)) {
            return false;
        }
        Device other = (Device) o;
        return deviceType == other.deviceType && connectionType == other.connectionType
                && java.util.Objects.equals(identifier, other.identifier);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(deviceType, connectionType, identifier);
    }

    @Override
    public String toString() {
        return "Device{" + deviceType + ", " + connectionType + ", " + name + ", " + identifier + "}";
    }
}
