// Stand-in for Twitter Kit (no Twitter service here): the callback of its operations.
package com.twitter.sdk.android.core;

/**
 * Outcome of a kit operation.
 */
public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
