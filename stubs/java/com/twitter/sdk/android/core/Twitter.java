// Stand-in for Twitter Kit (no Twitter service here): initialisation, keeping the application
// context the sign-in stand-in stores its session with.
package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Entry point of the kit.
 */
public class Twitter {

    private static Context applicationContext;

    /**
     * Called at each process start: the session is then read back from the application's
     * preferences.
     */
    public static synchronized void initialize(Context context) {
        applicationContext = context.getApplicationContext();
        TwitterCore.getInstance().getSessionManager().forgetActiveSession();
    }

    static synchronized Context getContext() {
        return applicationContext;
    }
}
