// Stand-in for Twitter Kit (no Twitter service here): a signed-in user's session.
package com.twitter.sdk.android.core;

/**
 * Session of the signed-in user.
 */
public class TwitterSession {

    private final TwitterAuthToken authToken;

    public TwitterSession(TwitterAuthToken authToken) {
        this.authToken = authToken;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }
}
