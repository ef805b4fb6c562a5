// Stand-in for Twitter Kit (no Twitter service here): the value a callback succeeds with.
package com.twitter.sdk.android.core;

/**
 * Successful outcome.
 */
public class Result<T> {

    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
