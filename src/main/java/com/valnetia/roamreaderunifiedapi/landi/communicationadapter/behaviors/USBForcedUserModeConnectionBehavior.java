/*
 * Connects in three stages: it opens USB_HID through hidBehavior, sends the boot command over it,
 * closes USB_HID, and then opens USB_TLV through tlvBehavior with the caller's callback. Two inner
 * callbacks link the stages. BootCommandConnectionCallback turns the HID open success into
 * sendBootCommand, and UsbHidCloseConnectionCallback turns the HID close into the TLV connect. The
 * adapter and both callbacks are held in fields set by connect, so a second connect during a run
 * replaces them. The caller hears of HID open errors, a close caused by a failure before the boot
 * command is sent, and every result of the TLV connect.
 */
package com.valnetia.roamreaderunifiedapi.landi.communicationadapter.behaviors;

import com.valnetia.roamreaderunifiedapi.communicationadapter.CommandCallback;
import com.valnetia.roamreaderunifiedapi.communicationadapter.CommunicationAdapterInterface;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionBehavior;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionCallback;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.DeviceStatus;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;
import com.valnetia.roamreaderunifiedapi.data.DeviceConnectionInfo;
import com.valnetia.roamreaderunifiedapi.utils.LandiCommandHelper;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

/**
 * Chains connection types USB_HID to USB_TLV
 */

public class USBForcedUserModeConnectionBehavior implements ConnectionBehavior {
    private static final String logTag = "USBForcedUserModeConnectionBehavior";

    /**
     * Recreated by each connect around that call's callback, and also passed to close when sending
     * fails, so the caller receives that close.
     */
    private BootCommandConnectionCallback bootCommandCallback;
    private CommunicationAdapterInterface communicationAdapter;
    /**
     * Both behaviors are built once and reused by every connect of this instance.
     */
    private ConnectionBehavior hidBehavior = new USBHIDConnectionBehavior();
    private ConnectionBehavior tlvBehavior = new USBTLVConnectionBehavior();
    private UsbHidCloseConnectionCallback hidCloseCallback;

    /**
     * Log tag accessor for nested classes.
     *
     * @return (private) logTag
     */
    static String getLogTag() {
        return logTag;
    }

    @Override
    public void connect(final CommunicationAdapterInterface adapter, DeviceConnectionInfo connectionInfo, final ConnectionCallback callback) {
        this.communicationAdapter = adapter;

        // This must exist before the HID connect, because its onOpenSuccess is what starts the
        // boot command.
        bootCommandCallback = new BootCommandConnectionCallback(callback);
        hidCloseCallback = new UsbHidCloseConnectionCallback(connectionInfo, callback);

        LogUtils.write(logTag, "Opening USB_HID connection");
        hidBehavior.connect(adapter, connectionInfo, bootCommandCallback);
    }

    /**
     * execute boot command, then disconnect
     */
    private void sendBootCommand() {
        LogUtils.write(logTag, "Sending boot command");

        // Timeout is 10000 with this adapter's units. Close runs as soon as the command is sent,
        // without waiting for a reply; an error or timeout before sending closes USB_HID and the
        // caller receives the close.
        communicationAdapter.execute(Command.InternalUseOnly_BootCommand, LandiCommandHelper.getBootCommand(), 10000, new CommandCallback() {
            // Shows whether the command went out. After sending, close has already been requested,
            // so a later error or timeout closes nothing again.
            private boolean sent;

            @Override
            public void onCommandSent(Command command, String commandString) {
                sent = true;
                // close the connection the the forced USB_HID connection so we can open a USB_TLV connection
                LogUtils.write(logTag, "sendBootCommand()::onCommandSent::Closing USB_HID connection");
                // The hidCloseCallback's onClose is what starts the USB_TLV connect.
                communicationAdapter.close(null, hidCloseCallback);
            }

            @Override
            public void onCommandTimeout(Command command, String commandString) {
                if (!sent) {
                    // Closing with bootCommandCallback passes onClose to the caller and ends the
                    // chain without a TLV attempt.
                    communicationAdapter.close(null, bootCommandCallback);
                }
            }

            @Override
            public void onError(Command command, ErrorCode errorCode, String errorString, byte[] response) {
                if (!sent) {
                    communicationAdapter.close(null, bootCommandCallback);
                }
            }

            @Override
            public void onProgress(Command command, ProgressMessage progressMessage, String message) {

            }

            // The reply is ignored because the chain already moved on when the command was sent.
            @Override
            public void onSuccess(Command command, byte[] response) {

            }

            @Override
            public void onSuspended(Command command) {

            }
        });
    }

    /**
     * Bring up a USB_TLV connection
     */
    private class UsbHidCloseConnectionCallback implements ConnectionCallback {

        private ConnectionCallback callback;
        private DeviceConnectionInfo connectionInfo;

        public UsbHidCloseConnectionCallback(DeviceConnectionInfo info, ConnectionCallback connectionCallback) {
            connectionInfo = info;
            callback = connectionCallback;
        }

        @Override
        public void onClose(String mac) {
            // once we have closed the USB_HID connection, bring up a USB_TLV connection
            LogUtils.write(logTag, "UsbHidCloseConnectionCallback::onClose::Opening USB_TLV Connection");
            // The caller's own callback is passed, so the TLV open success or error goes straight
            // to the caller.
            tlvBehavior.connect(
                    communicationAdapter,
                    connectionInfo,
                    callback);
        }

        @Override
        public void onOpenError(DeviceStatus deviceStatus) {
            // Open events raised during the HID close are only logged and not passed to the
            // caller.
            LogUtils.write(logTag, "UsbHidCloseConnectionCallback::onOpenError");
        }

        @Override
        public void onOpenSuccess() {
            LogUtils.write(logTag, "UsbHidCloseConnectionCallback::onOpenSuccess");
        }
    }

    /**
     * Send the boot command on a USB_HID connection
     */
    private class BootCommandConnectionCallback implements ConnectionCallback {

        private ConnectionCallback callback;

        public BootCommandConnectionCallback(ConnectionCallback connectionCallback) {
            callback = connectionCallback;
        }

        @Override
        public void onClose(String mac) {
            // Reached when the HID close follows a boot command that failed before sending, or
            // when the HID behavior reports a close.
            callback.onClose(mac);
        }

        @Override
        public void onOpenError(DeviceStatus deviceStatus) {
            callback.onOpenError(deviceStatus);
        }

        @Override
        public void onOpenSuccess() {
            // The HID open success is not forwarded, and the caller first hears of success when
            // USB_TLV opens.
            sendBootCommand();
        }
    }
}
