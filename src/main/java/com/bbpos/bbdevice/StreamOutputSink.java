/*
 * Writes outgoing bytes to an OutputStream and flushes after each write. An IOException is
 * reported to the controller's engine as a connection drop, and the controller then disconnects.
 */
package com.bbpos.bbdevice;

import java.io.IOException;
import java.io.OutputStream;

final class StreamOutputSink extends OutputSinkBase {

    private ReaderEndpoint device;
    private OutputStream output;

    StreamOutputSink(ReaderEndpoint device, OutputStream output) {
        this.device = device;
        this.output = output;
    }

    @Override
    void close() {
    }

    @Override
    void send(byte[] data) {
        try {
            output.write(data, 0, data.length);
            output.flush();
            // Only for the Payfun device type, and only when ReaderEndpoint.gcDisabled is false,
            // finalization and GC are forced after each write.
            if (DeviceController.deviceType == DeviceController.DeviceType.Payfun && !ReaderEndpoint.gcDisabled) {
                Runtime.getRuntime().runFinalization();
                Runtime.getRuntime().gc();
            }
        }
        catch (IOException e) {
            // If reporting or disconnecting throws, the stack trace of the original IOException is
            // printed and send still returns normally.
            try {
                device.controller.engine.reportError("Connection drop (3061)", false);
                device.controller.disconnect();
            }
            catch (Exception e2) {
                e.printStackTrace();
            }
        }
    }

}
