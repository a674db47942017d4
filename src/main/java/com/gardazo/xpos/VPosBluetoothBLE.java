/*
 * Carries the terminal's byte protocol over Bluetooth Low Energy: it scans for devices, opens a
 * GATT connection, finds the write and notify characteristics under one fixed service, writes
 * outgoing data in chunks and rebuilds incoming notifications into whole frames. openConnection
 * stores the address, then isOpened calls connect and blocks while the GATT callbacks move
 * connectionStatus from CONNECTING to CONNECTED or CONNECTFAIL. sendBytes splits data and calls
 * writeString, while onCharacteristicChanged appends each fragment to receiveBuffer, from which
 * readPacket or processReceivedPacket cut frames. receiveBuffer and receiveLength are shared by
 * the callback thread and the readers and are reset through onWait. The needQuit flag from Vpos
 * ends the blocking read and connect loops.
 */
package com.gardazo.xpos;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Only getInstance creates an instance, so a single object owns the GATT handle, the receive
 * buffer and the connection status that the Bluetooth callbacks and the reading threads share.
 */
@SuppressLint("NewApi")
public class VPosBluetoothBLE extends Vpos {
    /**
     * Only NONE, ACTION_GATT_CONNECTING, ACTION_GATT_CONNECTED, ACTION_GATT_CONNECTFAIL and
     * ACTION_GATT_DISCONNECTED are assigned in this class; isOpened stops waiting on CONNECTED or
     * CONNECTFAIL, and isConnected, which gates the read loops, is true only for CONNECTED.
     */
    private enum BlutoothBLEStatus {
        NONE, ACTION_GATT_CONNECTED, ACTION_GATT_DISCONNECTED, ACTION_GATT_SERVICES_DISCOVERED, ACTION_DATA_AVAILABLE, EXTRA_DATA, ACTION_GATT_CONNECTING, ACTION_GATT_CONNECTFAIL
    }
    private static VPosBluetoothBLE instance;
    private QPOSService qposService;

    private VPosBluetoothBLE() {
        super();
    }

    /**
     * Creates the instance lazily on the first call and returns that same object afterwards.
     */
    protected static VPosBluetoothBLE getInstance() {
        if (instance == null) {
            instance = new VPosBluetoothBLE();
        }
        return instance;
    }
    private Set devices = new HashSet();
    private Context context;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothDevice bluetoothDevice;
    private BluetoothGatt bluetoothGatt;
    /**
     * Set by openConnection; isOpened refuses to connect while it is empty, disconnectSafely only
     * disconnects when it is set, and getModel returns it.
     */
    private String address = "";
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * True once writeString has handed a non-empty chunk to writeCharacteristic;
     * readUpdateResponse returns at once with an empty result while it is false, and
     * readNormalResponse does too unless the receiver flag is set.
     */
    private boolean  writePending = false;
    /**
     * Guards only the clearing of connectSuccess in closeConnection.
     */
    private Object lock = new Object();
    /**
     * Static, so it belongs to the class rather than to the instance; isOpened sets it from the
     * outcome of its wait loop and returns it, and closeConnection clears it.
     */
    private static boolean connectSuccess;
    private boolean ready2 = true;
    /**
     * Address of the last connection started by connect; a later connect to the same address
     * reuses the existing BluetoothGatt, and disconnectGatt empties it to force a new one.
     */
    private String lastAddress = "";
    private String serviceUuid = "49535343-fe7d-4ae5-8fa9-9fafd205e455"; //服务uuid
    private String writeUuid = "49535343-8841-43f4-a8d4-ecbe34729bb3";   //写入uuid
    private String notifyUuid = "49535343-1e4d-4bd9-ba61-23c647249616";   //读取uuid
    /**
     * The properties of the characteristic with this UUID decide, in onServicesDiscovered, between
     * the 16-byte path and the read-then-wait path that ends with 20- or 182-byte chunks.
     */
    private String legacyUuid = "49535343-6daa-4d02-abf6-19569aca69fe"; //老蓝牙uuid

    /**
     * Set while disconnectSafely runs so an overlapping call returns without a second disconnect.
     */
    private boolean disconnecting = false;
    private boolean addressCleared= false;
    /**
     * Devices already reported during the current scan; scanCallback checks it to report each
     * device once, and clearScannedDevices empties it when a scan stops.
     */
    private List scannedDevices = new ArrayList();
    private static final UUID SERVICE_UUID = UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455");


    /**
     * Stops the LE scan, tells qposService the scan ended and clears the list, so the next scan
     * reports the same devices again.
     */
    private Runnable stopScanTask = new Runnable() {
        public void run() {
            bluetoothAdapter.stopLeScan(scanCallback);
            qposService.onScanStopped();
            clearScannedDevices();
        }
    };
    /**
     * Scan results arrive repeatedly for the same device; the contains check filters repeats so
     * onDeviceFound is called once per device per scan.
     */
    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (!scannedDevices.contains(device)) {
                scannedDevices.add(device);
                qposService.onDeviceFound(device);
            }
        }
    };

    /**
     * Implements callback methods for GATT events that the app cares about. For example,connection change and services discovered.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        // Each notification is one fragment of a frame; non-empty fragments are appended to
        // receiveBuffer by updateReceivedData, and null or empty values are skipped.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] datas = characteristic.getValue();
            DebugLog.e("onCharacteristicChanged+getValue"+ HexUtil.bytesToHex(datas));
            if (datas != null && datas.length > 0) {
                updateReceivedData(datas);
            }
        }


        // The one read issued in this class is for the legacy-UUID characteristic in
        // onServicesDiscovered; its first byte goes into readStatus, which ReaderSupport polls for
        // the value 1.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                byte[] datas = characteristic.getValue();
                DebugLog.e("onCharacteristicRead" + HexUtil.bytesToHex(datas));
                if(datas.length > 0){
                    readStatus = datas[0];
                }
            }
        }

        // Only logs the written bytes; writeString uses no-response writes and does not wait for
        // this callback.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            DebugLog.e("onCharacteristicWrite" + HexUtil.bytesToHex(characteristic.getValue()));
        }

        // Reaching STATE_CONNECTED does not yet mark the link usable: connectionStatus becomes
        // CONNECTED only after service discovery finds the characteristics, or after the MTU
        // change when upgrading.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                DebugLog.info("蓝牙连接成功");
                if (bluetoothGatt != null) {
                    DebugLog.info("发现服务");
                    bluetoothGatt.discoverServices();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A drop reports to qposService and closes the gatt, so the next connect builds a
                // new one instead of reusing it.
                connectionStatus = BlutoothBLEStatus.ACTION_GATT_DISCONNECTED;
                qposService.onBluetoothDisconnected();
                closeGatt();
                DebugLog.e("Disconnected from GATT server.");
            }
        }

        // Scans the services for serviceUuid and, inside it, keeps the write and notify
        // characteristics; the legacy-UUID characteristic then picks how the link is finished. A
        // failed discovery sets CONNECTFAIL so isOpened stops waiting.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {


            if (BluetoothGatt.GATT_SUCCESS == status) {
                DebugLog.info("onServicesDiscovered");
                List<BluetoothGattService> gattServices = bluetoothGatt.getServices();
                Iterator it = gattServices.iterator();

                while (it.hasNext()) {
                    BluetoothGattService gattService = (BluetoothGattService)it.next();
                    String service_uuid = gattService.getUuid().toString();

                    DebugLog.d("service_uuid " + service_uuid);
                    // UUID.toString gives lowercase text, so plain equals against the lowercase
                    // constants matches.
                    if (service_uuid.equals(serviceUuid)) {

                        DebugLog.info("service_uuid");
                        List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                        Iterator it2 = gattCharacteristics.iterator();

                        while (it2.hasNext()) {
                            BluetoothGattCharacteristic gattCharacteristicObj = (BluetoothGattCharacteristic) it2.next();
                            DebugLog.e("gattCharacteristic: " + gattCharacteristicObj.getUuid().toString());
                            if (gattCharacteristicObj.getUuid().toString().equals(writeUuid)) {
                                DebugLog.e("write_uuid");
                                writeCharacteristic = gattCharacteristicObj;
                            }

                            if (gattCharacteristicObj.getUuid().toString().equals(notifyUuid)) {
                                DebugLog.e("AAAAAnotify_uuid");
                                notifyCharacteristic = gattCharacteristicObj;
                                DebugLog.e("BBBBBnotify_uuid");
                            }

                            // This branch enables notifications on notifyCharacteristic, so it
                            // expects the notify characteristic to appear earlier in the same
                            // characteristic list.
                            if (gattCharacteristicObj.getUuid().toString().equals(legacyUuid)) {
                                DebugLog.e("properties:" + gattCharacteristicObj.getProperties() );
                                // A properties value of exactly 10 is PROPERTY_READ (2) plus
                                // PROPERTY_WRITE (8) with no other bit; that device type gets
                                // 16-byte chunks and is marked connected straight away without a
                                // read.
                                if (gattCharacteristicObj.getProperties() == 10){
                                    DebugLog.e("onServicesDiscovered:老蓝牙");
                                    chunkSize = 16;
                                    bluetoothGatt.setCharacteristicNotification(notifyCharacteristic,true);
                                    connectionStatus = BlutoothBLEStatus.ACTION_GATT_CONNECTED;
                                } else{
                                    DebugLog.e("onServicesDiscovered:新蓝牙");
                                    // Other device types get a read of this characteristic and a
                                    // background ReaderSupport thread that waits for its reply, so
                                    // the callback thread is not blocked while waiting.
                                    bluetoothGatt.readCharacteristic(gattCharacteristicObj);
                                    readStatus = -1;
                                    new Thread(new ReaderSupport()).start();
                                }
                            }
                        }
                    }

            }

            } else {
                DebugLog.d("onServicesDiscovered received: " + status);
                // Discovery failure is reported through connectionStatus; the blocking loop in
                // isOpened turns it into a false result and a disconnect.
                connectionStatus = BlutoothBLEStatus.ACTION_GATT_CONNECTFAIL;
            }
        }


        // Written from onCharacteristicRead and polled by ReaderSupport; 1 lets the connection
        // finish, and -1 marks a read still outstanding.
        private int readStatus;
        // Polls readStatus up to 15000 times with a 1 ms sleep, so it waits at least about 15
        // seconds; on timeout it returns without changing connectionStatus, leaving isOpened to
        // reach its own timeout.
        class ReaderSupport implements Runnable {
            public void run() {
                int i = 0;
                while (true) {
                    if (readStatus == 1)
                        break;
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(i >= 15000){
                        return;
                    }
                    i++;
                }

                // During an upgrade a larger MTU is requested and onMtuChanged finishes the
                // connection; 182 is the 185-byte MTU less the 3-byte ATT header, the most one
                // write carries. Otherwise 20 is that payload at the default 23-byte MTU, and the
                // link is finished here.
                if (isUpgrading()) {
                    DebugLog.info("set MTU");
                    bluetoothGatt.requestMtu(185);
                    chunkSize = 182;
                } else {
                    chunkSize = 20;
                    bluetoothGatt.setCharacteristicNotification(notifyCharacteristic, true);
                    connectionStatus = BlutoothBLEStatus.ACTION_GATT_CONNECTED;
                }
            }
        }
        // Set during discovery and used by each path that enables notifications.
        private BluetoothGattCharacteristic notifyCharacteristic;

        // Follows the requestMtu made in the upgrade path; success enables notifications and marks
        // the link connected, while failure sets CONNECTFAIL and reports a disconnection.
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                DebugLog.info("onMtuChanged success MTU = " + mtu);
                bluetoothGatt.setCharacteristicNotification(notifyCharacteristic, true);
                connectionStatus = BlutoothBLEStatus.ACTION_GATT_CONNECTED;
            } else {
                DebugLog.info("onMtuChanged fail ");
                connectionStatus = BlutoothBLEStatus.ACTION_GATT_CONNECTFAIL;
                qposService.onBluetoothDisconnected();
            }
        }
    };

    /**
     * Set at the start of isOpened; it stays true after a connection made by the wait loop and is
     * cleared on the disabled-Bluetooth, empty-address, already-connected and failed paths.
     */
    private boolean initialized = false;

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     *
     * @param address The device address of the destination device.
     * @return Return true if the connection is initiated successfully. The connection result is reported asynchronously through the {@code onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)} callback.
     */
    public boolean connect(final String address) {
        // Fails fast when isOpened has not yet set up the adapter or no address is given.
        if (bluetoothAdapter == null || address == null) {
            DebugLog.e("BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        // Previously connected device.  Try to reconnect.
        if (lastAddress != null && address.equals(lastAddress)
                && bluetoothGatt != null) {
            DebugLog.e("Trying to use an existing mBluetoothGatt for connection.");
            // BluetoothGatt.connect only starts a reconnect on the existing handle; CONNECTED is
            // set here without waiting for its callback.
            if (bluetoothGatt.connect()) {
                connectionStatus = BlutoothBLEStatus.ACTION_GATT_CONNECTED;
                return true;
            } else {
                return false;
            }
        }


        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        bluetoothDevice=device;
        if (device == null) {
            DebugLog.e("Device not found.  Unable to connect.");
            return false;
        }
        // Any earlier handle is closed first so a single BluetoothGatt and callback stay
        // registered for this object.
        closeGatt();
        // autoConnect false makes a direct attempt, and TRANSPORT_LE forces the LE transport; the
        // outcome arrives in onConnectionStateChange.
        bluetoothGatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        DebugLog.e("Trying to create a new connection.");
        lastAddress = address;
        connectionStatus = BlutoothBLEStatus.ACTION_GATT_CONNECTING;
        return true;
    }

    /**
     * Only CONNECTED counts; CONNECTING, CONNECTFAIL, DISCONNECTED and NONE all read as not
     * connected.
     */
    protected boolean isConnected() {
        if (connectionStatus == BlutoothBLEStatus.ACTION_GATT_CONNECTED)
            return true;
        else
            return false;
    }

    /**
     * Closing releases the handle, and nulling it makes connect create a new one and makes later
     * calls here no-ops.
     */
    protected void closeGatt() {
        if (bluetoothGatt == null) {
            return;
        }
        bluetoothGatt.close();
        bluetoothGatt = null;
    }

    /**
     * Only requests the disconnect; the handle is closed later by the DISCONNECTED callback.
     * Clearing lastAddress stops connect from reusing this handle.
     */
    protected void disconnectGatt() {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            DebugLog.e("BluetoothAdapter not initialized");
            return;
        }
        lastAddress = "";
        DebugLog.e("BluetoothAdapter disconnect");
        bluetoothGatt.disconnect();
        DebugLog.e("BluetoothAdapter close");
    }

    /**
     * Working values of readResponse: the declared frame length and the buffer length seen on the
     * previous call; processReceivedPacket resets both after a complete frame.
     */
    private int packetLength = 0;
    private int lastLength = 0;
    /**
     * Frame handed back by readResponse; emptied at the start of each call.
     */
    private byte responseData[] = new byte[0];


    /**
     * Store the data received on this connection. capacity = 1024*10 (10KB)
     */
    private volatile byte[] receiveBuffer = new byte[1024 * 10]; // buffer

    /**
     * Bytes written so far into receiveBuffer; updateReceivedData advances it and onWait sets it
     * back to zero.
     */
    private int receiveLength = 0; // length of the data received in buffer

    // Bytes per write chunk, depends on the detected device type and MTU
    private int chunkSize = 16;

    private boolean pending = false;

    public boolean isMode2Scan = false;

    private Handler uiHandler = new Handler();

    /**
     * Sends data to the terminal. The data to be delivered, contains "Head +
     * Length + bit bit data data length + CRC check" or "Head + the length of +
     * routing data length + data + CRC check / ACK." For the device response
     *
     * @param content The data sent to the terminal
     * @return Initiate a write operation successfully.If true, initiate a write
     *         operation is successful.Whether delivered successfully
     *         isJudgedinonCharacteristicWriteCallback.
     */
    private boolean writeString(String content) {
        // Clearing the buffer before each chunk discards leftover bytes, so the reply to this
        // write is read from the start of receiveBuffer.
        onWait();
        writePending = false;
        if (content.length() > 0) {
            writeCharacteristic.setValue(HexUtil.hexToBytes(content));
            //写入的数据设置为no_response,性能最高,可靠性低
            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

            bluetoothGatt.writeCharacteristic(writeCharacteristic);

            // Set only when a non-empty chunk was handed to writeCharacteristic; an empty content
            // string returns false, which makes sendBytes stop.
            writePending = true;
        }
        return writePending; // Return whether the write process succeeds
    }

    /**
     * Appends a notification fragment to receiveBuffer and, while the receiver flag is set, tries
     * at once to cut a frame from it on the callback thread.
     */
    private void updateReceivedData(byte[] packet) {
        DebugLog.e("updateReceivedData: " +  HexUtil.bytesToHex(packet));
        int size_received = packet.length;
        // 10240 is the buffer capacity; a fragment that would pass it is dropped whole, and the
        // bytes already held stay. Example: with 10230 bytes held, a 20-byte fragment is
        // discarded.
        if (receiveLength + size_received <= 10240) {
            System.arraycopy(packet, 0, receiveBuffer, receiveLength,
                    size_received); // Merge
            receiveLength += size_received;
            byte[] receivedCopy = new byte[size_received];
            System.arraycopy(packet, 0, receivedCopy, 0, size_received);
            // With the receiver flag clear, fragments are only stored, for readPacket to collect.
            if (isReceiver()) {
                setNeedQuit(false);
                processReceivedPacket();
            }
        }
    }

    /**
     * Non-blocking counterpart of readPacket run from the callback thread: readResponse decides
     * whether the buffer holds a complete frame, and a complete frame is parsed and passed to
     * qposService.
     */
    private void processReceivedPacket() {
        byte[] packet = readResponse();
        if (packet == null) {
            DebugLog.e("没有连接");
            onWait();
            return;
        }
        if (packet.length == 0) {
            DebugLog.e("b.length == 0");
            // The frame is still arriving, so the buffered fragments are kept.
            return;
        }
        // A one-byte result from readResponse means the buffer holds more than one declared frame
        // or does not start with 'M', so the buffer is reset.
        if (packet.length == 1) {
            DebugLog.e("b.length ==1");
            onWait();
            return;
        }
        // The receiver flag is cleared while dispatching so further fragments are not parsed
        // during the callbacks; it is set again only after a valid response.
        setReceiver(false);
        DebugLog.trace("doTrade()setReceiver(false);");
        packetLength = 0;
        lastLength = 0;
        ResponsePacket response = parsePacket(packet);
        if (response != null && !response.isInvalid()) {
            byte command = response.getCommand();
            // Field layout read here: mode at offset 2, text length at 3, text from 4, data length
            // at textLength + 4 and data from textLength + 5. Example: textLength 3 puts the text
            // at 4 to 6, the data length at 7 and the data from 8.
            int mode = HexUtil.bytesToInt(response.subBytes(2, 1));
            int textLength = HexUtil.bytesToInt(response.subBytes(3, 1));
            String text = new String(response.subBytes(4, textLength));
            String data = HexUtil.bytesToHex(response.subBytes(textLength + 5, HexUtil.bytesToInt(response.subBytes(textLength + 4, 1))));
            DebugLog.e("mod:" + mode);
            QPOSService service = qposService;
            if (service != null) {
                // Commands 51, 40 and 32 map to onDeviceNotify with a trade-state reset, a CANCEL
                // result and a DEVICE_RESET error; any other command goes to onReceivedData.
                if (command == 51) {
                    service.onDeviceNotify();
                    qposService.resetTradeState();
                } else if (command == 40) {
                    service.onTransactionResult(QPOSService.TransactionResult.CANCEL);
                } else if (command == 32) {
                    service.onError(QPOSService.Error.DEVICE_RESET);
                } else {
                    service.onReceivedData(mode, text, data);
                }
            }
            DebugLog.e("MESSAGE_READ:" + HexUtil.bytesToHex(packet));
            setReceiver(true);
        }
    }

    @Override
    public void closeConnection() {
        DebugLog.d("[VPosBluetooth_ble] close()");
        setNeedQuit(true);
        if (connectSuccess) {
            synchronized (lock) {
                connectSuccess = false;
            }
        }
    }

    /**
     * Skips the disconnect when no address is stored.
     */
    private void disconnectSafely(){
        if(disconnecting == true){
            return;
        }

        disconnecting = true;
        if (address != null && !"".equals(address)) {
            disconnectGatt();
        }
        disconnecting = false;
    }

    @Override
    protected void resetDevice() {
        connectionStatus = BlutoothBLEStatus.NONE;
        closeConnection();
        disconnectSafely();
        closeGatt();
    }

    @Override
    protected void onWait() {
        // Set the length{}
        receiveLength = 0;
        for (int i = 0; i < 4; i++) {
            receiveBuffer[i] = 0x00;
        }
    }

    @Override
    protected void openConnection(String address) {
        DebugLog.e("[VPosBluetooth_2mode--]" + address);
        if (address != null && !"".equals(address)) {
            DebugLog.d("[VPosBluetooth_2mode--]------address is"+address);
            this.address = address;
        } else {
            addressCleared = true;
            DebugLog.d("[VPosBluetooth_2mode--]------address is null");
            closeConnection();
            connectSuccess = false;
            disconnectSafely();
            this.address = "";
        }
    }

    @Override
    protected boolean isDeviceReady() {
        return true;
    }

    @Override
    protected String getModel() {
        return address;
    }


    /**
     * Read the data received on the connection.
     *
     * @return Data received
     */
    @Override
    public byte[] readPacket() {
        try {
            if (isUpgrading()) {
                DebugLog.e("Read:" + "readUpdateResponse");
                return readUpdateResponse();
            } else {
                DebugLog.e("Read:" + "readNormalResponse");
                return readNormalResponse();
            }
        } catch (Exception e) {
        }
        return new byte[0];
    }

    /**
     * Blocks while connected until the buffer holds a whole 'D''P' frame with a matching checksum
     * and returns it, or returns an empty array on a bad header, a checksum mismatch, needQuit or
     * a disconnect.
     */
    private byte[] readUpdateResponse() {
        byte[] result = new byte[0];
        try {
            if (!writePending) {
                DebugLog.e("Read:" + "!isWrite");
                return result;
            }

            byte[] head = new byte[2];

            int lenfordata = 0;
            while (isConnected()) {
                if (isNeedQuit()) {
                    return new byte[0];
                }

                // Once six bytes are in, the header is checked on each pass after a 10 ms pause;
                // the two bytes at offsets 4 and 5 give the data length.
                if (receiveLength >= 6) {
                    Thread.sleep(10);

                    if (receiveBuffer[0] != (char) 68) {
                        DebugLog.e("head[0] != 'D'");
                        return new byte[0];
                    } else if (receiveBuffer[1] != (char) 80) {
                        DebugLog.e("head[1] != 'P'");
                        return new byte[0];
                    } else {
                        int headNum = 0;
                        int headIndex = 4;
                        while (headNum < 2) {
                            if (isNeedQuit()) {
                                DebugLog.e("超时超时超时超时超时6");
                                return new byte[0];
                            }

                            head[headNum] = receiveBuffer[headIndex];
                            headNum++;
                            headIndex++;
                        }

                        lenfordata = HexUtil.bytesToInt(head);
                    }
                }

                int j = receiveLength;
                // Below 13 bytes with a known data length, the loop keeps waiting.
                if (j < 13 && lenfordata != 0) {
                    continue;
                }
                // A frame is 12 header bytes plus the data, with the checksum at offset 11 equal
                // to the XOR of every other byte. Example: a data length of 4 waits for 16 bytes
                // and XORs offsets 0 to 10 and 12 to 15.
                if(j == (12 + lenfordata)){
                    byte[] bArray = new byte[12+lenfordata];
                    System.arraycopy(receiveBuffer, 0, bArray, 0, 12 + lenfordata);
                    DebugLog.e("Read: " + HexUtil.bytesToHex(bArray));
                    int crc = 0;

                    for (int i5 = 0; i5 < 12 + lenfordata; i5++) {
                        if(i5 != 11){
                            crc ^= bArray[i5];
                        }
                    }

                    DebugLog.e("crc: " + crc + ", check: " + (int)bArray[11]);
                    if(crc == bArray[11]){
                        return bArray;
                    }else{
                        DebugLog.e("-------crc error------------- " + crc);
                        return new byte[0];
                    }
                }
            }
            DebugLog.e("[VPosBluetooth_2mode--]read >> " + "is not connected");
            return result;
        } catch (Exception e) {
            DebugLog.trace("Read:" + e.toString());
            result = new byte[0];
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Blocks until the buffer holds exactly one whole 'M' frame and returns a copy; a disconnect,
     * needQuit, a wrong first byte or more bytes than declared give an empty array.
     */
    private byte[] readNormalResponse() {
        byte[] result = new byte[0];
        try {
            // With neither a reply pending nor the receiver flag set there is nothing to wait for.
            if (!isReceiver() && !writePending) {
                DebugLog.trace("readNormalResponse--isReceiver--isWrite" + isReceiver() + " " + writePending);
                return result;
            }
            int j = 0;
            byte[] snapshot = null;
            while (true) {
                if (!isConnected()) {
                    DebugLog.e("[VPosBluetooth_2mode--]read >> is not connected");
                    return new byte[0];
                }
                int i = receiveLength;
                if (i > 0) {
                    if (i != j) {
                        snapshot = new byte[i];
                        System.arraycopy(receiveBuffer, 0, snapshot, 0, i);
                    }
                }
                if (i > 3) {
                    if (receiveBuffer[0] != 77) {
                        DebugLog.e("[VPosBluetoothble--]read_buf[0] != 'M'");
                        break;
                    }
                    int k = receiveBuffer[2];
                    if (k < 0) {
                        k += 256;
                    }
                    // Bytes 1 and 2 form the body length, and 4 is added for the header. Example:
                    // 4D 01 02 gives 2 + 256 + 4 = 262, so the frame is whole at 262 bytes; a byte
                    // 2 of 0xC8 reads as -56 and becomes 200.
                    int m = k + receiveBuffer[1] * 256 + 4;
                    if (m == i) {
                        result = new byte[i];
                        System.arraycopy(receiveBuffer, 0, result, 0, i);
                        break;
                    }
                    // A buffer longer than the declared frame ends the read with an empty result.
                    if (m < i) {
                        DebugLog.d("[VPosBluetooth_2mode--]need_read_len < len");
                        break;
                    }
                }
                // The loop spins without sleeping, so needQuit and the connection check are the
                // ways out while a frame is incomplete.
                if (isNeedQuit()) {
                    DebugLog.d("[VPosBluetooth_2mode--]read >> isNeedQuit");
                    return new byte[0];
                }
                j = i;
            }
        } catch (Exception e) {
            result = new byte[0];
            DebugLog.e("[VPosBluetoothble--]" + e.toString());
            e.printStackTrace();
        }
        DebugLog.d("VposBle Read:" + HexUtil.bytesToHex(result));

        return result;
    }


    /**
     * This is a non-blocking version of readNormalResponse. It returns null when not connected and
     * new byte[1] on overrun or a buffer not starting with 'M'. Otherwise it returns the complete
     * frame, or an empty array while the frame is still arriving.
     */
    private byte[] readResponse() {
        try {
            if (!isConnected()) {
                DebugLog.e("[VPosBluetooth_2mode--]read >> is not connected");
                return null;
            }
            int i = receiveLength;
            if (i > 0) {
                if (i != lastLength) {
                    byte[] snapshot = new byte[i];
                    System.arraycopy(receiveBuffer, 0, snapshot, 0, i);
                }
            }

            // Stored for comparison on the next call and reset by processReceivedPacket after a
            // complete frame.
            lastLength = i;
            responseData = new byte[0];
            if (i > 3) {
                if (receiveBuffer[0] != 77) {
                    // A non-'M' buffer returns the one-byte marker, so the buffer is reset.
                    return new byte[1];
                }
                this.packetLength = receiveBuffer[2];
                if (this.packetLength < 0) {
                    this.packetLength += 256;
                }
                // Same length rule as readNormalResponse: the body length from bytes 1 and 2 plus
                // 4 header bytes.
                this.packetLength = (this.packetLength + receiveBuffer[1] * 256 + 4);
                if (this.packetLength == i) {
                    responseData = new byte[i];
                    System.arraycopy(receiveBuffer, 0, this.responseData, 0, i);
                    // Clearing the buffer once a frame is copied lets the next fragment start a
                    // new frame at offset 0.
                    onWait();
                } else if (this.packetLength < i) {
                    return new byte[1];
                }
            }
            // needQuit turns even a complete frame into an empty result; in that case the buffer
            // has already been cleared.
            if (isNeedQuit()) {
                DebugLog.d("[VPosBluetooth_2mode--]read >> isNeedQuit");
                responseData = new byte[0];
                return responseData;
            }
            return responseData;
        } catch (Exception e) {
            responseData = new byte[0];
            e.printStackTrace();
            return responseData;
        }
    }

    @Override
    public void sendBytes(byte[] data) {
        setReceiver(false);
        setBusy(false);

        DebugLog.trace("Write:" + HexUtil.bytesToHex(data));
        int j = data.length;

        if (j == 0 || j > 1024)
            return;
        // Example: 50 bytes at chunkSize 20 give k = 2 full chunks at offsets 0 and 20, then a
        // 10-byte remainder from offset 40.
        int k = j / chunkSize;
        int index = 0;
        boolean isPass = false;
        while (k != 0) {
            byte[] chunk = new byte[chunkSize];
            System.arraycopy(data, index, chunk, 0, chunkSize);
            if (!( isPass = writeString(HexUtil.bytesToHex(chunk)))) {
                setBusy(false);
                return;
            }

            j -= chunkSize;
            index += chunkSize;
            k--;
            // The pause spaces out the no-response writes, which get no acknowledgement to pace
            // them.
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // A remainder exists when the length is not a multiple of chunkSize; otherwise isPass
        // keeps the result of the last full chunk.
        if (j != 0) {
            byte[] chunk = new byte[j];
            System.arraycopy(data, index, chunk, 0, j);
            isPass = writeString(HexUtil.bytesToHex(chunk));
        }
        // setBusy carries whether the final write was issued; a failed earlier chunk has already
        // returned with false.
        setBusy(isPass);
        return;

    }

    /**
     * Written by connect, isOpened, resetDevice and the GATT callbacks on the Bluetooth thread,
     * and polled by isOpened and the read loops.
     */
    private BlutoothBLEStatus connectionStatus = BlutoothBLEStatus.NONE;

    /**
     * Returns whether a usable link exists, connecting if needed and blocking until the GATT
     * callbacks report success or failure, needQuit is raised or the timeout passes.
     */
    public boolean isOpened() {
        DebugLog.e("低功耗蓝牙初始化操作");
        initialized = true;
        if (getContext() == null)
            return false;
        context = getContext();
        // The callbacks report to this class's own field, so it takes the service handed to Vpos.
        qposService = super.qposService;
        // Initialize the manager for Bluetooth
        if (bluetoothManager == null) {
            // The context is taken from Vpos on each call, while the manager is fetched once and
            // reused.
            bluetoothManager = (BluetoothManager) context
                    .getSystemService(Context.BLUETOOTH_SERVICE);
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        // If the device cannot support Bluetooth, return
        if (bluetoothAdapter == null) {
            return false;
        }

        // Is Bluetooth off
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            initialized = false;
            return false;
        }

        if (address == null || "".equals(address)) {
            initialized = false;
            return false;
        }

        // If it was previously connected successfully, do not disclose the
        // connection
        if (connectionStatus == BlutoothBLEStatus.ACTION_GATT_CONNECTED) {
            initialized = false;
            connectSuccess = true;
            return true;
        }
        else{
            // needQuit is cleared so the wait loop below is not ended by an earlier
            // closeConnection.
            setNeedQuit(false);
        }

        DebugLog.e("低功耗蓝牙开始创建连接");
        connect(address);
        // Setting CONNECTING here also overrides the CONNECTED set by connect's reuse branch, so
        // both paths then wait for the callbacks to set CONNECTED.
        connectionStatus = BlutoothBLEStatus.ACTION_GATT_CONNECTING;
        int i = 0;
        while (true) {
            // NONE is set by resetDevice, whose closeConnection also raises needQuit, so the check
            // below ends the loop.
            if (connectionStatus == BlutoothBLEStatus.NONE) {
            } else {
                if (connectionStatus == BlutoothBLEStatus.ACTION_GATT_CONNECTED) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    connectSuccess = true;
                    break;
                }
                else{
                    if(connectionStatus == BlutoothBLEStatus.ACTION_GATT_CONNECTFAIL){
                        DebugLog.e("open false");
                        connectSuccess = false;
                        break;
                    }
                }
            }

            if (isNeedQuit()) {
                connectSuccess = false;
                break;
            }

            try {
                Thread.sleep(1L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // About 20000 passes with a 1 ms sleep each, so the wait gives up after at least
            // roughly 20 seconds.
            if (i <  20000) {
                i++;
                continue;
            }
            connectSuccess = false;
            break;
        }

        // A failed attempt is followed by a disconnect so a half-open link does not linger.
        if (!connectSuccess) {
            disconnectSafely();
        }
        if (!connectSuccess)
            initialized = false;
        return connectSuccess;
    }

    /**
     * Also run by stopScanTask when a scan ends.
     */
    public void clearScannedDevices() {
        if (this.scannedDevices != null)
            this.scannedDevices.clear();
    }


}
