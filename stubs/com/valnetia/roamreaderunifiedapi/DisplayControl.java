package com.valnetia.roamreaderunifiedapi;

import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.DisplayTextCharset;

import java.util.List;

/* Stand-in for the reader SDK's display contract (the SDK is not served). */
public interface DisplayControl {
    default void changeBackgroundColor(int red, int green, int blue, DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.ChangeBackgroundColor, handler);
    }

    default void changeBackgroundImage(String image, DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.ChangeBackgroundImage, handler);
    }

    default void clearDisplay(DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.ClearDisplay, handler);
    }

    default void enableBackLight(boolean enable, DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.EnableBacklight, handler);
    }

    default void returnToHomeScreen(DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.ReturnToHomeScreen, handler);
    }

    default void setBacklightControl(Boolean enable, Byte intensity, DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.SetBacklightControl, handler);
    }

    default void showMenuOptions(String prompt, List<String> options, DisplayTextCharset charset,
                                 DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.CustomMenuSelection, handler);
    }

    default void writeText(Integer row, Integer column, DisplayTextCharset charset, String text,
                           DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.DisplayText, handler);
    }

    default void writeTextUsingCodeTable(Integer row, Integer column, DisplayTextCharset charset, String text,
                                         DeviceResponseHandler handler) {
        DeviceManager.notSupported(Command.DisplayText, handler);
    }
}
