// Stand-in for the PersistentCookieJar library (not served here): the in-memory cookie store.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

/**
 * In-memory cookies of a PersistentCookieJar; its iterator supports remove().
 */
public interface CookieCache extends Iterable<Cookie> {

    /**
     * Adds the cookies, each one replacing a kept cookie of the same name, domain and path.
     */
    void addAll(Collection<Cookie> cookies);

    void clear();
}
