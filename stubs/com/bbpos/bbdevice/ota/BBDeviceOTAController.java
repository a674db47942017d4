package com.bbpos.bbdevice.ota;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bbpos.bbdevice.BBDeviceController;

import java.util.Hashtable;
import java.util.List;

/**
 * Stand-in for the BBDevice SDK's over-the-air update controller (device stand-in, own code written
 * from its callers). It contacts no server: the target version is taken as given and a remote
 * firmware update writes that version to the reader set with setBBDeviceController, reporting its
 * progress as it goes.
 */
public class BBDeviceOTAController {

    public enum OTAResult { SUCCESS, FAILED, SETUP_ERROR, SERVER_COMM_ERROR, DEVICE_COMM_ERROR, NO_UPDATE_REQUIRED }

    public enum TargetVersionType { FIRMWARE, CONFIG }

    public interface BBDeviceOTAControllerListener {
        void onReturnOTAProgress(double progress);

        void onReturnLocalConfigUpdateResult(OTAResult result, String message);

        void onReturnLocalFirmwareUpdateResult(OTAResult result, String message);

        void onReturnOTADebugLog(Hashtable table);

        void onReturnRemoteConfigUpdateResult(OTAResult result, String message);

        void onReturnRemoteFirmwareUpdateResult(OTAResult result, String message);

        void onReturnRemoteKeyInjectionResult(OTAResult result, String message);

        void onReturnSetTargetVersionResult(OTAResult result, String message);

        void onReturnTargetVersionListResult(OTAResult result, List list, String message);

        void onReturnTargetVersionResult(OTAResult result, Hashtable table);
    }

    private static BBDeviceOTAController instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BBDeviceOTAControllerListener listener;
    private BBDeviceController deviceController;
    private String otaServerURL;
    private String targetVersion;

    private BBDeviceOTAController(BBDeviceOTAControllerListener listener) {
        this.listener = listener;
    }

    public static synchronized BBDeviceOTAController getInstance(Context context, BBDeviceOTAControllerListener listener) {
        if (instance == null) {
            instance = new BBDeviceOTAController(listener);
        } else {
            instance.listener = listener;
        }
        return instance;
    }

    public void setBBDeviceController(BBDeviceController controller) {
        deviceController = controller;
    }

    public String getOtaServerURL() {
        return otaServerURL;
    }

    public void setOtaServerURL(String url) {
        otaServerURL = url;
    }

    public void setTargetVersionWithData(Hashtable<String, Object> data) {
        Object version = data.get("firmwareVersion");
        targetVersion = version == null ? null : version.toString();
        OTAResult result = targetVersion == null || targetVersion.isEmpty() ? OTAResult.SETUP_ERROR : OTAResult.SUCCESS;
        String message = result == OTAResult.SUCCESS ? targetVersion : "firmwareVersion is missing";
        handler.post(() -> listener.onReturnSetTargetVersionResult(result, message));
    }

    /**
     * Installs the target firmware on the reader: the image goes over in one block a part of its
     * version, each block reported as progress, then the reader runs the new version. A reader that
     * already runs it needs no update.
     */
    public void startRemoteFirmwareUpdate(Hashtable<String, Object> data) {
        BBDeviceController reader = deviceController;
        String version = targetVersion;
        if (reader == null || version == null) {
            handler.post(() -> listener.onReturnRemoteFirmwareUpdateResult(OTAResult.SETUP_ERROR, "no reader"));
            return;
        }
        if (version.equals(reader.getFirmwareVersion())) {
            handler.post(() -> listener.onReturnRemoteFirmwareUpdateResult(OTAResult.NO_UPDATE_REQUIRED, version));
            return;
        }
        String[] blocks = version.split("\\.");
        for (int i = 1; i <= blocks.length; i++) {
            double progress = 100.0 * i / blocks.length;
            handler.post(() -> listener.onReturnOTAProgress(progress));
        }
        handler.post(() -> {
            reader.installFirmware(version);
            listener.onReturnRemoteFirmwareUpdateResult(OTAResult.SUCCESS, version);
        });
    }
}
