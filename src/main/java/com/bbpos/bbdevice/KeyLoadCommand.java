/*
 * Builds a key-loading command from a string map and queues it to the reader. The session-key
 * command is chosen only when all three session-key entries are present; any other map goes to the
 * working-keys command, where each entry is optional. HexUtils.formatValue turns each present
 * value into a tag-prefixed hex field, and the fields are appended in a fixed order. The hex
 * string is then converted to bytes as the command payload. The whole build runs under the
 * controller's state lock and does nothing when the device is disconnected.
 */
package com.bbpos.bbdevice;

import java.util.Hashtable;

class KeyLoadCommand extends BaseCommand {

    KeyLoadCommand(DeviceController ctx, SessionState session, ReaderEndpoint callback) {
        super(ctx, session, callback);
    }

    void sendKeyLoad(Hashtable<String, String> data) {
        synchronized (ctx.stateLock) {
            if (!ctx.isDeviceConnected()) {
                return;
            }

            // Collects the hex fields in append order, so the payload keeps exactly this field
            // order.
            String commandTLV = "";
            // Session key form (index, encSK, kcv); otherwise the working keys form
            if (data.containsKey("index") && data.containsKey("encSK") && data.containsKey("kcv")) {
                try {
                    Object obj;
                    String asciiValue;
                    obj = data.get("index");
                    // A Hashtable holds no null values, so in this branch the check passes for
                    // every key already confirmed by containsKey.
                    if (obj != null) {
                        asciiValue = HexUtils.formatValue(obj, "DF47");
                        // A null from formatValue counts as invalid input. The error is reported
                        // and the method returns before the session is touched, so lastCommand and
                        // sequenceNumber keep their previous values.
                        if (asciiValue == null) {
                            responseHandler.notifyError(DeviceController.ErrorCode.INPUT_INVALID, "");
                            return;
                        }
                        commandTLV += asciiValue;
                    }

                    obj = data.get("encSK");
                    if (obj != null) {
                        asciiValue = HexUtils.formatValue(obj, "DF4A");
                        if (asciiValue == null) {
                            responseHandler.notifyError(DeviceController.ErrorCode.INPUT_INVALID, "");
                            return;
                        }
                        commandTLV += asciiValue;
                    }

                    obj = data.get("kcv");
                    if (obj != null) {
                        asciiValue = HexUtils.formatValue(obj, "DF4B");
                        if (asciiValue == null) {
                            responseHandler.notifyError(DeviceController.ErrorCode.INPUT_INVALID, "");
                            return;
                        }
                        commandTLV += asciiValue;
                    }

                } catch (Exception e) {
                    // Any exception while formatting is also reported as INPUT_INVALID with an
                    // empty message, and nothing is queued.
                    responseHandler.notifyError(DeviceController.ErrorCode.INPUT_INVALID, "");
                    return;
                }

                // Session state changes only after every field has formatted, so a failed build
                // leaves no partial command recorded.
                session.sequenceNumber = 0;
                session.lastCommand = new ApduCommand(ApduCommands.commandLoadSessionKey, (byte) 0, (byte) 0, HexUtils.toBytes(commandTLV));
                sendQueue.add(session.lastCommand);
            } else {
                try {
                    Object obj;
                    String asciiValue;
                    obj = data.get("encDataKey");
                    // Here each key is optional: a missing key gives null and its field is left
                    // out. With none of the four keys present, the payload is built from an empty
                    // hex string.
                    if (obj != null) {
                        asciiValue = HexUtils.formatValue(obj, "DF8255");
                        if (asciiValue == null) {
                            responseHandler.notifyError(DeviceController.ErrorCode.INPUT_INVALID, "");
                            return;
                        }
                        commandTLV += asciiValue;
                    }

                    obj = data.get("encPinKey");
                    if (obj != null) {
                        asciiValue = HexUtils.formatValue(obj, "DF8254");
                        if (asciiValue == null) {
                            responseHandler.notifyError(DeviceController.ErrorCode.INPUT_INVALID, "");
                            return;
                        }
                        commandTLV += asciiValue;
                    }

                    obj = data.get("encMacKey");
                    if (obj != null) {
                        asciiValue = HexUtils.formatValue(obj, "DF8256");
                        if (asciiValue == null) {
                            responseHandler.notifyError(DeviceController.ErrorCode.INPUT_INVALID, "");
                            return;
                        }
                        commandTLV += asciiValue;
                    }

                    obj = data.get("data");
                    if (obj != null) {
                        asciiValue = HexUtils.formatValue(obj, "DF827D");
                        if (asciiValue == null) {
                            responseHandler.notifyError(DeviceController.ErrorCode.INPUT_INVALID, "");
                            return;
                        }
                        commandTLV += asciiValue;
                    }

                } catch (Exception e) {
                    responseHandler.notifyError(DeviceController.ErrorCode.INPUT_INVALID, "");
                    return;
                }

                // As in the session-key branch, the sequence number restarts at 0 and the built
                // command is kept as lastCommand before it is queued.
                session.sequenceNumber = 0;
                session.lastCommand = new ApduCommand(ApduCommands.commandLoadWorkingKeys, (byte) 0, (byte) 0, HexUtils.toBytes(commandTLV));
                sendQueue.add(session.lastCommand);
            }
        }
    }
}
