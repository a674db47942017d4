package com.pax.poslink;

import com.pax.poslink.internal.ProtocolType;
import com.pax.poslink.util.LogStaticWrapper;

/*
 * Stand-in for the POSLink library's transport factory (the library is not served). Only the AIDL
 * transport (made by ProcessFactoryAIDLCallback) exists on this machine; other links give none.
 */
public class ProcessFactoryDefault {
    public ProcessBase create(String engineVersion, CommSetting commSetting, LogStaticWrapper.ILog log) {
        if (log != null) {
            log.v("no transport for " + engineVersion + " over " + (commSetting != null ? commSetting.getType() : null));
        }
        return null;
    }

    public ProcessBase create(String engineVersion, CommSetting commSetting, ProtocolType protocolType,
                              LogStaticWrapper.ILog log) {
        ProcessBase base = create(engineVersion, commSetting, log);
        if (base != null) {
            base.setProtocolType(protocolType);
        }
        return base;
    }
}
