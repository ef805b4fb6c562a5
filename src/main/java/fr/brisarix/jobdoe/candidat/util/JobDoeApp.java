/*
 * Keeps app-wide session state in memory and reads and writes small persistent settings through
 * SharedPreferences. The in-memory state is the login and connectivity flags, the user session,
 * the cookie jar, the nomenclature, the search helper and the time of the last account expiration
 * call. onCreate resets the login flag and timestamp, builds the cookie jar, installs a global
 * Picasso instance whose HTTP client answers auth challenges with basic credentials, creates the
 * search helper and initialises Twitter. The auth method, Twitter token and consent choices are
 * stored in "JobDoePrefs", and the LinkedIn token in "linkedIn_user_info". logOutResetData clears
 * only the login flag, the timestamp and the two auth entries in JobDoePrefs.
 */
package fr.brisarix.jobdoe.candidat.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.StringDef;
import androidx.multidex.MultiDexApplication;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.core.Twitter;

import fr.brisarix.jobdoe.candidat.search.JobSearchHelper;
import fr.brisarix.jobdoe.candidat.util.linkedin.LinkedInTokenInfo;
import fr.brisarix.jobdoe.candidat.util.pojo.LoginResponse;
import fr.brisarix.jobdoe.candidat.util.pojo.Nomenclature;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class JobDoeApp extends MultiDexApplication {

    /**
     * These are the exact strings saved under "authentication_method", so changing one means
     * values already stored on a device no longer match it.
     */
    public static final String AUTH_METHOD_DRUPAL   = "drupal";
    public static final String AUTH_METHOD_FACEBOOK = "facebook";
    public static final String AUTH_METHOD_LINKEDIN = "linkedin";
    public static final String AUTH_METHOD_TWITTER  = "twitter";

    /**
     * With SOURCE retention the annotation only guides lint checks on parameters and returns; at
     * runtime any String passes, including the empty default from getStoredAuthMethod.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({AUTH_METHOD_DRUPAL, AUTH_METHOD_FACEBOOK, AUTH_METHOD_LINKEDIN, AUTH_METHOD_TWITTER})
    public @interface AuthMethod {}

    private boolean isLoggedIn;

    /**
     * Never set in this class, so it reads false until setInternetAvailable is called.
     */
    private boolean isInternetAvailable;

    /**
     * Not cleared by logOutResetData, so the previous LoginResponse remains readable after logout
     * until it is replaced.
     */
    private LoginResponse userSession;

    private ClearableCookieJar sessionCookieJar;

    private Nomenclature nomenclature;

    private JobSearchHelper jobSearchHelper;

    /**
     * Reset to 0 both in onCreate and on logout; otherwise it changes only through its setter.
     */
    private long accountExpirationLastCall;

    @Override
    public void onCreate() {
        super.onCreate();

        this.isLoggedIn                 = false;
        this.accountExpirationLastCall  = 0;

        // The cookie jar is built first, so getSessionCookieJar returns a jar rather than null
        // from startup on.
        resetSessionCookieJar();

        // Picasso.setSingletonInstance throws IllegalStateException when a singleton already
        // exists; the exception is caught so startup continues, though images then load through
        // the existing instance without this client.
        try {
            setupPicassoWithBasicAuth();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // A fresh helper is created on each process start, and no search state carries over from
        // an earlier run.
        this.jobSearchHelper            = new JobSearchHelper();

        // initialise twitter sdk
        Twitter.initialize(this);
    }

    /**
     * Called when the user logs out
     */
    public void logOutResetData() {

        // Only these two fields are reset; the session, nomenclature and cookie jar keep their
        // values.
        this.isLoggedIn                 = false;
        this.accountExpirationLastCall  = 0;

        // Also removes the stored Twitter token, while the LinkedIn token and the consent choices
        // stay stored.
        resetAuthMethod();
    }

    /**
     * Used to pass basic auth HTTP header to Picasso requests
     */
    private void setupPicassoWithBasicAuth() {

        // OkHttp calls the authenticator only after a response that challenges for credentials,
        // then retries the request with the Authorization header added.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .authenticator(new Authenticator() {

                    @Override
                    public Request authenticate(Route route, Response response) {

                        String credential = Credentials.basic("<basic-auth-user>", "<basic-auth-password>");

                        return response.request().newBuilder().header("Authorization", credential).build();
                    }
                })
                .build();

        // Only images loaded through the Picasso singleton use this client; other HTTP clients in
        // the app do not get the header.
        Picasso picasso = new Picasso.Builder(this).downloader(new OkHttp3Downloader(okHttpClient)).build();
        Picasso.setSingletonInstance(picasso);
    }

    public void resetSessionCookieJar() {

        // SharedPrefsCookiePersistor loads previously saved cookies into the new jar, so a reset
        // jar starts with the cookies persisted earlier rather than empty.
        this.sessionCookieJar = new PersistentCookieJar(new SetCookieCache(),
                new SharedPrefsCookiePersistor(this));
    }

    /**
     * Stores the chosen authentication method in a SharedPreferences file.
     *
     * @param authMethod {@link AuthMethod}
     */
    public void storeAuthMethod(@AuthMethod String authMethod) {

        // apply writes to disk asynchronously, so a write failure is not reported here; only a
        // NullPointerException is caught.
        try {

            SharedPreferences settings
                    = getSharedPreferences("JobDoePrefs", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = settings.edit();

            editor.putString("authentication_method", authMethod);

            editor.apply();

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the stored authentication method and Twitter access token
     */
    public void resetAuthMethod() {

        try {

            SharedPreferences settings
                    = getSharedPreferences("JobDoePrefs", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = settings.edit();

            // Both keys are removed in one editor, so the removals are applied together.
            editor.remove("authentication_method");
            editor.remove("twitter_accesstoken");

            editor.apply();

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * @return the non-null stored authentication method, an empty String otherwise
     */
    public @AuthMethod String getStoredAuthMethod() {

        SharedPreferences settings = getSharedPreferences("JobDoePrefs", Context.MODE_PRIVATE);

        // A missing key yields the empty default, which is none of the AuthMethod values, so
        // callers must handle it separately.
        return settings.getString("authentication_method", "");
    }

    /**
     * Stores the Twitter accessToken
     *
     * @param jwt Twitter access token
     */
    public void storeTwitterAccessToken(String jwt) {

        try {

            SharedPreferences settings
                    = getSharedPreferences("JobDoePrefs", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = settings.edit();

            editor.putString("twitter_accesstoken", jwt);

            editor.apply();

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return the non-null stored Twitter accessToken, an empty String otherwise
     */
    public String getStoredTwitterAccessToken() {

        SharedPreferences settings = getSharedPreferences("JobDoePrefs", Context.MODE_PRIVATE);

        // Returns the empty default when no token has been stored or after resetAuthMethod has
        // removed it.
        return settings.getString("twitter_accesstoken", "");
    }

    /**
     * Stores the LinkedIn access token and its expiration
     *
     * @param linkedinToken the LinkedIn token info
     */
    public void storeLinkedInToken(LinkedInTokenInfo linkedinToken) {

        // The LinkedIn token lives in its own preferences file, so resetAuthMethod does not remove
        // it.
        SharedPreferences userData
                = getSharedPreferences("linkedIn_user_info", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = userData.edit();
        // Unlike the other store methods there is no try here, so a null linkedinToken throws to
        // the caller.
        editor.putString("accessToken", linkedinToken.getAccessToken());
        editor.putLong("expires", linkedinToken.getExpires());
        editor.apply();
    }

    /**
     * @return the stored LinkedIn token, with an empty access token and a zero
     * expiration if none is stored
     */
    public LinkedInTokenInfo getStoredLinkedInToken() {

        SharedPreferences userData
                = getSharedPreferences("linkedIn_user_info", Context.MODE_PRIVATE);

        String accessToken = userData.getString("accessToken", "");
        // Together with the empty access token, a zero expiration is the result when nothing has
        // been stored.
        long accessTokenExpires = userData.getLong("expires", 0);

        return new LinkedInTokenInfo(accessToken, accessTokenExpires);
    }

    /**
     * @return true if both RGPD choices (analytics and Crashlytics)
     * have been stored, false otherwise
     */
    public boolean isRGPDConsentStored() {

        SharedPreferences settings = getSharedPreferences("JobDoePrefs", Context.MODE_PRIVATE);

        // contains checks only that the key is present, so a stored false counts as consent given;
        // for example, refusing both choices still returns true.
        return settings.contains("rgpd_analytics")
                && settings.contains("rgpd_crashlytics");
    }

    /**
     * Store the user's choice for analytics data transmission
     *
     * @param analyticsConsent user choice on analytics
     */
    public void storeAnalyticsChoice(boolean analyticsConsent) {

        try {

            SharedPreferences settings
                    = getSharedPreferences("JobDoePrefs", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = settings.edit();

            editor.putBoolean("rgpd_analytics", analyticsConsent);

            editor.apply();

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return stored analytics choice, defaults to false if not present
     */
    public boolean getStoredAnalyticsChoice() {

        SharedPreferences settings = getSharedPreferences("JobDoePrefs", Context.MODE_PRIVATE);

        // Until a choice is stored, analytics reads as refused.
        return settings.getBoolean("rgpd_analytics", false);
    }

    /**
     * Store the user's choice for data transmission to Crashlytics
     *
     * @param crashlyticsConsent user's choice on Crashlytics
     */
    public void storeCrashlyticsChoice(boolean crashlyticsConsent) {

        try {

            SharedPreferences settings
                    = getSharedPreferences("JobDoePrefs", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = settings.edit();

            editor.putBoolean("rgpd_crashlytics", crashlyticsConsent);

            editor.apply();

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return true if Crashlytics has been accepted, false otherwise
     */
    public boolean getStoredCrashlyticsChoice() {

        SharedPreferences settings = getSharedPreferences("JobDoePrefs", Context.MODE_PRIVATE);

        // Like the analytics getter, a missing choice reads as refused.
        return settings.getBoolean("rgpd_crashlytics", false);
    }

    /**
     * @return the backend base URL, from the "jobdoe.base_url" system property when set,
     * https://www.recruit-app.example otherwise
     */
    public static String getBaseUrl() {
        // The property is read on every call, so setting it at runtime changes the URL returned by
        // later calls.
        return System.getProperty("jobdoe.base_url", "https://www.recruit-app.example");
    }

    // <editor-fold desc="Getters and setters">

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        isLoggedIn = loggedIn;
    }

    public boolean isInternetAvailable() {
        return isInternetAvailable;
    }

    public void setInternetAvailable(boolean pInternetAvailable) {
        isInternetAvailable = pInternetAvailable;
    }

    public LoginResponse getUserSession() {
        return userSession;
    }

    public void setUserSession(LoginResponse pUserSession) {
        userSession = pUserSession;
    }

    public ClearableCookieJar getSessionCookieJar() {
        return sessionCookieJar;
    }

    public void setSessionCookieJar(ClearableCookieJar sessionCookieJar) {
        this.sessionCookieJar = sessionCookieJar;
    }

    public Nomenclature getNomenclature() {
        return nomenclature;
    }

    public void setNomenclature(Nomenclature nomenclature) {
        this.nomenclature = nomenclature;
    }

    public JobSearchHelper getJobSearchHelper() {
        return jobSearchHelper;
    }

    public void setJobSearchHelper(JobSearchHelper jobSearchHelper) {
        this.jobSearchHelper = jobSearchHelper;
    }

    public long getAccountExpirationLastCall() {
        return accountExpirationLastCall;
    }

    /**
     * @param accountExpirationLastCall the timestamp of the last account expiration call
     */
    public void setAccountExpirationLastCall(long accountExpirationLastCall) {
        // Only reset internally, in onCreate and logOutResetData; the stored value is whatever
        // callers pass here.
        this.accountExpirationLastCall = accountExpirationLastCall;
    }

    // </editor-fold>
}
