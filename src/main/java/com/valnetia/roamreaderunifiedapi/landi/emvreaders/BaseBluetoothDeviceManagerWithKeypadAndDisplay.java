package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valnetia.roamreaderunifiedapi.DisplayControl;
import com.valnetia.roamreaderunifiedapi.KeyPadControl;
import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.communicationmanager.RuaCommand;
import com.valnetia.roamreaderunifiedapi.constants.ApplicationSelectionOption;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.DisplayTextCharset;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.KeyedData;
import com.valnetia.roamreaderunifiedapi.constants.LanguageCode;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.constants.ResponseCode;
import com.valnetia.roamreaderunifiedapi.utils.LandiCommandHelper;

import java.util.EnumMap;
import java.util.List;

/**
 * Base device manager adding keypad and display functionality.
 */
abstract class BaseBluetoothDeviceManagerWithKeypadAndDisplay extends LandiEmvReaderBase {
    /**
     * Timeout passed to the keypad input commands
     */
    private int inputTimeout = 60;

    @Override
    public DisplayControl getDisplayControl() {
        // The control is created lazily on first use and then reused on every later call, with no
        // synchronisation between threads.
        if (mDisplayControl == null)
            mDisplayControl = new BaseDisplayControl(this);
        return mDisplayControl;
    }

    @Override
    public KeyPadControl getKeypadControl() {
        // Created lazily and cached like the display control, so every caller shares one keypad
        // control bound to this reader.
        if (mKeyPadControl == null) {
            mKeyPadControl = new BaseKeypadControl(this);
        }
        return mKeyPadControl;
    }

    /**
     * Sets the application selection flag.
     */
    @Deprecated
    @Override
    public void setApplicationSelectionFlag(@NonNull ApplicationSelectionOption type, @NonNull DeviceResponseHandler rdcb) {
        // This deprecated call still sends the command and reports through the standard response
        // handler.
        String cmd = LandiCommandHelper.getApplicationSelectionFlagCommand(type);
        new RuaCommand(Command.SetApplicationSelectionFlag, cmd, mTimeout).execute(communicationManager, new CommandResponseHandler(rdcb));
    }

    /**
     * The BaseKeypadControl object defines useful methods to support the use of the Keypad to capture various information
     * (e.g. a PIN, ZipCode, etc).
     */
    protected class BaseKeypadControl extends KeyPadControl {
        //reference to the reader
        private final LandiReader reader;

        /**
         * Class constructor to build the Base Keypad Control object.
         * @param reader Reader used for communications.
         */
        BaseKeypadControl(LandiReader reader) {
            super();
            this.reader = reader;
        }

        /**
         * Handles capturing card data entered on the keypad.
         *
         * @param rdcb callback
         */
        @Override
        public void collectKeyedCardData(@NonNull DeviceResponseHandler rdcb)
        {
            // The flag is set before the wait starts, so the caller can cancel a keypad entry that
            // is still in progress.
            canCallCancelWait = true;
            String cmd = LandiCommandHelper.getCollectKeyedCardDataCommand();
            new RuaCommand(Command.CollectKeyedCardData, cmd, mTimeout).execute(communicationManager, new CommandResponseHandler(rdcb));
        }

        /**
         * Handles capturing card data entered on the keypad on guard.
         *
         * @param rdcb callback
         */
        @Override
        public void collectKeyedCardDataOnGuard(@NonNull DeviceResponseHandler rdcb)
        {
            canCallCancelWait = true;
            // Uses the same command string as collectKeyedCardData. The OnGuard Command tag alone
            // selects the different response handling.
            String cmd = LandiCommandHelper.getCollectKeyedCardDataCommand();
            new RuaCommand(Command.CollectKeyedCardDataOnGuard, cmd, mTimeout).execute(communicationManager, new CommandResponseHandler(rdcb));
        }

        /**
         * Waits for a key press on the keypad
         *
         * @param timeout timeout for the key press
         * @param rdcb callback
         */
        @Override
        public void captureKeyPress(@NonNull Integer timeout, @NonNull DeviceResponseHandler rdcb)
        {
            canCallCancelWait = true;
            // The key-press timeout is built into the device command. mTimeout is only the
            // communication timeout for the command itself.
            String cmd = LandiCommandHelper.getCaptureKeyPressCommandWithTimeout(timeout);
            new RuaCommand(Command.CaptureKeyPress, cmd, mTimeout).execute(communicationManager, new CommandResponseHandler(rdcb));
        }

        /**
         * Prompts the user to enter a tip amount
         * @param rdcb callback
         */
        @Override
        public void collectTipAmount(@NonNull DeviceResponseHandler rdcb) {
            canCallCancelWait = true;
            // The device-side input wait uses inputTimeout, fixed at 60, not the caller's timeout.
            // mTimeout still governs the transport.
            String cmd = LandiCommandHelper.getKeypadCollectCommand(Command.CollectTipAmount, inputTimeout);
            new RuaCommand(Command.CollectTipAmount, cmd, mTimeout).execute(communicationManager, new CommandResponseHandler(rdcb));
        }

        /**
         * Prompts the user to enter a zip code
         * @param rdcb callback
         */
        @Override
        public void collectZipCode(@NonNull DeviceResponseHandler rdcb) {
            canCallCancelWait = true;
            String cmd = LandiCommandHelper.getKeypadCollectCommand(Command.CollectZipCode, inputTimeout);
            new RuaCommand(Command.CollectZipCode, cmd, mTimeout).execute(communicationManager, new CommandResponseHandler(rdcb));
        }

        @Override
        public void promptPinMasterSessionKeyWithEncryptedPAN(@NonNull LanguageCode lc, @NonNull String slotIndex, @NonNull String PINKeyIndex,@NonNull String panBlock, @NonNull Boolean showPAN, @NonNull Integer timeout, @NonNull DeviceResponseHandler rdcb) {
            String command = LandiCommandHelper.getPromptPinMasterSessionKeyWithEncryptedPAN( lc,  slotIndex, PINKeyIndex, panBlock,  showPAN,  timeout);
            // The PIN type is recorded before the command is sent so that the response handler can
            // interpret the reply as a master/session PIN. Unlike the TDES variants, this method
            // does no parameter validation.
            setPinType(KeyPadControl.PIN_TYPE.MASTER_SESSION_PIN);
            new RuaCommand(Command.KeyPadControl, command, mTimeout).execute(communicationManager, new CommandResponseHandler(rdcb));
            // The flag is set only after execute is called. If execute finishes synchronously, any
            // cancel check made during it still sees the old value. The TDES variants set the flag
            // before sending.
            canCallCancelWait = true;
        }

        /**
         * Prompts the user to enter a PIN, which is processed using TDES, using the specified PAN (as an encrypted block).
         */
        @Override
        public void promptPinTDESBlockWithEncryptedPAN(@NonNull LanguageCode lc, @NonNull String slotIndex, @NonNull String desKeyIndex,
                                                       @NonNull String encryptedPAN, @NonNull String panBlock,
                                                       @NonNull Boolean showPAN, @NonNull Integer timeout,
                                                       @NonNull DeviceResponseHandler rdcb) {
            // Delegates with PinByPassOptionDefault, so both overloads share one validation path
            // and build the same kind of command.
            promptPinTDESBlockWithEncryptedPAN(lc, slotIndex, desKeyIndex, encryptedPAN, panBlock, showPAN, timeout, PinByPassOption.PinByPassOptionDefault, rdcb);
        }


        @Override
        public void promptPinTDESBlockWithEncryptedPAN(@NonNull LanguageCode lc, @NonNull String slotIndex, @NonNull String desKeyIndex,
                                                       @NonNull String encryptedPAN, @NonNull String panBlock,
                                                       @NonNull Boolean showPAN, @NonNull Integer timeout,
                                                       @NonNull PinByPassOption pinByPassOption,
                                                       @NonNull DeviceResponseHandler rdcb) {
            // Rejected before any command is built or sent; the caller gets a single
            // InvalidParameters error on the UI thread instead of a device response. The timeout
            // ceiling is 65535, the largest value that fits in 16 bits, so 65535 passes and 65536
            // fails. Negative timeouts are not caught here.
            if (timeout > 65535 || TextUtils.isEmpty(slotIndex) || TextUtils.isEmpty(desKeyIndex) || TextUtils.isEmpty(encryptedPAN)) {
                EnumMap<Parameter, Object> response = new EnumMap<>(Parameter.class);
                response.put(Parameter.Command, Command.KeyPadControl);
                response.put(Parameter.ResponseCode, ResponseCode.Error);
                response.put(Parameter.ErrorCode, ErrorCode.InvalidParameters);
                postResponseOnUiThread(rdcb, response);
            } else {
                String command = LandiCommandHelper.getPromptPinTDESBlockWithEncryptedPAN(lc, slotIndex, desKeyIndex, encryptedPAN, panBlock, showPAN, timeout,pinByPassOption);
                // The TDES PIN type must be set before the command is sent, so that the reply is
                // decoded as a TDES block PIN.
                setPinType(PIN_TYPE.TDES_BLOCK_PIN);
                canCallCancelWait = true;

                new RuaCommand(Command.KeyPadControl, command, mTimeout).execute(communicationManager, new CommandResponseHandler(rdcb));
            }
        }

        /**
         * Prompts the user to enter a PIN, which is processed using TDES, using the on guard encrypted PAN.
         */
        @Override
        public void promptPinTDESBlockWithOnGuardEncryptedPAN(@NonNull LanguageCode lc,
                                                              @NonNull String slotIndex,
                                                              @NonNull String desKeyIndex,
                                                              @NonNull String panBlock,
                                                              @NonNull Boolean showPAN,
                                                              @NonNull Integer timeout,
                                                              @NonNull PinByPassOption pinByPassOption,
                                                              @NonNull DeviceResponseHandler rdcb) {
            // Same checks as the encrypted-PAN variant except that no encrypted PAN is taken from
            // the caller. The PAN comes from mOnGuardEncryptedPan, which is passed as is, even if
            // it is still unset.
            if (timeout > 65535 || TextUtils.isEmpty(slotIndex) || TextUtils.isEmpty(desKeyIndex)) {
                EnumMap<Parameter, Object> response = new EnumMap<>(Parameter.class);
                response.put(Parameter.Command, Command.KeyPadControl);
                response.put(Parameter.ResponseCode, ResponseCode.Error);
                response.put(Parameter.ErrorCode, ErrorCode.InvalidParameters);
                postResponseOnUiThread(rdcb, response);
            } else {
                // mOnGuardEncryptedPan is read at call time, so an on-guard keyed capture that
                // fills it must finish before this prompt is issued.
                String command = LandiCommandHelper.getPromptPinTDESBlockWithOnGuardEncryptedPAN(lc, slotIndex, desKeyIndex, panBlock, showPAN, timeout,pinByPassOption,mOnGuardEncryptedPan);
                setPinType(PIN_TYPE.TDES_BLOCK_PIN);
                canCallCancelWait = true;

                new RuaCommand(Command.KeyPadControl, command, mTimeout).execute(communicationManager, new CommandResponseHandler(rdcb));
            }
        }


        /**
         * Handles capturing card data entered on the keypad, using the key of the given keyed data.
         *
         * @param data keyed data whose key is sent with the command
         * @param rdcb receives device response
         */
        @Override
        public void collectKeyedCardData(@NonNull KeyedData data, @NonNull DeviceResponseHandler rdcb) {
            canCallCancelWait = true;
            // Formatted as two uppercase hex digits, so a key of 10 becomes "0A". A value above
            // 255 gives more digits and changes the length of the command.
            String key = String.format("%02X", data.key);
            // The key is placed between the fixed prefix and the "00" suffix. Both the plain and
            // the on-guard overload build this same string and differ only in the Command tag that
            // routes the response.
            String cmd = "FF8401" + key + "00";
            new RuaCommand(Command.CollectKeyedCardData, cmd, mTimeout).execute(communicationManager, new CommandResponseHandler(rdcb));
        }

        @Override
        public void collectKeyedCardDataOnGuard(@NonNull KeyedData data, @NonNull DeviceResponseHandler rdcb) {
            canCallCancelWait = true;
            String key = String.format("%02X", data.key);
            // The string matches the plain keyed-data overload. Only
            // Command.CollectKeyedCardDataOnGuard differs, and it selects how the response is
            // handled.
            String cmd = "FF8401" + key + "00";
            new RuaCommand(Command.CollectKeyedCardDataOnGuard, cmd, mTimeout).execute(communicationManager, new CommandResponseHandler(rdcb));
        }
    }

    /**
     * The BaseDisplayControl object defines useful methods to support the use of the Display to display text and images.
     */
    protected class BaseDisplayControl implements DisplayControl {
        //reference to the reader
        private LandiReader reader;

        /**
         * Class constructor to build the Base Display Control object.
         * @param reader Reader used for communications.
         */
        public BaseDisplayControl(LandiReader reader) {
            this.reader = reader;
        }

        /**
         * Enables/Disables the backlight
         * @param on True to enable the backlight, false to hide it
         * @param rdcb callback
         */
        @Override
        public void enableBackLight(boolean on, @NonNull DeviceResponseHandler rdcb) {
            String cmd = LandiCommandHelper.getEnableBacklightCommand(on);
            new RuaCommand(Command.EnableBacklight, cmd, mTimeout).execute(communicationManager, new CommandResponseHandler(rdcb));
        }

        /**
         * Changes the background color
         * @param red red value
         * @param green green value
         * @param blue blue value
         * @param rdcb callback
         */
        @Override
        public void changeBackgroundColor(int red, int green, int blue, @NonNull DeviceResponseHandler rdcb) {
            String cmd = LandiCommandHelper.getChangeBackgroundColorCommand(red, green, blue);
            new RuaCommand(Command.ChangeBackgroundColor, cmd, mTimeout).execute(communicationManager, new CommandResponseHandler(rdcb));
        }

        /**
         * Changes the background image on the device
         * @param path path to the image to show on the device
         * @param rdcb callback
         */
        @Override
        public void changeBackgroundImage(@NonNull String path, @NonNull DeviceResponseHandler rdcb) {
            // Only null is rejected; an empty path is passed on to the command helper.
            if (path == null) {
                EnumMap<Parameter, Object> response = new EnumMap<>(Parameter.class);
                response.put(Parameter.Command, Command.ChangeBackgroundImage);
                response.put(Parameter.ResponseCode, ResponseCode.Error);
                response.put(Parameter.ErrorCode, ErrorCode.InvalidParameters);
                postResponseOnUiThread(rdcb, response);
            } else {
                String cmd = LandiCommandHelper.getChangeBackgroundImageCommand(path);
                new RuaCommand(Command.ChangeBackgroundImage, cmd, mTimeout).execute(communicationManager, new CommandResponseHandler(rdcb));
            }
        }

        /**
         * Clears the contents of the device screen
         * @param rdcb callback
         */
        @Override
        public void clearDisplay(@NonNull DeviceResponseHandler rdcb) {
            String cmd = LandiCommandHelper.getClearDisplayCommand();
            new RuaCommand(Command.ClearDisplay, cmd, mTimeout).execute(communicationManager, new CommandResponseHandler(rdcb));
        }

        /**
         * Returns the user to the device home screen
         * @param rdcb callback
         */
        @Override
        public void returnToHomeScreen(@NonNull DeviceResponseHandler rdcb) {
            String cmd = LandiCommandHelper.getReturnToHomeScreenCommand();
            new RuaCommand(Command.ReturnToHomeScreen, cmd, mTimeout).execute(communicationManager, new CommandResponseHandler(rdcb));
        }

        /**
         * Write text at the specified line number and horizontal offset.
         * @param lineNumber line number to start writing text
         * @param offset horizontal offset for displaying text
         * @param charset character set the text is being sent in
         * @param text string to write to the device
         * @param rdcb callback
         */
        @Override
        public void writeText(@NonNull Integer lineNumber, @NonNull Integer offset,
                              @NonNull DisplayTextCharset charset, @NonNull String text,
                              @NonNull DeviceResponseHandler rdcb) {
            // EMVL9 is refused for plain text output. The null checks matter only to callers that
            // ignore the @NonNull annotations.
            if (lineNumber == null || offset == null || charset == DisplayTextCharset.EMVL9) {
                EnumMap<Parameter, Object> response = new EnumMap<>(Parameter.class);
                response.put(Parameter.Command, Command.DisplayText);
                response.put(Parameter.ResponseCode, ResponseCode.Error);
                response.put(Parameter.ErrorCode, ErrorCode.InvalidParameters);
                postResponseOnUiThread(rdcb, response);
            } else {
                String cmd = LandiCommandHelper.getWriteTextCommand(lineNumber, offset, charset, text);
                new RuaCommand(Command.DisplayText, cmd, mTimeout).execute(communicationManager, new CommandResponseHandler(rdcb));
            }
        }

        /**
         * Write text using a code table at the specified line number and horizontal offset.
         * @param lineNumber line number to start writing text
         * @param offset horizontal offset for displaying text
         * @param charset character set the text is being sent in
         * @param text string to write to the device
         * @param rdcb callback
         */
        @Override
        public void writeTextUsingCodeTable(@NonNull Integer lineNumber, @NonNull Integer offset,
                                            @NonNull DisplayTextCharset charset, @NonNull String text,
                                            @NonNull DeviceResponseHandler rdcb) {
            // The same rejection rules as writeText, and errors are reported under
            // Command.DisplayText, so the caller cannot tell the two methods apart by the command
            // alone.
            if (lineNumber == null || offset == null || charset == DisplayTextCharset.EMVL9) {
                EnumMap<Parameter, Object> response = new EnumMap<>(Parameter.class);
                response.put(Parameter.Command, Command.DisplayText);
                response.put(Parameter.ResponseCode, ResponseCode.Error);
                response.put(Parameter.ErrorCode, ErrorCode.InvalidParameters);
                postResponseOnUiThread(rdcb, response);
            } else {
                String cmd = LandiCommandHelper.getWriteTextUsingCodeTableCommand(lineNumber, offset, charset, text);
                new RuaCommand(Command.DisplayText, cmd, mTimeout).execute(communicationManager, new CommandResponseHandler(rdcb));
            }
        }

        /**
         * Displays a list of menu options
         * @param prompt prompt to display to the user
         * @param options list of options to show to the user
         * @param charset character set the text is being sent in
         * @param rdcb callback
         */
        @Override
        public void showMenuOptions(@NonNull String prompt, @NonNull List<String> options,
                                    @NonNull DisplayTextCharset charset, @NonNull DeviceResponseHandler rdcb) {
            // An empty menu is refused before canCallCancelWait is set, so a rejected call leaves
            // the cancel state unchanged. A null list would throw here instead.
            if (options.size() == 0) {
                EnumMap<Parameter, Object> response = new EnumMap<>(Parameter.class);
                response.put(Parameter.Command, Command.CustomMenuSelection);
                response.put(Parameter.ResponseCode, ResponseCode.Error);
                response.put(Parameter.ErrorCode, ErrorCode.InvalidParameters);
                postResponseOnUiThread(rdcb, response);
            } else {
                // The flag is set because the menu waits for a user selection that may need to be
                // cancelled.
                canCallCancelWait = true;
                String cmd = LandiCommandHelper.getCustomMenuSelectionCommand(prompt, options, charset);
                new RuaCommand(Command.CustomMenuSelection, cmd, mTimeout).execute(communicationManager, new CommandResponseHandler(rdcb));
            }
        }

        /**
         * Sets the backlight control (LCD brightness).
         * @param level brightness. Range 1-100; other values are rejected.
         * @param onOff enable/disable the backlight.
         * @param rdcb callback
         */
        @Override
        public void setBacklightControl(java.lang.Boolean onOff, Byte level, DeviceResponseHandler rdcb) {
            // Byte is signed, so the check covers 1 to 100 inclusive; 0 and negative values fall
            // to the error branch. A null level throws on unboxing before the check runs.
            if (level >= 1 && level <= 100) {
                String cmd = LandiCommandHelper.getSetBacklightControlCommand(onOff, level);
                new RuaCommand(Command.SetBacklightControl, cmd, mTimeout).execute(communicationManager, new CommandResponseHandler(rdcb));
            }
            else {
                EnumMap<Parameter, Object> response = new EnumMap<>(Parameter.class);
                response.put(Parameter.Command, Command.SetBacklightControl);
                response.put(Parameter.ResponseCode, ResponseCode.Error);
                response.put(Parameter.ErrorCode, ErrorCode.InvalidParameters);
                postResponseOnUiThread(rdcb, response);
            }
        }
    }
}
