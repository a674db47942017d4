/*
 * Output sink that forwards each outgoing byte array to the DataListener given at construction;
 * close does nothing.
 */
package com.bbpos.bbdevice;

final class ListenerOutputSink extends OutputSinkBase {

    private static final String className = AudioReaderBase.class.getName();

    private DataListener listener;
    private ReaderEndpoint device;

    ListenerOutputSink(ReaderEndpoint device, DataListener listener) {
        this.device = device;
        this.listener = listener;
    }

    @Override
    void close() {
    }

    @Override
    void send(byte[] data) {
        listener.receive(data);
    }

}
