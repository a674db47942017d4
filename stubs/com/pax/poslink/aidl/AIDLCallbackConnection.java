package com.pax.poslink.aidl;

import android.content.Context;

/* Stand-in for the POSLink library's AIDL link with step callbacks (the library is not served). */
public class AIDLCallbackConnection extends PaxAIDLConnection {

    /** How long to wait for the payment application to answer. */
    public static class ConnectParam {
        private final int timeoutMillis;

        public ConnectParam(int timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
        }

        public int getTimeoutMillis() {
            return timeoutMillis;
        }
    }

    /** Told each step message the payment application sends while a transaction runs. */
    public interface AIDLCallback {
        void onStep(String step, String data);
    }

    private final Context context;
    private final ConnectParam connectParam;
    private final String targetPackage;
    private final AIDLCallback callback;

    public AIDLCallbackConnection(Context context, ConnectParam connectParam, String targetPackage, AIDLCallback callback) {
        this.context = context;
        this.connectParam = connectParam;
        this.targetPackage = targetPackage;
        this.callback = callback;
    }

    @Override
    public String connect(int timeoutMillis) {
        int timeout = connectParam != null ? connectParam.getTimeoutMillis() : timeoutMillis;
        String result = super.connect(timeout);
        if (callback != null) {
            callback.onStep("CONNECTED", targetPackage);
        }
        return result;
    }

    public Context getContext() {
        return context;
    }
}
