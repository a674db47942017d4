/*
 * Passes connection, command, RKI and firmware requests to the base class's communication adapter,
 * and most of them first check the initialized flag. Opening goes through a pluggable
 * ConnectionBehavior whose callbacks set deviceStatus, while close and release reset it to
 * OPEN_DEVICE_FAILED. Commands sent by execute pass through CommandCallbackWrapper, which reports
 * the caller's own Command, records the time of each success, and turns rkiModeEnabled on or off,
 * the flag that triggerRki requires. For an audio jack Landi adapter idle more than 170 seconds
 * since the last success, execute reconnects before sending, using the behavior and connection
 * info stored by the last open.
 */
package com.valnetia.roamreaderunifiedapi.landi.communicationadapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.valnetia.roamreaderunifiedapi.callback.CalibrationListener;
import com.valnetia.roamreaderunifiedapi.communicationadapter.CommandCallback;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionBehavior;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionCallback;
import com.valnetia.roamreaderunifiedapi.communicationmanager.BaseCommunicationManager;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceStatus;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;
import com.valnetia.roamreaderunifiedapi.data.DeviceConnectionInfo;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

public class LandiCommunicationManager extends BaseCommunicationManager {
    private static final String logTag = "LandiCommunicationManager";

    /**
     * Only a successful open sets OPEN_DEVICE_SUCCESS. A failed open stores the status it reports,
     * and close and release put it back to this initial value.
     */
    private DeviceStatus deviceStatus = DeviceStatus.OPEN_DEVICE_FAILED;
    /**
     * Becomes true only when an EnableRkiMode command succeeds through the wrapper. It is cleared
     * when that command times out and after any error or success of triggerRki.
     */
    private boolean rkiModeEnabled;
    /**
     * Stored by open and reused for the reconnect in execute and by triggerRki and updateFirmware.
     * release clears it but keeps connectionBehavior.
     */
    private DeviceConnectionInfo connectionInfo;
    private ConnectionBehavior connectionBehavior;
    /**
     * System.nanoTime() of the last successful open or wrapped command, and -1 before any. Only
     * differences from a later nanoTime() are meaningful.
     */
    private long lastSuccessfulInteractionTimestamp = -1;

    public LandiCommunicationManager() {
        LogUtils.write(logTag, "Landi API version::" + getApiVersion());
    }

    /**
     * Log tag accessor for nested classes.
     *
     * @return (private) logTag
     */
    static String getLogTag() {
        return logTag;
    }

    @Override
    public boolean cancelExecute() {
        // Without initialization the adapter is never touched and false is returned.
        boolean canceled = false;
        if (isInitialized()) {
            canceled =  getCommunicationAdapter().cancelExecute();
        }
        return canceled;
    }

    @Override
    public void cancelFirmwareUpdate() {
        if (isInitialized()) {
            getCommunicationAdapter().cancelFirmwareUpdate();
        }
    }

    @Override
    public void cancelOpen() {
        if (isInitialized()) {
            getCommunicationAdapter().cancelOpen();
        }
    }

    /**
     * Close the adapter's connection and mark the device as not open.
     */
    @Override
    public void close(String mac, final ConnectionCallback callback) {
        // The caller's callback is not called on this path, so nothing reports the close.
        if (!isInitialized()) {
            LogUtils.write(logTag, "Already closed");
            return;
        }

        // Only onClose reaches the caller. Open events arriving during a close are just logged.
        getCommunicationAdapter().close(mac, new ConnectionCallback() {
            @Override
            public void onClose(String deviceAddress) {
                LogUtils.write(logTag, "close()::onClose");
                // The status is reset before the caller is notified, so code in the caller's
                // onClose already sees the closed state.
                deviceStatus = DeviceStatus.OPEN_DEVICE_FAILED;
                if (callback != null) {
                    callback.onClose(deviceAddress);
                }
            }

            @Override
            public void onOpenError(DeviceStatus status) {
                LogUtils.write(logTag, "close()::onOpenError");
            }

            @Override
            public void onOpenSuccess() {
                LogUtils.write(logTag, "close()::onOpenSuccess");
            }
        });
    }

    @Override
    public void execute(@NonNull final Command command, final String commandString, final int timeout, @NonNull final CommandCallback callback) {
        // The null check runs before the initialization check, so a null commandString reports
        // InvalidParameters even on an uninitialized reader.
        if (commandString == null) {
            callback.onError(command, ErrorCode.InvalidParameters, "", null);
            return;
        }

        if (!isInitialized()) {
            callback.onError(command, ErrorCode.ReaderNotInitialized, "", null);
            return;
        }
        LogUtils.write(logTag, "Sending command::" + command + "::commandString::" + commandString + "::timeout::" + timeout);
        // The command is sent only after the behavior reports onOpenSuccess. If the reopen fails
        // the caller gets CardReaderNotConnected and the command is never sent.
        if (shouldSetupConnection()) {
            LogUtils.write(logTag, "Reader inactive attempting to open connection");

            connectionBehavior.connect(getCommunicationAdapter(), connectionInfo, new ConnectionCallback() {
                @Override
                public void onClose(String deviceAddress) {
                    LogUtils.write(logTag, "execute()::onOpenClose");
                }

                @Override
                public void onOpenError(DeviceStatus status) {
                    LogUtils.write(logTag, "execute()::onOpenError");

                    callback.onError(command, ErrorCode.CardReaderNotConnected, "", null);
                }

                @Override
                public void onOpenSuccess() {
                    LogUtils.write(logTag, "execute()::onOpenSuccess");
                    // The adapter is read again because the reconnect completes asynchronously. If
                    // it is null by then, the command is dropped and no callback fires.
                    if (getCommunicationAdapter() != null) {
                        getCommunicationAdapter().execute(
                                command,
                                commandString,
                                timeout,
                                new CommandCallbackWrapper(command, callback));
                    }
                }
            });
        } else {
            // Both paths wrap the callback, so the timestamp and RKI-flag updates happen for every
            // executed command.
            getCommunicationAdapter().execute(command, commandString, timeout, new CommandCallbackWrapper(command, callback));
        }
    }

    @Nullable
    @Override
    public String getApiVersion() {
        return CommunicationManagerBase.getLibVersion();
    }

    @NonNull
    @Override
    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    @Override
    public void open(@Nullable DeviceConnectionInfo connectionInfo, @Nullable ConnectionBehavior behavior, @NonNull final ConnectionCallback callback) {
        // When already connected it returns without calling the callback and without replacing the
        // stored info or behavior.
        if (this.isConnected()) {
            return;
        }

        // These are stored before the initialization check, so even an open that fails replaces
        // the values used later by execute's reconnect.
        this.connectionInfo = connectionInfo;
        this.connectionBehavior = behavior;

        if (!isInitialized()) {
            LogUtils.write(logTag, "LandiCommunicationAdapter is null");
            callback.onOpenError(DeviceStatus.OPEN_DEVICE_FAILED);
            return;
        }

        // With a null behavior nothing connects, and the open fails as an uninitialized one does.
        if (behavior != null) {
            behavior.connect(getCommunicationAdapter(), connectionInfo, new ConnectionCallback() {
                @Override
                public void onClose(String deviceAddress) {
                    callback.onClose(deviceAddress);
                }

                @Override
                public void onOpenError(DeviceStatus deviceStatus) {
                    // The outer class name is needed because the parameter deviceStatus shadows
                    // the field.
                    LandiCommunicationManager.this.deviceStatus = deviceStatus;
                    callback.onOpenError(deviceStatus);
                }

                @Override
                public void onOpenSuccess() {
                    // Stamping the time here keeps the next execute from treating the fresh
                    // connection as idle and reconnecting.
                    deviceStatus = DeviceStatus.OPEN_DEVICE_SUCCESS;
                    setLastSuccessfulInteractionTimestamp();
                    callback.onOpenSuccess();
                }
            });
        } else {
            callback.onOpenError(DeviceStatus.OPEN_DEVICE_FAILED);
        }
    }

    @Override
    public void release() {
        // Only flags and stored state are reset. The adapter is not closed here and
        // connectionBehavior is kept.
        setInitialized(Boolean.FALSE);
        this.connectionInfo = null;
        deviceStatus = DeviceStatus.OPEN_DEVICE_FAILED;
    }

    protected void setLastSuccessfulInteractionTimestamp() {
        // nanoTime is monotonic and has no fixed origin, so it is used only to measure elapsed
        // time against a later reading.
        this.lastSuccessfulInteractionTimestamp = System.nanoTime();
    }

    /**
     * check if the audio jack/comm adapter still has an active connection to the device
     *
     * @return true if a connection should be initialized/reinitailized
     */
    protected boolean shouldSetupConnection() {
        // All three conditions must hold. For example, with the last success at time t, a command
        // at t+171 s gives 171,000,000,000 ns, which exceeds the threshold and causes a reconnect,
        // while a command at t+100 s is sent directly.
        return getCommunicationAdapter() instanceof LandiCommunicationAdapter &&
                getActiveCommunicationType() == CommunicationType.AudioJack &&
                System.nanoTime() - lastSuccessfulInteractionTimestamp > 170_000_000_000L; // 2.833 mins
    }

    @Override
    public void startCalibration(CalibrationListener listener) {

        // Unlike the other adapter calls, this one has no isInitialized() guard.
        getCommunicationAdapter().startCalibration(listener);
    }

    @Override
    public void stopCalibration() {
        if (isInitialized()) {
            getCommunicationAdapter().stopCalibration();
        }
    }

    @Override
    public void triggerRki(@NonNull String partialCommandHex, @NonNull final CommandCallback callback) {
        if (!isInitialized()) {
            // This error passes a null command string, while the other early errors pass an empty
            // one.
            callback.onError(Command.TriggerRki, ErrorCode.ReaderNotInitialized, null, null);
            return;
        }

        // The flag is set only by a successful EnableRkiMode sent through execute, so that command
        // must come first.
        if (!rkiModeEnabled) {
            callback.onError(Command.TriggerRki, ErrorCode.RkiModeNotEnabled, "", null);
            return;
        }

        // The wrapper is not used here, so the idle timestamp is not refreshed. Only error and
        // success reach the caller, both relabeled as TriggerRki, while sent, timeout, progress
        // and suspended events are only logged.
        getCommunicationAdapter().triggerRki(partialCommandHex, connectionInfo, new CommandCallback() {
            @Override
            public void onCommandSent(Command command, String commandString) {
                LogUtils.write(logTag, "triggerRki()::onCommandSent");
            }

            @Override
            public void onCommandTimeout(Command command, String commandString) {
                LogUtils.write(logTag, "triggerRki()::onCommandTimeout");
            }

            @Override
            public void onError(Command command, ErrorCode errorCode, String commandString, byte[] response) {
                LogUtils.write(logTag, "triggerRki()::onError");
                // RKI mode is single use: any error or success clears it, and EnableRkiMode must
                // succeed again before the next triggerRki.
                rkiModeEnabled = false;
                callback.onError(Command.TriggerRki, errorCode, commandString, response);
            }

            @Override
            public void onProgress(Command command, ProgressMessage progressMessage, String message) {
                LogUtils.write(logTag, "triggerRki()::onProgress");
            }

            @Override
            public void onSuccess(Command command, byte[] response) {
                LogUtils.write(logTag, "triggerRki()::onSuccess");
                rkiModeEnabled = false;
                callback.onSuccess(Command.TriggerRki, response);
            }

            @Override
            public void onSuspended(Command command) {
                LogUtils.write(logTag, "triggerRki()::onSuspended");
            }
        });
    }

    /**
     * Update the firmware, applying the retry count to the Landi adapter first.
     *
     * @param filePath
     * @param numRetries
     * @param commandCallback
     * @param connectionCallback
     */
    @Override
    public void updateFirmware(String filePath, @NonNull Integer numRetries, @NonNull CommandCallback commandCallback, @NonNull ConnectionCallback connectionCallback) {

        if (!isInitialized()) {
            commandCallback.onError(Command.UpdateFirmware, ErrorCode.ReaderNotInitialized, null, null);
            return;
        }
        ((LandiCommunicationAdapter) getCommunicationAdapter()).setRetryCount(numRetries);
        getCommunicationAdapter().updateFirmware(filePath, connectionInfo, commandCallback, connectionCallback);
    }

    /**
     * Wrapper class for a CommandCallback. This allows us to set or reset any state objects within this class prior to the execution of callback methods
     */
    private class CommandCallbackWrapper implements CommandCallback {
        /**
         * The caller's callback. Every event is forwarded to it after any local state change.
         */
        private CommandCallback callback;
        /**
         * The Command given to execute. Each forwarded event reports this value and ignores the
         * phantomCommand argument from the adapter.
         */
        private Command command;

        public CommandCallbackWrapper(Command cmd, CommandCallback cb) {
            command = cmd;
            callback = cb;
        }

        @Override
        public void onCommandSent(Command phantomCommand, String commandString) {
            callback.onCommandSent(command, commandString);
        }

        @Override
        public void onCommandTimeout(Command phantomCommand, String commandString) {
            // if a rki timeout occurs rki mode is diabled so update state for future executions
            if (command.equals(Command.EnableRkiMode)) {
                rkiModeEnabled = false;
            }

            callback.onCommandTimeout(command, commandString);
        }

        @Override
        public void onError(Command phantomCommand, ErrorCode errorCode, String commandString, byte[] response) {
            callback.onError(command, errorCode, commandString, response);
        }

        @Override
        public void onProgress(Command phantomCommand, ProgressMessage progressMessage, String message) {
            callback.onProgress(command, progressMessage, message);
        }

        @Override
        public void onSuccess(Command phantomCommand, byte[] response) {
            // Anytime a successful response occurs reset the connection timer
            setLastSuccessfulInteractionTimestamp();

            // RKI mode counts as enabled only after the reader confirms the command. The timestamp
            // is set before the caller is notified, so a command issued from the caller's
            // onSuccess sees a fresh time and skips the reconnect.
            if (command.equals(Command.EnableRkiMode)) {
                rkiModeEnabled = true;
            }

            callback.onSuccess(command, response);
        }

        @Override
        public void onSuspended(Command phantomCommand) {
            callback.onSuspended(command);
        }
    }
}
