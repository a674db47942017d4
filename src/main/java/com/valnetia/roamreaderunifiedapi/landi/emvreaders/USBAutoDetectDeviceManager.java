/*
 * Watches USB attach and detach broadcasts, along with devices already plugged in, picks out
 * devices whose vendor id is 9969, and works out which reader model is attached so a
 * model-specific device manager can take over. The type is first looked up from the USB product
 * name in a fixed table. If that fails, the device is opened in forced user mode, a ReadVersion
 * command is sent, and the reported hardware type is mapped to a DeviceType. UsbConnectionCallback
 * and ReaderVersionCommandCallback carry that second path. Every initialize overload ends in the
 * two-argument one, which must run first because it stores the context used by detection and
 * release.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valnetia.roamreaderunifiedapi.AutoDetectDeviceManager;
import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.LedPairingCallback;
import com.valnetia.roamreaderunifiedapi.callback.ReleaseHandler;
import com.valnetia.roamreaderunifiedapi.communicationadapter.CommandCallback;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionCallback;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.DeviceStatus;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;
import com.valnetia.roamreaderunifiedapi.data.CalibrationParameters;
import com.valnetia.roamreaderunifiedapi.data.Device;
import com.valnetia.roamreaderunifiedapi.data.DeviceConnectionInfo;
import com.valnetia.roamreaderunifiedapi.data.ReaderVersionInfo;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommunicationManager;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.behaviors.USBForcedUserModeConnectionBehavior;
import com.valnetia.roamreaderunifiedapi.utils.LandiCommandHelper;
import com.valnetia.roamreaderunifiedapi.utils.LandiResponseParser;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class USBAutoDetectDeviceManager extends AutoDetectDeviceManager {

    private static final String TAG = USBAutoDetectDeviceManager.class.getSimpleName();
    /**
     * The nine types checked by isCommunicationTypeSupportedByPreferredDevices; a preferred type
     * outside this list makes that check fail.
     */
    private static final List<DeviceType> SUPPORTED_DEVICE_TYPES = Arrays.asList(
            DeviceType.RP450c,
            DeviceType.RP45BT,
            DeviceType.RP45USB,
            DeviceType.RP750x,
            DeviceType.MOBY3000,
            DeviceType.MOBY8500,
            DeviceType.MOBY9500,
            DeviceType.MOBY5500,
            DeviceType.MOBY6500);
    /**
     * A single receiver instance is kept so that registering and unregistering always refer to the
     * same object.
     */
    private UsbAttachmentReceiver usbAttachmentReceiver = new UsbAttachmentReceiver();
    /**
     * Set by initialize and used later by handleUsbDevice and both release methods.
     */
    private Context appContext;
    /**
     * Replaced for each handled device and passed to open and close, so the outcome of the most
     * recent device's connection reaches the status handler; cleared on release.
     */
    private ConnectionCallback connectionCallback;
    /**
     * Maps a type to product-name substrings; only RP750x and MOBY8500 can be recognised this way,
     * and every other type needs the ReadVersion path.
     */
    private static Map<DeviceType, String[]> DEVICE_PRODUCT_NAMES = new HashMap<>();
    /**
     * Pause before connecting when USB permission is already granted; zero, the default, means no
     * wait.
     */
    int connectionDelayMs = 0;

    static {
        DEVICE_PRODUCT_NAMES.put(DeviceType.RP750x, new String[]{"RP75XX"});
        DEVICE_PRODUCT_NAMES.put(DeviceType.MOBY8500, new String[]{"MOBX5XX", "MOB85"});
        // Reassigned to an unmodifiable view after filling, so the table cannot change after class
        // loading.
        DEVICE_PRODUCT_NAMES = Collections.unmodifiableMap(DEVICE_PRODUCT_NAMES);
    }

    public USBAutoDetectDeviceManager(List<DeviceType> deviceTypes) {
        super(deviceTypes);
        communicationManager = new LandiCommunicationManager();
    }

    /**
     * Same as the one-argument constructor but also sets the connection delay in milliseconds.
     */
    public USBAutoDetectDeviceManager(List<DeviceType> deviceTypes, int delay) {
        super(deviceTypes);
        communicationManager = new LandiCommunicationManager();
        this.connectionDelayMs = delay;
    }

    static String getTag() {
        return TAG;
    }

    /**
     * A null device is treated as not belonging to the target vendor.
     */
    private boolean isTargetVendorDevice(UsbDevice usbDevice) {
        return usbDevice != null && usbDevice.getVendorId() == 9969;
    }

    /**
     * The context is stored before anything else because detection reads it. The receiver is
     * registered before already attached devices are scanned, so later attachments are seen too.
     * The return value is super's result, whatever the scan finds.
     */
    @Override
    public boolean initialize(@NonNull Context context, @NonNull DeviceStatusHandler deviceStatusHandler) {
        appContext = context;
        boolean initialized = super.initialize(context, deviceStatusHandler);
        registerUsbAttachmentMonitor(appContext, usbAttachmentReceiver);
        detectAlreadyAttachedDevices(appContext);
        return initialized;
    }

    /**
     * Clears the callback and stops listening first. If detection left the link open without a
     * model-specific manager taking over, it is closed here, and then the base release runs.
     */
    @Override
    public boolean release() {
        connectionCallback = null;
        unregisterUsbReceiver(appContext, usbAttachmentReceiver);
        if (isConnectedWithoutDeviceManager()) {
            LogUtils.write(TAG, "Closing device because currentDeviceManager is null");
            communicationManager.close(null, null);
        }
        return super.release();
    }

    /**
     * Calibration parameters have no effect here; the call is reduced to the basic initialize.
     */
    @Override
    public boolean initialize(@NonNull Context context, @NonNull DeviceStatusHandler deviceStatusHandler, @NonNull CalibrationParameters calibrationParameters) {
        return initialize(context, deviceStatusHandler);
    }

    /**
     * The activateDevice flag is ignored and the basic initialize runs.
     */
    @Override
    public boolean initialize(@NonNull Context context, boolean activateDevice, @NonNull DeviceStatusHandler deviceStatusHandler) {
        return initialize(context, deviceStatusHandler);
    }

    /**
     * Both activateDevice and duration are ignored.
     */
    @Override
    public boolean initialize(@NonNull Context context, boolean activateDevice, int duration, @NonNull DeviceStatusHandler deviceStatusHandler) {
        return initialize(context, deviceStatusHandler);
    }

    /**
     * Asynchronous form of release. When a link must be closed, the base release with the handler
     * runs only from onClose, so the handler is not notified before the close finishes; otherwise
     * it runs at once.
     */
    @Override
    public void release(@NonNull ReleaseHandler handler) {
        connectionCallback = null;
        unregisterUsbReceiver(appContext, usbAttachmentReceiver);
        if (isConnectedWithoutDeviceManager()) {
            LogUtils.write(TAG, "Closing device because currentDeviceManager is null");
            communicationManager.close(null, new ConnectionCallback() {
                @Override
                public void onOpenSuccess() {

                }

                @Override
                public void onOpenError(DeviceStatus deviceStatus) {

                }

                @Override
                public void onClose(String message) {
                    LogUtils.write(TAG, "release::onClose");
                    USBAutoDetectDeviceManager.super.release(handler);
                }
            });
        } else {
            super.release(handler);
        }
    }

    /**
     * The friendly name, duration and activation flag are ignored; the basic initialize runs
     * instead.
     */
    @Override
    public boolean initialize(@NonNull Context context, boolean activateDevice, int duration, @NonNull String friendlyName, @NonNull DeviceStatusHandler deviceStatusHandler) throws IOException {
        return initialize(context, deviceStatusHandler);
    }

    /**
     * LED pairing is reported as not supported before initializing; the call passes through the
     * three-argument overload, which ends in the basic initialize.
     */
    @Override
    public boolean initialize(@NonNull Context context, @NonNull Boolean isPairedAlready, @NonNull DeviceStatusHandler deviceStatusHandler, @NonNull LedPairingCallback ledPairingCallback) {
        ledPairingCallback.notSupported();
        return initialize(context, isPairedAlready.booleanValue(), deviceStatusHandler);
    }

    /**
     * Skipped when the context or receiver is null. Unregistering first keeps repeated initialize
     * calls from registering the same receiver twice.
     */
    private void registerUsbAttachmentMonitor(Context context, BroadcastReceiver usbAttachmentReceiver) {
        LogUtils.write(TAG, "registerUSBAttachmentMonitor");
        if (context != null && usbAttachmentReceiver != null) {
            unregisterUsbReceiver(context, usbAttachmentReceiver);
            IntentFilter filter = new IntentFilter();
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            context.registerReceiver(usbAttachmentReceiver, filter);
        }
    }

    /**
     * Any exception is swallowed, including when the receiver was never registered or the context
     * is null, so callers can unregister unconditionally.
     */
    private void unregisterUsbReceiver(Context context, BroadcastReceiver usbAttachmentReceiver) {
        try {
            context.unregisterReceiver(usbAttachmentReceiver);
        } catch (Exception ignore) {
        }
    }

    /**
     * Does nothing when no USB device is present. Otherwise detection-started is posted once, and
     * each device of the target vendor is handled, so with several such devices the last one
     * handled owns connectionCallback. If none matches, failure is reported with "Unsupported
     * device attached".
     */
    private void detectAlreadyAttachedDevices(Context context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        if (deviceList.size() > 0) {
            postOnDetectionStarted();
            boolean isTargetDeviceFound = false;
            for (UsbDevice usbDevice : deviceList.values()) {
                if (isTargetVendorDevice(usbDevice)) {
                    LogUtils.write(TAG, "USB device was already attached");
                    handleUsbDevice(usbDevice);
                    isTargetDeviceFound = true;
                }
            }
            if (!isTargetDeviceFound) {
                postDeviceStatusOnUiThread(statusHandler, false, "Unsupported device attached");
            }
        }
    }

    /**
     * The Device starts as UNKNOWN and only gets a real type when handed to updateDeviceManager.
     * The delay blocks the calling thread and applies only when permission is already held;
     * without permission the code still goes on to detection.
     */
    private void handleUsbDevice(UsbDevice usbDevice) {
        Device device = Device.newUsbDeviceInstance(DeviceType.UNKNOWN, usbDevice);
        DeviceType deviceType = detectDeviceTypeFromProductName(usbDevice);
        connectionCallback = new UsbConnectionCallback(device);
        UsbManager usbManager = (UsbManager) appContext.getSystemService(Context.USB_SERVICE);
        boolean hasPermission = usbManager.hasPermission(usbDevice);
        if (!hasPermission) {
            LogUtils.write(TAG, "USB permission should be granted by user");
        } else {
            try {
                LogUtils.write(TAG, "Delayed connection for "+ connectionDelayMs +"ms");
                Thread.sleep(connectionDelayMs);
            } catch (InterruptedException e) {
                LogUtils.write(TAG, e);
            }
        }
        // A known product-name type skips the ReadVersion exchange. A preferred type gets its
        // manager initialized right away; any other type has the link closed and detection
        // reported as stopped.
        if (deviceType == DeviceType.UNKNOWN) {
            determineDeviceType(device);
        } else {
            LogUtils.write(TAG, "Detected device type from UsbDevice");
            isDetectionInProgress = false;
            if (preferredDeviceTypes.contains(deviceType)) {
                updateDeviceManager(device, deviceType);
                currentDeviceManager.initialize(appContext, statusHandler);
            } else {
                communicationManager.close("Non-preferred device attached", connectionCallback);
                postOnDetectionStopped();
            }
        }
    }

    /**
     * True while the link is open but no model-specific manager has taken it over, for example
     * during ReadVersion detection.
     */
    private boolean isConnectedWithoutDeviceManager() {
        return currentDeviceManager == null &&
                communicationManager.isConnected();
    }

    /**
     * Matches are case-insensitive substring checks on the upper-cased product name; for example
     * "mob85 reader" becomes "MOB85 READER", which contains "MOB85" and yields MOBY8500. The break
     * leaves only the inner loop, so other entries are still checked and a later match would
     * replace the earlier one. A missing or empty name gives UNKNOWN.
     */
    private DeviceType detectDeviceTypeFromProductName(UsbDevice usbDevice) {
        DeviceType deviceType = DeviceType.UNKNOWN;
        if (usbDevice != null) {
            if (!TextUtils.isEmpty(usbDevice.getProductName())) {
                String productName = usbDevice.getProductName().toUpperCase();
                LogUtils.write(TAG, "UsbDevice::productName::" + productName);
                for (Map.Entry<DeviceType, String[]> entry : DEVICE_PRODUCT_NAMES.entrySet())
                    for (String s : entry.getValue()) {
                        if (productName.contains(s.toUpperCase())) {
                            deviceType = entry.getKey();
                            LogUtils.write(TAG, "Detected DeviceType::" + deviceType);
                            break;
                        }
                    }
            }
        }
        return deviceType;
    }

    /**
     * The result of opening arrives on connectionCallback; success there sends ReadVersion, so
     * this only starts the second detection path.
     */
    protected void determineDeviceType(Device device) {
        DeviceConnectionInfo connectionInfo = new DeviceConnectionInfo(device, null);
        communicationManager.open(connectionInfo, new USBForcedUserModeConnectionBehavior(), connectionCallback);
    }

    @Override
    public void getAlreadyPairedDevices(Context context, @NonNull String filter, @NonNull DeviceResponseHandler deviceResponseHandler) {
        // Listing paired devices does not apply to USB, so a command-not-supported error is sent
        // to the handler.
        sendCommandNotSupportedError(Command.alreadyPairedDevices, deviceResponseHandler);
    }

    /**
     * True only if every preferred type is in SUPPORTED_DEVICE_TYPES; an empty preference list
     * gives true.
     */
    @Override
    public boolean isCommunicationTypeSupportedByPreferredDevices() {
        for (DeviceType dt: preferredDeviceTypes){
            if(!SUPPORTED_DEVICE_TYPES.contains(dt)){
                return false;
            }
        }
        return true;
    }

    /**
     * Both actions filter by vendor. Detach only reports detection stopped; it does not close the
     * link or release any manager.
     */
    private final class UsbAttachmentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            switch (action) {
                case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                    LogUtils.write(TAG, "USB device is attached");
                    // Only a device of the target vendor is detected and opened, as in
                    // detectAlreadyAttachedDevices.
                    if (isTargetVendorDevice(usbDevice)) {
                        postOnDetectionStarted();
                        handleUsbDevice(usbDevice);
                    }
                    break;
                case UsbManager.ACTION_USB_DEVICE_DETACHED:
                    LogUtils.write(TAG, "USB device is detached");
                    if (isTargetVendorDevice(usbDevice)) {
                        postOnDetectionStopped();
                    }
                    break;
            }
        }
    }

    /**
     * Keeps the Device so the ReadVersion callback can hand it to updateDeviceManager once the
     * type is known.
     */
    private class UsbConnectionCallback implements ConnectionCallback {

        private Device device;

        public UsbConnectionCallback(Device device) {
            this.device = device;
        }

        @Override
        public void onOpenSuccess() {
            LogUtils.write(TAG, "InternalUSBConnectionCallback::onOpenSuccess");
            LogUtils.write(TAG, "Sending ReadVersion command");
            // ReadVersion is sent with a 10000 ms timeout, and its answer decides the device type.
            communicationManager.execute(Command.ReadVersion, LandiCommandHelper.getReadVersionCommand(), 10000, new ReaderVersionCommandCallback(device));
        }

        @Override
        public void onOpenError(DeviceStatus deviceStatus) {
            LogUtils.write(TAG, "InternalUSBConnectionCallback::onOpenError");
            postDeviceStatusOnUiThread(statusHandler, false, deviceStatus.toString());
        }

        @Override
        public void onClose(String reason) {
            LogUtils.write(TAG, "InternalUSBConnectionCallback::onClose");
            // Closes started during detection, with reasons such as "Unknown device attached",
            // reach the status handler here as a failure.
            postDeviceStatusOnUiThread(statusHandler, false, reason);
        }
    }

    /**
     * Turns the ReadVersion response into a DeviceType and either adopts the device or closes the
     * link with a reason, which UsbConnectionCallback.onClose then reports.
     */
    private class ReaderVersionCommandCallback implements CommandCallback {

        private Device device;

        public ReaderVersionCommandCallback(Device device) {
            this.device = device;
        }

        @Override
        public void onSuccess(Command command, byte[] response) {
            LogUtils.write(TAG, "InternalCommandCallback::onSuccess");
            // The response is parsed with this auto-detect manager's own type, because the
            // reader's type is not known yet.
            Map<Parameter, Object> readerVersionData = LandiResponseParser.parseReaderVersion(response, getType());
            ReaderVersionInfo readerVersionInfo = (ReaderVersionInfo) readerVersionData.get(Parameter.ReaderVersionInfo);
            if (readerVersionInfo != null) {
                String hardwareType = readerVersionInfo.getHardwareType();
                DeviceType detectedDeviceType = DeviceType.getDeviceType(hardwareType);
                LogUtils.write(TAG, "Detected DeviceType::" + detectedDeviceType + "::HardwareType::" + hardwareType);
                if (detectedDeviceType != DeviceType.UNKNOWN) {
                    // An RP45BT that reports no Bluetooth MAC address is treated as the USB model;
                    // for example, hardware type RP45BT with an empty MAC becomes RP45USB.
                    if (detectedDeviceType == DeviceType.RP45BT && TextUtils.isEmpty(readerVersionInfo.getBluetoothMacAddress())) {
                        detectedDeviceType = DeviceType.RP45USB;
                    }
                    // Detection is marked finished only when the type is known; the unknown and
                    // unparsed branches leave the flag as it was.
                    isDetectionInProgress = false;
                    if (preferredDeviceTypes.contains(detectedDeviceType)) {
                        updateDeviceManager(device, detectedDeviceType);
                        // Unlike the product-name path, success is posted here directly and the
                        // new manager's initialize is not called.
                        postDeviceStatusOnUiThread(statusHandler, true, null);
                    } else {
                        communicationManager.close("Non-preferred device attached", connectionCallback);
                    }
                } else {
                    communicationManager.close("Unknown device attached", connectionCallback);
                }
            } else {
                communicationManager.close("Unable to determine type of device attached", connectionCallback);
            }
        }

        @Override
        public void onError(Command command, ErrorCode errorCode, String errorMessage, byte[] response) {
            LogUtils.write(TAG, "InternalCommandCallback::onError::code"+errorCode+"::message::"+errorMessage);
            // The failure is reported, but the link opened for detection is not closed in this
            // callback.
            postDeviceStatusOnUiThread(statusHandler, false, errorMessage);
        }

        @Override
        public void onCommandSent(Command command, String message) {
            // The remaining command events are only logged and do not change detection.
            LogUtils.write(TAG, "InternalCommandCallback::onCommandSent");

        }

        @Override
        public void onCommandTimeout(Command command, String message) {
            LogUtils.write(TAG, "InternalCommandCallback::onCommandTimeout");

        }

        @Override
        public void onSuspended(Command command) {
            LogUtils.write(TAG, "InternalCommandCallback::onSuspended");

        }

        @Override
        public void onProgress(Command command, ProgressMessage progressMessage, String message) {
            LogUtils.write(TAG, "InternalCommandCallback::onProgress::message"+progressMessage);

        }
    }
}
