/*
 * Static wrapper over log4j that writes to a file. init_Log4jconfig sets up the root logger with a
 * file name, DEBUG level, size limit and line pattern. The public log, logError, logInfo and
 * logWarn overloads then prefix the message with its tag and send it to a named logger at one
 * level, with or without a Throwable. A failure while logging goes to Android's log instead of
 * reaching the caller.
 */
package com.teltario.wear.datalayer.log;

import android.util.Log;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class FileLogger {

    /**
     * Logger name used by the overloads that don't take one.
     */
    private static final String EXCHANGE_LOG4J = "Exchange_Log";
    // Ensure no instantiation
    private FileLogger() {
    }

    public static void close() {
    }

    /**
     * For tag "Net" and msg "up" the result is "[Net] up". A null tag gives "[NoTag] up", and a
     * null msg is appended as "null".
     */
    private static String getFullMsg(String tag, String msg) {
        String fullMsg = "";
        if (tag != null) {
            fullMsg = fullMsg + "[" + tag + "] ";
        } else {
            fullMsg = fullMsg + "[NoTag] ";
        }
        fullMsg = fullMsg + msg;
        return fullMsg;
    }

    /**
     * The maximum size is 2*1024*1000 = 2,048,000 bytes, with a backup count of 1. The pattern
     * adds "\r\n" after the platform line break %n, so every record is followed by an extra line
     * ending.
     */
    public static void init_Log4jconfig(String logPath) {
        Level logLevel = Level.DEBUG;
        LogConfigurator logConfigurator = new LogConfigurator();
        logConfigurator.setFileName(logPath);
        logConfigurator.setRootLevel(logLevel);
        logConfigurator.setMaxFileSize(2*1024*1000);
        logConfigurator.setMaxBackupSize(1);
        logConfigurator.setFilePattern("[%-5p::%d{yyyy-MM-dd HH:mm:ss}::%c{1}] - %m%n\r\n");
        // The LogCat appender is off, so messages sent here reach only the file.
        logConfigurator.setUseLogCatAppender(false);
        try {
            logConfigurator.configure();
        } catch (NoSuchMethodError ex) {
            ex.printStackTrace();
        }
    }

    public static void log(String tag, String msg) {
        log(tag, msg, Level.DEBUG, EXCHANGE_LOG4J);
    }

    public static void log(String tag, String msg, String logger) {
        log(tag, msg, Level.DEBUG, logger);
    }

    /**
     * Levels are compared by identity, which works because log4j's Level constants are shared
     * instances. Any other level, DEBUG included, is logged as debug, and the DEBUG root level
     * lets it through.
     */
    private static void log(String tag, String msg, Level level, String loggerInput) {
        String logger = loggerInput;
        Logger log = Logger.getLogger(logger);
        msg = getFullMsg(tag, msg);
        try {
            if (level == Level.WARN) {
                log.warn(msg);
            } else if (level == Level.ERROR) {
                log.error(msg);
            } else if (level == Level.INFO) {
                log.info(msg);
            } else {
                log.debug(msg);
            }
        } catch (Exception e) {
            msg = "Message: " + msg;
            Log.e("Log4j Exception", msg, e);
        }
    }

    /**
     * The fixed tag is wrapped again by getFullMsg, so the line reads "[[Throwable] ] Stack trace
     * follows..." followed by the stack trace.
     */
    public static void log(Throwable tr) {
        log(tr, "[Throwable] ", "Stack trace follows...", Level.DEBUG, EXCHANGE_LOG4J);
    }

    public static void log(Throwable tr, String tag, String msg, String logger) {
        log(tr, tag, msg, Level.DEBUG, logger);
    }

    private static void log(Throwable tr, String tag, String msg, Level level, String loggerInput) {
        String logger = loggerInput;
        Logger log = Logger.getLogger(logger);
        msg = getFullMsg(tag, msg);
        try {
            if (level == Level.WARN) {
                log.warn(msg, tr);
            } else if (level == Level.ERROR) {
                log.error(msg, tr);
            } else if (level == Level.INFO) {
                log.info(msg, tr);
            } else {
                log.debug(msg, tr);
            }
        } catch (Exception e) {
            msg = "Message: " + msg;
            Log.e("Log4j Exception", msg, e);
        }
    }


    public static void logError(String tag, String msg, String logger) {
        log(tag, msg, Level.ERROR, logger);
    }

    public static void logError(Throwable tr, String tag, String msg, String logger) {
        log(tr, tag, msg, Level.ERROR, logger);
    }

    public static void logInfo(String tag, String msg, String logger) {
        log(tag, msg, Level.INFO, logger);
    }

    public static void logInfo(Throwable tr, String tag, String msg, String logger) {
        log(tr, tag, msg, Level.INFO, logger);
    }

    public static void logWarn(String tag, String msg, String logger) {
        log(tag, msg, Level.WARN, logger);
    }

    public static void logWarn(Throwable tr, String tag, String msg, String logger) {
        log(tr, tag, msg, Level.WARN, logger);
    }
}
