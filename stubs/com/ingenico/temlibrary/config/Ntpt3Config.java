package com.ingenico.temlibrary.config;

/* Stand-in for the terminal-management library's connection settings (the library is not served). */
public class Ntpt3Config {
    private final String host;
    private final int port;
    private final String workingDirectory;

    public Ntpt3Config(String host, int port, String workingDirectory) {
        this.host = host;
        this.port = port;
        this.workingDirectory = workingDirectory;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getWorkingDirectory() {
        return workingDirectory;
    }
}
