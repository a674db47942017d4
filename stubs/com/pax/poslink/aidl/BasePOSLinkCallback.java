package com.pax.poslink.aidl;

/* Stand-in for the POSLink library's result callback (the library is not served). */
public interface BasePOSLinkCallback<T> {
    void onFinish(T response);
}
