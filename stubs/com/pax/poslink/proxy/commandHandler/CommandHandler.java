package com.pax.poslink.proxy.commandHandler;

import com.pax.poslink.proxy.Proxy;
import com.pax.poslink.proxy.ProxyHostConnection;
import com.pax.poslink.proxy.ProxyPosConnection;

/* One relay command of the POS (the POSLink library's own class is not served). */
public abstract class CommandHandler {
    private final String command;

    protected CommandHandler(String command) {
        this.command = command;
    }

    public boolean shouldHandleTheCommand(String command) {
        return this.command.equals(command);
    }

    public abstract HandleResult handle(String message, Proxy.RespondsMsg request, ProxyPosConnection pos,
                                        ProxyHostConnection host);

    protected static HandleResult reply(String responseCommand, String code, String argument) {
        return new HandleResult(HandleResult.ACTION_REPLY, Proxy.packRequest(responseCommand, "", code, argument));
    }
}
