package com.valnetia.roamreaderunifiedapi;

import android.content.Context;

import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListener;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListenerWithDevice;
import com.valnetia.roamreaderunifiedapi.callback.CalibrationListener;
import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.LedPairingCallback;
import com.valnetia.roamreaderunifiedapi.callback.ReleaseHandler;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import com.valnetia.roamreaderunifiedapi.callback.TurnOnDeviceCallback;
import com.valnetia.roamreaderunifiedapi.communicationadapter.CommunicationAdapterInterface;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.constants.ResponseCode;
import com.valnetia.roamreaderunifiedapi.data.CalibrationParameters;
import com.valnetia.roamreaderunifiedapi.data.Device;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for the reader SDK's DeviceManager contract (the SDK is not served). Each reader model
 * implements what it supports; everything else answers "not supported by reader".
 */
public interface DeviceManager {
    long DEFAULT_DISCOVERY_DURATION_IN_MILLISECONDS = 30000L;

    /** Reports to the handler that the reader cannot run the command. */
    static void notSupported(Command command, DeviceResponseHandler handler) {
        if (handler == null) {
            return;
        }
        final Map<Parameter, Object> map = new EnumMap<>(Parameter.class);
        map.put(Parameter.Command, command);
        map.put(Parameter.ResponseCode, ResponseCode.Error);
        map.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        RoamReaderUnifiedAPI.post(new Runnable() {
            @Override
            public void run() {
                handler.onResponse(map);
            }
        });
    }

    DeviceType getType();

    boolean isReady();

    ConfigurationManager getConfigurationManager();

    TransactionManager getTransactionManager();

    boolean initialize(Context context, DeviceStatusHandler statusHandler);

    default boolean initialize(Context context, boolean useCalibration, DeviceStatusHandler statusHandler) {
        return initialize(context, statusHandler);
    }

    default boolean initialize(Context context, boolean useCalibration, int timeout, DeviceStatusHandler statusHandler) {
        return initialize(context, useCalibration, statusHandler);
    }

    default boolean initialize(Context context, boolean useCalibration, int timeout, String name,
                               DeviceStatusHandler statusHandler) throws IOException {
        return initialize(context, useCalibration, timeout, statusHandler);
    }

    default boolean initialize(Context context, Boolean pairedAlready, DeviceStatusHandler statusHandler,
                               LedPairingCallback ledPairingCallback) {
        if (ledPairingCallback != null) {
            ledPairingCallback.notSupported();
        }
        return initialize(context, statusHandler);
    }

    default boolean initialize(Context context, DeviceStatusHandler statusHandler, CalibrationParameters calibrationParameters) {
        return initialize(context, statusHandler);
    }

    default boolean initialize(Context context, DeviceStatusHandler statusHandler,
                               CommunicationAdapterInterface communicationAdapter) {
        return false;
    }

    boolean release();

    default void release(ReleaseHandler releaseHandler) {
        release();
        if (releaseHandler != null) {
            releaseHandler.done();
        }
    }

    default void searchDevices(Context context, SearchListener searchListener) {
        searchDevices(context, true, searchListener);
    }

    default void searchDevices(Context context, Boolean pairedListPreferred, SearchListener searchListener) {
        searchDevices(context, pairedListPreferred, DEFAULT_DISCOVERY_DURATION_IN_MILLISECONDS, searchListener);
    }

    default void searchDevices(Context context, Boolean pairedListPreferred, Long timeout, SearchListener searchListener) {
        searchDevices(context, pairedListPreferred, timeout, null, null, searchListener);
    }

    default void searchDevices(Context context, Boolean pairedListPreferred, Long timeout, Short first, Short second,
                               SearchListener searchListener) {
        searchDevices(context, pairedListPreferred, timeout, first, second, new ArrayList<CommunicationType>(), searchListener);
    }

    /**
     * Ends at once with no device found, while the reader SDK scans for readers until the search
     * times out.
     */
    default void searchDevices(Context context, Boolean pairedListPreferred, Long timeout, Short first, Short second,
                               List<CommunicationType> communicationTypes, SearchListener searchListener) {
        if (searchListener != null) {
            searchListener.onDiscoveryComplete();
        }
    }

    default void cancelSearch() {
    }

    default List<Device> getAvailableDevices() {
        return new ArrayList<>();
    }

    default CommunicationType getActiveCommunicationType() {
        return CommunicationType.UNKNOWN;
    }

    default void updateFirmware(String filePath, DeviceResponseHandler responseHandler) {
        updateFirmware(filePath, 0, responseHandler);
    }

    default void updateFirmware(String filePath, Integer updateOption, DeviceResponseHandler responseHandler) {
        notSupported(Command.UpdateFirmware, responseHandler);
    }

    default void enableFirmwareUpdateMode(DeviceResponseHandler responseHandler) {
        notSupported(Command.EnableFirmwareUpdateMode, responseHandler);
    }

    default void getDeviceStatistics(DeviceResponseHandler responseHandler) {
        notSupported(Command.DeviceStatistics, responseHandler);
    }

    default void getBatteryStatus(DeviceResponseHandler responseHandler) {
        notSupported(Command.BatteryInfo, responseHandler);
    }

    default void getBatteryLevelWithChargingStatus(DeviceResponseHandler responseHandler) {
        notSupported(Command.BatteryInfoWithChargingStatus, responseHandler);
    }

    default void startCalibration(Context context, CalibrationListener listener) {
        if (listener != null) {
            listener.onComplete(com.valnetia.roamreaderunifiedapi.constants.CalibrationResult.Ignored, null);
        }
    }

    default void stopCalibration(Context context) {
    }

    default void turnOnDeviceViaAudioJack(Context context, TurnOnDeviceCallback callback) {
        if (callback != null) {
            callback.notSupported();
        }
    }

    default void getAlreadyPairedDevices(Context context, String filter, DeviceResponseHandler responseHandler) {
        notSupported(Command.alreadyPairedDevices, responseHandler);
    }

    default void requestPairing(AudioJackPairingListener listener) {
        if (listener != null) {
            listener.onPairFailed();
        }
    }

    default void requestPairing(AudioJackPairingListenerWithDevice listener) {
        if (listener != null) {
            listener.onPairFailed();
        }
    }

    default void confirmPairing(Boolean confirmed) {
    }

    default void waitForMagneticCardSwipe(DeviceResponseHandler responseHandler) {
        notSupported(Command.WaitForMagneticCardSwipe, responseHandler);
    }

    default void stopWaitingForMagneticCardSwipe() {
    }
}
