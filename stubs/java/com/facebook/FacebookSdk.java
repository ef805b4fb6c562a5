// Stand-in for the Facebook SDK (no Facebook service here): holds the application context the
// sign-in stand-in keeps its session with, set by FacebookInitProvider or the first login.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Application context and session store of the stand-in SDK.
 */
public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    /**
     * A new application context is a new process: the session is then read back from its
     * preferences.
     */
    public static synchronized void sdkInitialize(Context context) {
        if (applicationContext != context.getApplicationContext()) {
            applicationContext = context.getApplicationContext();
            AccessToken.forgetCurrentAccessToken();
            Profile.setCurrentProfile(null);
        }
    }

    /**
     * @return the preferences holding the session, null before any initialisation
     */
    static synchronized SharedPreferences getSessionPreferences() {
        if (applicationContext == null) {
            return null;
        }
        return applicationContext.getSharedPreferences("com.facebook.AccessTokenManager.SharedPreferences",
                Context.MODE_PRIVATE);
    }
}
