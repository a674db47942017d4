package com.pax.poslink.util;

import com.pax.poslink.Log;

/* Stand-in for the POSLink library's log accessor (the library is not served). */
public final class LogStaticWrapper {

    /** Where the library writes its log lines. */
    public interface ILog {
        void v(String message);

        void d(String message);

        void i(String message);

        void e(String message);

        void exceptionLog(Throwable throwable);
    }

    private static ILog log = new ILog() {
        @Override
        public void v(String message) {
            Log.v(message);
        }

        @Override
        public void d(String message) {
            Log.d(message);
        }

        @Override
        public void i(String message) {
            Log.i(message);
        }

        @Override
        public void e(String message) {
            Log.e(message);
        }

        @Override
        public void exceptionLog(Throwable throwable) {
            Log.exceptionLog(throwable);
        }
    };

    private LogStaticWrapper() {
    }

    public static ILog getLog() {
        return log;
    }

    public static void setLog(ILog newLog) {
        if (newLog != null) {
            log = newLog;
        }
    }
}
