package com.landicorp.emv.comm.api;

/* Stand-in for the reader link library's firmware-download callback (the library is not served). */
public interface DownloadCallback {
    void onDownloadComplete();

    void onDownloadError(int errorCode);

    void onDownloadProgress(int progress, int total);
}
