package fr.brisarix.jobdoe.candidat.util.linkedin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import fr.brisarix.jobdoe.candidat.util.JobDoeApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Connexion LinkedIn par OAuth2 (authorization code) dans une WebView de l'activité hôte :
 * la page d'autorisation LinkedIn est affichée, sa redirection vers REDIRECT_URI est interceptée,
 * le code reçu est échangé contre un jeton d'accès (hors du thread principal), puis le jeton est
 * enregistré (JobDoeApp.storeLinkedInToken) avant de prévenir l'hôte.
 * L'hôte implémente LinkedInOAuth2Listener.
 */
public class LinkedInOAuth2 {

    /**
     * Results of the sign-in, called on the main thread.
     */
    public interface LinkedInOAuth2Listener {
        /**
         * The token could not be obtained.
         */
        void onRequestError();

        /**
         * The token is stored (JobDoeApp.getStoredLinkedInToken()).
         */
        void onRequestSuccess();

        /**
         * The user refused or cancelled the sign-in on LinkedIn's page.
         */
        void onUserCancel();
    }

    private static final String PREFS_NAME = "linkedIn_user_info";
    private static final String PREF_ACCESS_TOKEN = "accessToken";
    private static final String PREF_EXPIRES = "expires";

    private static final String CLIENT_ID = "<linkedin-client-id>";
    private static final String CLIENT_SECRET = "<linkedin-client-secret>";
    private static final String SCOPE = "r_liteprofile r_emailaddress";
    /**
     * LinkedIn redirects here after the user's choice. The WebView intercepts it, it is never loaded.
     */
    private static final String REDIRECT_URI = "https://www.recruit-app.example/linkedin/callback";

    private final Activity mHost;
    private final WebView mWebView;
    private final ProgressBar mProgressBar;
    private final LinkedInOAuth2Listener mListener;

    /**
     * Random value sent with the authorization request; the redirect must bring it back.
     */
    private String mState;

    /**
     * @param host activité hôte, qui implémente LinkedInOAuth2Listener
     * @param webView WebView où afficher la page LinkedIn (affichée ici, masquée à la fin)
     * @param progressBar indicateur de chargement
     */
    public LinkedInOAuth2(Activity host, WebView webView, ProgressBar progressBar) {
        mHost = host;
        mWebView = webView;
        mProgressBar = progressBar;
        mListener = (LinkedInOAuth2Listener) host;
    }

    /**
     * @return the OAuth2 endpoints root, a setting ("jobdoe.linkedin_oauth_url")
     */
    private static String getOAuthUrl() {
        return System.getProperty("jobdoe.linkedin_oauth_url", "https://www.linkedin.com/oauth/v2");
    }

    /**
     * Affiche la page d'autorisation LinkedIn ; le résultat arrive à l'écouteur.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void retrieveOAuth2Token() {
        mState = UUID.randomUUID().toString();

        String authorizationUrl = Uri.parse(getOAuthUrl() + "/authorization").buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", CLIENT_ID)
                .appendQueryParameter("redirect_uri", REDIRECT_URI)
                .appendQueryParameter("state", mState)
                .appendQueryParameter("scope", SCOPE)
                .build()
                .toString();

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleRedirect(request.getUrl().toString());
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleRedirect(url);
            }
        });

        mWebView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mWebView.loadUrl(authorizationUrl);
    }

    /**
     * @return true when the url is the redirect URI (handled here, not loaded)
     */
    private boolean handleRedirect(String url) {
        if (!url.startsWith(REDIRECT_URI)) {
            return false;
        }

        Uri uri = Uri.parse(url);
        mProgressBar.setVisibility(View.GONE);

        // Refusal or cancel on LinkedIn's page: the host hides the WebView.
        if (uri.getQueryParameter("error") != null) {
            mListener.onUserCancel();
            return true;
        }

        mWebView.setVisibility(View.GONE);

        String code = uri.getQueryParameter("code");
        if (code == null || !mState.equals(uri.getQueryParameter("state"))) {
            mListener.onRequestError();
            return true;
        }

        mProgressBar.setVisibility(View.VISIBLE);
        requestAccessToken(code);
        return true;
    }

    /**
     * Exchanges the authorization code for an access token, on OkHttp's thread.
     */
    private void requestAccessToken(String code) {
        RequestBody body = new FormBody.Builder()
                .add("grant_type", "authorization_code")
                .add("code", code)
                .add("redirect_uri", REDIRECT_URI)
                .add("client_id", CLIENT_ID)
                .add("client_secret", CLIENT_SECRET)
                .build();

        Request request = new Request.Builder()
                .url(getOAuthUrl() + "/accessToken")
                .post(body)
                .build();

        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                e.printStackTrace();
                notifyHost(false);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try (ResponseBody responseBody = response.body()) {
                    if (!response.isSuccessful() || responseBody == null) {
                        notifyHost(false);
                        return;
                    }

                    JSONObject json = new JSONObject(responseBody.string());
                    String accessToken = json.getString("access_token");
                    // expires_in is in seconds; the stored expiration is a time in ms.
                    long expires = System.currentTimeMillis() + json.getLong("expires_in") * 1000L;

                    // Stored before the host is told: it reads the token back from the prefs.
                    ((JobDoeApp) mHost.getApplication()).storeLinkedInToken(new LinkedInTokenInfo(accessToken, expires));
                    notifyHost(true);
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    notifyHost(false);
                }
            }
        });
    }

    private void notifyHost(final boolean success) {
        mHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
                if (success) {
                    mListener.onRequestSuccess();
                } else {
                    mListener.onRequestError();
                }
            }
        });
    }

    /**
     * Efface le jeton LinkedIn enregistré (déconnexion).
     * @param context contexte
     */
    public static void clearActiveSession(Context context) {
        SharedPreferences userData = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = userData.edit();
        editor.remove(PREF_ACCESS_TOKEN);
        editor.remove(PREF_EXPIRES);
        editor.apply();
    }
}
