/*
 * Wraps the platform's default SSL socket factory so that every socket it creates, when it is an
 * SSLSocket, has TLSv1.2 as its only enabled protocol. Each createSocket overload forwards its
 * arguments to the delegate and passes the result through enableTls12. Cipher suite queries go
 * straight to the delegate.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Custom socket factory that limits the enabled protocols of created SSL sockets to TLS1.2.
 */
public class CustomProtocolSSLSocketFactory extends SSLSocketFactory  {

    /**
     * Taken from SSLSocketFactory.getDefault when the instance is created, so trust and key
     * settings are the platform defaults.
     */
    private SSLSocketFactory delegate = (SSLSocketFactory) SSLSocketFactory.getDefault();

    @Override
    public Socket createSocket(Socket socket, String hostname, int port, boolean autoClose) throws IOException {
        return enableTls12(delegate.createSocket(socket, hostname, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address,
                               int port,
                               InetAddress localAddress,
                               int localPort) throws IOException {
        return enableTls12(delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket enableTls12(Socket socket) {
        // A socket that is not an SSLSocket is returned unchanged. Setting the protocols before
        // the handshake limits the connection to TLSv1.2, so a server that offers only other
        // versions fails the handshake.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(new String[] {"TLSv1.2"});
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }
}
