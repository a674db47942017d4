/*
 * Handles USB broadcasts on behalf of a HEDCUsbCom owner, which must be assigned before any
 * broadcast arrives. When a device is attached, it selects the scanner through describeDevices and
 * requests permission for it. When the "honeywell.usbcomtest" action arrives with permission
 * granted, it finds the endpoints, opens and claims the device, marks the owner Connected and
 * starts a ReadThread. When a device from the owner's vendor detaches, it marks the owner
 * Disconnected, which stops that thread.
 */
package honeywell.hedc_usb_com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.util.Log;

class UsbReceiver extends BroadcastReceiver {
    HEDCUsbCom owner;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(owner.logTag, "USB broadcast received for BCR");

        Bundle extras = intent.getExtras();
        // The extra device is used only in the detach branch; the other branches work on
        // owner.usbDevice.
        UsbDevice usbDevice = (UsbDevice) extras.get(UsbManager.EXTRA_DEVICE);

        String action = intent.getAction();
        if ("honeywell.usbcomtest".equals(action)) {
            // Serializes permission handling on this receiver instance.
            synchronized (this) {
                boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                if (granted) {
                    // Runs before openDevice because claimInterface below needs
                    // owner.usbInterface.
                    owner.findEndpoints();
                    owner.usbConnection = owner.usbManager.openDevice(owner.usbDevice);
                    if (owner.usbConnection == null) {
                        Log.d(owner.logTag, "unable to open usb device");
                    } else {
                        owner.usbConnection.claimInterface(owner.usbInterface, true);
                        // bmRequestType 0x40 is a USB vendor request from host to device; the four
                        // requests go out in this order with no data and a timeout of 0.
                        owner.usbConnection.controlTransfer(0x40, 0x00, 0x0000, 0, null, 0, 0);
                        owner.usbConnection.controlTransfer(0x40, 0x00, 0x0001, 0, null, 0, 0);
                        owner.usbConnection.controlTransfer(0x40, 0x00, 0x0002, 0, null, 0, 0);
                        owner.usbConnection.controlTransfer(0x40, 0x03, 0x4138, 0, null, 0, 0);
                        // Set before the thread starts, since ReadThread returns immediately if
                        // the state is not Connected.
                        owner.setConnectionState(HEDCUsbCom.ConnectionState.Connected);

                        Thread readThread = new Thread(owner.new ReadThread());
                        readThread.start();
                    }
                } else {
                    Log.d(owner.logTag, "Permission not granted");
                }
            }
        }
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            // Called only to set owner.usbDevice; the returned text is discarded.
            owner.describeDevices(true);
            if (owner.usbDevice != null) {
                owner.usbManager.requestPermission(owner.usbDevice, owner.permissionIntent);
            }
        }
        if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            // Only the vendor ID is compared, so detaching any device from that vendor marks the
            // owner Disconnected.
            if (usbDevice.getVendorId() == owner.vendorId) {
                owner.setConnectionState(HEDCUsbCom.ConnectionState.Disconnected);
            }
        }
    }
}
