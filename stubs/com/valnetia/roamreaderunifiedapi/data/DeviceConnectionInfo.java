package com.valnetia.roamreaderunifiedapi.data;

import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;

/* Stand-in for the reader SDK's DeviceConnectionInfo (the SDK is not served): what to open, and how. */
public class DeviceConnectionInfo {
    private final Device device;
    private final CalibrationParameters calibrationParameters;
    /** Link code: 0 audio jack, 1 Bluetooth, 2 USB HID, 3 USB TLV, 4 the terminal's own reader. */
    private int communicationChannel;
    private int bluetoothConnectionTimeout = 30;

    public DeviceConnectionInfo(Device device) {
        this(device, null);
    }

    public DeviceConnectionInfo(Device device, CalibrationParameters calibrationParameters) {
        this.device = device;
        this.calibrationParameters = calibrationParameters;
        setCommunicationChannel(device != null ? device.getConnectionType() : CommunicationType.UNKNOWN);
    }

    public Device getDevice() {
        return device;
    }

    public CalibrationParameters getCalibrationParameters() {
        return calibrationParameters;
    }

    public int getCommunicationChannel() {
        return communicationChannel;
    }

    public void setCommunicationChannel(int communicationChannel) {
        this.communicationChannel = communicationChannel;
    }

    /** USB links open in TLV mode. */
    public void setCommunicationChannel(CommunicationType type) {
        if (type == CommunicationType.Bluetooth) {
            communicationChannel = 1;
        } else if (type == CommunicationType.Usb) {
            communicationChannel = 3;
        } else if (type == CommunicationType.Local) {
            communicationChannel = 4;
        } else {
            communicationChannel = 0;
        }
    }

    public int getBluetoothConnectionTimeout() {
        return bluetoothConnectionTimeout;
    }

    public void setBluetoothConnectionTimeout(int bluetoothConnectionTimeout) {
        this.bluetoothConnectionTimeout = bluetoothConnectionTimeout;
    }
}
