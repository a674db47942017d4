/*
 * Runnable that sends a fixed command string through reader.exchange and then logs; the reply, or
 * null on failure, is not checked.
 */
package com.brivetor.device.paypoint2_0;

import android.util.Log;

/*
 * Sends the change-to-keyboard command to the device.
 */
class ChangeToKeyboardAction implements Runnable {
    BarCodeReaderImpl reader;

    @Override
    public void run() {
        byte[] data = "TERMID124.".getBytes();
        reader.exchange(data);
        Log.d("BarCodeReaderImpl", "Sent Change-to-keyboard command");
    }
}
