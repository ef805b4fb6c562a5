// Stand-in for Twitter Kit (no Twitter service here): its error type.
package com.twitter.sdk.android.core;

/**
 * Error reported by the kit.
 */
public class TwitterException extends RuntimeException {
}
