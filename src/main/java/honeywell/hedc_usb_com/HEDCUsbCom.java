/*
 * Bridges an Android USB connection to a scanner and reports its output through three listener
 * callbacks. describeDevices picks the scanner out of the attached devices by vendor and product
 * ID, and findEndpoints locates its bulk endpoints; the connection itself is opened elsewhere,
 * after which setConnectionState(Connected) lets ReadThread run. ReadThread collects each burst of
 * bulk-IN data into rawBuffer and sorts it by size into a barcode or an image for the listeners.
 * sendCommand frames a command, writes it to the bulk-OUT endpoint and reads the reply on the same
 * endpoint the reader uses. The volatile reading/writing pair keeps the two threads off the IN
 * endpoint and readBuffer at the same time.
 */
package honeywell.hedc_usb_com;

import android.app.PendingIntent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

public class HEDCUsbCom {
    private OnConnectionStateListener connectionListener;
    private OnBarcodeListener barcodeListener;
    private OnImageListener imageListener;
    /**
     * Starts as null, so until setConnectionState is first called, sendCommand returns
     * statusNotConnected and a started reader exits at once.
     */
    private ConnectionState connectionState;

    // A transfer and a command reply take at most 512 bytes (sendModeCommand's reply size), and
    // sendCommand writes the reply length at index 0.
    private byte[] readBuffer = new byte[512];
    /**
     * Only sendModeCommand uses replyBuffer and replyLength, so its reply stays in these fields
     * and is never handed to the caller.
     */
    private byte[] replyBuffer = new byte[512];
    /**
     * One-element array used as an out parameter; sendCommand stores the reply length in element
     * 0.
     */
    private int[] replyLength = new int[1];

    // A barcode is a burst of under 2000 bytes; an image, a burst of over 10000 bytes, fills at
    // most the raw buffer.
    private byte[] barcodeBuffer = new byte[2000];
    /**
     * 1 << 20 is 1048576 bytes; it holds the image payload cut out of rawBuffer, and the same
     * array is refilled for each later image.
     */
    private byte[] imageBuffer = new byte[1 << 20];
    /**
     * Accumulates every transfer of one burst from index 0; bytes beyond its capacity are dropped,
     * not wrapped.
     */
    private byte[] rawBuffer = new byte[1 << 20];

    public void setOnConnectionStateListener(OnConnectionStateListener listener) {
        connectionListener = listener;
    }

    public void setOnBarcodeListener(OnBarcodeListener listener) {
        barcodeListener = listener;
    }

    public void setOnImageListener(OnImageListener listener) {
        imageListener = listener;
    }

    /**
     * Get device info in string format.
     *
     * @param showAll If true, describe every attached device, otherwise only
     *                the matching scanner.
     * @return Device info.
     */
    final String describeDevices(boolean showAll) {

        // The map is keyed by device name; its iteration order decides which match ends up in
        // usbDevice.
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();

        // On an empty list, usbDevice keeps whatever value it already had.
        if (deviceList.size() == 0) {
            return "no usb devices found";
        }
        UsbDevice usbDeviceTemp;
        Iterator iterator = deviceList.values().iterator();
        String deviceInfo = "";
        while (iterator.hasNext()) {
            usbDeviceTemp = (UsbDevice) iterator.next();
            // A device counts as the scanner only if the vendor ID and one of the four product IDs
            // both match; with several matches, the last one iterated is kept in usbDevice.
            if (usbDeviceTemp.getVendorId() == this.vendorId) {
                if (usbDeviceTemp.getProductId() == productIdOne || usbDeviceTemp.getProductId() == productIdTwo ||
                        usbDeviceTemp.getProductId() == productIdThree || usbDeviceTemp.getProductId() == productIdFour) {
                    usbDevice = usbDeviceTemp;
                    // With showAll false, only matching devices are described, each followed by
                    // two blank lines; non-matching devices add nothing.
                    if (!showAll) {
                        deviceInfo += "Model: " + usbDeviceTemp.getDeviceName() + "\r\n";
                        deviceInfo += "ID: " + usbDeviceTemp.getDeviceId() + "\r\n";
                        deviceInfo += "Class: " + usbDeviceTemp.getDeviceClass() + "\r\n";
                        deviceInfo += "Protocol: " + usbDeviceTemp.getDeviceProtocol() + "\r\n";
                        deviceInfo += "Vendor ID " + usbDeviceTemp.getVendorId() + "\r\n";
                        deviceInfo += "Product ID: " + usbDeviceTemp.getProductId() + "\r\n";
                        deviceInfo += "Interface count: " + usbDeviceTemp.getInterfaceCount() + "\r\n";
                        deviceInfo += "---------------------------------------\r\n";
                        for (int i = 0; i < usbDeviceTemp.getInterfaceCount(); i++) {
                            UsbInterface usbInterface = usbDeviceTemp.getInterface(i);
                            deviceInfo += "  *****     *****\r\n";
                            deviceInfo += "  Interface index: " + i + "\r\n";
                            deviceInfo += "  Interface ID: " + usbInterface.getId() + "\r\n";
                            deviceInfo += "  Inteface class: " + usbInterface.getInterfaceClass() + "\r\n";
                            deviceInfo += "  Interface protocol: " + usbInterface.getInterfaceProtocol() + "\r\n";
                            deviceInfo += "  Endpoint count: " + usbInterface.getEndpointCount() + "\r\n";
                            for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                                UsbEndpoint usbEndpoint = usbInterface.getEndpoint(j);
                                deviceInfo += "    ++++   ++++   ++++\r\n";
                                deviceInfo += "    Endpoint index: " + j + "\r\n";
                                deviceInfo += "    Attributes: " + usbEndpoint.getAttributes() + "\r\n";
                                deviceInfo += "    Direction: " + usbEndpoint.getDirection() + "\r\n";
                                deviceInfo += "    Number: " + usbEndpoint.getEndpointNumber() + "\r\n";
                                deviceInfo += "    Interval: " + usbEndpoint.getInterval() + "\r\n";
                                deviceInfo += "    Packet size: " + usbEndpoint.getMaxPacketSize() + "\r\n";
                                deviceInfo += "    Type: " + usbEndpoint.getType() + "\r\n";
                            }
                        }
                        deviceInfo += "\n";
                        deviceInfo += "\n";
                    }
                } else {
                    usbDeviceTemp.getVendorId();
                }
            }
            // With showAll true, every device is described, matching or not, and the matching
            // branch above adds no text, so each device appears exactly once.
            if (showAll) {
                deviceInfo += "Model: " + usbDeviceTemp.getDeviceName() + "\r\n";
                deviceInfo += "ID: " + usbDeviceTemp.getDeviceId() + "\r\n";
                deviceInfo += "Class: " + usbDeviceTemp.getDeviceClass() + "\r\n";
                deviceInfo += "Protocol: " + usbDeviceTemp.getDeviceProtocol() + "\r\n";
                deviceInfo += "Vendor ID " + usbDeviceTemp.getVendorId() + "\r\n";
                deviceInfo += "Product ID: " + usbDeviceTemp.getProductId() + "\r\n";
                deviceInfo += "Interface count: " + usbDeviceTemp.getInterfaceCount() + "\r\n";
                deviceInfo += "---------------------------------------\r\n";
                for (int i = 0; i < usbDeviceTemp.getInterfaceCount(); i++) {
                    UsbInterface usbInterface = usbDeviceTemp.getInterface(i);
                    deviceInfo += "  *****     *****\r\n";
                    deviceInfo += "  Interface index: " + i + "\r\n";
                    deviceInfo += "  Interface ID: " + usbInterface.getId() + "\r\n";
                    deviceInfo += "  Inteface class: " + usbInterface.getInterfaceClass() + "\r\n";
                    deviceInfo += "  Interface protocol: " + usbInterface.getInterfaceProtocol() + "\r\n";
                    deviceInfo += "  Endpoint count: " + usbInterface.getEndpointCount() + "\r\n";
                    for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                        UsbEndpoint usbEndpoint = usbInterface.getEndpoint(j);
                        deviceInfo += "    ++++   ++++   ++++\r\n";
                        deviceInfo += "    Endpoint index: " + j + "\r\n";
                        deviceInfo += "    Attributes: " + usbEndpoint.getAttributes() + "\r\n";
                        deviceInfo += "    Direction: " + usbEndpoint.getDirection() + "\r\n";
                        deviceInfo += "    Number: " + usbEndpoint.getEndpointNumber() + "\r\n";
                        deviceInfo += "    Interval: " + usbEndpoint.getInterval() + "\r\n";
                        deviceInfo += "    Packet size: " + usbEndpoint.getMaxPacketSize() + "\r\n";
                        deviceInfo += "    Type: " + usbEndpoint.getType() + "\r\n";
                    }
                }
            }
        }
        // Returns "" when devices exist but, with showAll false, none of them matches.
        return deviceInfo;
    }

    /**
     * Runs on the read thread; barcodeBuffer is reused, so only its first len bytes are valid, and
     * only until the next barcode burst.
     */
    private void notifyBarcode(byte[] scanData, int len) {
        OnBarcodeListener listener;
        // Reading the field once into a local means a listener replaced or cleared between the
        // null check and the call cannot cause a null call.
        listener = barcodeListener;
        if (listener != null) {
            listener.onBarcode(scanData, len);
        }
    }

    /**
     * The state is stored before listeners run; setting Disconnected also makes ReadThread return
     * at its next state check.
     */
    final void setConnectionState(ConnectionState state) {
        connectionState = state;
        OnConnectionStateListener listener;
        listener = connectionListener;
        if (listener != null) {
            listener.onConnectionStateChanged(state);
        }
    }

    /**
     * Called from the read thread with imageBuffer, which the next image burst overwrites.
     */
    private void notifyImage(byte[] image, int len) {
        OnImageListener listener;
        listener = imageListener;

        if (listener != null) {
            listener.onImage(image, len);
        }

    }

    /**
     * Both flags are volatile fields shared between threads. sendCommand sets writing and waits for
     * reading to drop, which makes the reader back off.
     */
    volatile boolean reading;
    volatile boolean writing;

    /**
     * Length of the last image delivered, computed in ReadThread.
     */
    int imageLength;
    /**
     * Length of the last barcode delivered.
     */
    int dataLength;
    /**
     * Bytes subtracted from the end of each image burst when computing imageLength.
     */
    int trailerLength;

    public static enum ConnectionState {
        Connected, Disconnected
    }

    /**
     * Status values are boxed Shorts that are unboxed when returned as short; statusOk is returned
     * on success and statusOverflow when a reply exceeds replySize.
     */
    static final Short statusOk = 0;

    static final Short statusCode1 = 1;

    static final Short statusOverflow = 2;
    static final Short statusCode3 = 3;


    static final Short statusCode7 = 7;

    static final Short statusCode8 = 8;

    static final Short statusCode9 = 9;
    //	Not connected
    static final Short statusNotConnected = 10;

    static final Short statusCode11 = 11;
    //	USB transfer error
    static final Short statusTransferError = 12;

    static final Short statusCode13 = 13;
    //	Invalid parameter
    static final Short statusBadParameter = 14;

    static final Short statusCode15 = 15;

    static final Short statusCode16 = 16;


    public interface OnConnectionStateListener {

        void onConnectionStateChanged(ConnectionState state);

    }

    /**
     * Class for reading barcodes and images.
     */
    class ReadThread implements Runnable {
        @Override
        public void run() {

            int j = 0;
            int bytesRead;
            // Each pass of the outer loop resets imageSize; the inner loop leaves to it after
            // every non-barcode burst.
            while (true) {
                //Return if USB was disconnected while we were asleep
                long imageSize = 0;

                while (true) {
                    // Any state other than Connected ends the thread, so a new ReadThread is
                    // needed after a reconnect.
                    if (connectionState == ConnectionState.Connected) {

                        // reading is raised before writing is checked, so when a writer sets
                        // writing and then sees reading false, the reader has already backed off
                        // and cannot start a burst until writing clears.
                        reading = true;
                        if (!writing) {

                            // j counts the bytes gathered in rawBuffer for this burst; it restarts
                            // at 0 so each burst overwrites the previous one.
                            j = 0;
                            do {
                                // Zero-length transfers keep the loop going; only a -1 result,
                                // such as the 100 ms timeout once the scanner goes quiet, ends the
                                // burst.
                                bytesRead = usbConnection.bulkTransfer(inEndpoint, readBuffer, readBuffer.length, 100);
                                if (bytesRead > 0) {
                                    // Clamps the copy to the space left; once rawBuffer is full,
                                    // count is 0 and further data is read and discarded until the
                                    // burst ends.
                                    int count = Math.min(bytesRead, rawBuffer.length - j);
                                    if (count > 0) {
                                        System.arraycopy(readBuffer, 0, rawBuffer, j, count);
                                        j += count;
                                    }
                                }
                            } // read until the transfer times out
                            while (bytesRead != -1);
                            // Burst sizes split three ways: above 10000 is an image, 1 to 1999 is
                            // a barcode, and 0 or 2000..10000 is neither and is dropped.
                            if (j > 10000) {
                                // Image size from header bytes 2..5, little-endian
                                if (rawBuffer[6] == 13) {
                                    // For example, bytes 2..5 of 0x10, 0x27, 0x00, 0x00 give
                                    // 0x2710 = 10000; the & 0xFF keeps negative bytes from
                                    // sign-extending.
                                    imageSize = ((rawBuffer[5] & 0xFF) << 24) + ((rawBuffer[4] & 0xFF) << 16)
                                            + ((rawBuffer[3] & 0xFF) << 8) + (rawBuffer[2] & 0xFF);
                                }
                                // If byte 6 is not 13, imageSize stays 0 and this size check never
                                // logs.
                                if (j < imageSize) {//piece of the image is missing
                                    Log.d("Honeywell", "Error!!!!");
                                }
                                // Scans from index 8 for a byte of value 29; the image starts just
                                // after it, and if none is found, startIndex ends at j.
                                int startIndex = 8;
                                while (startIndex < j && 29 != rawBuffer[startIndex]) {
                                    startIndex++;
                                }

                                // For example, with j = 20000, trailerLength 0 and the marker at
                                // index 10, imageLength is 19990 and the copy starts at index 11.
                                imageLength = j - trailerLength - startIndex;
                                // The bounds checks stop a negative length or an over-long copy
                                // from throwing; such a burst is logged and dropped.
                                if (imageLength >= 0 && imageLength <= imageBuffer.length
                                        && 1 + startIndex + imageLength <= rawBuffer.length) {
                                    System.arraycopy(rawBuffer, 1 + startIndex, imageBuffer, 0, imageLength);
                                    notifyImage(imageBuffer, imageLength);
                                } else {
                                    Log.d("Honeywell", "Error!!!!");
                                }
                            }
                            // A burst under 2000 bytes is passed to the barcode listener whole,
                            // with no header stripped.
                            if (j > 0 && j < 2000) {
                                // Copies from rawBuffer, which holds every transfer gathered in
                                // the burst.
                                int barcodeLength = Math.min(j, Math.min(rawBuffer.length, barcodeBuffer.length));
                                System.arraycopy(rawBuffer, 0, barcodeBuffer, 0, barcodeLength);
                                dataLength = barcodeLength;
                                notifyBarcode(barcodeBuffer, dataLength);
                                // After a barcode, the next burst is read at once, with no sleep
                                // and without leaving the inner loop.
                                continue;
                            }
                            // Reached after an image, an empty burst or a mid-size burst; the 1 ms
                            // sleep keeps an idle reader from spinning.
                            SystemClock.sleep(1);
                            break;
                        } else {
                            // Clearing reading releases a sendCommand that is waiting in its sleep
                            // loop; the reader then re-raises it and checks writing again on its
                            // next pass.
                            reading = false;
                            SystemClock.sleep(1);
                        }
                    } else {
                        return;
                    }

                }
            }
        }
    }

    /**
     * Send a command to the scanner and wait for its reply.
     *
     * @param cmd       The command bytes.
     * @param len       The command length.
     * @param reply     Receives the reply.
     * @param replySize Capacity of the reply buffer.
     * @param replyLen  The length of the reply is stored at the first index.
     * @param timeout   Transfer timeout in milliseconds.
     * @return Status code.
     */
    public short sendCommand(byte[] cmd, int len, byte[] reply, int replySize, int[] replyLen, int timeout) {

        // Set for image commands, whose result arrives through ReadThread instead of as a reply.
        boolean read = false;
        replyLen[0] = 0;
        // Checked before writing is raised, so a disconnected call never blocks the reader.
        if (connectionState != ConnectionState.Connected) {
            replyLen[0] = 0;
            return statusNotConnected;
        }

        // Matches commands longer than 5 bytes that start with the ASCII letters "img".
        if (len > 5 && cmd[0] == 'i' && cmd[1] == 'm' && cmd[2] == 'g') { // It is an 'img' command
            read = true;
        }
        // Holds off the reader for the whole exchange; every return below this point clears
        // writing again.
        writing = true;
        // Blocks until the reader is between bursts; this can last as long as a burst in progress,
        // which ends only on a 100 ms read timeout.
        while (reading) {
            SystemClock.sleep(1);
        }

        // Write header
        byte[] headerArray = {0x16, 0x4D, 0x0D};
        // 3 header bytes, the command and a 1-byte terminator; the size uses len while the copy
        // and terminator position use cmd.length, so callers pass len equal to cmd.length.
        final int toWriteLen = len + 4;
        byte[] writeBuffer = new byte[toWriteLen];

        Log.d("Honeywell", writeBuffer.toString());

        System.arraycopy(headerArray, 0, writeBuffer, 0, 3); //write header
        System.arraycopy(cmd, 0, writeBuffer, 3, cmd.length); //write command
        writeBuffer[cmd.length + 3] = 46; //write '.' terminator
        // Returns the number of bytes written, or a negative value on failure.
        int write = usbConnection.bulkTransfer(outEndpoint, writeBuffer, toWriteLen, timeout); //write command to usb

        if (write < 0) {
            writing = false;
            return statusTransferError;
        }

        if (read) { // if image command, do not read input stream
            replyLen[0] = 0;
            writing = false;
            return statusOk;
        }

        // The reply is read into the shared readBuffer, which the handshake above keeps the reader
        // from using meanwhile; a reply is at most readBuffer.length, 512 bytes.
        int bytesRead = usbConnection.bulkTransfer(inEndpoint, readBuffer, readBuffer.length, timeout);
        if (bytesRead < 0) {
            replyLen[0] = 0;
            writing = false;
            return statusTransferError;
        }
        // An oversized reply leaves reply untouched and reports length 0.
        if (bytesRead > replySize) {
            replyLen[0] = 0;
            writing = false;
            return statusOverflow;
        }

        replyLen[0] = bytesRead;
        System.arraycopy(readBuffer, 0, reply, 0, bytesRead);
        writing = false;
        return statusOk;
    }

    /**
     * Sends a fixed 7-byte command whose last byte is chosen by mode; the reply lands in
     * replyBuffer and replyLength.
     */
    public short sendModeCommand(byte mode) {
        byte[] writebuffer = {0x54, 0x52, 0x47, 0x4D, 0x4F, 0x44, 0x30};

        if (connectionState == ConnectionState.Connected) {
            // Only modes 0 and 3 are accepted, each writing its own value into byte 6; any other
            // mode returns statusBadParameter without touching the device.
            switch (mode) {
                case 0:
                    writebuffer[6] = 0x30;
                    // Passes a 512-byte reply capacity and a 1000 ms transfer timeout.
                    return this.sendCommand(writebuffer, writebuffer.length, replyBuffer, 512, replyLength, 1000);
                case 3:
                    writebuffer[6] = 0x33;
                    return this.sendCommand(writebuffer, writebuffer.length, replyBuffer, 512, replyLength, 1000);
                default:
                    return statusBadParameter;
            }
        } else {
            return statusNotConnected;
        }
    }


    public static interface OnImageListener {
        void onImage(byte[] image, int len);
    }


    /**
     * Tag used by UsbReceiver for its log lines.
     */
    String logTag;

    public static interface OnBarcodeListener {
        void onBarcode(byte[] barcodeData, int len);
    }

    UsbManager usbManager;
    PendingIntent permissionIntent;
    /**
     * Opened by UsbReceiver once permission is granted; ReadThread and sendCommand use it only
     * while the state is Connected.
     */
    UsbDeviceConnection usbConnection;
    UsbEndpoint outEndpoint;
    UsbEndpoint inEndpoint;
    UsbInterface usbInterface;
    /**
     * Compared with device vendor IDs both in describeDevices and by UsbReceiver when a device
     * detaches.
     */
    int vendorId;
    int productIdOne;
    int productIdTwo;
    int productIdThree;
    int productIdFour;
    /**
     * Set by describeDevices to the last matching device; findEndpoints and UsbReceiver read it,
     * so describeDevices must have found a match first.
     */
    UsbDevice usbDevice;

    /**
     * Find bulk in and out endpoints within a "UsbInterface".
     *
     */
    final void findEndpoints() {

        // Cleared first, so a device without a matching interface or endpoint leaves them null
        // instead of keeping values from an earlier device.
        inEndpoint = null;
        usbInterface = null;
        outEndpoint = null;

        // Only CDC data class interfaces are searched; with several, the last one found becomes
        // usbInterface.
        for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
            if (usbDevice.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA) {
                usbInterface = usbDevice.getInterface(i);
                for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                    // Within an interface, the last bulk OUT and the last bulk IN endpoint win.
                    if (usbInterface.getEndpoint(j).getDirection() == UsbConstants.USB_DIR_OUT && usbInterface.getEndpoint(j).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                        outEndpoint = usbInterface.getEndpoint(j);
                    }
                    if (usbInterface.getEndpoint(j).getDirection() == UsbConstants.USB_DIR_IN && usbInterface.getEndpoint(j).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                        inEndpoint = usbInterface.getEndpoint(j);
                    }
                }
            }
        }
    }

}
