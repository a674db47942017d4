package com.bbpos.bbdevice;

import java.util.Hashtable;
import java.util.List;

/**
 * Stand-in for the BBDevice SDK's internal controller of one reader connection: the SDK's
 * command classes queue their commands here and report through it. Own code written from its
 * callers; the app drives the reader through BBDeviceController.
 */
class DeviceController {

    enum ErrorCode { INPUT_INVALID, UNKNOWN, COMM_ERROR, CMD_NOT_AVAILABLE, CASHBACK_NOT_SUPPORTED }

    enum InputErrorCode { INVALID_TLV_FORMAT }

    enum ConnectionType { SERIAL, USB, BLUETOOTH_2, BLUETOOTH_4, AUDIO }

    enum DeviceType { Standard, Payfun }

    enum CardResult { NO_CARD, INSERTED_CARD, NOT_ICC, BAD_SWIPE, MCR, MAG_HEAD_FAIL, CARD_NOT_SUPPORTED, TAP_CARD_DETECTED, MANUAL_PAN_ENTRY, KEY_ERROR }

    enum PinResult { ENTERED, CANCEL, TIMEOUT, KEY_ERROR, BYPASS, WRONG_PIN_LENGTH, INCORRECT_PIN, ICC_REMOVED }

    enum AmountInputType { AMOUNT_ONLY, AMOUNT_AND_CASHBACK, AMOUNT_AND_TIPS, AMOUNT_AND_TIPS_IN_PERCENTAGE }

    static DeviceType deviceType = DeviceType.Standard;

    final Object stateLock = ConnectionState.LOCK;
    final CommandQueue commandQueue = new CommandQueue();
    final ResponseHandler responseHandler = new ResponseHandler();
    final Engine engine = new Engine();
    final Logger logger = new Logger();

    /** The engine that runs the exchanges with the reader. */
    class Engine {
        boolean isReady() {
            return ConnectionState.isConnected();
        }

        void reportError(String message, boolean fatal) {
            responseHandler.onError(ErrorCode.COMM_ERROR, message);
        }

        CommandHandler getCommandHandler() {
            return new CommandHandler();
        }
    }

    class CommandHandler {
        KeyCommands getKeyCommands() {
            return new KeyCommands();
        }
    }

    class KeyCommands {
        /** The stand-in reader keeps the DUKPT table it is given. */
        ControllerResult saveExternalDukptTable(String table) {
            savedDukptTable = table;
            return new ControllerResult(true, table, "", null);
        }
    }

    static class Logger {
        void log(String message, boolean always) {
            DebugLogger.log(message);
        }
    }

    String savedDukptTable;

    boolean isDeviceConnected() {
        return ConnectionState.isConnected();
    }

    ConnectionType getConnectionType() {
        return ConnectionState.getConnectionType();
    }

    /** The terminal's time as a DF04 field, sent with commands that need it. */
    String getTerminalData() {
        String time = new java.text.SimpleDateFormat("yyMMddHHmmss", java.util.Locale.US).format(new java.util.Date());
        return HexUtils.format(time, "DF04");
    }

    void notifyError(ErrorCode code, String message) {
        responseHandler.onError(code, message);
    }

    void notifyError(InputErrorCode code) {
        responseHandler.onError(ErrorCode.INPUT_INVALID, code.name());
    }

    void notifyDeviceInfo(Hashtable<String, String> deviceInfo) {
        if (responseHandler.listener != null) {
            responseHandler.listener.onReturnDeviceInfo(deviceInfo);
        }
    }

    void sendNewProtocolInfo(Hashtable<String, String> deviceInfo) {
        SessionState.useNewProtocol = false;
        notifyDeviceInfo(deviceInfo);
    }

    /** Sends the last command again, once. */
    void retry(boolean resend) {
        SessionState.needsRetry = false;
        if (resend && SessionState.lastCommand != null) {
            SessionState.retryCount++;
            commandQueue.add(SessionState.lastCommand);
        }
    }

    void sendHex(String hex, boolean log) {
        CommandQueue.sendRaw(hex);
    }

    void debugLog(String message) {
        DebugLogger.log(message);
    }

    void disconnect() {
        ConnectionState.connected = false;
        CommandQueue.clear();
    }

    /** The tags of an EMV data block, by tag name. */
    static Hashtable<String, String> decodeTags(String hex) {
        Hashtable<String, String> out = new Hashtable<>();
        List<TlvData> tags = TlvParser.parse(hex);
        for (TlvData tag : tags) {
            out.put(tag.tag, tag.value);
        }
        return out;
    }
}
