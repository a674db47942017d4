package com.pax.poslink.proxy.commandHandler;

import com.pax.poslink.proxy.Proxy;
import com.pax.poslink.proxy.ProxyHostConnection;
import com.pax.poslink.proxy.ProxyPosConnection;

/* P00: connect to the host the POS names and answer P01 (the POSLink library's own class is not served). */
public class CommandP00Handler extends CommandHandler {
    public CommandP00Handler() {
        super(Proxy.CMD_P00_REQUEST_CONNECT);
    }

    /** The first request arrives framed differently; its host and port were read by the caller. */
    public HandleResult handleFirstP00(String message, Proxy.RespondsMsg request, ProxyPosConnection pos,
                                       ProxyHostConnection host) {
        return handle(message, request, pos, host);
    }

    @Override
    public HandleResult handle(String message, Proxy.RespondsMsg request, ProxyPosConnection pos, ProxyHostConnection host) {
        int result = host.connect(request.url, request.urlPort, request.timeout);
        return reply(Proxy.CMD_P01_RESPONSE_CONNECT, result < 0 ? Proxy.HOST_CONNECT_ERROR : "OK", "");
    }
}
