/*
 * Holds an immutable report of a card reader's hardware: every value is fixed by the one
 * constructor and read back through getters, with booleans read through is-prefixed ones. Feature
 * flags such as smartcard, contactless or printer say whether the reader has that part, while
 * hardware, mag, display, usbBluetooth and serialNumber keep the text the caller passed,
 * unchanged.
 */
package com.midavo.mobile;

/**
 * The hardware a card reader reported about itself.
 */
public class CardReaderDeviceInfo {
    private final boolean chargeCradle;
    private final String hardware;
    private final boolean smartcard;
    private final boolean contactless;
    private final String mag;
    private final boolean keyboard;
    private final String display;
    private final boolean backlight;
    private final boolean printer;
    private final boolean sound;
    private final boolean usbOtg;
    private final String usbBluetooth;
    private final boolean usbWiFi;
    private final boolean mfi;
    private final boolean keyboardBacklight;
    private final String serialNumber;

    /**
     * Takes all sixteen values by position in field order, eleven booleans and five strings, so
     * two swapped flags still compile and silently report the wrong features.
     */
    public CardReaderDeviceInfo(boolean chargeCradle, String hardware, boolean smartcard, boolean contactless,
                                String mag, boolean keyboard, String display, boolean backlight, boolean printer,
                                boolean sound, boolean usbOtg, String usbBluetooth, boolean usbWiFi, boolean mfi,
                                boolean keyboardBacklight, String serialNumber) {
        // No value is checked here; a null string is stored and later returned by its getter as
        // null.
        this.chargeCradle = chargeCradle;
        this.hardware = hardware;
        this.smartcard = smartcard;
        this.contactless = contactless;
        this.mag = mag;
        this.keyboard = keyboard;
        this.display = display;
        this.backlight = backlight;
        this.printer = printer;
        this.sound = sound;
        this.usbOtg = usbOtg;
        this.usbBluetooth = usbBluetooth;
        this.usbWiFi = usbWiFi;
        this.mfi = mfi;
        this.keyboardBacklight = keyboardBacklight;
        this.serialNumber = serialNumber;
    }

    public boolean isChargeCradle() { return chargeCradle; }
    public String getHardware() { return hardware; }
    public boolean isSmartcard() { return smartcard; }
    public boolean isContactless() { return contactless; }
    public String getMag() { return mag; }
    public boolean isKeyboard() { return keyboard; }
    public String getDisplay() { return display; }
    public boolean isBacklight() { return backlight; }
    public boolean isPrinter() { return printer; }
    public boolean isSound() { return sound; }
    public boolean isUsbOtg() { return usbOtg; }
    public String getUsbBluetooth() { return usbBluetooth; }
    public boolean isUsbWiFi() { return usbWiFi; }
    public boolean isMfi() { return mfi; }
    public boolean isKeyboardBacklight() { return keyboardBacklight; }
    public String getSerialNumber() { return serialNumber; }
}
