/*
 * Wraps a new BbposCommunicationAdapter inside BaseCommunicationManager, and close, execute and
 * open pass straight through to it. The API version and device status are read from
 * SwiperController statics rather than from the adapter. open is gated on the base class's
 * initialized flag, which release clears. Calibration, firmware-update, RKI and cancel calls do
 * nothing here.
 */
package com.valnetia.roamreaderunifiedapi.magstripereaders;

import com.bbpos.swiper.SwiperController;
import com.valnetia.roamreaderunifiedapi.callback.CalibrationListener;
import com.valnetia.roamreaderunifiedapi.communicationadapter.CommandCallback;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionBehavior;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionCallback;
import com.valnetia.roamreaderunifiedapi.communicationmanager.BaseCommunicationManager;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.DeviceStatus;
import com.valnetia.roamreaderunifiedapi.data.DeviceConnectionInfo;

public class BbposCommunicationManager extends BaseCommunicationManager {

    BbposCommunicationManager() {
        // Each manager owns its own adapter, created in the package-private constructor.
        setCommunicationAdapter(new BbposCommunicationAdapter());
    }

    @Override
    public boolean cancelExecute() {
        return true;
    }

    @Override
    public void cancelFirmwareUpdate() {

    }

    @Override
    public void cancelOpen() {

    }

    @Override
    public void close(String deviceIdentifier, ConnectionCallback connectionCallback) {
        getCommunicationAdapter().close(deviceIdentifier, connectionCallback);
    }

    @Override
    public void execute(Command command, String args, int timeoutMillis, CommandCallback commandCallback) {
        // timeoutMillis reaches the adapter unchanged; for swipe requests it is passed to the
        // controller's swipe timeout.
        getCommunicationAdapter().execute(command, args, timeoutMillis, commandCallback);
    }

    @Override
    public String getApiVersion() {
        // A static library call, so it works before open.
        return SwiperController.getSwiperAPIVersion();
    }

    @Override
    public DeviceStatus getDeviceStatus() {
        // Reads the shared controller through getInstance instead of the adapter's field, then
        // maps its state through DeviceStatus.getReaderState.
        return DeviceStatus.getReaderState(SwiperController.getInstance().getSwiperControllerState());
    }

    @Override
    public void open(DeviceConnectionInfo deviceConnectionInfo, ConnectionBehavior behavior, ConnectionCallback callback) {
        // After reporting the failure this returns, so the adapter's open does not run.
        if (!isInitialized()) {
            callback.onOpenError(DeviceStatus.OPEN_DEVICE_FAILED);
            return;
        }

        getCommunicationAdapter().open(deviceConnectionInfo, callback);
    }

    @Override
    public void release() {
        // Only the initialized flag is cleared; the adapter and its controller stay open. While
        // the flag is false, open fails with OPEN_DEVICE_FAILED.
        setInitialized(false);
    }

    @Override
    public void startCalibration(CalibrationListener calibrationListener) {

    }

    @Override
    public void stopCalibration() {

    }

    @Override
    public void triggerRki(String rkiId, CommandCallback callback) {

    }

    @Override
    public void updateFirmware(String filePath, Integer appendFormat, CommandCallback commandCallback, ConnectionCallback connectionCallback) {

    }
}
