package com.pax.poslink.proxy.commandHandler;

import com.pax.poslink.proxy.Proxy;
import com.pax.poslink.proxy.ProxyHostConnection;
import com.pax.poslink.proxy.ProxyPosConnection;

/*
 * P04: read the host's answer and pass it to the POS in P05; bytes beyond what the POS asked for
 * are kept for its next P04 (the POSLink library's own class is not served).
 */
public class CommandP04Handler extends CommandHandler {
    private final StringBuffer pending = new StringBuffer();

    public CommandP04Handler() {
        super(Proxy.CMD_P04_REQUEST_RECV);
    }

    @Override
    public HandleResult handle(String message, Proxy.RespondsMsg request, ProxyPosConnection pos, ProxyHostConnection host) {
        if (pending.length() == 0 || (request.expectLen > 0 && pending.length() < request.expectLen)) {
            int result = host.receive(request.expectLen > 0 ? request.expectLen - pending.length() : 0, request.timeout, pending);
            if (result < 0 && pending.length() == 0) {
                return reply(Proxy.CMD_P05_RESPONSE_RECV, Proxy.HOST_CONNECT_ERROR, "");
            }
        }
        int take = request.expectLen > 0 ? Math.min(request.expectLen, pending.length()) : pending.length();
        String data = pending.substring(0, take);
        pending.delete(0, take);
        return reply(Proxy.CMD_P05_RESPONSE_RECV, "OK", data);
    }

    public void clear() {
        pending.setLength(0);
    }
}
