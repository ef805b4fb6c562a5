// Stand-in for the PersistentCookieJar library (not served here): the members the app calls.
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

/**
 * A {@link CookieJar} whose cookies can be dropped at once.
 */
public interface ClearableCookieJar extends CookieJar {

    /**
     * Clears every cookie, in memory and persisted.
     */
    void clear();
}
