package com.valnetia.roamreaderunifiedapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.communicationmanager.BaseCommunicationManager;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the reader SDK's auto-detecting device manager base (the SDK is not served): it
 * finds which of the preferred reader models is attached and then hands every call to that
 * model's device manager.
 */
public abstract class AutoDetectDeviceManager implements DeviceManager {
    private static final String TAG = "AutoDetectDeviceManager";

    protected final List<DeviceType> preferredDeviceTypes;
    protected DeviceManager currentDeviceManager;
    protected DeviceStatusHandler statusHandler;
    protected BaseCommunicationManager communicationManager;
    protected Context context;
    protected boolean isDetectionInProgress;

    protected AutoDetectDeviceManager(List<DeviceType> preferredDeviceTypes) {
        this.preferredDeviceTypes = preferredDeviceTypes != null ? new ArrayList<>(preferredDeviceTypes) : new ArrayList<DeviceType>();
    }

    public abstract boolean isCommunicationTypeSupportedByPreferredDevices();

    @Override
    public boolean initialize(Context context, DeviceStatusHandler statusHandler) {
        this.context = context;
        this.statusHandler = statusHandler;
        return true;
    }

    @Override
    public boolean release() {
        boolean released = true;
        if (currentDeviceManager != null) {
            released = currentDeviceManager.release();
            currentDeviceManager = null;
        }
        isDetectionInProgress = false;
        statusHandler = null;
        return released;
    }

    @Override
    public DeviceType getType() {
        return currentDeviceManager != null ? currentDeviceManager.getType() : DeviceType.UNKNOWN;
    }

    @Override
    public boolean isReady() {
        return currentDeviceManager != null && currentDeviceManager.isReady();
    }

    @Override
    public ConfigurationManager getConfigurationManager() {
        return currentDeviceManager != null ? currentDeviceManager.getConfigurationManager() : null;
    }

    @Override
    public TransactionManager getTransactionManager() {
        return currentDeviceManager != null ? currentDeviceManager.getTransactionManager() : null;
    }

    @Override
    public CommunicationType getActiveCommunicationType() {
        return currentDeviceManager != null ? currentDeviceManager.getActiveCommunicationType() : CommunicationType.UNKNOWN;
    }

    @Override
    public void getBatteryStatus(DeviceResponseHandler responseHandler) {
        if (currentDeviceManager != null) {
            currentDeviceManager.getBatteryStatus(responseHandler);
        } else {
            sendCommandNotSupportedError(Command.BatteryInfo, responseHandler);
        }
    }

    /** Hands further calls to the manager of the detected model, with the attached device chosen. */
    protected void updateDeviceManager(com.valnetia.roamreaderunifiedapi.data.Device device, DeviceType deviceType) {
        currentDeviceManager = RoamReaderUnifiedAPI.getDeviceManager(deviceType);
        if (currentDeviceManager != null && currentDeviceManager.getConfigurationManager() != null) {
            currentDeviceManager.getConfigurationManager().activateDevice(device);
        }
    }

    protected void sendCommandNotSupportedError(Command command, DeviceResponseHandler handler) {
        DeviceManager.notSupported(command, handler);
    }

    protected void postOnDetectionStarted() {
        isDetectionInProgress = true;
        LogUtils.write(TAG, "detection started");
    }

    protected void postOnDetectionStopped() {
        isDetectionInProgress = false;
        LogUtils.write(TAG, "detection stopped");
    }

    protected void postDeviceStatusOnUiThread(final DeviceStatusHandler handler, final boolean connected, final String error) {
        if (handler == null) {
            return;
        }
        RoamReaderUnifiedAPI.post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    handler.onConnected();
                } else if (error != null) {
                    handler.onError(error);
                    handler.onDisconnected();
                } else {
                    handler.onDisconnected();
                }
            }
        });
    }

    protected void registerAudioJackListener(Context context, BroadcastReceiver receiver) {
        if (context != null && receiver != null) {
            context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        }
    }

    protected void unregisterAudioJackListener(Context context, BroadcastReceiver receiver) {
        if (context != null && receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException notRegistered) {
                LogUtils.write(TAG, "audio jack listener was not registered");
            }
        }
    }
}
