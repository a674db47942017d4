package com.landicorp.download;

import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.landicorp.emv.comm.api.DownloadCallback;

/* Stand-in for the reader link library's firmware downloader (the library is not served). */
public class download {
    private volatile boolean cancelled;

    public void downLoad(CommunicationManagerBase manager, String filePath, DownloadCallback callback, boolean reset) {
        cancelled = false;
        if (manager == null || !manager.isConnected()) {
            callback.onDownloadError(-2);
            return;
        }
        if (cancelled) {
            callback.onDownloadError(-13);
            return;
        }
        manager.downLoad(filePath, callback);
    }

    public void cancelDownload() {
        cancelled = true;
    }
}
