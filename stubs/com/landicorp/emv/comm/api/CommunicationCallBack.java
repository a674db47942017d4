package com.landicorp.emv.comm.api;

/* Stand-in for the reader link library's exchange callback (the library is not served). */
public interface CommunicationCallBack {
    void onTimeout();

    void onSendOK();

    void onReceive(byte[] data);

    void onProgress(byte[] data);

    void onError(int code, String message);
}
