/*
 * Tagged logging front end that filters messages by one process-wide minimum level and passes the
 * rest to a replaceable handler. Callers get a shared instance per tag from getLogger and call a
 * level method, which delegates to output. output checks the static level, formats the message and
 * calls the current handler. The default handler writes to android.util.Log, choosing the method
 * by level and by whether a Throwable was given. The level and the handler are static, so
 * setLogLevel and setLoggerHandler change every instance at once.
 */
package com.landicorp.usb.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * A simple logger.
 */
public class Logger {
    /**
     * Levels are ordered integers and a message passes when its level is at least the configured
     * one, so LEVEL_CLOSE at 10 is above every message level and silences all output.
     */
    public final static int LEVEL_VERBOSE = 0;
    public final static int LEVEL_DEBUG = 1;
    public final static int LEVEL_INFO = 2;
    public final static int LEVEL_WARN = 3;
    public final static int LEVEL_ERROR = 4;
    public final static int LEVEL_FATAL = 5;
    public final static int LEVEL_CLOSE = 10;
    /**
     * Starts at 0, LEVEL_VERBOSE, so every message passes until setLogLevel raises it.
     */
    private static volatile int level;
    private String tag;
    private static LoggerHandler handler = new LoggerHandler() {
        @Override
        public void onOutput(int level, String tag, String msg, Throwable tr) {
            if (tr != null) {
                // A level outside 0 to 5 matches no case and writes nothing, here and in the
                // branch below.
                switch (level) {
                    case LEVEL_VERBOSE:
                        Log.v(tag, msg, tr);
                        break;
                    case LEVEL_DEBUG:
                        Log.d(tag, msg, tr);
                        break;
                    case LEVEL_INFO:
                        Log.i(tag, msg, tr);
                        break;
                    case LEVEL_WARN:
                        Log.w(tag, msg, tr);
                        break;
                    case LEVEL_ERROR:
                        Log.e(tag, msg, tr);
                        break;
                    case LEVEL_FATAL:
                        Log.wtf(tag, msg, tr);
                        break;
                }
            } else {
                switch (level) {
                    case LEVEL_VERBOSE:
                        Log.v(tag, msg);
                        break;
                    case LEVEL_DEBUG:
                        Log.d(tag, msg);
                        break;
                    case LEVEL_INFO:
                        Log.i(tag, msg);
                        break;
                    case LEVEL_WARN:
                        Log.w(tag, msg);
                        break;
                    case LEVEL_ERROR:
                        Log.e(tag, msg);
                        break;
                    case LEVEL_FATAL:
                        Log.wtf(tag, msg);
                        break;
                }
            }
        }
    };

    /**
     * One Logger per tag, guarded by synchronizing on the map itself; a null tag is a legal
     * HashMap key.
     */
    private static Map loggers = new HashMap();

    /**
     * get a {@link Logger} with specified tag.
     */
    public static Logger getLogger(String tag) {
        synchronized (loggers) {
            if (!loggers.containsKey(tag)) {
                Logger logger = new Logger(tag);
                loggers.put(tag, logger);
                return logger;
            }
            return (Logger) loggers.get(tag);
        }
    }

    private Logger(String tag) {
        this.tag = Logger.tagOrDefault(tag);
    }

    private static String tagOrDefault(String tag) {
        // Null and empty tags both fall back to the default, so getLogger(null) and getLogger("")
        // give two cached instances with the same tag.
        if (TextUtils.isEmpty(tag)) {
            tag = "[Logger]";
        }
        return tag;
    }

    private static String formatMessage(String format, Object... args) {
        String message = format;
        // String.format runs only when arguments are given, so "100% done" with no arguments is
        // logged as is, while the same text with arguments must escape the percent sign.
        if (args != null && args.length != 0) {
            message = String.format(format, args);
        }

        return message;
    }

    private static void output(int level, String tag,
            Throwable tr, String format,
            Object... args) {
        // Filtering comes before formatting, so dropped calls do no formatting work. Example: with
        // level at LEVEL_WARN (3), info (2) is dropped and error (4) is written.
        if (level >= Logger.level) {
            String message = formatMessage(format, args);
            handler.onOutput(level, tag, message, tr);
        }
    }

    public void debug(String format, Object... args) {
        output(LEVEL_DEBUG, tag, null, format, args);
    }

    public void detail(String format, Object... args) {
        output(LEVEL_VERBOSE, tag, null, format, args);
    }

    public void error(String format, Object... args) {
        output(LEVEL_ERROR, tag, null, format, args);
    }

    public void info(String format, Object... args) {
        output(LEVEL_INFO, tag, null, format, args);
    }

    public void warn(String format, Object... args) {
        output(LEVEL_WARN, tag, null, format, args);
    }

    public void wtf(String format, Object... args) {
        output(LEVEL_FATAL, tag, null, format, args);
    }

    public void debug(Throwable tr, String format, Object... args) {
        output(LEVEL_DEBUG, tag, tr, format, args);
    }

    public void detail(Throwable tr, String format, Object... args) {
        output(LEVEL_VERBOSE, tag, tr, format, args);
    }

    public void error(Throwable tr, String format, Object... args) {
        output(LEVEL_ERROR, tag, tr, format, args);
    }

    public void info(Throwable tr, String format, Object... args) {
        output(LEVEL_INFO, tag, tr, format, args);
    }

    public void warn(Throwable tr, String format, Object... args) {
        output(LEVEL_WARN, tag, tr, format, args);
    }

    public void wtf(Throwable tr, String format, Object... args) {
        output(LEVEL_FATAL, tag, tr, format, args);
    }

    public static void setLogLevel(int logLevel) {
        // Negative values are ignored and the current level stays.
        if (logLevel >= 0) {
            level = logLevel;
        }
    }

    public interface LoggerHandler {
        void onOutput(int level, String tag, String msg, Throwable tr);
    }

    public static void setLoggerHandler(LoggerHandler h) {
        // A null handler is ignored, so output always has a handler to call.
        if (h != null) {
            handler = h;
        }
    }

    public static Logger getLogger(Class<?> clazz) {
        // Anonymous classes have an empty simple name and therefore get the default tag.
        return getLogger(clazz.getSimpleName());
    }

}
