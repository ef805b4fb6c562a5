// Stand-in for Twitter Kit (no Twitter service here): the OAuth token pair of a session.
package com.twitter.sdk.android.core;

/**
 * OAuth 1.0a token and secret.
 */
public class TwitterAuthToken {

    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
