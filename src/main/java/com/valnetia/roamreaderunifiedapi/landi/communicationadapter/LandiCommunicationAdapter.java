/*
 * Connects the library's reader interface to a Landi reader's communication manager. It opens and
 * closes the channel, sends hex commands, calibrates over the audio jack, injects keys and
 * downloads firmware. Most work runs through Runner's run method. Results return through
 * ConnectionCallback and CommandCallback by way of inner adapters, which turn the reader SDK's
 * integer codes and raw responses into ErrorCode, ResponseCode and ProgressMessage values. The
 * shared state is the communicationManager field: open sets it, close clears it, and the other
 * methods check it or read its channel. On a USB TLV connection, key injection and firmware update
 * close TLV, reopen as USB HID, do the work and then reopen TLV. A failed firmware download is
 * retried up to retryCount times, and the enable-firmware-update command is sent again before each
 * retry.
 */
package com.valnetia.roamreaderunifiedapi.landi.communicationadapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.landicorp.download.download;
import com.landicorp.emv.comm.api.AudioJackManager;
import com.landicorp.emv.comm.api.BluetoothManager;
import com.landicorp.emv.comm.api.CalibrateParamCallback;
import com.landicorp.emv.comm.api.CommParameter;
import com.landicorp.emv.comm.api.CommunicationCallBack;
import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.landicorp.emv.comm.api.CommunicationManagerBase.DeviceCommunicationChannel;
import com.landicorp.emv.comm.api.DownloadCallback;
import com.landicorp.rkmssrc.RKMSInjection;
import com.valnetia.roamreaderunifiedapi.callback.CalibrationListener;
import com.valnetia.roamreaderunifiedapi.communicationadapter.CommandCallback;
import com.valnetia.roamreaderunifiedapi.communicationadapter.CommunicationAdapterInterface;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionCallback;
import com.valnetia.roamreaderunifiedapi.constants.CalibrationResult;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceStatus;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;
import com.valnetia.roamreaderunifiedapi.constants.ResponseCode;
import com.valnetia.roamreaderunifiedapi.data.CalibrationParameters;
import com.valnetia.roamreaderunifiedapi.data.Device;
import com.valnetia.roamreaderunifiedapi.data.DeviceConnectionInfo;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.behaviors.USBHIDConnectionBehavior;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.behaviors.USBTLVConnectionBehavior;
import com.valnetia.roamreaderunifiedapi.utils.ByteUtils;
import com.valnetia.roamreaderunifiedapi.utils.LandiCommandHelper;
import com.valnetia.roamreaderunifiedapi.utils.LandiHelper;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;
import com.valnetia.roamreaderunifiedapi.utils.Runner;

import java.util.List;

/**
 * Landi communication adapter
 */
public class LandiCommunicationAdapter implements CommunicationAdapterInterface {

    private static final String TAG = LandiCommunicationAdapter.class.getSimpleName();

    /**
     * Set through setContext. It is passed to CommunicationManagerBase.getInstance by open and
     * both calibration methods, and to the key injection job, so it must be set before those
     * calls.
     */
    private Context context;
    /**
     * Null until the runnable in open has run, and reset to null by close. getCurrentChannel
     * reports AUDIOJACK while it is null, which steers close, cancelFirmwareUpdate and the
     * connection error handler.
     */
    private CommunicationManagerBase communicationManager;
    /**
     * Used only for USB HID firmware downloads, and by cancelFirmwareUpdate for every channel
     * other than Bluetooth or a connected audio jack.
     */
    private download firmwareDownloader = new download();
    /**
     * Maximum number of retries handed to a retry callback when updateFirmware builds it. At the
     * default of 0, the first download error is reported straight away, because the callback's
     * counter already equals 0.
     */
    private int retryCount;

    // last error code reported by the reader in a response
    public static ErrorCode lastErrorCode;

    /**
     * Store the context before open or startCalibration, because both pass it to getInstance.
     */
    @Override
    public void setContext(@Nullable Context context) {
        this.context = context;
    }

    /**
     * The value is copied into the retry callback when an update starts, so changing it during a
     * download has no effect on that download.
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * The whole open sequence runs inside the Runner. It picks the channel, fetches the manager
     * for that channel, opens the device with or without calibration parameters, and then reports
     * the result. connectionCallback may be null; the SDK keeps a ConnectionCallbackAdapter that
     * receives later connection events.
     */
    @Override
    public void open(final DeviceConnectionInfo connectionInfo, final ConnectionCallback connectionCallback) {

        Runner.getInstance().run(new Runnable() {
            @Override
            public void run() {

                // determine which communication channel is being used and initialise the communication manager accordingly
                DeviceCommunicationChannel channel = LandiHelper.getDeviceCommunicationChannel(connectionInfo.getCommunicationChannel());

                // Overwrites the shared field, so every later call works on the manager for this
                // channel.
                communicationManager = CommunicationManagerBase.getInstance(channel, context);

                Device device = connectionInfo.getDevice();
                CalibrationParameters calibrationParameters = connectionInfo.getCalibrationParameters();
                // A missing device gives a null identifier, which is passed to openDevice
                // unchanged.
                String deviceIdentifier = device != null ? device.getIdentifier() : null;

                // Only the Bluetooth manager is given an opening break timeout, taken from the
                // connection info.
                if (channel == DeviceCommunicationChannel.BLUETOOTH) {
                    BluetoothManager bluetoothManager = (BluetoothManager) communicationManager;
                    bluetoothManager.setOpeningBreakTimeout(connectionInfo.getBluetoothConnectionTimeout());
                }

                // open the device
                DeviceStatus deviceStatus =
                        calibrationParameters == null ?
                                DeviceStatus.getReaderState(communicationManager.openDevice(deviceIdentifier, new ConnectionCallbackAdapter(connectionCallback), CommunicationManagerBase.CommunicationMode.MODE_DUPLEX)) :
                                DeviceStatus.getReaderState(communicationManager.openDevice(deviceIdentifier, calibrationParameters.getParams(), new ConnectionCallbackAdapter(connectionCallback), CommunicationManagerBase.CommunicationMode.MODE_DUPLEX));

                LogUtils.write(TAG, "openDevice::deviceStatus::" + deviceStatus.toString());

                // Only OPEN_DEVICE_SUCCESS counts as success. Every other status is passed
                // unchanged to onOpenError.
                switch (deviceStatus) {
                    case OPEN_DEVICE_SUCCESS:

                        if (connectionCallback != null) {
                            connectionCallback.onOpenSuccess();
                        }

                        break;

                    default:

                        if (connectionCallback != null) {
                            connectionCallback.onOpenError(deviceStatus);
                        }

                        break;
                }
            }
        });
    }

    /**
     * Does nothing if open's runnable has not yet assigned a manager, so a cancel issued that
     * early is lost.
     */
    @Override
    public void cancelOpen() {

        if (communicationManager != null) {
            communicationManager.breakOpenProcess();
        }
    }

    /**
     * Reports false when no manager exists, as well as when the manager says it is disconnected.
     */
    @Override
    public boolean isConnected() {

        return communicationManager != null && communicationManager.isConnected();
    }

    /**
     * Runs in the Runner. onClose(reason) fires even when no manager was set.
     */
    @Override
    public void close(String reason, ConnectionCallback connectionCallback) {

        Runner.getInstance().run(new Runnable() {
            @Override
            public void run() {

                if (communicationManager != null) {
                    communicationManager.closeDevice();
                    // Managers on other channels are released here. An audio-jack manager is kept
                    // so the next block can free its audio resources.
                    if (getCurrentChannel() != DeviceCommunicationChannel.AUDIOJACK) communicationManager = null;
                }

                // Runs only if communicationManager is still non-null; the block above keeps an
                // audio-jack manager set so its audio resources can be released here.
                if (getCurrentChannel() == DeviceCommunicationChannel.AUDIOJACK &&
                        communicationManager != null) {

                    // An exception here is logged and swallowed, so the field is still cleared and
                    // onClose still fires.
                    try {
                        ((AudioJackManager) communicationManager).closeAudioResource();
                    } catch (Exception exception) {
                        LogUtils.write(TAG, exception);
                    }

                    communicationManager = null;
                }

                if (connectionCallback != null) {
                    connectionCallback.onClose(reason);
                }
            }
        });
    }

    /**
     * Fetches the audio-jack manager directly instead of using the shared field, so calibration
     * does not depend on an open connection. Results reach the listener through
     * CalibrationCallbackAdapter.
     */
    @Override
    public void startCalibration(CalibrationListener calibrationListener) {

        CommunicationManagerBase communicationManager = CommunicationManagerBase.getInstance(DeviceCommunicationChannel.AUDIOJACK, context);
        communicationManager.calibrateCommParameter("", new CalibrationCallbackAdapter(calibrationListener));
    }

    @Override
    public void stopCalibration() {
        // Uses the same getInstance lookup as startCalibration, so it stops a calibration started
        // there.
        CommunicationManagerBase communicationManager = CommunicationManagerBase.getInstance(DeviceCommunicationChannel.AUDIOJACK, context);
        communicationManager.stopCalibrate();
    }

    @NonNull
    @Override
    public CommunicationType getActiveCommunicationType() {
        // A manager that exists but is disconnected still yields UNKNOWN.
        if (communicationManager != null && communicationManager.isConnected()) {
            return LandiHelper.getCommunicationType(communicationManager.getDeviceCommunicationChannel());
        }

        return CommunicationType.UNKNOWN;
    }

    /**
     * Runs in the Runner. callback and data must be non-null: data has replaceAll called on it,
     * and every outcome goes to callback. A send that is accepted returns its reply later through
     * CommandCallbackAdapter.
     */
    @Override
    public void execute(final Command command, final String data, final int timeout, final CommandCallback callback) {

        Runner.getInstance().run(new Runnable() {
            @Override
            public void run() {

                // The check runs inside the runnable, so it sees the connection state at the
                // moment the command is about to be sent.
                if (communicationManager == null || !communicationManager.isConnected()) {
                    callback.onError(command, ErrorCode.CardReaderNotConnected, "", null);
                    return;
                }

                // convert the hex string to a list of bytes
                List<Byte> listCommands = ByteUtils.hexString2ByteArrayList(data.replaceAll(" ", ""));

                // A null or empty byte list gives InvalidParameters, and nothing is sent to the
                // reader.
                if (listCommands == null || listCommands.size() <= 0) {

                    callback.onError(command, ErrorCode.InvalidParameters, "", null);
                    return;

                } else {

                    LogUtils.write(TAG, "Sent command");
                    int returnValue = communicationManager.exchangeData(listCommands, timeout,
                            new CommandCallbackAdapter(command, data, callback));

                    // Case order does not matter in a switch. -2 is matched by its own label even
                    // though it is listed after default. -1, -3, -4 and any other non-zero value
                    // reach default and produce a DeviceBusy progress followed by a CardReaderBusy
                    // error.
                    switch (returnValue) {

                        // 0 only means the exchange was accepted. The response, timeout or error
                        // arrives later through CommandCallbackAdapter.
                        case 0:
                            // command executed successfully
                            break;

                        case -1:
                        case -3:
                        case -4:

                            // device busy
                        default:

                            callback.onProgress(command, ProgressMessage.DeviceBusy, null);
                            callback.onError(command, ErrorCode.CardReaderBusy, "", null);
                            break;

                        case -2:

                            callback.onError(command, ErrorCode.CardReaderNotConnected, "", null);
                            break;
                    }

                    return;
                }
            }
        });
    }

    /**
     * Returns true whenever a manager exists, whether or not an exchange was running.
     * CommandCallbackAdapter.onError drops CANCEL_EXCHANGE_SUCCESS, so a cancel reported with that
     * code does not reach the caller as an error.
     */
    @Override
    public boolean cancelExecute() {
        if (communicationManager != null) {
            communicationManager.cancelExchange();
            return true;
        }

        return false;
    }

    /**
     * Passes the SDK's calibration events to the library listener. The result code becomes a
     * CalibrationResult and CommParameter is wrapped in CalibrationParameters.
     */
    private class CalibrationCallbackAdapter implements CalibrateParamCallback {
        private final CalibrationListener listener;

        CalibrationCallbackAdapter(CalibrationListener listener) {
            this.listener = listener;
        }

        /**
         * 0 maps to Succeeded and -2 to Interrupted. -1 and any unlisted value map to Failed, so
         * -5 gives Failed.
         */
        private CalibrationResult mapCalibrationResult(int value) {
            switch (value) {
                case 0:
                    return CalibrationResult.Succeeded;
                case -1:
                    return CalibrationResult.Failed;
                case -2:
                    return CalibrationResult.Interrupted;
                default:
                    return CalibrationResult.Failed;
            }
        }

        @Override
        public void onComplete(int resultValue, CommParameter commParameter) {
            // Parameters are wrapped whatever the result, so the listener receives them on failure
            // too.
            CalibrationParameters calibrationParameters = new CalibrationParameters(commParameter);
            listener.onComplete(mapCalibrationResult(resultValue), calibrationParameters);
        }

        @Override
        public void onInformation(String s) {
            listener.onInformation(s);
        }

        @Override
        public void onProgress(double v) {
            listener.onProgress(v);
        }
    }

    /**
     * Needs a manager; without one it reports ReaderNotInitialized. A USB TLV connection is closed
     * and reopened as HID before injecting. Any other channel injects straight away. Results
     * arrive asynchronously through callback.
     */
    @Override
    public void triggerRki(String rkiPath, final DeviceConnectionInfo connectionInfo, final CommandCallback callback) {

        if (communicationManager != null) {

            final String filePath = rkiPath;
            LogUtils.write(TAG, "Triggering RKI via " + getActiveCommunicationType());

            // switch from TLV to HID before injecting
            if (getCurrentChannel() == DeviceCommunicationChannel.USB_TLV) {

                LogUtils.write(TAG, "Closing USB_TLV connection");
                // The TLV device is closed before the HID connect. Injection starts only from
                // onOpenSuccess, so no injection happens if the HID open fails.
                communicationManager.closeDevice();

                LogUtils.write(TAG, "Opening USB_HID connection");
                new USBHIDConnectionBehavior().connect(this, connectionInfo, new ConnectionCallback() {
                            @Override
                            public void onClose(String reason) {
                                LogUtils.write(TAG, "triggerRki()::onClose");
                            }

                            @Override
                            public void onOpenSuccess() {
                                LogUtils.write(TAG, "triggerRki()::onOpenSuccess::Starting RKI");
                                // The channel is read again after the reconnect. runRkiInjection
                                // reopens TLV afterwards only when this channel is USB_HID.
                                runRkiInjection(filePath, getCurrentChannel(), connectionInfo, callback);
                            }

                            @Override
                            public void onOpenError(DeviceStatus deviceStatus) {
                                LogUtils.write(TAG, "triggerRki()::onOpenError");
                                // A failed HID open ends the request with CardReaderNotConnected,
                                // and no injection is attempted.
                                callback.onError(Command.TriggerRki, ErrorCode.CardReaderNotConnected, null, null);
                            }
                        }
                );

            } else {
                runRkiInjection(filePath, getCurrentChannel(), connectionInfo, callback);
            }

        } else {
            callback.onError(Command.TriggerRki, ErrorCode.ReaderNotInitialized, null, null);
        }
    }

    /**
     * Needs a manager; without one it reports ReaderNotInitialized. On USB TLV it closes the
     * connection and reopens as HID, then downloads with the USB retry callback, which handles
     * switching connections on retry. Other channels download on the current connection with the
     * plain retry callback.
     */
    @Override
    public void updateFirmware(final String firmwarePath, final DeviceConnectionInfo connectionInfo, final CommandCallback commandCallback, final ConnectionCallback connectionCallback) {

        if (communicationManager != null) {

            final String filePath = firmwarePath;
            LogUtils.write(TAG, "Updating firmware via " + getActiveCommunicationType());

            if (getCurrentChannel() == DeviceCommunicationChannel.USB_TLV) {
                // close TLV, reopen in HID
                LogUtils.write(TAG, "Closing USB_TLV connection");
                communicationManager.closeDevice();

                LogUtils.write(TAG, "Opening USB_HID connection");
                new USBHIDConnectionBehavior().connect(LandiCommunicationAdapter.this, connectionInfo, new ConnectionCallback() {
                            @Override
                            public void onClose(String reason) {
                                LogUtils.write(TAG, "updateFirmware()::onClose");
                            }

                            @Override
                            public void onOpenSuccess() {
                                LogUtils.write(TAG, "updateFirmware()::onOpenSuccess::Starting firmware update");
                                // downloadFile sends a USB_HID channel through firmwareDownloader
                                // and any other channel through the manager's own downLoad.
                                downloadFile(getCurrentChannel(), filePath,
                                        new UsbFirmwareRetryCallback(filePath, connectionInfo, retryCount, commandCallback, connectionCallback));
                            }

                            @Override
                            public void onOpenError(DeviceStatus deviceStatus) {
                                LogUtils.write(TAG, "updateFirmware()::onOpenError");
                                commandCallback.onError(Command.UpdateFirmware, ErrorCode.CardReaderNotConnected, null, null);
                            }
                        }
                );
            } else {

                // Both the first attempt and any later retry use the current manager, with no
                // connection switch.
                downloadFile(getCurrentChannel(), filePath,
                        new FirmwareRetryCallback(filePath, retryCount, commandCallback, connectionCallback));
            }

        } else {
            commandCallback.onError(Command.UpdateFirmware, ErrorCode.ReaderNotInitialized, null, null);
        }

    }

    @Override
    public void cancelFirmwareUpdate() {

        // Bluetooth and a connected audio jack cancel through the communication manager; every
        // other channel, including a null manager, goes through firmwareDownloader.
        if (getCurrentChannel() == DeviceCommunicationChannel.BLUETOOTH ||
                (communicationManager != null && getCurrentChannel() == DeviceCommunicationChannel.AUDIOJACK)) {
            if (communicationManager != null) {
                communicationManager.cancelDownload();
            }

        } else {
            firmwareDownloader.cancelDownload();
        }
    }

    /**
     * A null manager is reported as AUDIOJACK. This is why close and cancelFirmwareUpdate treat a
     * missing manager as an audio-jack case.
     */
    private DeviceCommunicationChannel getCurrentChannel() {

        return communicationManager != null ? communicationManager.getDeviceCommunicationChannel() : DeviceCommunicationChannel.AUDIOJACK;
    }

    /**
     * The channel is captured by the caller before the runnable starts, but communicationManager
     * is read when the runnable runs.
     */
    private void downloadFile(final DeviceCommunicationChannel channel, final String filePath, final DownloadCallbackAdapter downloadCallback) {

        Runner.getInstance().run(new Runnable() {
            @Override
            public void run() {

                if (channel == DeviceCommunicationChannel.USB_HID) {
                    firmwareDownloader.downLoad(communicationManager, filePath, downloadCallback, true);

                } else {
                    communicationManager.downLoad(filePath, downloadCallback);
                }
            }
        });
    }

    /**
     * Runs the injection job in the Runner. A result byte of 0 means success. Any other value is
     * reported as TriggerRkiFailed with the byte in hex: -5 is formatted as "0xFB ", with a
     * trailing space. When the job ran over USB_HID, the result is held until TLV has been
     * reopened.
     */
    private void runRkiInjection(final String filePath, final DeviceCommunicationChannel channel, final DeviceConnectionInfo connectionInfo, final CommandCallback callback) {
        final String injectionFile = filePath;
        final RKMSInjection injection = new RKMSInjection();

        Runner.getInstance().run(new Runnable() {
            @Override
            public void run() {

                // The current shared manager is used, which after a TLV-to-HID switch is whatever
                // the HID connect left in the field.
                byte ret = injection.InjectionJob(context, communicationManager, injectionFile, null);

                if (channel == DeviceCommunicationChannel.USB_HID) {
                    // reopen in TLV and report the result once reconnected

                    final Byte resultByte = ret;

                    LogUtils.write(TAG, "Closing USB_HID connection");
                    // HID is closed before the TLV connect. The result is reported only from the
                    // TLV open callbacks.
                    communicationManager.closeDevice();

                    LogUtils.write(TAG, "Opening USB_TLV connection");
                    new USBTLVConnectionBehavior().connect(LandiCommunicationAdapter.this, connectionInfo, new ConnectionCallback() {
                                @Override
                                public void onClose(String reason) {
                                    LogUtils.write(TAG, "triggerRki()::onClose");
                                }

                                @Override
                                public void onOpenSuccess() {
                                    LogUtils.write(TAG, "triggerRki()::onOpenSuccess::Finished RKI, reopen in TLV success");
                                    // The boxed result is unboxed for the comparison, giving the
                                    // same rule as the non-HID branch.
                                    if (resultByte == 0) {
                                        callback.onSuccess(Command.TriggerRki, null);

                                    } else {
                                        LogUtils.write(TAG, "RKI failed with error::" + String.format("0x%02X ", resultByte));
                                        callback.onError(Command.TriggerRki, ErrorCode.TriggerRkiFailed,
                                                String.format("0x%02X ", resultByte),
                                                null
                                        );
                                    }
                                }

                                @Override
                                public void onOpenError(DeviceStatus deviceStatus) {
                                    LogUtils.write(TAG, "triggerRki()::onOpenError::Finished RKI, reopen in TLV error");
                                    // If TLV cannot be reopened, the caller receives
                                    // CardReaderNotConnected and the injection result is not
                                    // reported.
                                    callback.onError(Command.TriggerRki, ErrorCode.CardReaderNotConnected, null, null);
                                }
                            }
                    );

                } else {

                    if (ret == 0) {
                        callback.onSuccess(Command.TriggerRki, null);

                    } else {
                        LogUtils.write(TAG, "RKI failed with error::" + String.format("0x%02X ", ret));
                        callback.onError(Command.TriggerRki, ErrorCode.TriggerRkiFailed,
                                String.format("0x%02X ", ret),
                                null
                        );
                    }
                }
            }

        });
    }

    /**
     * Download callback for USB updates. Each retry switches HID to TLV, sends the
     * enable-firmware-update command, switches back to HID and downloads again. The final error
     * reopens TLV before being reported.
     */
    private class UsbFirmwareRetryCallback extends DownloadCallbackAdapter {

        private final String logTag = UsbFirmwareRetryCallback.class.getSimpleName();
        private final String filePath;
        private final DeviceConnectionInfo connectionInfo;

        /**
         * Retries already made. It persists across attempts because the same callback instance is
         * reused for each download.
         */
        private int retryCount = 0;
        private int maxRetries;

        public UsbFirmwareRetryCallback(String filePath, DeviceConnectionInfo connectionInfo, Integer retryCount, CommandCallback callback, ConnectionCallback connectionCallback) {
            super(callback, connectionCallback);
            this.filePath = filePath;
            this.connectionInfo = connectionInfo;
            this.maxRetries = retryCount;
        }

        @Override
        public void onDownloadComplete() {
            super.onDownloadComplete();
        }

        @Override
        public void onDownloadError(int errorCode) {
            LogUtils.write(logTag, "onDownloadError::" + errorCode);

            // Stops retrying when the retries are used up or the code is -14, which the base class
            // maps to DOWNLOAD_ERROR_SUSPEND_OK. The TLV reconnect is started but not waited for:
            // super reports the error at once, and a successful reopen is only logged.
            if (retryCount == maxRetries || errorCode == -14) {
                communicationManager.closeDevice();

                new USBTLVConnectionBehavior().connect(LandiCommunicationAdapter.this, connectionInfo, new ConnectionCallback() {
                    @Override
                    public void onClose(String reason) {
                        LogUtils.write(logTag, "onClose, reopen USB_TLV connection");
                    }

                    @Override
                    public void onOpenError(DeviceStatus deviceStatus) {
                        LogUtils.write(logTag, "onOpenError, reopen USB_TLV connection");
                        commandCallback.onError(Command.UpdateFirmware, ErrorCode.CardReaderNotConnected, null, null);
                    }

                    @Override
                    public void onOpenSuccess() {
                        LogUtils.write(logTag, "onOpenSuccess reopen USB_TLV connection");
                    }
                });

                super.onDownloadError(errorCode);

            } else {
                // The counter is increased before formatting. With maxRetries 2, the errors go
                // 0→1, then 1→2, and the third error finds 2 == 2 and is final, so there are at
                // most three downloads.
                commandCallback.onProgress(Command.UpdateFirmware, ProgressMessage.UpdatingFirmware, String.format("Failed, retry attempt: %s / %s", ++retryCount, maxRetries));
                LogUtils.write(logTag, String.format("retry firmware update : %s / %s", retryCount, maxRetries));
                // Without a manager no reconnect is possible, so the error is reported as final
                // even though retries remain.
                if (communicationManager == null) {
                    super.onDownloadError(errorCode);

                } else {
                    // Starts the retry chain: close HID, open TLV, send the enable command, close
                    // TLV, open HID, download. A failed open at any step ends the update with
                    // CardReaderNotConnected.
                    LogUtils.write(logTag, "Closing USB_HID connection");
                    communicationManager.closeDevice();

                    LogUtils.write(logTag, "Opening USB_TLV connection");
                    new USBTLVConnectionBehavior().connect(LandiCommunicationAdapter.this, connectionInfo, new ConnectionCallback() {
                        @Override
                        public void onClose(String reason) {
                            LogUtils.write(logTag, "onClose, reopen USB_TLV connection");
                        }

                        @Override
                        public void onOpenError(DeviceStatus deviceStatus) {
                            LogUtils.write(logTag, "onOpenError, reopen USB_TLV connection");
                            commandCallback.onError(Command.UpdateFirmware, ErrorCode.CardReaderNotConnected, null, null);
                        }

                        @Override
                        public void onOpenSuccess() {

                            // The command goes through the outer execute, so it has the same
                            // connection checks and response handling as any other command.
                            LandiCommunicationAdapter.this.execute(Command.EnableFirmwareUpdateMode, LandiCommandHelper.getEnableFirmwareUpdateCommand(), 10000, new CommandCallback() {
                                @Override
                                public void onSuccess(Command command, byte[] response) {

                                    LogUtils.write(logTag, "Closing USB_TLV connection");
                                    communicationManager.closeDevice();

                                    LogUtils.write(logTag, "Opening USB_HID connection");
                                    // getOuterAdapter returns the same instance as
                                    // LandiCommunicationAdapter.this.
                                    new USBHIDConnectionBehavior().connect(UsbFirmwareRetryCallback.this.getOuterAdapter(), connectionInfo, new ConnectionCallback() {
                                        @Override
                                        public void onClose(String reason) {
                                            LogUtils.write(logTag, "onClose, reopen USB_HID connection");
                                        }

                                        @Override
                                        public void onOpenError(DeviceStatus deviceStatus) {
                                            LogUtils.write(logTag, "onOpenError, reopen USB_HID connection");
                                            commandCallback.onError(Command.UpdateFirmware, ErrorCode.CardReaderNotConnected, null, null);
                                        }

                                        @Override
                                        public void onOpenSuccess() {
                                            // Passing this callback again keeps retryCount, so the
                                            // limit counts across the whole chain.
                                            firmwareDownloader.downLoad(communicationManager, filePath, UsbFirmwareRetryCallback.this, true);
                                        }
                                    });
                                }

                                @Override
                                public void onSuspended(Command command) {
                                    commandCallback.onSuspended(command);
                                }

                                @Override
                                public void onProgress(Command command, ProgressMessage message, String progress) {
                                    // Progress is relabelled as UpdateFirmware. Errors pass on
                                    // with their original command, EnableFirmwareUpdateMode.
                                    commandCallback.onProgress(Command.UpdateFirmware, message, progress);
                                }

                                @Override
                                public void onError(Command command, ErrorCode errorCode, String errorMessage, byte[] response) {
                                    commandCallback.onError(command, errorCode, errorMessage, response);
                                }

                                @Override
                                public void onCommandTimeout(Command command, String response) {
                                    commandCallback.onCommandTimeout(Command.UpdateFirmware, response);
                                }

                                @Override
                                public void onCommandSent(Command command, String response) {
                                    // do nothing
                                }
                            });
                        }
                    });
                }
            }
        }

        @Override
        public void onDownloadProgress(int progress, int total) {
            super.onDownloadProgress(progress, total);
        }

        final LandiCommunicationAdapter getOuterAdapter() {
            return LandiCommunicationAdapter.this;
        }
    }

    /**
     * Download callback for channels other than USB TLV. It uses the same retry count and -14 rule
     * as the USB version, but each retry sends the enable command and downloads again on the
     * current connection, with no switch.
     */
    private class FirmwareRetryCallback extends DownloadCallbackAdapter {

        private final String logTag = FirmwareRetryCallback.class.getSimpleName();
        private final String filePath;

        private int retryCount = 0;
        private int maxRetries;

        public FirmwareRetryCallback(String filePath, Integer retryCount, CommandCallback callback, ConnectionCallback connectionCallback) {
            super(callback, connectionCallback);
            this.filePath = filePath;
            this.maxRetries = retryCount;
        }

        @Override
        public void onDownloadComplete() {
            super.onDownloadComplete();
        }

        @Override
        public void onDownloadError(int errorCode) {
            LogUtils.write(logTag, "onDownloadError::" + errorCode);

            // At 0 retries, or on -14, the error is mapped and reported by the base class.
            if (retryCount == maxRetries || errorCode == -14) {
                super.onDownloadError(errorCode);

            } else {
                commandCallback.onProgress(Command.UpdateFirmware, ProgressMessage.UpdatingFirmware, String.format("Failed, retry attempt: %s / %s", ++retryCount, maxRetries));
                LogUtils.write(logTag, String.format("retry firmware update : %s / %s", retryCount, maxRetries));
                if (communicationManager == null) {
                    super.onDownloadError(errorCode);

                } else {
                    LandiCommunicationAdapter.this.execute(Command.EnableFirmwareUpdateMode, LandiCommandHelper.getEnableFirmwareUpdateCommand(), 10000, new CommandCallback() {
                        @Override
                        public void onSuccess(Command command, byte[] response) {
                            // Called directly inside the command callback rather than through
                            // downloadFile, and the same instance is passed so the retry count
                            // carries over.
                            communicationManager.downLoad(filePath, FirmwareRetryCallback.this);
                        }

                        @Override
                        public void onSuspended(Command command) {
                            commandCallback.onSuspended(command);
                        }

                        @Override
                        public void onProgress(Command command, ProgressMessage message, String progress) {
                            commandCallback.onProgress(Command.UpdateFirmware, message, progress);
                        }

                        @Override
                        public void onError(Command command, ErrorCode errorCode, String errorMessage, byte[] response) {
                            commandCallback.onError(command, errorCode, errorMessage, response);
                        }

                        @Override
                        public void onCommandTimeout(Command command, String response) {
                            commandCallback.onCommandTimeout(Command.UpdateFirmware, response);
                        }

                        @Override
                        public void onCommandSent(Command command, String response) {
                            // do nothing
                        }
                    });
                }
            }
        }

        @Override
        public void onDownloadProgress(int progress, int total) {
            super.onDownloadProgress(progress, total);
        }
    }

    /**
     * Base download callback. It turns SDK download events into CommandCallback calls for
     * UpdateFirmware. Both callbacks given here must be non-null, because the handlers call them
     * without checks.
     */
    private class DownloadCallbackAdapter implements DownloadCallback {

        /**
         * Package-private so the retry subclasses can report progress and errors through it.
         */
        CommandCallback commandCallback;
        private ConnectionCallback connectionCallback;

        public DownloadCallbackAdapter(CommandCallback commandCallback, ConnectionCallback connectionCallback) {
            this.commandCallback = commandCallback;
            this.connectionCallback = connectionCallback;
        }

        @Override
        public void onDownloadComplete() {
            LogUtils.writeInfo(TAG, "LandiDownloadCallback::onDownloadComplete");
            // Success is reported first, then onClose(null), so the caller sees the connection as
            // closed after a completed update.
            commandCallback.onSuccess(Command.UpdateFirmware, null);
            connectionCallback.onClose(null);
        }

        @Override
        public void onDownloadError(int errorCode) {
            LogUtils.writeError(TAG, "LandiDownloadCallback::onDownloadError::" + errorCode);

            ErrorCode error;

            // map the download error code to an ErrorCode
            switch (errorCode) {

                case -1:
                    error = ErrorCode.DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE;
                    break;

                case -2:
                    error = ErrorCode.DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE_IN_UNS;
                    break;

                case -3:
                    error = ErrorCode.DOWNLOAD_ERROR_HANDSHAKE_FAILED;
                    break;

                case -4:
                    error = ErrorCode.DOWNLOAD_ERROR_FILEPATH_WRONG;
                    break;

                case -5:
                    error = ErrorCode.DOWNLOAD_ERROR_FILE_OPERATE_FAILED;
                    break;

                case -6:
                    error = ErrorCode.DOWNLOAD_ERROR_DEVICE_NOT_OPEN;
                    break;

                case -7:
                    error = ErrorCode.DOWNLOAD_ERROR_IS_DOWNLOADING_STATE;
                    break;

                case -8:
                    error = ErrorCode.DOWNLOAD_ERROR_NO_RESPOND_ACK;
                    break;

                case -9:
                    error = ErrorCode.DOWNLOAD_ERROR_WRONG_FRAM;
                    break;

                case -10:
                    error = ErrorCode.DOWNLOAD_ERROR_EXCHANGE_ERROR_STATE;
                    break;

                case -11:
                    error = ErrorCode.DOWNLOAD_ERROR_BLUETOOTH_DISCONNECTED;

                    // report the connection as closed
                    connectionCallback.onClose(null);

                    break;

                case -12:
                    error = ErrorCode.DOWNLOAD_ERROR_HANDSHAKE_TIMEOUT;
                    break;

                case -13:
                    error = ErrorCode.DOWNLOAD_ERROR_UNS_FILE_CRC_ERROR;
                    break;

                case -14:
                    error = ErrorCode.DOWNLOAD_ERROR_SUSPEND_OK;
                    break;

                case -15:
                    error = ErrorCode.DOWNLOAD_ERROR_SUSPEND_FAILED;
                    break;

                default:
                    error = ErrorCode.DOWNLOAD_ERROR_UNKNOWN_ERROR;
                    break;
            }

            commandCallback.onError(Command.UpdateFirmware, error, null, null);
        }

        @Override
        public void onDownloadProgress(int progress, int total) {
            LogUtils.write(TAG, "LandiDownloadCallback::onDownloadProgress::" + progress + "/" + total);
            // Progress is passed on as "progress/total", for example "40/200".
            commandCallback.onProgress(Command.UpdateFirmware, ProgressMessage.UpdatingFirmware, progress + "/" + total);
        }
    }

    /**
     * Callback handed to openDevice. It only logs timeouts, sends, data and progress on the open
     * connection. Errors may close the connection through the outer close.
     */
    private class ConnectionCallbackAdapter implements CommunicationCallBack {

        private ConnectionCallback connectionCallback;

        public ConnectionCallbackAdapter(ConnectionCallback callback) {
            this.connectionCallback = callback;
        }

        @Override
        public void onTimeout() {

            LogUtils.write(TAG, "LandiConnectionCallback::onTimeout::");
        }

        @Override
        public void onSendOK() {

            LogUtils.write(TAG, "LandiConnectionCallback::onSendOK::");
        }

        @Override
        public void onReceive(byte[] data) {

            // A response that cannot be parsed is logged and ignored, and nothing is passed to the
            // caller.
            try {
                LandiResponse response = new LandiResponse(data);
                if (response.responseCode() == ResponseCode.Success) {
                    LogUtils.write(TAG, "LandiReaderConnectionHandler::onReceive::" + response.getData());

                } else {
                    LogUtils.write(TAG, "LandiReaderConnectionHandler::onReceive::" + response.getResponseCode());
                }

            } catch (Exception exception) {
                LogUtils.write(TAG, exception);
            }
        }

        @Override
        public void onProgress(byte[] data) {

            String stringData = ByteUtils.byteArray2HexString(data);
            LogUtils.write(TAG, "LandiConnectionCallback::onProgress::" + stringData);
        }

        @Override
        public void onError(int errorCodeValue, String message) {

            LogUtils.write(TAG, "LandiConnectionCallback::onError::" + ErrorCode.getEnum(errorCodeValue) + "::message::" + message);

            // on bluetooth only error code 20 closes the channel; on other channels every error does
            if (errorCodeValue == 20 || getCurrentChannel() != DeviceCommunicationChannel.BLUETOOTH) {
                // close runs through the Runner and ends with connectionCallback.onClose(message).
                close(message, connectionCallback);
            }
        }
    }

    /**
     * Per-command callback created by execute. It turns raw replies, progress and SDK errors into
     * CommandCallback calls for that command.
     */
    private class CommandCallbackAdapter implements CommunicationCallBack {

        private final CommandCallback callback;
        private final Command command;
        private final String data;

        public CommandCallbackAdapter(Command command, String data, CommandCallback callback) {
            this.command = command;
            this.data = data;
            this.callback = callback;
        }

        @Override
        public void onTimeout() {
            LogUtils.write(TAG, "LandiCommandCallback::onTimeout");
            callback.onCommandTimeout(command, "Timeout exceeded");
        }

        @Override
        public void onSendOK() {
            LogUtils.write(TAG, "LandiCommandCallback::onSendOK");
            // Passes back the hex string exactly as given to execute, spaces included.
            callback.onCommandSent(command, data);
        }

        @Override
        public void onReceive(byte[] data) {
            LogUtils.write(TAG, "LandiCommandCallback::onReceive::command::" + command + "::data::" + ByteUtils.byteArray2HexString(data));

            // The four LED sequence commands skip response parsing and succeed with the raw bytes.
            if (command == Command.InternalUseOnly_StartLedSequence ||
                    command == Command.InternalUseOnly_RestartLedSequence ||
                    command == Command.InternalUseOnly_CancelLedSequence ||
                    command == Command.InternalUseOnly_ConfirmLedSequence) {
                callback.onSuccess(command, data);

            } else {
                try {
                    LandiResponse response = new LandiResponse(data);

                    ErrorCode errorCode = response.getErrorCode();
                    ResponseCode responseCode = response.responseCode();

                    if (command == Command.EchoCommand) {
                        // An echo succeeds only if the reply data is exactly this hex string. Any
                        // other reply is an error, whatever its response code.
                        if ("FFFFFFFF000901020304050607".equals(response.getData())) {
                            callback.onSuccess(command, response.getDataBytes());
                        } else {
                            callback.onError(command, response.getErrorCode(), "Error Message: " + response.getResponseCode(), response.getDataBytes());
                        }
                        return;
                    }

                    // Response codes other than Success, Suspended and Error produce no callback
                    // at all.
                    switch (responseCode) {

                        case Success: {
                            callback.onSuccess(command, response.getDataBytes());
                        }
                        break;

                        case Suspended: {
                            callback.onSuspended(command);
                        }
                        break;

                        case Error: {
                            // continue processing transactions after these errors

                            if (errorCode == ErrorCode.CardNotYetValid ||
                                    errorCode == ErrorCode.RSAKeyNotFound ||
                                    errorCode == ErrorCode.CardExpired) {
                                callback.onSuccess(command, response.getDataBytes());
                            } else {
                                // Static and shared by every adapter instance. It is written only
                                // for errors that are not let through here.
                                lastErrorCode = errorCode;

                                // A reader-side timeout is reported as a command timeout, not as
                                // an error.
                                if (errorCode == ErrorCode.TimeoutExpired) {
                                    callback.onCommandTimeout(command, "Error Message: " + response.getResponseCode());

                                } else {
                                    callback.onError(command, response.getErrorCode(), "Error Message: " + response.getResponseCode(), response.getDataBytes());
                                }
                            }
                        }
                        break;

                        default:
                            break;
                    }

                } catch (Exception exception) {
                    LogUtils.write(TAG, exception);
                    // Any exception while parsing or handling the reply, including one thrown by a
                    // callback, is reported as InvalidCommandResponse.
                    callback.onError(command, ErrorCode.InvalidCommandResponse, "received empty response", null);
                }
            }
        }

        @Override
        public void onProgress(byte[] data) {
            String stringData = ByteUtils.byteArray2HexString(data);
            // The hex text of the progress bytes decides the ProgressMessage, and the raw hex is
            // also passed on.
            ProgressMessage progressMessage = LandiHelper.getProgressMessage(stringData);

            LogUtils.write(TAG, "LandiCommandCallback::onProgress::" + stringData + "::" + progressMessage);

            callback.onProgress(command, progressMessage, stringData);

        }

        @Override
        public void onError(int errorCodeValue, String errorMessage) {
            LogUtils.write(TAG, "LandiCommandCallback::onError::msgInt::" + errorCodeValue + "::msg::" + errorMessage);
            ErrorCode errorCode = ErrorCode.getEnum(errorCodeValue);

            // A cancelled exchange ends with no callback, so the caller's cancelExecute is not
            // followed by an error.
            if (ErrorCode.CANCEL_EXCHANGE_SUCCESS == errorCode) {
                return;
            }

            // Landi specific disconnect / error conditions normalised here

            // called after an attempted io command, when the channel is disconnected / unplugged
            if (ErrorCode.BLUETOOTH_CHANNEL_DISCONNECTED == errorCode ||
                    ErrorCode.AUDIO_STREAM_INTERRUPTED == errorCode ||
                    ErrorCode.MEDIA_SERVICE_TERMINATED_OR_RESTARTED == errorCode ||
                    ErrorCode.AUDIO_PLAYED_BY_ANOTHER_APPLICATION == errorCode ||
                    ErrorCode.DEVICE_NOT_DETECTED == errorCode ||
                    (ErrorCode.DOWNLOAD_ERROR_EXCHANGE_ERROR_STATE == errorCode && errorMessage.equals("usb device unpluged"))) {

                // All of these codes tell the caller the reader is not connected. The error
                // message is compared only when the code is DOWNLOAD_ERROR_EXCHANGE_ERROR_STATE,
                // because the checks stop at the first match.
                errorCode = ErrorCode.CardReaderNotConnected;
            }

            callback.onError(command, errorCode, errorMessage, null);
        }
    }
}
