package com.pax.poslink.proxy.commandHandler;

/* What the relay does after a command (the POSLink library's own class is not served). */
public class HandleResult {
    /** The relay ends and msg is its outcome. */
    public static final int ACTION_FINISH = 1;
    /** msg is sent to the POS and the relay goes on. */
    public static final int ACTION_REPLY = 2;

    public final int action;
    public final String msg;

    public HandleResult(int action, String msg) {
        this.action = action;
        this.msg = msg;
    }
}
