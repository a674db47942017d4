package com.valnetia.roamreaderunifiedapi.communicationadapter;

import android.content.Context;

import com.valnetia.roamreaderunifiedapi.callback.CalibrationListener;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.data.DeviceConnectionInfo;

/* Stand-in for the reader SDK's link adapter contract (the SDK is not served). */
public interface CommunicationAdapterInterface {
    void setContext(Context context);

    void open(DeviceConnectionInfo connectionInfo, ConnectionCallback connectionCallback);

    void cancelOpen();

    boolean isConnected();

    void close(String reason, ConnectionCallback connectionCallback);

    void startCalibration(CalibrationListener calibrationListener);

    void stopCalibration();

    CommunicationType getActiveCommunicationType();

    void execute(Command command, String data, int timeout, CommandCallback callback);

    boolean cancelExecute();

    void triggerRki(String rkiPath, DeviceConnectionInfo connectionInfo, CommandCallback callback);

    void updateFirmware(String firmwarePath, DeviceConnectionInfo connectionInfo, CommandCallback commandCallback,
                        ConnectionCallback connectionCallback);

    void cancelFirmwareUpdate();
}
