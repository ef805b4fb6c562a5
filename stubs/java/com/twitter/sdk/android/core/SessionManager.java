// Stand-in for Twitter Kit (no Twitter service here): the active session, kept in
// SharedPreferences for the next start.
package com.twitter.sdk.android.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the active session.
 */
public class SessionManager<T extends TwitterSession> {

    private static final String KEY_TOKEN = "token";
    private static final String KEY_SECRET = "secret";

    private T activeSession;

    /**
     * @return the active session (kept from a former run if any), or null
     */
    @SuppressWarnings("unchecked")
    public synchronized T getActiveSession() {
        if (activeSession == null) {
            SharedPreferences preferences = getPreferences();
            String token = (preferences == null) ? null : preferences.getString(KEY_TOKEN, null);
            if (token != null) {
                activeSession = (T) new TwitterSession(
                        new TwitterAuthToken(token, preferences.getString(KEY_SECRET, "")));
            }
        }
        return activeSession;
    }

    public synchronized void setActiveSession(T session) {
        activeSession = session;
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            preferences.edit()
                    .putString(KEY_TOKEN, session.getAuthToken().token)
                    .putString(KEY_SECRET, session.getAuthToken().secret)
                    .apply();
        }
    }

    /**
     * Drops the session held in memory; the next read takes the stored one.
     */
    synchronized void forgetActiveSession() {
        activeSession = null;
    }

    public synchronized void clearActiveSession() {
        activeSession = null;
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            preferences.edit().clear().apply();
        }
    }

    private static SharedPreferences getPreferences() {
        Context context = Twitter.getContext();
        return (context == null) ? null
                : context.getSharedPreferences("com.twitter.sdk.android.session_store", Context.MODE_PRIVATE);
    }
}
