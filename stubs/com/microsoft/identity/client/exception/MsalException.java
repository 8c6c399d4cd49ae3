// Stand-in for MSAL (sign-in client, not rebuilt): a sign-in failure.
package com.microsoft.identity.client.exception;

public class MsalException extends Exception {

    public MsalException(String message) {
        super(message);
    }
}
