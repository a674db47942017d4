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
 * firmware update runs its progress to 100% and succeeds when a controller and a firmware version
 * were set.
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

    public void startRemoteFirmwareUpdate(Hashtable<String, Object> data) {
        if (deviceController == null || targetVersion == null) {
            handler.post(() -> listener.onReturnRemoteFirmwareUpdateResult(OTAResult.SETUP_ERROR, "no reader"));
            return;
        }
        for (int percent = 0; percent <= 100; percent += 25) {
            double progress = percent;
            handler.post(() -> listener.onReturnOTAProgress(progress));
        }
        handler.post(() -> listener.onReturnRemoteFirmwareUpdateResult(OTAResult.SUCCESS, targetVersion));
    }
}
