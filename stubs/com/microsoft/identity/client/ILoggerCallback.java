// Stand-in for MSAL (sign-in client, not rebuilt): receiver of the library's log messages.
package com.microsoft.identity.client;

public interface ILoggerCallback {

    void log(String tag, Logger.LogLevel logLevel, String message, boolean containsPII);
}
