package com.brivetor.device.paypoint2_0;

/*
 * Switches the device mode: 3 when toKeyboard is set, 0 otherwise.
 */
class SetModeAction implements Runnable {
    /**
     * true selects mode 3, false selects mode 0.
     */
    boolean toKeyboard;
    BarCodeReaderImpl reader;

    @Override
    public void run() {
        if (toKeyboard) {
            reader.usbCom.sendModeCommand((byte) 3);
        } else {
            reader.usbCom.sendModeCommand((byte) 0);
        }
    }
}
