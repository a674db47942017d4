package com.valnetia.roamreaderunifiedapi.communicationmanager;

import com.valnetia.roamreaderunifiedapi.communicationadapter.CommandCallback;
import com.valnetia.roamreaderunifiedapi.constants.Command;

/* Stand-in for the reader SDK's command holder (the SDK is not served): a command, its hex and timeout. */
public class RuaCommand {
    private final Command command;
    private final String commandString;
    private final int timeout;

    public RuaCommand(Command command, String commandString, int timeout) {
        this.command = command;
        this.commandString = commandString;
        this.timeout = timeout;
    }

    public Command getCommand() {
        return command;
    }

    public String getCommandString() {
        return commandString;
    }

    public int getTimeout() {
        return timeout;
    }

    public void execute(BaseCommunicationManager communicationManager, CommandCallback callback) {
        communicationManager.execute(command, commandString, timeout, callback);
    }
}
