/*
 * Drives the candidate sign-in screen: a validated e-mail/password form, plus Facebook, LinkedIn
 * and Twitter sign-in, each ending in a call to the app's REST backend. Each sign-in control first
 * checks connectivity through JobDoeApp and offers a retry dialog when offline, and each social
 * route shows a terms-of-use dialog before it obtains a provider token. Credentials or tokens are
 * posted with Retrofit over an OkHttp client that uses the app's session cookie jar, which is
 * cleared before every request; on success the session, the logged-in flag and the auth method are
 * stored in JobDoeApp. New social accounts are sent to SimpleProfileRegisterActivity, while
 * existing accounts and form logins are reported through LoginFragmentListener, which the
 * attaching context must implement. Activity results are forwarded to the Facebook and Twitter
 * objects created in onCreateView, so that setup must run before any result arrives.
 */
package fr.brisarix.jobdoe.candidat.login.loginscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonObject;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.login.simpleprofile.SimpleProfileRegisterActivity;
import fr.brisarix.jobdoe.candidat.util.IcomCommons;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.components.SnackbarMaker;
import fr.brisarix.jobdoe.candidat.util.fragments.JobDoeFragment;
import fr.brisarix.jobdoe.candidat.util.linkedin.LinkedInTokenInfo;
import fr.brisarix.jobdoe.candidat.util.pojo.LoginResponse;
import fr.brisarix.jobdoe.candidat.util.pojo.Nomenclature;
import fr.brisarix.jobdoe.candidat.util.pojo.User;
import fr.brisarix.jobdoe.candidat.util.webservices.RESTServices;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Login screen fragment; the host context supplies the LoginFragmentListener callbacks, and
 * JobDoeFragment supplies mJobDoeAnalytics and setViewDrawableTint used below.
 */
public class LoginFragment extends JobDoeFragment {
    public static final int LOG_USER_IN_REQUEST = 1;
    /**
     * Permission name used twice: it is requested in fbPermissions and then checked against the
     * recently denied set, where a denial aborts the Facebook login.
     */
    private static final String FB_PERM_EMAIL = "email";
    // UI references.
    @BindView(R.id.email)
    TextInputEditText mEmailView;
    /**
     * Pre-filled by restoreCredentials, its done/send action starts a form login, and it is where
     * a 400 login error is displayed.
     */
    @BindView(R.id.password)
    TextInputEditText mPasswordView;
    @BindView(R.id.email_sign_in_button)
    AppCompatButton mEmailSignInButton;
    /**
     * Shown and hidden only through showProgress, which animates its alpha as well as its
     * visibility.
     */
    @BindView(R.id.login_progress)
    ProgressBar mProgressView;

    /**
     * Non-null only while a form login task is running; attemptDrupalLogin returns at once while
     * it is set, so a double tap cannot start two requests. It is reset in both onPostExecute and
     * onCancelled.
     */
    @Nullable
    private UserLoginTask mAuthTask = null;
    /**
     * Read permissions requested from Facebook; the e-mail one is mandatory for the login to
     * continue.
     */
    private List<String> fbPermissions = Arrays.asList("public_profile", FB_PERM_EMAIL);
    // CallbackManager instance used by the Facebook SDK to interact with Facebook's API gateway.
    private CallbackManager facebookCallbackManager;
    /**
     * Assigned in onAttach, which throws if the context is not a listener, so it is set whenever
     * the fragment is attached.
     */
    private LoginFragmentListener mCallback;

    /**
     * Created in setupTwitterLogin from onCreateView and used both to start authorization and in
     * onActivityResult.
     */
    @Nullable
    private TwitterAuthClient mTwitterAuthClient;
    /**
     * Shared callback for every Twitter authorization started from this fragment; it is built once
     * in setupTwitterLogin.
     */
    private Callback<TwitterSession> mTwitterAuthCallback;

    /**
     * Contract the host activity must fulfil; onLinkedInBtnClicked hands the whole LinkedIn OAuth
     * flow to the host, and onUserLoggedIn is called only for existing accounts, never for
     * brand-new social ones.
     */
    public interface LoginFragmentListener {
        void onSignInBtnClick();

        void onLinkedInBtnClicked();

        void onUserLoggedIn();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_fragment, container, false);
        // Binding must come before restoreCredentials and the button tint, which both touch bound
        // views.
        ButterKnife.bind(this, view);

        // Set the orientation
        if (getResources().getBoolean(R.bool.portrait_only)) {
            // The activity can be missing here, in which case the portrait lock is just skipped.
            Activity activity = getActivity();
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // Fills the form from the values saved after the last successful form login; both fields
        // stay empty on first use.
        restoreCredentials();
        // Both setups assign the fields that onActivityResult and the Twitter button dereference,
        // so they run on every view creation.
        setupFacebookLogin();
        setupTwitterLogin();
        // Applies the white color resource to the sign-in button through the base fragment helper.
        setViewDrawableTint(mEmailSignInButton, R.color.jdWhite);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing fast here means mCallback is assigned whenever the fragment is attached, instead
        // of a silent null later.
        if (context instanceof LoginFragmentListener) {
            mCallback = (LoginFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement LoginFragmentListener");
        }
    }

    /**
     * Forwards activity results to the Facebook and Twitter SDKs.
     *
     * @param requestCode will be 88 for the LinkedIn login result
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both SDK objects; each decides from the request code whether the
        // result belongs to it.
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);

        // This request code belongs to the host's LinkedIn flow; the resultCode passed on does not
        // decide success, which depends only on the stored token.
        if (requestCode == 88) {
            linkedInForwardTokenResult(resultCode);
        }
    }

    // ---------
    //  Drupal login-related methods
    // ---------

    @OnClick(R.id.email_sign_in_button)
    public void onSignInClick(final View view) {
        // The tap is logged and the host notified before the connectivity check, so each retry
        // from the offline dialog logs and notifies again.
        mJobDoeAnalytics.analyticsLogTapEvent("bouton de connexion principal");
        if (null != mCallback) {
            mCallback.onSignInBtnClick();
        }

        // Login starts only when an activity is present and the app reports a connection;
        // otherwise the dialog's button re-enters this same method with the same view.
        if (getActivity() != null && ((JobDoeApp) getActivity().getApplication()).isInternetAvailable()) {
            attemptDrupalLogin();
        } else {
            IcomCommons.showNoInternetDialog(getActivity(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onSignInClick(view);
                }
            });
        }
    }

    @OnClick(R.id.forgotPwdBtn)
    public void onForgotPasswordBtnClick(View v) {
        // Opens the site's password-reset page, built from the backend base URL, in whatever app
        // handles ACTION_VIEW.
        mJobDoeAnalytics.analyticsLogTapEvent("bouton Mot de passe oublié");
        Intent intentEmail = new Intent(Intent.ACTION_VIEW);
        intentEmail.setData(Uri.parse(JobDoeApp.getBaseUrl() + "/user/password"));
        startActivity(intentEmail);
    }

    @OnEditorAction(R.id.password)
    public boolean onPasswordEditorAction(final int id) {
        // Without an activity nothing happens, but the action is still consumed.
        if (null != getActivity()) {
            // Hide the keyboard on the send/done action
            View view = getView();
            if (null != view) {
                // The keyboard is hidden through the root view's window token, which works
                // whichever field currently has focus.
                View rootView = view.getRootView();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hide the keyboard
                if ((null != rootView) && (null != imm)) {
                    imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                }
            }

            // The retry dialog calls back into this method with the same action id, so the
            // keyboard-hide step runs again as well.
            if (((JobDoeApp) getActivity().getApplication()).isInternetAvailable()) {
                attemptDrupalLogin();
            } else {
                IcomCommons.showNoInternetDialog(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPasswordEditorAction(id);
                    }
                });
            }
        }
        // Returning true consumes every editor action on the password field, whatever its id, so
        // the default next/done handling never runs.
        return true;
    }

    /**
     * Builds a TextView asking the user to accept the CGU, with a link to the terms page.
     *
     * @return the TextView containing the HTML acceptance text followed by a link.
     */
    private TextView getAlertDialogCGULinkedTextView() {
        Activity activity = getActivity();
        // Starts empty so that, without nomenclature or legal data, the link falls back to the
        // bare base URL.
        String termsPageRelUri = "";
        if (null != activity) {
            Nomenclature referentials = ((JobDoeApp) getActivity().getApplication()).getNomenclature();
            if ((null != referentials) && (null != referentials.getLegal())) {
                termsPageRelUri = referentials.getLegal().getTerms_of_use();
            }
        }
        // The relative terms path is appended to the base URL, so a relative path of "/cgu"
        // becomes base URL plus "/cgu".
        String termsPageUri = JobDoeApp.getBaseUrl().concat(termsPageRelUri);
        // The string resource is a format with one placeholder that receives the full terms URI;
        // the French locale fixes formatting independently of the device.
        String rawHTMLText = String.format(Locale.FRENCH, getString(R.string.alert_ask_accept_cgu), termsPageUri);
        TextView tv = new TextView(getActivity());
        // API 24 introduced the flags overload; older releases only offer the deprecated
        // single-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            tv.setText(Html.fromHtml(rawHTMLText, Html.FROM_HTML_MODE_LEGACY)); // for 24 api and more
        } else {
            tv.setText(Html.fromHtml(rawHTMLText)); // or for older api
        }
        // Without a movement method the parsed anchor is drawn but taps on it do nothing.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // Converts 15dp to pixels with rounding: at density 2.0, 15 × 2 + 0.5 = 30.5, which
        // truncates to 30 px; at density 1.5, 22.5 + 0.5 = 23 px.
        int dpAsPixels = (int) (15 * getResources().getDisplayMetrics().density + 0.5f);
        tv.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
        return tv;
    }

    // ---------
    //  Facebook login-related methods
    // ---------

    @OnClick(R.id.facebook_button)
    public void onFacebookButtonClick(final View view) {
        // Same flow as the other social buttons: log the tap, check connectivity, then require
        // terms acceptance before contacting the provider.
        mJobDoeAnalytics.analyticsLogTapEvent("bouton Facebook");

        // First, check if we have an internet connection
        if (getActivity() != null && ((JobDoeApp) getActivity().getApplication()).isInternetAvailable()) {
            // Then, display Licence terms
            AlertDialog alertDialogAcceptCGU = new AlertDialog.Builder(getActivity()).create();
            alertDialogAcceptCGU.setView(getAlertDialogCGULinkedTextView());
            // The refuse listener does nothing; the dialog button dismisses the dialog by itself,
            // so refusing simply abandons the login.
            alertDialogAcceptCGU.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.alert_cgu_refuse), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialogAcceptCGU.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alert_cgu_accept), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Passing the fragment makes the Facebook login result come back through this
                    // fragment's onActivityResult, which forwards it to facebookCallbackManager.
                    LoginManager.getInstance().logInWithReadPermissions(LoginFragment.this, fbPermissions);
                }
            });
            alertDialogAcceptCGU.show();
        } else {
            // Offline or detached, the retry button re-runs the whole click handler, including
            // another analytics tap event.
            IcomCommons.showNoInternetDialog(getActivity(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onFacebookButtonClick(view);
                }
            });
        }
    }

    /**
     * Initialize callbacks to be run by the facebookCallbackManager.
     */
    private void setupFacebookLogin() {
        // Initialize our Facebook callback manager.
        facebookCallbackManager = CallbackManager.Factory.create();

        // The callback is registered on the singleton LoginManager, and each onCreateView creates
        // a new callback manager and registers it again.
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.registerCallback(facebookCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Only permissions denied during this login round are inspected; an e-mail
                        // denial aborts, whatever else was granted.
                        Set<String> deniedPermissions = loginResult
                                .getRecentlyDeniedPermissions();

                        if (!deniedPermissions.contains(FB_PERM_EMAIL)) {
                            // Success: continue login process
                            Toast.makeText(getActivity(), R.string.facebook_login_success, Toast.LENGTH_SHORT).show();
                            // Continues asynchronously: the Graph request callback is what finally
                            // sends the token to the backend.
                            fetchFacebookUserInfoAndContinue(); // this method calls _performFacebookLoginWsQuery

                        } else {
                            // Refuse to login until all access permissions are granted
                            SnackbarMaker.make(mEmailView, R.string.facebook_login_missing_authorization, Snackbar.LENGTH_LONG)
                                    .show();
                            // Logging out drops the partly authorized Facebook session, so the
                            // next attempt asks for permissions again instead of reusing it.
                            LoginManager.getInstance().logOut();
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancel and error only inform the user; no backend call and no progress
                        // change happen on these paths.
                        SnackbarMaker.make(mEmailView, R.string.facebook_login_cancel, Snackbar.LENGTH_LONG)
                                .show();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        exception.printStackTrace();
                        SnackbarMaker.make(mEmailView, R.string.generic_error, Snackbar.LENGTH_LONG)
                                .show();
                    }
                });

    }

    /**
     * Fetches user information from logged-in Facebook user, and continues process (WS authentication) from
     * the request callback.
     */
    private void fetchFacebookUserInfoAndContinue() {
        // Uses the access token just granted; the callback runs when the Graph call completes and
        // always ends in a backend query.
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        HashMap<String, Object> fbUserInfo = new HashMap<>();

                        // The e-mail is read from the response's JSON; if the field is absent the
                        // JSONException is caught and fbUserInfo stays empty.
                        JSONObject jObject = response.getJSONObject();
                        try {
                            fbUserInfo.put("email", jObject.getString("email"));
                        } catch (org.json.JSONException jsonExc) {
                            jsonExc.printStackTrace();
                        }

                        // The backend receives fb_access_token only when a current profile exists
                        // and an e-mail was obtained; otherwise an empty map is still posted.
                        HashMap<String, Object> object_wrapper = new HashMap<>();
                        Profile userProfile = Profile.getCurrentProfile();
                        if (null != userProfile && !fbUserInfo.isEmpty()) {
                            // These log lines print the profile's id, name and e-mail to the
                            // device log before the token is added.
                            Log.i("userId", userProfile.getId());
                            Log.i("name", userProfile.getName());
                            Log.i("firstname", userProfile.getFirstName());
                            Log.i("lastname", userProfile.getLastName());
                            Log.i("email", (String) fbUserInfo.get("email"));
                            object_wrapper.put("fb_access_token", AccessToken.getCurrentAccessToken().getToken());
                        }

                        _performFacebookLoginWsQuery(object_wrapper);
                    }
                });
        Bundle parameters = new Bundle();
        // Restricts the Graph "me" request to the e-mail field, the only one read back in the
        // callback.
        parameters.putString("fields", "email");

        request.setParameters(parameters);
        request.executeAsync();
    }

    private void _performFacebookLoginWsQuery(HashMap<String, Object> params) {
        // Without an activity the application object, and with it the cookie jar, cannot be
        // reached, so the query is dropped.
        if (null == getActivity()) {
            return;
        }

        ClearableCookieJar cookieJar = ((JobDoeApp) getActivity().getApplication()).getSessionCookieJar();
        // Clearing the shared jar before authenticating means the session cookie set by this
        // response replaces any previous session rather than mixing with it.
        cookieJar.clear();

        // A fresh client and Retrofit instance are built for each call, both bound to the shared
        // cookie jar, so later requests elsewhere can reuse the cookies stored here.
        OkHttpClient okClient = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okClient)
                .build();

        RESTServices service = retrofit.create(RESTServices.class);

        // enqueue runs the call in the background and delivers onResponse or onFailure on the main
        // thread, which lets the callbacks touch views.
        service.facebookAuthenticate(params).enqueue(new retrofit2.Callback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                // The response may arrive after the user has left; without an activity nothing is
                // stored and no UI is touched.
                if (null == getActivity()) {
                    return; // the screen is gone
                }
                if (response.isSuccessful()) {
                    // OK, we are logged
                    LoginResponse userSession = response.body();
                    ((JobDoeApp) getActivity().getApplication()).setUserSession(userSession);
                    ((JobDoeApp) getActivity().getApplication()).setLoggedIn(true);
                    ((JobDoeApp) getActivity().getApplication()).storeAuthMethod(JobDoeApp.AUTH_METHOD_FACEBOOK);

                    // A null body counts as an existing account, so the host is told the user
                    // logged in; only an explicit new-account flag opens the registration screen.
                    if (null != userSession && userSession.isNew_account()) { // Brand new account: fill-in form!
                        mJobDoeAnalytics.analyticsLogSignUpEvent("Facebook");
                        Intent signupActivityIntent = new Intent(getActivity(), SimpleProfileRegisterActivity.class);
                        startActivity(signupActivityIntent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        mJobDoeAnalytics.analyticsLogLoginEvent("Facebook");
                        mCallback.onUserLoggedIn();
                    }
                } else {
                    // Stays empty unless the one recognised server message is found; the finally
                    // block then swaps in the generic Facebook failure text.
                    String errorMsg = "";
                    try {
                        showProgress(false);
                        int httpCode = response.code();

                        // Inner handler: a missing error body (requireNonNull) or a body that is
                        // not JSON or lacks "message" is swallowed, leaving the generic text; the
                        // outer catch handles the IOException from reading the body.
                        try {
                            ResponseBody errorBody = response.errorBody();
                            Objects.requireNonNull(errorBody);
                            String responseBody = errorBody.string();
                            System.out.println(responseBody);
                            JSONObject jsonBody = new JSONObject(responseBody);
                            String serverMessage = jsonBody.getString("message");
                            System.out.println(serverMessage);
                            // Example: HTTP 400 with message "not a candidate account." matches
                            // case-insensitively and gives the specific text; a 400 with any other
                            // message, or a 500 with this message, gets the generic text.
                            if ((httpCode == 400) && serverMessage.equalsIgnoreCase("Not a candidate account.")) {
                                errorMsg = getString(R.string.error_not_a_candidat_account);
                            }
                        } catch (JSONException | NullPointerException ignored) {
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (errorMsg.isEmpty()) {
                            // Fall back to a generic message
                            errorMsg = getString(R.string.facebook_sync_failed);
                        }
                        // Because it is in finally, a snackbar appears on every unsuccessful HTTP
                        // response, whichever parsing step failed.
                        SnackbarMaker.make(mEmailView, errorMsg, Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
                if (null == getActivity()) {
                    return; // the screen is gone
                }
                // A transport failure only hides the progress bar and logs the exception; no
                // message is shown on this path.
                showProgress(false);
                t.printStackTrace();
            }
        });
    }

    // ---------
    //  LinkedIn login-related methods
    // ---------

    @OnClick(R.id.linkedin_button)
    public void onLinkedInButtonClick(final View view) {
        // Same connectivity and terms gate as the Facebook button, but the actual LinkedIn login
        // is carried out by the host activity.
        mJobDoeAnalytics.analyticsLogTapEvent("bouton LinkedIn");

        if (getActivity() != null && ((JobDoeApp) getActivity().getApplication()).isInternetAvailable()) {
            // Display Licence terms before handling LinkedIn login
            AlertDialog alertDialogAcceptCGU = new AlertDialog.Builder(getActivity()).create();
            alertDialogAcceptCGU.setView(getAlertDialogCGULinkedTextView());
            alertDialogAcceptCGU.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.alert_cgu_refuse), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialogAcceptCGU.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alert_cgu_accept), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Call through to Activity's LinkedIn login
                    if (null != mCallback) {
                        // After the host's flow, the result comes back through onActivityResult
                        // and then linkedInForwardTokenResult.
                        mCallback.onLinkedInBtnClicked();
                    }
                }
            });
            alertDialogAcceptCGU.show();
        } else {
            IcomCommons.showNoInternetDialog(getActivity(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onLinkedInButtonClick(view);
                }
            });
        }

    }

    /**
     * The resultCode is not consulted; success depends only on the token JobDoeApp has stored.
     */
    private void linkedInForwardTokenResult(int resultCode) {
        // The token is read back from the stored LinkedIn token rather than from the result intent
        LinkedInTokenInfo linkedinTokenInfo = new LinkedInTokenInfo();
        if (null != getActivity()) {
            // When detached, the default-constructed token info is kept, which is expected to fail
            // the check below and show the error snackbar.
            linkedinTokenInfo = ((JobDoeApp) getActivity().getApplication()).getStoredLinkedInToken();
        }
        // Both a non-empty access token and a positive expiry are needed; an expiry of 0 counts as
        // no token even when a token string exists.
        if (!linkedinTokenInfo.getAccessToken().isEmpty() && linkedinTokenInfo.getExpires() > 0) {
            HashMap<String, Object> object_wrapper = new HashMap<>();
            // The backend expects the LinkedIn token under this key in the JSON body.
            object_wrapper.put("linkedin_access_token", linkedinTokenInfo.getAccessToken());
            _performLinkedInWsQuery(object_wrapper);
        } else {
            // Error on our side: toast error
            SnackbarMaker.make(mEmailView, R.string.linkedin_oauth2_sync_failed, Snackbar.LENGTH_SHORT).show();
        }
    }

    private void _performLinkedInWsQuery(HashMap<String, Object> params) {
        if (null == getActivity()) {
            return;
        }
        // Unlike the Facebook and Twitter queries, this one shows the progress bar itself and
        // hides it on every outcome.
        showProgress(true);

        ClearableCookieJar cookieJar = ((JobDoeApp) getActivity().getApplication()).getSessionCookieJar();
        // Cleared for the same reason as in the Facebook query: the new session cookie must
        // replace the old one.
        cookieJar.clear();

        OkHttpClient okClient = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okClient)
                .build();

        RESTServices service = retrofit.create(RESTServices.class);
        service.linkedInAuthenticate(params).enqueue(new retrofit2.Callback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                // Late responses after the screen is gone are ignored entirely, including the
                // success bookkeeping.
                if (null == getActivity()) {
                    return; // the screen is gone
                }
                String errorMsg = "";

                // Hidden before branching, so both success and HTTP error leave the bar hidden.
                showProgress(false);

                if (response.isSuccessful()) {
                    // OK, we are logged
                    LoginResponse userSession = response.body();
                    ((JobDoeApp) getActivity().getApplication()).setUserSession(userSession);
                    ((JobDoeApp) getActivity().getApplication()).setLoggedIn(true);
                    ((JobDoeApp) getActivity().getApplication()).storeAuthMethod(JobDoeApp.AUTH_METHOD_LINKEDIN);

                    // Same rule as the other providers: a null body is handled as an existing
                    // account.
                    if (null != userSession && userSession.isNew_account()) { // Brand new account: fill-in form!
                        mJobDoeAnalytics.analyticsLogSignUpEvent("LinkedIn");
                        Intent signupActivityIntent = new Intent(getActivity(), SimpleProfileRegisterActivity.class);
                        startActivity(signupActivityIntent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        mJobDoeAnalytics.analyticsLogLoginEvent("LinkedIn");
                        mCallback.onUserLoggedIn();
                    }
                } else {
                    // Same parsing as the Facebook path: only a 400 with the "Not a candidate
                    // account." message gives a specific text, and everything else falls back to
                    // the LinkedIn failure message.
                    try {
                        int httpCode = response.code();

                        try {
                            ResponseBody errorBody = response.errorBody();
                            Objects.requireNonNull(errorBody);
                            String responseBody = errorBody.string();
                            System.out.println(responseBody);
                            JSONObject jsonBody = new JSONObject(responseBody);
                            String serverMessage = jsonBody.getString("message");
                            System.out.println(serverMessage);
                            if ((httpCode == 400) && serverMessage.equalsIgnoreCase("Not a candidate account.")) {
                                errorMsg = getString(R.string.error_not_a_candidat_account);
                            }
                        } catch (JSONException | NullPointerException ignored) {
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (errorMsg.isEmpty()) {
                            // Fall back to a generic message
                            errorMsg = getString(R.string.linkedin_oauth2_sync_failed);
                        }
                        // Shown from finally, so every unsuccessful HTTP status ends with a
                        // snackbar.
                        SnackbarMaker.make(mEmailView, errorMsg, Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
                if (null == getActivity()) {
                    return; // the screen is gone
                }
                // Unlike the Facebook and Twitter paths, a transport failure here also tells the
                // user through a snackbar.
                showProgress(false);
                // Error on our side
                SnackbarMaker.make(mEmailView, R.string.linkedin_oauth2_sync_failed, Snackbar.LENGTH_SHORT).show();
                t.printStackTrace();
            }
        });
    }

    // ---------
    //  Twitter login-related methods
    // ---------

    @OnClick(R.id.twitter_button)
    public void onTwitterButtonClick(final View view) {
        // Same connectivity and terms gate as the other social buttons.
        mJobDoeAnalytics.analyticsLogTapEvent("bouton Twitter");

        if (getActivity() != null && ((JobDoeApp) getActivity().getApplication()).isInternetAvailable()) {
            // Display Licence terms before handling login
            AlertDialog alertDialogAcceptCGU = new AlertDialog.Builder(getActivity()).create();
            alertDialogAcceptCGU.setView(getAlertDialogCGULinkedTextView());
            alertDialogAcceptCGU.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.alert_cgu_refuse), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialogAcceptCGU.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alert_cgu_accept), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Authorization is started from the host activity with the callback built in
                    // setupTwitterLogin.
                    mTwitterAuthClient.authorize(getActivity(), mTwitterAuthCallback);
                }
            });
            alertDialogAcceptCGU.show();
        } else {
            IcomCommons.showNoInternetDialog(getActivity(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onTwitterButtonClick(view);
                }
            });
        }
    }

    /**
     * Initializes the Twitter auth client and the callback run after Twitter authorization.
     */
    private void setupTwitterLogin() {
        // A new client and callback are built each time the view is created.
        mTwitterAuthClient = new TwitterAuthClient();
        mTwitterAuthCallback = new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                // The toast confirms provider authorization only; the backend login is still
                // pending.
                Toast.makeText(getActivity(), R.string.twitter_login_success, Toast.LENGTH_SHORT).show();

                TwitterCore twitterCore = TwitterCore.getInstance();
                // The token is read from the active session held by TwitterCore rather than from
                // the result object.
                TwitterSession twitterSession = twitterCore.getSessionManager().getActiveSession();
                TwitterAuthToken authTokenTwitter = twitterSession.getAuthToken();

                HashMap<String, Object> object_wrapper = new HashMap<>();
                // Token and secret are grouped in one JSON object, so Gson posts them as a nested
                // object under twitter_access_token instead of two top-level fields.
                JsonObject twitterKeys = new JsonObject();
                twitterKeys.addProperty("oauth_token", authTokenTwitter.token);
                twitterKeys.addProperty("oauth_token_secret", authTokenTwitter.secret);
                object_wrapper.put("twitter_access_token", twitterKeys);

                _performTwitterLoginWsQuery(object_wrapper);
            }

            @Override
            public void failure(TwitterException exception) {
                // Cancelling clears any authorization the client still holds, so the next tap
                // starts cleanly.
                mTwitterAuthClient.cancelAuthorize();
                exception.printStackTrace();
                SnackbarMaker.make(mEmailView, R.string.generic_error, Snackbar.LENGTH_LONG)
                        .show();
            }
        };
    }

    /**
     * Requests the e-mail address of the active Twitter session.
     */
    private void fetchTwitterUserInfoAndContinue() {
        TwitterCore twitterCore = TwitterCore.getInstance();
        TwitterSession twitterSession = twitterCore.getSessionManager().getActiveSession();
        TwitterAuthClient authClient = new TwitterAuthClient();

        authClient.requestEmail(twitterSession, new Callback<String>() {
            @Override
            public void success(Result<String> result) {
            }

            @Override
            public void failure(TwitterException error) {
            }
        });
    }

    private void _performTwitterLoginWsQuery(HashMap<String, Object> params) {
        // As in the Facebook query, no activity means no cookie jar and no request.
        if (null == getActivity()) {
            return;
        }

        ClearableCookieJar cookieJar = ((JobDoeApp) getActivity().getApplication()).getSessionCookieJar();
        // Cleared so that the session cookie from this response replaces any earlier session.
        cookieJar.clear();

        OkHttpClient okClient = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okClient)
                .build();

        RESTServices service = retrofit.create(RESTServices.class);
        service.twitterAuthenticate(params).enqueue(new retrofit2.Callback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                // Late responses after the screen is gone are ignored.
                if (null == getActivity()) {
                    return; // the screen is gone
                }
                if (response.isSuccessful()) {
                    // OK, we are logged
                    LoginResponse userSession = response.body();
                    ((JobDoeApp) getActivity().getApplication()).setUserSession(userSession);
                    ((JobDoeApp) getActivity().getApplication()).setLoggedIn(true);
                    ((JobDoeApp) getActivity().getApplication()).storeAuthMethod(JobDoeApp.AUTH_METHOD_TWITTER);

                    // A null body again counts as an existing account and goes to onUserLoggedIn.
                    if (null != userSession && userSession.isNew_account()) { // Brand new account: fill-in form!
                        mJobDoeAnalytics.analyticsLogSignUpEvent("Twitter");
                        Intent signupActivityIntent = new Intent(getActivity(), SimpleProfileRegisterActivity.class);
                        startActivity(signupActivityIntent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        mJobDoeAnalytics.analyticsLogLoginEvent("Twitter");
                        mCallback.onUserLoggedIn();
                    }
                } else {
                    // Same fallback scheme: specific text only for a 400 with the non-candidate
                    // message, otherwise the Twitter failure text.
                    String errorMsg = "";
                    try {
                        showProgress(false);
                        int httpCode = response.code();

                        try {
                            ResponseBody errorBody = response.errorBody();
                            Objects.requireNonNull(errorBody);
                            String responseBody = errorBody.string();
                            System.out.println(responseBody);
                            JSONObject jsonBody = new JSONObject(responseBody);
                            String serverMessage = jsonBody.getString("message");
                            System.out.println(serverMessage);
                            if ((httpCode == 400) && serverMessage.equalsIgnoreCase("Not a candidate account.")) {
                                errorMsg = getString(R.string.error_not_a_candidat_account);
                            }
                        } catch (JSONException | NullPointerException ignored) {
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (errorMsg.isEmpty()) {
                            // Fall back to a generic message
                            errorMsg = getString(R.string.twitter_sync_failed);
                        }
                        // In finally, so every unsuccessful HTTP status ends with a snackbar.
                        SnackbarMaker.make(mEmailView, errorMsg, Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
                if (null == getActivity()) {
                    return; // the screen is gone
                }
                // Transport failures only hide the progress bar and log; no message is shown.
                showProgress(false);
                t.printStackTrace();
            }
        });
    }

    // ---------
    // Standard Drupal login
    // ---------

    private void restoreCredentials() {
        Activity activity = getActivity();
        if (null != activity) {
            // Same preference file and keys that storeCredentials writes after a successful form
            // login; the defaults are empty strings.
            SharedPreferences storedValues = activity.getSharedPreferences("JobDoePrefs", Context.MODE_PRIVATE);
            String login = storedValues.getString("login", "");
            mEmailView.setText(login);
            String password = storedValues.getString("password", "");
            mPasswordView.setText(password);
        }
    }

    /**
     * Attempts to log in to the Drupal platform using the entered credentials.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    private void attemptDrupalLogin() {
        // Leaves the form untouched while a task is running, including any error marks.
        if (null != mAuthTask) {
            return;
        }

        // Reset errors.
        mEmailView.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a password.
        if (TextUtils.isEmpty(password)) {
            // The password is checked first and the e-mail second, so when both fail the focus
            // goes to the e-mail field because it is assigned last.
            mPasswordView.setError(getString(R.string.error_field_required));
            focusView = mPasswordView;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getString(R.string.error_field_required));
            focusView = mEmailView;
            cancel = true;
        } else if (IcomCommons.isEmailNotValid(email)) {
            mEmailView.setError(getString(R.string.error_invalid_email));
            focusView = mEmailView;
            cancel = true;
        }

        // focusView is non-null whenever cancel is true, because each branch that sets cancel also
        // sets it.
        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // User credentials seem valid, show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            showProgress(true);
            // Assigning the task before executing it keeps the early-return guard in effect for
            // the whole request.
            mAuthTask = new UserLoginTask(email, password);
            mAuthTask.execute((Void) null);
        }
    }

    private boolean isPasswordValid(String password) {
        return password.length() > 4;
    }

    /**
     * Shows or hides the progress UI.
     */
    private void showProgress(final boolean show) {
        // The duration comes from the platform's short animation setting.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Visibility is set at once and again when the fade ends; each call replaces the listener
        // on the view's animator, so the final state follows the latest call.
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        mProgressView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                                                                                               @Override
                                                                                               public void onAnimationEnd(Animator animation) {
                                                                                                   mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                                                                                               }
                                                                                           }
        );
    }

    /**
     * Represents an asynchronous login task used to authenticate
     * the user.
     */
    protected class UserLoginTask extends AsyncTask<Void, Void, UserLoginTask.Wrapper> {

        /**
         * Captured at attempt time and saved to preferences only when the login succeeds.
         */
        private final String mEmail;
        private final String mPassword;

        UserLoginTask(String email, String password) {
            mEmail = email;
            mPassword = password;
        }

        /**
         * Result handed from the background thread to onPostExecute, which chooses the message
         * from httpCode and errorMessage.
         */
        protected class Wrapper {
            boolean success;
            int httpCode;
            String errorMessage;

            Wrapper() {
                success = false;
                // 500 is the default, so a failure with no HTTP response, such as a network
                // IOException, reaches the default branch and shows "(code 500 : )" with an empty
                // message.
                httpCode = 500;
                errorMessage = "";
            }
        }

        @Override
        protected UserLoginTask.Wrapper doInBackground(Void... params) {
            // Starts as a failure; only a successful response flips success to true.
            UserLoginTask.Wrapper wrapper = new UserLoginTask.Wrapper();

            // Returns the failure defaults when detached; onPostExecute then returns early as
            // well.
            if (null == getActivity()) {
                return wrapper;
            }

            ClearableCookieJar cookieJar = ((JobDoeApp) getActivity().getApplication()).getSessionCookieJar();
            // Cleared so that the form login's session cookie replaces any previous session.
            cookieJar.clear();

            OkHttpClient okClient = new OkHttpClient.Builder()
                    .cookieJar(cookieJar)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(JobDoeApp.getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okClient)
                    .build();

            RESTServices service = retrofit.create(RESTServices.class);
            // The e-mail and password are sent together as a User body.
            Call<LoginResponse> call = service.logUserIn(new User(mEmail, mPassword));

            Response<LoginResponse> httpResponse;
            try {
                // execute blocks until the response arrives, which is acceptable here because this
                // method runs off the main thread.
                httpResponse = call.execute();
                // Session, logged-in flag and auth method are stored from the background thread,
                // before onPostExecute runs.
                if (httpResponse.isSuccessful()) {
                    LoginResponse userSession = httpResponse.body();
                    wrapper.success = true;
                    ((JobDoeApp) getActivity().getApplication()).setUserSession(userSession);
                    ((JobDoeApp) getActivity().getApplication()).setLoggedIn(true);
                    ((JobDoeApp) getActivity().getApplication()).storeAuthMethod(JobDoeApp.AUTH_METHOD_DRUPAL);
                } else {
                    try {
                        // The HTTP status is recorded before the body is read, so the switch in
                        // onPostExecute has it even when parsing fails.
                        wrapper.httpCode = httpResponse.code();

                        try {
                            // A missing or non-JSON body, or one without "message", leaves
                            // errorMessage empty.
                            ResponseBody errorBody = httpResponse.errorBody();
                            Objects.requireNonNull(errorBody);
                            String responseBody = errorBody.string();
                            JSONObject jsonBody = new JSONObject(responseBody);
                            wrapper.errorMessage = jsonBody.getString("message");
                        } catch (JSONException | NullPointerException ignored) {
                        }
                        // The status, reason phrase, raw response and server message are printed
                        // to standard output.
                        System.out.println(wrapper.httpCode);
                        System.out.println(httpResponse.message());
                        System.out.println(httpResponse.raw());
                        System.out.println(wrapper.errorMessage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return wrapper;
        }

        @Override
        protected void onPostExecute(final UserLoginTask.Wrapper wrapper) {
            // Cleared first so that a new attempt is possible even when the screen is gone and the
            // method returns early.
            mAuthTask = null;
            if (null == getActivity()) {
                return; // the screen is gone
            }
            showProgress(false);

            // Form logins never check for a new account; success always goes to onUserLoggedIn.
            if (wrapper.success && null != getActivity()) {
                mJobDoeAnalytics.analyticsLogLoginEvent("Compte Drupal");
                // Saved only after a confirmed success, so rejected credentials never overwrite
                // the stored ones.
                storeCredentials();
                ((JobDoeApp) getActivity().getApplication()).setLoggedIn(true);
                mCallback.onUserLoggedIn();
            } else {
                String errorMsg;
                switch (wrapper.httpCode) {
                    // Example: a 400 with "Not a candidate account." shows the non-candidate text;
                    // any other 400 is treated as a wrong password. Both appear on the password
                    // field, which takes focus.
                    case 400: // Bad request
                        if (wrapper.errorMessage.equalsIgnoreCase("Not a candidate account.")) {
                            errorMsg = getString(R.string.error_not_a_candidat_account);
                        } else {
                            errorMsg = getString(R.string.error_incorrect_password);
                        }
                        mPasswordView.setError(errorMsg);
                        mPasswordView.requestFocus();
                        break;
                    case 412: // Drupal precondition failed -> inform candidate
                        // The snackbar stays until dismissed; its OK action has an empty listener,
                        // and tapping the action dismisses the snackbar.
                        SnackbarMaker.make(mEmailView, R.string.account_expiration_error, Snackbar.LENGTH_INDEFINITE)
                                .setAction("OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) { }
                                })
                                .show();
                        break;
                    default:
                        // Example: httpCode 503 with message "Down" gives the generic error text
                        // followed by "(code 503 : Down)".
                        errorMsg = String.format(Locale.getDefault(), "%s (code %d : %s)", getString(R.string.generic_error), wrapper.httpCode, wrapper.errorMessage);
                        SnackbarMaker.make(mEmailView, errorMsg, Snackbar.LENGTH_LONG)
                                .show();
                        break;
                }
            }
        }

        @Override
        protected void onCancelled() {
            // Cancellation also releases the guard and hides the progress bar, so the form can be
            // submitted again.
            mAuthTask = null;
            showProgress(false);
        }

        /**
         * Writes the same preference file and keys that restoreCredentials reads at the next view
         * creation.
         */
        void storeCredentials() {
            Activity activity = getActivity();
            if (null != activity) {
                SharedPreferences.Editor storedValues = activity.getSharedPreferences("JobDoePrefs", Context.MODE_PRIVATE).edit();
                storedValues.putString("login", mEmail);
                storedValues.putString("password", mPassword);
                // apply stores the values in memory at once and writes them to disk in the
                // background without blocking the UI thread.
                storedValues.apply();
            }
        }
    }
}
