/*
 * Talks to a USB device through the Android USB host API, with state shared across calls.
 * findDevice picks a device by vendor and product id. requestPermission reports readiness to the
 * caller's Handler as message 0. bulkWrite opens the device on demand and sends bytes to a bulk
 * endpoint, and closeConnection releases it. The connection, interface and endpoint are cached in
 * fields, so the expected order is find, request permission, wait for message 0, write as often as
 * needed, then close.
 */
package com.midavo.mobile.aprivapay.print;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Iterator;
import java.util.Objects;

public class OCOMUsbController
{

    private final Context appContext;
    private final UsbManager usbManager;
    private UsbEndpoint outEndpoint = null;
    private UsbInterface usbInterface = null;
    private UsbDeviceConnection connection = null;
    private final Handler handler;

    /**
     * Registered by requestPermission and unregistered on its first broadcast, so each request
     * gets one reply. The message carries no grant result; hasPermission tells whether access was
     * given.
     */
    private final BroadcastReceiver permissionReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            appContext.unregisterReceiver(this);
            if (Objects.equals(intent.getAction(), "com.midavo.mobile.aprivapay.USB"))
            {
                Message message = handler.obtainMessage(0);
                handler.sendMessage(message);
            }
        }
    };

    public OCOMUsbController(Context context, Handler handler)
    {
        appContext = context.getApplicationContext();
        usbManager = (UsbManager) appContext.getSystemService(Context.USB_SERVICE);
        this.handler = handler;
    }

    public synchronized void closeConnection()
    {
        if (connection != null)
        {
            connection.close();
            connection = null;
            usbInterface = null;
            outEndpoint = null;
        }
    }

    /**
     * Drops the cached endpoint, interface and connection references so the next bulkWrite sets
     * them up again; closing a connection is left to closeConnection. Returns the first listed
     * device whose two ids both match, or null.
     */
    public synchronized UsbDevice findDevice(int vendorId, int productId)
    {
        outEndpoint = null;
        usbInterface = null;
        connection = null;

        Iterator<UsbDevice> deviceIterator = usbManager.getDeviceList().values().iterator();

        while (deviceIterator.hasNext())
        {
            UsbDevice device = deviceIterator.next();
            // "%04X" prints each id as four upper-case hex digits, e.g. vendor id 1155 becomes
            // 0483.
            Log.d("usb device:", device.getDeviceName() + "  " + String.format("%04X:%04X", device.getVendorId(), device.getProductId()));

            if ((device.getVendorId() == vendorId) && (device.getProductId() == productId))
            {
                return device;
            }

        }

        return null;
    }

    /**
     * Null is ignored. An already permitted device gets message 0 at once; otherwise the receiver
     * is registered before the system dialog is shown, so the reply cannot be missed.
     */
    public synchronized void requestPermission(UsbDevice usbDevice)
    {
        if (usbDevice != null)
        {
            if (!hasPermission(usbDevice))
            {
                PendingIntent intent = PendingIntent.getBroadcast(appContext, 0,
                        new Intent("com.midavo.mobile.aprivapay.USB"), PendingIntent.FLAG_IMMUTABLE);
                appContext.registerReceiver(permissionReceiver, new IntentFilter("com.midavo.mobile.aprivapay.USB"),
                        Context.RECEIVER_NOT_EXPORTED);
                usbManager.requestPermission(usbDevice, intent);
            } else
            {
                Message message = handler.obtainMessage(0);
                handler.sendMessage(message);
            }
        }
    }

    public synchronized boolean hasPermission(UsbDevice usbDevice)
    {
        return usbManager.hasPermission(usbDevice);
    }

    /**
     * While any cached field is null, this opens the device, takes interface 0 and keeps the last
     * bulk endpoint whose direction is not IN. Once all three are set, calls reuse them and ignore
     * the device argument. A timeout of 0 lets bulkTransfer wait without limit, and null data
     * sends nothing.
     */
    public void bulkWrite(byte[] data, UsbDevice device)
    {
        if ((data != null) && (outEndpoint == null || usbInterface == null || connection == null))
        {
            if (connection == null)
            {
                connection = usbManager.openDevice(device);
            }
            // Returning here leaves the opened connection cached, so a later call retries setup
            // without reopening.
            if (device.getInterfaceCount() == 0)
            {
                return;
            }

            usbInterface = device.getInterface(0);
            if (usbInterface.getEndpointCount() == 0)
            {
                return;
            }

            for (int i = 0; i < usbInterface.getEndpointCount(); i++)
            {
                if ((usbInterface.getEndpoint(i).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) &&
                        (usbInterface.getEndpoint(i).getDirection() != UsbConstants.USB_DIR_IN))
                {
                    outEndpoint = usbInterface.getEndpoint(i);
                }

            }
            // Passing true forces the claim, detaching a kernel driver if one holds the interface;
            // data goes out only if the claim succeeds.
            if (connection.claimInterface(usbInterface, true))
            {
                connection.bulkTransfer(outEndpoint, data, data.length, 0);
            }

        } else
        {
            if ((data != null) && (outEndpoint != null) && (usbInterface != null) && (connection != null))
            {
                connection.bulkTransfer(outEndpoint, data, data.length, 0);
            }
        }
    }

}
