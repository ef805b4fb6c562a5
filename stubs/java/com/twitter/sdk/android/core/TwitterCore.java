// Stand-in for Twitter Kit (no Twitter service here): access to the session manager.
package com.twitter.sdk.android.core;

/**
 * Core of the kit.
 */
public class TwitterCore {

    private static TwitterCore instance;

    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    public static synchronized TwitterCore getInstance() {
        if (instance == null) {
            instance = new TwitterCore();
        }
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
