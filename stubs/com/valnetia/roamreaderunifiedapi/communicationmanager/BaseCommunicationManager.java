package com.valnetia.roamreaderunifiedapi.communicationmanager;

import com.valnetia.roamreaderunifiedapi.callback.CalibrationListener;
import com.valnetia.roamreaderunifiedapi.communicationadapter.CommandCallback;
import com.valnetia.roamreaderunifiedapi.communicationadapter.CommunicationAdapterInterface;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionBehavior;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionCallback;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceStatus;
import com.valnetia.roamreaderunifiedapi.data.Device;
import com.valnetia.roamreaderunifiedapi.data.DeviceConnectionInfo;

/*
 * Stand-in for the reader SDK's communication-manager base (the SDK is not served): holds the link
 * adapter, whether it was initialized and the device chosen by activateDevice.
 */
public abstract class BaseCommunicationManager {
    private CommunicationAdapterInterface communicationAdapter;
    private boolean initialized;
    private Device activatedDevice;

    public CommunicationAdapterInterface getCommunicationAdapter() {
        return communicationAdapter;
    }

    public void setCommunicationAdapter(CommunicationAdapterInterface communicationAdapter) {
        this.communicationAdapter = communicationAdapter;
    }

    public boolean isInitialized() {
        return initialized && communicationAdapter != null;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void setInitialized(Boolean initialized) {
        this.initialized = Boolean.TRUE.equals(initialized);
    }

    public boolean isConnected() {
        return communicationAdapter != null && communicationAdapter.isConnected();
    }

    public CommunicationType getActiveCommunicationType() {
        if (communicationAdapter != null && communicationAdapter.isConnected()) {
            return communicationAdapter.getActiveCommunicationType();
        }
        return activatedDevice != null ? activatedDevice.getConnectionType() : CommunicationType.UNKNOWN;
    }

    public Device getActivatedDevice() {
        return activatedDevice;
    }

    public void setActivatedDevice(Device activatedDevice) {
        this.activatedDevice = activatedDevice;
    }

    public abstract boolean cancelExecute();

    public abstract void cancelFirmwareUpdate();

    public abstract void cancelOpen();

    public abstract void close(String reason, ConnectionCallback connectionCallback);

    public abstract void execute(Command command, String commandString, int timeout, CommandCallback callback);

    public abstract String getApiVersion();

    public abstract DeviceStatus getDeviceStatus();

    public abstract void open(DeviceConnectionInfo connectionInfo, ConnectionBehavior behavior, ConnectionCallback callback);

    public abstract void release();

    public abstract void startCalibration(CalibrationListener listener);

    public abstract void stopCalibration();

    public abstract void triggerRki(String rkiId, CommandCallback callback);

    public abstract void updateFirmware(String filePath, Integer option, CommandCallback commandCallback,
                                        ConnectionCallback connectionCallback);
}
