package com.pax.poslink.peripheries;

import android.content.Context;
import android.os.Build;

import com.pax.poslink.internal.PortManagerProxy;
import com.pax.poslink.util.LogStaticWrapper;

import java.nio.ByteBuffer;

/**
 * An API class to communicate with serial ports.
 *
 * <p>This entity need to be connect() first to open a serial port.
 */
public class POSLinkSerialPort {

    private final PortManagerProxy serialPort;
    private Context context;
    private SerialPortParameters parameters;

    /**
     * Builds the "baud,dataBits,parity,stopBits" string for the port. Parity -1 gives "o", 1 gives
     * "e", anything else gives "n". Example: 9600, 8, 0, 1 gives "9600,8,n,1".
     */
    private static String buildAttrString(SerialPortParameters parameters) {
        int parityCheck = parameters.getParityCheck();
        String parityCharactor = parityCheck == -1 ? "o" : parityCheck == 1 ? "e" : "n";
        return parameters.getBaudRate() + "," + parameters.getDataBits() + "," + parityCharactor + "," + parameters.getStopBits();
    }

    /**
     * Narrows the port to a byte, so values above 127 wrap around.
     */
    private static byte comPortToByte(int comPort) {
        // A negative port selects the default port
        if (comPort < 0) {
            // We have to use comPort=1 for A80
            if (Build.MODEL.equals("A80")) {
                comPort = 1;
            } else {
                comPort = 0;
            }
        }
        return (byte) comPort;
    }

    public POSLinkSerialPort(Context context, SerialPortParameters parameters) {
        this.context = context.getApplicationContext();
        this.parameters = parameters;

        // The port is chosen once, at construction; changing parameters later does not move the
        // connection to another port.
        byte comPort = comPortToByte(parameters.getComPort());
        LogStaticWrapper.getLog().v("ComPort=" + comPort);

        serialPort = new PortManagerProxy(this.context,comPort);
    }

    /**
     * Connect to the serial port with attr specified by param parameters,which described by {@link SerialPortParameters}
     *
     * @return {@link ConnectResult} which describe the connection result
     */
    public ConnectResult connect() {

        String attr = buildAttrString(parameters);
        LogStaticWrapper.getLog().v("Serial Attr=" + attr);
        int ret = serialPort.open(attr);
        // A negative return from open is an error code; its text is looked up in
        // PortManagerProxy.ERROR_MESSAGES.
        if (ret < 0) {
            LogStaticWrapper.getLog().v("Open ret=" + ret + ", Error Msg: " + PortManagerProxy.ERROR_MESSAGES.get(ret));
            return new ConnectResult(ConnectResult.RESULT_CONNECT_ERROR);
        }
        LogStaticWrapper.getLog().v("Open ret=" + ret);
        return new ConnectResult(ConnectResult.RESULT_CONNECT_OK);
    }

    /**
     * Disconnect from the serial port
     */
    public void disconnect() {
        LogStaticWrapper.getLog().v("disconnect");
        serialPort.close();
    }

    /**
     * Block receiving the serial port data.
     *
     * @param length  Be used to describe the desired length to receive from the serial port.
     * @param timeout The receive timeout.
     * @return The data received from the serial port
     */
    public byte[] recvBlocking(int length, int timeout) {
        return serialPort.receive(timeout, length);
    }

    /**
     * Reset the serial port.
     */
    public void reset() {
        serialPort.reset();
    }

    /**
     * Send data to serial port
     * @param data The data to send to the serial port
     */
    public void send(byte[] data) {

        int len = data.length;
        ByteBuffer sendBuffer = ByteBuffer.allocate(data.length);
        sendBuffer.put(data);
        // Resets the position to 0 so the reads below start at the beginning of the copied data.
        sendBuffer.clear();
        while (len > 0) {
            int sendLen = Math.min(len, 8192);
            byte[] buffer = new byte[sendLen];
            sendBuffer.get(buffer, 0, sendLen);
            serialPort.sendLogged(buffer);
            len -= 8192;
        }
    }

    /**
     * Describe the result with serial port connect.
     */
    public static class ConnectResult {
        public final static String RESULT_CONNECT_OK = "OK";
        public final static String RESULT_CONNECT_ERROR = "CONNECT ERROR";

        private String result;

        ConnectResult(String result) {
            this.result = result;
        }

        public String getResult() {
            return result;
        }

        @Override
        public String toString() {
            return result;
        }
    }
}
