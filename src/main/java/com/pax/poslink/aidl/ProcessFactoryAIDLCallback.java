/*
 * Builds transaction processors for the POSLink engine: when the engine version is exactly "AIDL",
 * either create overload returns a ProcessAIDL wrapped around a new AIDLCallbackConnection, built
 * from the stored context, connect parameters and callback plus the default package resolved from
 * the comm settings. Any other version is delegated to the inherited default factory. The three
 * fields are set once in the constructor and shared by every connection this factory creates.
 */
package com.pax.poslink.aidl;

import android.content.Context;

import com.pax.poslink.CommSetting;
import com.pax.poslink.ProcessBase;
import com.pax.poslink.ProcessFactoryDefault;
import com.pax.poslink.internal.ConnectSettingsResolver;
import com.pax.poslink.internal.ProtocolType;
import com.pax.poslink.poslink.ProcessFactoryAndroid;
import com.pax.poslink.util.LogStaticWrapper;

public class ProcessFactoryAIDLCallback extends ProcessFactoryDefault {
    private Context                           context;
    private AIDLCallbackConnection.ConnectParam       connectParam;
    private AIDLCallbackConnection.AIDLCallback       aidlCallback;
    
    @Override
    public ProcessBase create(String engineVersion, CommSetting commSetting, LogStaticWrapper.ILog log) {
        // The comparison is case-sensitive and null-safe, so "aidl" or a null version falls
        // through to the parent factory.
        if ("AIDL".equals(engineVersion)) {
            return new ProcessAIDL(
                    new AIDLCallbackConnection(  context,
                            connectParam,
                            ProcessFactoryAndroid.getDefaultPackage(ConnectSettingsResolver.resolve(context, commSetting)),
                            aidlCallback
                                              )
            );
        } else {
            return super.create(engineVersion, commSetting, log);
        }
    }
    
    @Override
    public ProcessBase create(String engineVersion, CommSetting commSetting, ProtocolType protocolType, LogStaticWrapper.ILog log) {
        // Same branch as the overload above; protocolType is passed on only to the parent factory,
        // not to the AIDL processor.
        if ("AIDL".equals(engineVersion)) {
            return new ProcessAIDL(
                    new AIDLCallbackConnection(  context,
                            connectParam,
                            ProcessFactoryAndroid.getDefaultPackage(ConnectSettingsResolver.resolve(context, commSetting)),
                            aidlCallback
                                              )
            );
        } else {
            return super.create(engineVersion, commSetting, protocolType, log);
        }
    }
    
    public ProcessFactoryAIDLCallback(Context context,
                                      AIDLCallbackConnection.ConnectParam connectParam,
                                      AIDLCallbackConnection.AIDLCallback aidlCallback) {
        this.context = context;
        this.connectParam = connectParam;
        this.aidlCallback = aidlCallback;
    }
}
