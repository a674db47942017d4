package com.valnetia.roamreaderunifiedapi.communicationadapter;

import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;

/* Stand-in for the reader SDK's command callback (the SDK is not served). */
public interface CommandCallback {
    void onCommandSent(Command command, String commandString);

    void onCommandTimeout(Command command, String message);

    void onError(Command command, ErrorCode errorCode, String message, byte[] response);

    void onProgress(Command command, ProgressMessage progressMessage, String message);

    void onSuccess(Command command, byte[] response);

    void onSuspended(Command command);
}
