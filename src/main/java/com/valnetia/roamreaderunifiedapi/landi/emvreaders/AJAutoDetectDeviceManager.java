/*
 * Detects which audio-jack card reader is attached by trying the preferred device types one at a
 * time, starting each pass when a headset-plug broadcast reports a plug. The headset receiver
 * registered in initialize calls detectNextDevice, which gets a device manager for the type at
 * preferredDeviceIndex and initializes it with the shared DeviceStatusListener, passing
 * calibration parameters when they were given. That listener reports the connection, after a
 * hardware-type check through a version read for Landi readers. On any error it advances the index
 * and releases the current manager, and the release callback starts the next attempt. When a
 * confirmed reader disconnects, its type moves to the front of the list so the next pass tries it
 * first.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.valnetia.roamreaderunifiedapi.AutoDetectDeviceManager;
import com.valnetia.roamreaderunifiedapi.RoamReaderUnifiedAPI;
import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.LedPairingCallback;
import com.valnetia.roamreaderunifiedapi.callback.ReleaseHandler;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;
import com.valnetia.roamreaderunifiedapi.constants.ResponseCode;
import com.valnetia.roamreaderunifiedapi.data.CalibrationParameters;
import com.valnetia.roamreaderunifiedapi.data.ReaderVersionInfo;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AJAutoDetectDeviceManager extends AutoDetectDeviceManager {
    private static final String logTag = "AJAutoDetectDeviceManager";

    /**
     * The only types that isCommunicationTypeSupportedByPreferredDevices accepts in the preferred
     * list.
     */
    private final List<DeviceType> communicationTypes = Arrays.asList(
            DeviceType.G4x,
            DeviceType.RP450c,
            DeviceType.RP750x,
            DeviceType.RP350x
    );
    private Context appContext;
    /**
     * Position in preferredDeviceTypes of the type being tried. onError raises it and it can reach
     * the list size, which detectNextDevice reads as the end of the list. It goes back to 0 on a
     * new plug after the end, or after a confirmed reader disconnects.
     */
    private int preferredDeviceIndex;
    /**
     * True only after notifyReallyConnected. It decides whether onDisconnected reports to the
     * caller and reorders the list.
     */
    private boolean connected;
    /**
     * Lets a repeated initialize unregister the receiver it registered before, so the receiver is
     * not registered twice.
     */
    private boolean audioJackRegistered;
    /**
     * Null unless the calibration overload of initialize was used. detectNextDevice reads it to
     * choose which sub-manager initialize to call.
     */
    private CalibrationParameters calibrationParameters;
    private DeviceStatusListener statusListener = new DeviceStatusListener();
    private HeadsetPlugReceiver headsetReceiver = new HeadsetPlugReceiver();

    public AJAutoDetectDeviceManager(List<DeviceType> preferredDeviceTypes) {
        super(preferredDeviceTypes);
    }

    private final class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();  // "android.intent.action.HEADSET_PLUG"
            if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                // Headset plug broadcasts carry 0 for unplugged and 1 for plugged; -1 is the
                // default when the extra is missing. Any value other than 0 or 1 is ignored.
                final int headsetState = intent.getIntExtra("state", -1);
                switch (headsetState) {
                    case 0:
                        LogUtils.write(AJAutoDetectDeviceManager.getLogTag(), "Headset is unplugged");
                        postOnDetectionStopped();
                        break;
                    case 1:
                        LogUtils.write(AJAutoDetectDeviceManager.getLogTag(), "Headset is plugged");
                        postOnDetectionStarted();
                        // If the last pass ran off the end of the list (for example index 4 with
                        // four types), the new plug starts again at the first type. Otherwise it
                        // resumes at the current index.
                        if (preferredDeviceIndex >= preferredDeviceTypes.size()) {
                            preferredDeviceIndex = 0;
                        }
                        detectNextDevice();
                        break;
                }
            }
        }
    }

    @Override
    public boolean initialize(@NonNull final Context context, @NonNull final DeviceStatusHandler statusHandler) {
        if (appContext != null && audioJackRegistered) {
            unregisterAudioJackListener(appContext, headsetReceiver);
        }
        // This application context is used later to unregister the receiver and is handed to every
        // sub-manager.
        appContext = context.getApplicationContext();
        registerAudioJackListener(appContext, headsetReceiver);
        audioJackRegistered = true;
        return super.initialize(context, statusHandler);
    }

    @Override
    public boolean initialize(@NonNull final Context context,
                           final boolean isDetectionIgnoredAfterFirstTime,
                           @NonNull final DeviceStatusHandler statusHandler) {
        // The detection and USB arguments are ignored. Every initialize overload ends in the
        // two-argument version, which registers the receiver.
        return initialize(context, statusHandler);
    }

    @Override
    public boolean initialize(@NonNull final Context context,
                           final boolean isDetectionIgnoredAfterFirstTime,
                           int usbDeviceClass,
                           @NonNull final DeviceStatusHandler statusHandler) {
        return initialize(context, statusHandler);
    }

    @Override
    public boolean initialize(@NonNull final Context context,
                           final boolean isDetectionIgnoredAfterFirstTime,
                           int usbDeviceClass,
                           @NonNull final String usbFilterXml,
                           @NonNull final DeviceStatusHandler statusHandler) throws IOException {
        return initialize(context, statusHandler);
    }

    @Override
    public boolean initialize(@NonNull final Context context,
                           @NonNull final Boolean isRestartDetectionAfterConnect,
                           @NonNull final DeviceStatusHandler stateChangedHandler,
                           @NonNull final LedPairingCallback pairingCallback) {
        // Audio-jack readers have no LED pairing, so the callback is told before initialization
        // goes ahead through the three-argument overload.
        pairingCallback.notSupported();
        return initialize(context, isRestartDetectionAfterConnect, stateChangedHandler);
    }

    @Override
    public boolean release() {
        // Clearing it stops a later initialize without calibration from reusing old parameters.
        calibrationParameters = null;

        unregisterAudioJackListener(appContext, headsetReceiver);
        return super.release();
    }

    static String getLogTag() {
        return logTag;
    }

    // region Implementation of private methods

    private void releaseDeviceManager() {
        // With no current manager nothing is released and detection does not move on. Otherwise
        // the next type is tried only once the release has finished.
        if (currentDeviceManager != null) {
            currentDeviceManager.release(new ReleaseHandler() {
                @Override
                public void done() {
                    currentDeviceManager = null;
                    connected = false;
                    detectNextDevice();
                }
            });
        }
    }

    private void detectNextDevice() {
        if (preferredDeviceIndex >= preferredDeviceTypes.size()) {
            LogUtils.writeInfo(logTag, "End of the preferred device types list, stop detection");
            // Detection stops here until another plug event resets the index.
            postOnDetectionStopped(); // end of list, broadcast stop
            return;
        }
        LogUtils.writeInfo(logTag, "initialize(" + preferredDeviceIndex + ")");
        // If no manager exists for this type, nothing is initialized and no status callback
        // follows, so detection waits at this index.
        currentDeviceManager = RoamReaderUnifiedAPI.getDeviceManager(preferredDeviceTypes.get(preferredDeviceIndex));
        if (currentDeviceManager != null) {
            LogUtils.writeInfo(logTag, "DM.init: " + currentDeviceManager.getType().getDisplayName());
            if (null != calibrationParameters) {
                currentDeviceManager.initialize(appContext, statusListener, calibrationParameters);
            } else {
                currentDeviceManager.initialize(appContext, statusListener);
            }
        }
    }
    // endregion

    @Override
    public void release(@NonNull final ReleaseHandler releaseHandler) {
        calibrationParameters = null;
        unregisterAudioJackListener(appContext, headsetReceiver);
        super.release(releaseHandler);
    }

    @Override
    public void getAlreadyPairedDevices(Context context, @NonNull String devicesType, @NonNull DeviceResponseHandler responseHandler) {
        sendCommandNotSupportedError(Command.alreadyPairedDevices, responseHandler);
    }

    @Override
    public boolean isCommunicationTypeSupportedByPreferredDevices() {
        // Returns false at the first preferred type outside communicationTypes. An empty preferred
        // list returns true.
        for (DeviceType deviceType : preferredDeviceTypes) {
            if (!communicationTypes.contains(deviceType)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean initialize(@NonNull final Context context, @NonNull final DeviceStatusHandler statusHandler, @NonNull final CalibrationParameters calibrationParameters) {
        // Stored before delegating so that detectNextDevice, run later from the plug receiver,
        // initializes sub-managers with it.
        this.calibrationParameters = calibrationParameters;
        return initialize(context, statusHandler);
    }

    private final class DeviceStatusListener implements DeviceStatusHandler {

        private String getCurrentDeviceName() {
            return currentDeviceManager == null ? "null" : currentDeviceManager.getType().getDisplayName();
        }

        private void notifyReallyConnected() {
            LogUtils.write(getLogTag(), "onReallyConnected() " + getCurrentDeviceName());
            if (currentDeviceManager != null) {
                // connected is set even without a status handler. The in-progress flag is cleared
                // only when a handler exists to be told.
                connected = true;    // mark connected sub-device for later
                if (statusHandler != null) {
                    isDetectionInProgress = false;
                    statusHandler.onConnected();
                }
            }
        }

        @Override
        public void onConnected() {
            LogUtils.writeInfo(getLogTag(), "onConnected() " + getCurrentDeviceName());
            // A Landi reader is reported only after its version read confirms the hardware type.
            // Any other manager counts as connected as soon as it connects.
            if (currentDeviceManager instanceof LandiReader) {
                // Landi readers: confirm the hardware type before reporting connected
                currentDeviceManager.getConfigurationManager().readVersion(new ReadVersionResponseHandler());
            } else {
                notifyReallyConnected();
            }
        }

        @Override
        public void onDisconnected() {
            LogUtils.writeInfo(getLogTag(), "onDisconnected() " + getCurrentDeviceName());
            // Disconnects from attempts that were never confirmed are ignored here. Those attempts
            // leave through onError instead.
            if (connected) {
                connected = false;
                if (statusHandler != null) {
                    statusHandler.onDisconnected();
                }
                // move the last connected type to the front of the list
                preferredDeviceTypes.add(0, preferredDeviceTypes.remove(preferredDeviceIndex));
                preferredDeviceIndex = 0;
            }
        }

        @Override
        public void onError(String errorMessage) {
            LogUtils.write(getLogTag(), "onError() " + getCurrentDeviceName());
            // The index is raised before the release so that the release callback's
            // detectNextDevice picks the following type. The message itself is not logged, only
            // the device name.
            preferredDeviceIndex++;
            releaseDeviceManager();
        }

        private final class ReadVersionResponseHandler implements DeviceResponseHandler {
            ReadVersionResponseHandler() {

            }

            @Override
            public void onProgress(ProgressMessage progressMessage, String message) {

            }

            @Override
            public void onResponse(Map<Parameter, Object> responseData) {
                // A response whose code is Error goes through the same path as a failed device,
                // so detection moves on to the next preferred type.
                if (ResponseCode.Error != responseData.get(Parameter.ResponseCode)) {
                    final ReaderVersionInfo readerVersionInfo = (ReaderVersionInfo) responseData.get(Parameter.ReaderVersionInfo);
                    if (readerVersionInfo != null) {
                        // The hardware type the reader reports must match what the manager's
                        // device type accepts. A mismatch goes to onError, but only when a status
                        // handler is set.
                        if (currentDeviceManager.getType().matchesHardwareType(readerVersionInfo.getHardwareType())) {
                            // reader responded: good
                            notifyReallyConnected();
                        } else {
                            if (statusHandler != null) {
                                onError("Hardware Type Mismatch");
                            }
                        }
                    } else {
                        // A response that is not an error but has no version info also moves
                        // detection on.
                        onError("ReadVersionInfo tag not in response");
                    }
                } else {
                    onError("Read version failed");
                }
            }
        }
    }
}
