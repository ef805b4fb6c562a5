// Stand-in for the Facebook SDK (no Facebook service here): the login callback.
package com.facebook;

/**
 * Outcome of a Facebook operation.
 */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
