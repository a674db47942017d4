package com.landicorp.rkmssrc;

import android.content.Context;

import com.landicorp.emv.comm.api.CommunicationManagerBase;

import java.io.File;

/*
 * Stand-in for the remote key injection library (the library is not served). A stand-in reader
 * holds no keys, so nothing is injected: the job succeeds (0) only for a connected reader and a
 * readable injection file, else fails (1).
 */
public class RKMSInjection {
    public byte InjectionJob(Context context, CommunicationManagerBase manager, String injectionFile, Object listener) {
        boolean ok = manager != null && manager.isConnected() && injectionFile != null && new File(injectionFile).canRead();
        return (byte) (ok ? 0 : 1);
    }
}
