// Stand-in for Firebase Crash Reporting (not served here): no report is sent; the collection
// flag is only kept.
package com.google.firebase.crash;

/**
 * Crash reporting switch.
 */
public class FirebaseCrash {

    private static boolean crashCollectionEnabled = true;

    public static void setCrashCollectionEnabled(boolean enabled) {
        crashCollectionEnabled = enabled;
    }
}
