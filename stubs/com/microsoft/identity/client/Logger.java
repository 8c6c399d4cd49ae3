// Stand-in for MSAL (sign-in client, not rebuilt): the library logger; messages go to the external logger the app sets.
package com.microsoft.identity.client;

public final class Logger {

    private static final Logger sInstance = new Logger();

    private ILoggerCallback mExternalLogger;
    private boolean mEnablePII;

    private Logger() {
    }

    public static Logger getInstance() {
        return sInstance;
    }

    public synchronized void setExternalLogger(ILoggerCallback externalLogger) {
        mExternalLogger = externalLogger;
    }

    public synchronized void setEnablePII(boolean enablePII) {
        mEnablePII = enablePII;
    }

    /** Hands a message without personal data to the external logger, if one is set. */
    synchronized void log(String tag, LogLevel logLevel, String message) {
        if (mExternalLogger != null) {
            mExternalLogger.log(tag, logLevel, message, false);
        }
    }

    public enum LogLevel {
        ERROR,
        WARNING,
        INFO,
        VERBOSE
    }
}
