/* Stand-in for play-services-auth-base's GoogleAuthUtil (not served): hands out OAuth access
 * tokens for an account. google-api-client-android's GoogleAccountCredential calls getToken for
 * every Drive request and clearToken after a 401. Here a token is an opaque value issued once per
 * account and scope and kept until it is cleared; no Google server is involved, and the Drive
 * replacement server (stubs/server/DriveServer) does not check it. */
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class GoogleAuthUtil {
    private static final Map<String, String> tokens = new HashMap<>();

    private GoogleAuthUtil() {
    }

    public static synchronized String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        if (accountName == null || accountName.isEmpty()) {
            throw new GoogleAuthException("No account selected");
        }
        String key = accountName + " " + scope;
        String token = tokens.get(key);
        if (token == null) {
            token = UUID.randomUUID().toString();
            tokens.put(key, token);
        }
        return token;
    }

    public static synchronized void clearToken(Context context, String token) {
        tokens.values().remove(token);
    }
}
