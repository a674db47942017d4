package com.landicorp.emv.comm.api;

/* Stand-in for the reader link library's link parameters (the library is not served). */
public class CommParameter {
    public enum CommParamType {
        TYPE_AUDIOJACK,
        TYPE_BLUETOOTH,
        TYPE_USB
    }

    private final Object parameter;
    private final CommParamType type;

    public CommParameter(Object parameter, CommParamType type) {
        this.parameter = parameter;
        this.type = type;
    }

    public Object getParameter() {
        return parameter;
    }

    public CommParamType getType() {
        return type;
    }
}
