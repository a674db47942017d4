package com.bbpos.bbdevice;

// Stand-in for the BBDevice SDK's internal debug log; own code written from its callers.
final class DebugLogger {
    static boolean enabled;

    private DebugLogger() {
    }

    static void log(String message) {
        if (enabled) {
            System.out.println("BBDevice " + message);
        }
    }
}
