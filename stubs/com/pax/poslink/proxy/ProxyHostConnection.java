package com.pax.poslink.proxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/* The TCP link to the payment host the POS names (the POSLink library's own class is not served). */
public class ProxyHostConnection {
    private Socket socket;

    public int connect(String host, int port, int timeoutMillis) {
        disconnect();
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), timeoutMillis > 0 ? timeoutMillis : 5000);
            return 0;
        } catch (IOException e) {
            socket = null;
            return -1;
        }
    }

    public int send(String message) {
        if (socket == null) {
            return -1;
        }
        try {
            socket.getOutputStream().write(message.getBytes(StandardCharsets.ISO_8859_1));
            socket.getOutputStream().flush();
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Reads up to expectLen bytes (any amount when 0) within the timeout; negative on failure. */
    public int receive(int expectLen, int timeoutMillis, StringBuffer out) {
        if (socket == null) {
            return -1;
        }
        try {
            socket.setSoTimeout(timeoutMillis > 0 ? timeoutMillis : 5000);
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            do {
                int n = in.read(chunk, 0, expectLen > 0 ? Math.min(chunk.length, expectLen - buffer.size()) : chunk.length);
                if (n < 0) {
                    break;
                }
                buffer.write(chunk, 0, n);
            } while (expectLen > 0 && buffer.size() < expectLen);
            out.append(new String(buffer.toByteArray(), StandardCharsets.ISO_8859_1));
            return buffer.size();
        } catch (SocketTimeoutException e) {
            return -2;
        } catch (IOException e) {
            return -1;
        }
    }

    public void disconnect() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
            socket = null;
        }
    }
}
