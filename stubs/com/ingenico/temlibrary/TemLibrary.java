package com.ingenico.temlibrary;

import com.ingenico.temlibrary.config.Ntpt3Config;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/*
 * Stand-in for the reader terminal-management library (not served). No management server can be
 * had, so updates are whatever files lie in the working directory: a file named after the reader
 * is an update for it. Calls answer 0 for success and a negative code for failure.
 */
public final class TemLibrary {
    private static TemLibrary instance;

    private String clientId;
    private String appKey;
    private Ntpt3Config config;
    private String readerId;

    private TemLibrary() {
    }

    public static synchronized TemLibrary getInstance() {
        if (instance == null) {
            instance = new TemLibrary();
        }
        return instance;
    }

    private File workingDirectory() {
        String dir = config != null && config.getWorkingDirectory() != null ? config.getWorkingDirectory()
                : System.getProperty("java.io.tmpdir");
        return new File(dir);
    }

    public int init(String clientId, String appKey, Ntpt3Config config) {
        if (clientId == null || clientId.isEmpty() || appKey == null || appKey.isEmpty()) {
            return -1;
        }
        this.clientId = clientId;
        this.appKey = appKey;
        this.config = config;
        return 0;
    }

    public int initReaderContext(String readerId) {
        if (clientId == null) {
            return -2;
        }
        if (readerId == null || readerId.isEmpty()) {
            return -1;
        }
        this.readerId = readerId;
        return 0;
    }

    public boolean isUpdateAvailable(String readerId) {
        return readerId != null && new File(workingDirectory(), readerId + ".uns").isFile();
    }

    public String getUpdateFilePath(String updateFileName) {
        return new File(workingDirectory(), updateFileName).getAbsolutePath();
    }

    public String getRKIFileName(String clientId) {
        return clientId + ".rki";
    }

    /** 0 polls for updates, 4 reports the firmware status; both need an initialised reader context. */
    public int performCall(int callType) {
        if (clientId == null || readerId == null) {
            return -2;
        }
        return callType == 0 || callType == 4 ? 0 : -1;
    }

    public int saveStateJson(String readerSource) {
        if (readerId == null) {
            return -2;
        }
        try (FileWriter writer = new FileWriter(new File(workingDirectory(), readerId + "-state.json"))) {
            writer.write("{\"reader\":\"" + readerId + "\",\"source\":\"" + String.valueOf(readerSource).replace("\"", "'") + "\"}");
            return 0;
        } catch (IOException e) {
            return -3;
        }
    }

    public int exportReaderLog(String applicationLogPath) {
        if (readerId == null || applicationLogPath == null) {
            return -1;
        }
        File log = new File(applicationLogPath, readerId + "-reader.log");
        try (FileWriter writer = new FileWriter(log, true)) {
            writer.write("reader " + readerId + " client " + clientId + "\n");
            return 0;
        } catch (IOException e) {
            return -3;
        }
    }
}
