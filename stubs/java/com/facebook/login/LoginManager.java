// Stand-in for the Facebook SDK (no Facebook service here): login opens no Facebook page; it
// completes on the main thread with the device user's token (kept for the next start).
package com.facebook.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.util.Collection;
import java.util.UUID;

/**
 * Logs the user in and out.
 */
public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * The callback the next logins report to (replaces the former one).
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        FacebookSdk.sdkInitialize(fragment.requireContext());
        final String token = deviceUserToken(fragment.requireContext());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken.setCurrentAccessToken(new AccessToken(token));
                Profile.fetchProfileForCurrentAccessToken();
                if (callback != null) {
                    callback.onSuccess(new LoginResult());
                }
            }
        });
    }

    /**
     * @return the token of the device's Facebook user, made at the first login and kept after
     * logout, so that the backend, which takes it as the account key, knows the user again
     */
    private static String deviceUserToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.facebook.device_user", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).apply();
        }
        return token;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
