/*
 * Passes each byte array given to send straight to the endpoint's onDataReceived. The constructor
 * registers this object with the listener, so the listener can call send.
 */
package com.bbpos.bbdevice;

final class ByteSender extends AudioSourceBase {

    private DataListener listener;
    private ReaderEndpoint device;

    private boolean running = false;
    private int retryLimit = 40;

    ByteSender(ReaderEndpoint device, DataListener listener) {
        this.device = device;
        this.listener = listener;
        listener.setByteSender(this);
    }

    @Override
    void start2() {
    }

    @Override
    protected void stop() {
        this.running = true;
    }

    void send(byte[] data) {
        device.onDataReceived(data);
    }

}
