// Stand-in for Twitter Kit (no Twitter service here): authorisation opens no Twitter page; it
// completes on the main thread with the device user's token pair (kept for the next start).
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
        final TwitterAuthToken authToken = deviceUserToken(activity);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TwitterSession session = new TwitterSession(authToken);
                TwitterCore.getInstance().getSessionManager().setActiveSession(session);
                callback.success(new Result<>(session));
            }
        });
    }

    /**
     * @return the token pair of the device's Twitter user, made at the first authorisation and kept
     * after logout, so that the backend, which takes the token as the account key, knows the user
     * again
     */
    private static TwitterAuthToken deviceUserToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.twitter.sdk.android.device_user",
                Context.MODE_PRIVATE);
        if (!preferences.contains("token")) {
            preferences.edit()
                    .putString("token", UUID.randomUUID().toString())
                    .putString("secret", UUID.randomUUID().toString())
                    .apply();
        }
        return new TwitterAuthToken(preferences.getString("token", ""), preferences.getString("secret", ""));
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
