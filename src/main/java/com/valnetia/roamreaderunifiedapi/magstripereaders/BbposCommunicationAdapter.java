/*
 * Drives an audio-jack magstripe swiper through the SwiperController library. It turns unified
 * Command requests into swiper calls and relays the library's asynchronous events back to
 * CommandCallback and ConnectionCallback. setContext must run before open, which creates and
 * configures the controller on first use and probes for the swiper; onSwiperHere then reports the
 * open result. KSN and firmware-version reads go through Runner, while swipe requests pass through
 * a bounded queue guarded by commandRunning so that only one swiper start or stop is outstanding
 * at a time. The inner listener shares ksnCallback, swipeCallback, currentCommand and that flag
 * with the outer methods, and it clears the flag and drains the queue as the swiper reports back.
 */
package com.valnetia.roamreaderunifiedapi.magstripereaders;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bbpos.swiper.SwiperController;
import com.valnetia.roamreaderunifiedapi.callback.CalibrationListener;
import com.valnetia.roamreaderunifiedapi.communicationadapter.CommandCallback;
import com.valnetia.roamreaderunifiedapi.communicationadapter.CommunicationAdapterInterface;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionCallback;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceStatus;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;
import com.valnetia.roamreaderunifiedapi.data.DeviceConnectionInfo;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;
import com.valnetia.roamreaderunifiedapi.utils.Runner;

import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class BbposCommunicationAdapter implements CommunicationAdapterInterface {

    private static final String TAG = "BbposCommunicationAdapter";
    /**
     * Claimed atomically by processNextCommand with getAndSet. A start or stop leaves it set, and
     * the listener callbacks release it when the swiper reports back.
     */
    private final AtomicBoolean commandRunning = new AtomicBoolean(false);
    /**
     * Holds up to 20 pending commands. close and the unplug event clear it.
     */
    private final ArrayBlockingQueue<Command> commandQueue = new ArrayBlockingQueue<>(20);
    private SwiperController swiper;
    /**
     * Pending RetrieveKSN callback. onGetKsnCompleted, onTimeout and onInterrupted null it after
     * reporting, so each request gets a single answer from those paths.
     */
    private CommandCallback ksnCallback;
    /**
     * Pending swipe callback. Decode results and timeouts null it after reporting, while
     * swipe-detected and waiting events only send progress and keep it.
     */
    private CommandCallback swipeCallback;
    /**
     * Must be set through setContext before open; while it is null, open fails at once with
     * OPEN_DEVICE_FAILED.
     */
    private Context context;
    /**
     * Last command given to execute. onError and onGetKsnCompleted use it to pick which callback
     * receives the event, so a later execute call redirects those events.
     */
    private Command currentCommand;

    /**
     * Set by open; the listener uses it to report presence, unplug and plug-in failures.
     */
    private ConnectionCallback connectionCallback;

    public BbposCommunicationAdapter() {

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
    public void close(@Nullable String deviceIdentifier, @Nullable ConnectionCallback connectionCallback) {
        // The flag and queue are reset before teardown, so a listener event that arrives
        // afterwards finds no queued command to start.
        commandRunning.set(false);
        commandQueue.clear();
        if (swiper != null) {
            // stopSwiper is called only when the controller is busy. After deleteSwiper the field
            // is nulled, so the next open builds a new controller through initSwiper.
            if (swiper.getSwiperControllerState() != SwiperController.SwiperControllerState.STATE_IDLE) {
                swiper.stopSwiper();
            }
            swiper.deleteSwiper();
            swiper = null;
        }
    }

    @Override
    public void execute(@Nullable Command command, @Nullable String args, int timeout, @Nullable CommandCallback callback) {
        // A null command is ignored, and no callback is made.
        if (command == null) {
            return;
        }

        // Recorded before dispatch so that later listener events can be matched to it; unsupported
        // commands also overwrite it.
        currentCommand = command;
        switch (command) {
            // KSN requests bypass the queue, and the answer arrives through onGetKsnCompleted,
            // onError, onTimeout or onInterrupted.
            case RetrieveKSN:
                ksnCallback = callback;
                retrieveKsn();
                break;
            case WaitForMagneticCardSwipe:
                // The timeout is applied before queueing. With no controller it is skipped, and
                // processNextCommand then reports ReaderNotInitialized to this callback.
                setSwipeTimeout(timeout);
                swipeCallback = callback;
                enqueueCommand(command);
                break;
            // The answer comes through the callback once the Runner task has run; other commands
            // do nothing.
            case ReadVersion:
                readFirmwareVersion(callback);
            default:
                break;
        }
    }

    @Override
    public void updateFirmware(@Nullable String filePath, @Nullable DeviceConnectionInfo deviceConnectionInfo, @Nullable CommandCallback callback, @Nullable ConnectionCallback connectionCallback) {

    }

    @NonNull
    @Override
    public CommunicationType getActiveCommunicationType() {
        return CommunicationType.AudioJack;
    }

    @Override
    public boolean isConnected() {
        // Reports false without a controller; otherwise the library's presence check decides.
        return swiper == null ? false : swiper.isDevicePresent();
    }

    @Override
    public void open(@Nullable DeviceConnectionInfo deviceConnectionInfo, @Nullable ConnectionCallback callback) {
        if (context == null) {
            if (callback != null) {
                callback.onOpenError(DeviceStatus.OPEN_DEVICE_FAILED);
            }
            return;
        }
        this.connectionCallback = callback;

        // The controller is created once and reused across open calls until close deletes it.
        if (swiper == null) {
            initSwiper(context);
        }

        LogUtils.write(TAG, "initReader: Swiper state = " + swiper.getSwiperControllerState());
        // Presence is probed only from the idle state, and the answer arrives later in
        // onSwiperHere. In any other state this method makes no callback.
        if (swiper.getSwiperControllerState() == SwiperController.SwiperControllerState.STATE_IDLE) {
            swiper.isSwiperHere();
        }
    }

    @Override
    public void setContext(@Nullable Context context) {
        this.context = context;
    }

    @Override
    public void startCalibration(@Nullable CalibrationListener calibrationListener) {

    }

    @Override
    public void stopCalibration() {

    }

    @Override
    public void triggerRki(@Nullable String rkiId, @Nullable DeviceConnectionInfo deviceConnectionInfo,@Nullable CommandCallback callback) {

    }

    /**
     * Hands the KSN request to Runner. If the controller is null when the task runs, no request is
     * made and ksnCallback is never answered.
     */
    private void retrieveKsn() {
        Runner.getInstance()
                .run(new Runnable() {

                    @Override
                    public void run() {
                        if (swiper != null) {
                            swiper.getSwiperKsn();
                        }
                    }
                });
    }

    /**
     * Starts at most one queued command. getAndSet(true) checks and claims the flag in one step,
     * so two concurrent callers cannot both start one. A swiper start or stop returns with the
     * flag still set; every other path releases it and recurses to drain the rest. Example: with
     * the queue holding two swipe requests and the swiper busy, the first logs "not idle" and
     * releases the flag, and the recursion then takes the second.
     */
    private void processNextCommand() {
        if (!commandRunning.getAndSet(true)) {
            try {
                Command command = commandQueue.poll();
                // An empty queue gives the claim back and stops.
                if (command == null) {
                    commandRunning.set(false);
                    return;
                }

                LogUtils.write(TAG, "about to execute command: " + command);
                // With no controller, the swipe callback gets ReaderNotInitialized and is dropped,
                // and draining continues.
                if (swiper == null) {
                    LogUtils.write(TAG, "swiperController is not initialized");
                    if (swipeCallback != null) {
                        swipeCallback.onError(command, ErrorCode.ReaderNotInitialized, "", null);
                    }
                    swipeCallback = null;
                } else {
                    // do the operation
                    SwiperController.SwiperControllerState swiperState = getSwiperState();
                    switch (command) {
                        case WaitForMagneticCardSwipe:
                            // Returning here keeps commandRunning set until onWaitingForCardSwipe,
                            // a decode result, an error or an interruption clears it.
                            if (SwiperController.SwiperControllerState.STATE_IDLE == swiperState) {
                                swiper.startSwiper();
                                return;
                            } else {
                                LogUtils.write(TAG, "swiper not idle. not starting swiper");
                            }
                            break;
                        case StopWaitingForMagneticCardSwipe:
                            // The inverse of the start case: the stop is issued only when the
                            // controller is busy.
                            if (SwiperController.SwiperControllerState.STATE_IDLE != swiperState) {
                                swiper.stopSwiper();
                                return;
                            } else {
                                LogUtils.write(TAG, "swiper idle. not stopping swiper");
                            }
                            break;
                        default:
                            LogUtils.write(TAG, "no action for command. clearing command running flag");
                            break;
                    }
                }
            } catch (IllegalStateException ex) {
                // A library IllegalStateException is treated like a finished command, so the flag
                // is released below.
                LogUtils.write(TAG, "illegal state exception: " + ex.toString());
            }

            commandRunning.set(false);
            if (commandQueue.size() > 0) {
                processNextCommand();
            }
        } else {
            // The command stays queued and runs when a listener callback calls processNextCommand.
            LogUtils.write(TAG, "unable to execute next command. command already running");
        }
    }

    /**
     * Applied after every initSwiper, including the fallback to the shared instance. It enables
     * device-change detection, turns FSK off, sets both charge-up times to 0.6, and sets a swipe
     * timeout of -1.0 that execute replaces before each swipe.
     */
    private void configureSwiper() {
        swiper.setDetectDeviceChange(true);
        swiper.setFskRequired(false);
        swiper.setSwipeTimeout(-1.0);
        swiper.setChargeUpTime(0.6);
        swiper.setKsnChargeUpTime(0.6);
    }

    @NonNull
    private SwiperController.SwiperControllerState getSwiperState() {
        // A missing controller maps to STATE_WAITING_FOR_DEVICE, so this never returns null and
        // never dereferences a null field.
        return swiper == null ? SwiperController.SwiperControllerState.STATE_WAITING_FOR_DEVICE :
                swiper.getSwiperControllerState();
    }

    private void initSwiper(Context ctx) {
        SwiperStateListener swiperStateListener = new SwiperStateListener();

        // If createInstance throws IllegalStateException, the shared instance from getInstance is
        // used instead.
        try {
            swiper = SwiperController.createInstance(ctx.getApplicationContext(), swiperStateListener);
        } catch (IllegalStateException ex) {
            swiper = SwiperController.getInstance();
        }

        configureSwiper();
    }

    /**
     * Builds a text string and returns its bytes in the platform default charset. The firmware
     * part stays empty when there is no controller or the library throws NullPointerException,
     * while the API version is read statically and always filled. Example: firmware fw and API api
     * give "Firmware version : fw API Version: api". The queue flag is left untouched.
     */
    private void readFirmwareVersion(@Nullable CommandCallback callback) {
        Runner.getInstance().run(new Runnable() {
            @Override
            public void run() {
                String fwVersion = "";
                String apiVersion = "";
                try {
                    if (swiper != null) {
                        fwVersion = swiper.getSwiperFirmwareVersion();
                    }
                } catch (NullPointerException nullEx) {
                    LogUtils.writeError(TAG, nullEx.toString());
                }
                apiVersion = SwiperController.getSwiperAPIVersion();
                String firmwareInfo = "Firmware version : " + fwVersion + " API Version: " + apiVersion;

                if (callback != null) {
                    callback.onSuccess(Command.ReadVersion, firmwareInfo.getBytes());
                }

                currentCommand = null;
            }
        });
    }

    private void setSwipeTimeout(int timeout) {
        if (swiper != null) {
            swiper.setSwipeTimeout(timeout);
        }
    }

    /**
     * add throws IllegalStateException once 20 commands are waiting. That exception reaches the
     * caller of execute because it lies outside processNextCommand's catch.
     */
    private void enqueueCommand(Command command) {
        commandQueue.add(command);
        processNextCommand();
    }

    /**
     * Library events land here. Each event that ends a swiper step clears commandRunning and calls
     * processNextCommand so the queue keeps moving.
     */
    private final class SwiperStateListener implements SwiperController.SwiperStateChangedListener {
        @Override
        public void onCardSwipeDetected() {
            LogUtils.write(TAG, "onCardSwipeDetected");
            if (swipeCallback != null) {
                swipeCallback.onProgress(Command.WaitForMagneticCardSwipe, ProgressMessage.SwipeDetected, "Swipe detected...");
            }
        }

        @Override
        public void onDecodeCompleted(@NonNull HashMap<String, String> decodeData) {
            LogUtils.write(TAG, "onDecodeCompleted");
            // only the field names are logged, never the card data
            LogUtils.write(TAG, decodeData.keySet().toString());
            if (swipeCallback != null) {
                // Copies the decoded fields and adds packedEncryptedTrack built from formatID,
                // encTrack and partialTrack, passing null for any absent key. The cast means a
                // swipe callback must be a G4XDeviceManager.BbposCommandCallback.
                HashMap<String, String> extendedDecodeData = new HashMap<>(decodeData);
                extendedDecodeData.put("packedEncryptedTrack", SwiperController.packEncTrackData(decodeData.containsKey("formatID") ? decodeData.get("formatID") : null,
                        decodeData.containsKey("encTrack") ? decodeData.get("encTrack") : null,
                        decodeData.containsKey("partialTrack") ? decodeData.get("partialTrack") : null));
                ((G4XDeviceManager.BbposCommandCallback) swipeCallback).onSuccess(Command.WaitForMagneticCardSwipe, extendedDecodeData);
                // Dropped after success so that later events cannot report this swipe again.
                swipeCallback = null;
            }
            LogUtils.write(TAG, "decode completed. clearing command running flag");
            // The flag is released even when no swipe callback was pending.
            commandRunning.set(false);
            processNextCommand();
        }

        @Override
        public void onDecodeError(@Nullable SwiperController.DecodeResult decodeResult) {
            if (swipeCallback != null) {
                // These defaults stay when decodeResult is null or is not one of the listed cases.
                ErrorCode errorCode = ErrorCode.G4x_DECODE_UNKNOWN_ERROR;
                String errorMessage = "Unknown decode error";
                if (decodeResult != null) {
                    switch (decodeResult) {
                        case DECODE_CARD_NOT_SUPPORTED:
                            errorCode = ErrorCode.G4X_DECODE_CARD_NOT_SUPPORTED;
                            errorMessage = "Card not supported";
                            break;
                        case DECODE_COMM_ERROR:
                            errorCode = ErrorCode.G4X_DECODE_COMM_ERROR;
                            errorMessage = "Communication error";
                            break;
                        case DECODE_CRC_ERROR:
                            errorCode = ErrorCode.G4X_DECODE_CRC_ERROR;
                            errorMessage = "CRC error";
                            break;
                        case DECODE_TAP_FAIL:
                            errorCode = ErrorCode.G4X_DECODE_TAP_FAIL;
                            errorMessage = "Tap fail";
                            break;
                        case DECODE_SWIPE_FAIL:
                            errorCode = ErrorCode.G4X_DECODE_SWIPE_FAIL;
                            errorMessage = "Swipe fail";
                            break;
                    }
                }
                LogUtils.write(TAG, errorMessage);
                LogUtils.write(TAG, "Swiper state = " + getSwiperState().name());
                swipeCallback.onError(Command.WaitForMagneticCardSwipe, errorCode, errorMessage, null);
                // One error per swipe; later events find no callback.
                swipeCallback = null;
            }
            LogUtils.write(TAG, "decode error. clearing command running flag");
            commandRunning.set(false);
            processNextCommand();
        }

        @Override
        public void onDevicePlugged() {
            LogUtils.write(TAG, "onDevicePlugged");
            try {
                // A plug-in re-probes presence only from the idle state. The answer comes through
                // onSwiperHere, and a library IllegalStateException reports UNKNOWN through the
                // callback stored by open.
                if (getSwiperState() == SwiperController.SwiperControllerState.STATE_IDLE) {
                    swiper.isSwiperHere();
                }
            } catch (IllegalStateException ex) {
                LogUtils.write(TAG, "Invalid state");
                connectionCallback.onOpenError(DeviceStatus.UNKNOWN);
            }

            LogUtils.write(TAG, "device plugged in. clearing command running flag");
            commandRunning.set(false);
            processNextCommand();
        }

        @Override
        public void onDeviceUnplugged() {
            LogUtils.write(TAG, "onDeviceUnplugged");

            if (connectionCallback != null) {
                // The queue is cleared below, so pending swipe requests are dropped and their
                // callbacks are not called.
                connectionCallback.onClose("");
            } else {
                LogUtils.write(TAG, "Connection callback is null.");
            }

            LogUtils.write(TAG, "device disconnected. clearing command running flag and command queue");
            commandRunning.set(false);
            commandQueue.clear();
        }

        @Override
        public void onError(@Nullable String errorMessage) {
            LogUtils.write(TAG, "onError:: $message");
            // Routing depends on the last executed command: a KSN read gets ERROR_READING_KSN and
            // a swipe gets ReaderGeneralError. Any other case is only logged, and the queue still
            // advances.
            if (currentCommand == Command.RetrieveKSN) {
                if (ksnCallback != null) {
                    ksnCallback.onError(Command.RetrieveKSN, ErrorCode.ERROR_READING_KSN, errorMessage, null);
                }
            } else if (currentCommand == Command.WaitForMagneticCardSwipe && swipeCallback != null) {
                swipeCallback.onError(Command.WaitForMagneticCardSwipe, ErrorCode.ReaderGeneralError, errorMessage, null);
            }
            commandRunning.set(false);
            processNextCommand();
        }

        @Override
        public void onGetKsnCompleted(@Nullable String ksn) {
            LogUtils.write(TAG, "onGetKsnCompleted::" + ksn);
            // The KSN is delivered only while RetrieveKSN is the latest command; a null or empty
            // KSN becomes ERROR_READING_KSN. The queue flag is not touched, because KSN reads
            // bypass the queue.
            if (currentCommand == Command.RetrieveKSN) {
                if (ksn == null || ksn.isEmpty()) {
                    ksnCallback.onError(Command.RetrieveKSN, ErrorCode.ERROR_READING_KSN, null, null);
                } else {
                    ksnCallback.onSuccess(Command.RetrieveKSN, ksn.getBytes());
                }
                ksnCallback = null;
            }
        }

        @Override
        public void onInterrupted() {
            LogUtils.write(TAG, "onInterrupted");
            ErrorCode errorCode = ErrorCode.ReaderInterrupted;
            // Only one callback is told, and the KSN request takes priority. The swipe callback is
            // kept after notification.
            if (ksnCallback != null) {
                ksnCallback.onError(Command.RetrieveKSN, errorCode, null, null);
                ksnCallback = null;
            } else if (swipeCallback != null) {
                swipeCallback.onError(Command.WaitForMagneticCardSwipe, errorCode, null, null);
            } else {
                LogUtils.writeInfo(TAG, "onInterrupted::failed to notify handler of error::" + errorCode.toString());
            }

            LogUtils.write(TAG, "interrupted. clearing command running flag");
            commandRunning.set(false);
            processNextCommand();
        }

        @Override
        public void onNoDeviceDetected() {
            LogUtils.write(TAG, "onNoDeviceDetected");
        }

        @Override
        public void onSwiperHere(boolean controllerFound) {
            LogUtils.write(TAG, "onSwiperHere::" + controllerFound);
            if (connectionCallback == null) {
                LogUtils.write(TAG, "connection callback is null");
                return;
            }

            // On failure, onClose(null) runs before onOpenError(OPEN_DEVICE_FAILED).
            if (controllerFound) {
                connectionCallback.onOpenSuccess();
            } else {
                LogUtils.write(TAG, "Swiper is in Invalid state.");
                connectionCallback.onClose(null);
                connectionCallback.onOpenError(DeviceStatus.OPEN_DEVICE_FAILED);
            }
        }

        @Override
        public void onTimeout() {
            LogUtils.write(TAG, "onTimeout");
            // The same KSN-first priority applies, and the notified callback is nulled. The flag
            // and queue are left as they are.
            if (ksnCallback != null) {
                ksnCallback.onError(Command.RetrieveKSN, ErrorCode.ReaderTimeout, null, null);
                ksnCallback = null;
            } else if (swipeCallback != null) {
                swipeCallback.onError(Command.WaitForMagneticCardSwipe, ErrorCode.ReaderTimeout, null, null);
                swipeCallback = null;
            }
        }

        @Override
        public void onWaitingForCardSwipe() {
            LogUtils.write(TAG, "onWaitingForCardSwipe");
            if (swipeCallback != null) {
                swipeCallback.onProgress(Command.WaitForMagneticCardSwipe, ProgressMessage.WaitingforCardSwipe, "Waiting for card swipe...");
            }
            LogUtils.write(TAG, "waiting for swipe. clearing command running flag");
            // The swiper is already listening at this point, so the flag is released now rather
            // than at decode. This lets further queued commands be processed while the swipe is
            // pending.
            commandRunning.set(false);
            processNextCommand();
        }

        @Override
        public void onWaitingForDevice() {
            LogUtils.write(TAG, "onWaitingForDevice");
        }
    }
}
