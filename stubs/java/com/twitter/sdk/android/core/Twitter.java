// Stand-in for Twitter Kit (no Twitter service here): initialisation, keeping the application
// context the sign-in stand-in stores its session with.
package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Entry point of the kit.
 */
public class Twitter {

    private static Context applicationContext;

    public static synchronized void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    static synchronized Context getContext() {
        return applicationContext;
    }
}
