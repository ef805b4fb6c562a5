// Stand-in for the Facebook SDK (no Facebook service here): its error type.
package com.facebook;

/**
 * Error reported by the SDK.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
