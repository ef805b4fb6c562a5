// Stand-in for Twitter Kit (no Twitter service here): authorisation opens no Twitter page; it
// completes on the main thread with a token pair made on the device (kept for the next start).
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.UUID;

/**
 * Authorises the user and reads the account's e-mail address.
 */
public class TwitterAuthClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TwitterSession session = new TwitterSession(new TwitterAuthToken(
                        UUID.randomUUID().toString(), UUID.randomUUID().toString()));
                TwitterCore.getInstance().getSessionManager().setActiveSession(session);
                callback.success(new Result<>(session));
            }
        });
    }

    public void cancelAuthorize() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * No Twitter page is ever opened, so no result is the kit's.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void requestEmail(TwitterSession session, final Callback<String> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.success(new Result<>("candidat.twitter@example.com"));
            }
        });
    }
}
