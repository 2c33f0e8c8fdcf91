/* Stand-in for play-services-auth-base's GoogleAuthException (not served): the checked error of
 * a token request, thrown by the GoogleAuthUtil stand-in and caught by google-api-client-android's
 * GoogleAccountCredential. */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
