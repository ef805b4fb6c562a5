// Stand-in for the Facebook SDK (no Facebook service here): the session token, made on the device
// by the login stand-in and kept in SharedPreferences for the next start.
package com.facebook;

import android.content.SharedPreferences;

/**
 * Facebook access token of the signed-in user.
 */
public final class AccessToken {

    private static final String KEY_TOKEN = "token";

    private static AccessToken currentAccessToken;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * @return the token of the current session (kept from a former run if any), or null
     */
    public static synchronized AccessToken getCurrentAccessToken() {
        if (currentAccessToken == null) {
            SharedPreferences preferences = FacebookSdk.getSessionPreferences();
            String token = (preferences == null) ? null : preferences.getString(KEY_TOKEN, null);
            if (token != null) {
                currentAccessToken = new AccessToken(token);
            }
        }
        return currentAccessToken;
    }

    /**
     * Drops the token held in memory; the next read takes the stored one.
     */
    static synchronized void forgetCurrentAccessToken() {
        currentAccessToken = null;
    }

    /**
     * Makes the token current and stores it; null clears both.
     */
    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
        SharedPreferences preferences = FacebookSdk.getSessionPreferences();
        if (preferences != null) {
            if (accessToken == null) {
                preferences.edit().remove(KEY_TOKEN).apply();
            } else {
                preferences.edit().putString(KEY_TOKEN, accessToken.getToken()).apply();
            }
        }
    }
}
