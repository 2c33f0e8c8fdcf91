/* Stand-in for play-services-auth-base's GooglePlayServicesAvailabilityException (not served):
 * a token error caused by Play services being unavailable, with the status code. Referred to by
 * google-api-client-android's GoogleAccountCredential. */
package com.google.android.gms.auth;

import android.content.Intent;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    private final int connectionStatusCode;

    public GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
        super(message, intent);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
