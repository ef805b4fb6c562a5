/*
 * Collects a new account's names, phone, e-mail and password, checks them on the device, then
 * posts them to the account-creation web service. A tap on the register button first checks the
 * connection; without one, a dialog offers to retry the same click. attemptRegister validates the
 * fields and builds the request map. _performWsQuery clears the app's shared cookie jar and sends
 * the request asynchronously through a Retrofit client built on that jar. Its callback either
 * records the new session and stored credentials and opens the next screen, or shows the server's
 * refusal.
 */
package fr.brisarix.jobdoe.candidat.login.registerscreen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.login.simpleprofile.SimpleProfileRegisterActivity;
import fr.brisarix.jobdoe.candidat.util.IcomCommons;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.activities.JobDoeActivity;
import fr.brisarix.jobdoe.candidat.util.components.SnackbarMaker;
import fr.brisarix.jobdoe.candidat.util.pojo.LoginResponse;
import fr.brisarix.jobdoe.candidat.util.webservices.RESTServices;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Account creation form (names, phone, e-mail, password). On success the new session is kept as
 * after an e-mail login, then the simple-profile wizard opens with the names and phone typed here.
 */
public class RegisterActivity extends JobDoeActivity {

    /**
     * ButterKnife.bind fills these fields in onCreate, so they are null until it runs.
     */
    @BindView(R.id.lastname)
    TextInputEditText mLastNameEdit;
    @BindView(R.id.firstname)
    TextInputEditText mFirstNameEdit;
    @BindView(R.id.mobilephone)
    TextInputEditText mMobilePhoneEdit;
    @BindView(R.id.email)
    TextInputEditText mEmailEdit;
    @BindView(R.id.password)
    TextInputEditText mPasswordEdit;
    /**
     * Made visible before the request and hidden again in both the response and the failure
     * callback.
     */
    @BindView(R.id.loaderIndicator)
    ProgressBar mLoaderIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before binding, because the binding looks the views up from
        // the window's decor view.
        setContentView(R.layout.register_activity);

        ButterKnife.bind(this);

        mJobDoeAnalytics.analyticsLogVisitEvent("écran de création de compte");
    }

    @OnClick(R.id.registerBtn)
    public void onRegisterBtnClick(final View view) {
        mJobDoeAnalytics.analyticsLogTapEvent("bouton Créer mon compte");
        hideKeyboard();

        // Without a connection nothing is validated or sent. The dialog's button calls this method
        // again with the same view, so each retry logs another tap and checks the connection
        // again.
        if (((JobDoeApp) getApplication()).isInternetAvailable()) {
            attemptRegister();
        } else {
            IcomCommons.showNoInternetDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onRegisterBtnClick(view);
                }
            });
        }
    }

    /**
     * Checks the form. The focus goes to the first field in error, from the top; with no error the
     * account is created.
     */
    private void attemptRegister() {
        // Old errors are cleared first, so only the problems found on this run stay marked.
        mLastNameEdit.setError(null);
        mFirstNameEdit.setError(null);
        mMobilePhoneEdit.setError(null);
        mEmailEdit.setError(null);
        mPasswordEdit.setError(null);

        // Every field except the password is trimmed. The password is kept as typed, so leading or
        // trailing spaces are part of it.
        String lastName = mLastNameEdit.getText().toString().trim();
        String firstName = mFirstNameEdit.getText().toString().trim();
        String mobilePhone = mMobilePhoneEdit.getText().toString().trim();
        String email = mEmailEdit.getText().toString().trim();
        String password = mPasswordEdit.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // The checks run from the bottom field up, and each one overwrites focusView. Example: if
        // both the e-mail and the last name are empty, both fields get an error, but the focus
        // ends on the last name.
        if (TextUtils.isEmpty(password)) {
            mPasswordEdit.setError(getString(R.string.error_field_required));
            focusView = mPasswordEdit;
            cancel = true;
        }

        if (TextUtils.isEmpty(email)) {
            mEmailEdit.setError(getString(R.string.error_field_required));
            focusView = mEmailEdit;
            cancel = true;
        } else if (IcomCommons.isEmailNotValid(email)) {
            mEmailEdit.setError(getString(R.string.error_invalid_email));
            focusView = mEmailEdit;
            cancel = true;
        }

        // The phone is optional, but when typed it must be valid.
        if (!TextUtils.isEmpty(mobilePhone) && IcomCommons.isPhoneNumberNotValid(mobilePhone)) {
            mMobilePhoneEdit.setError(getString(R.string.error_invalid_phone_number));
            focusView = mMobilePhoneEdit;
            cancel = true;
        }

        if (TextUtils.isEmpty(firstName)) {
            mFirstNameEdit.setError(getString(R.string.error_field_required));
            focusView = mFirstNameEdit;
            cancel = true;
        }

        if (TextUtils.isEmpty(lastName)) {
            mLastNameEdit.setError(getString(R.string.error_field_required));
            focusView = mLastNameEdit;
            cancel = true;
        }

        // focusView is non-null here, because every check that sets cancel also sets it.
        if (cancel) {
            focusView.requestFocus();
        } else {
            // The keys are the names the account service reads. An empty phone is sent as an empty
            // string rather than being left out.
            HashMap<String, Object> data = new HashMap<>();
            data.put("mail", email);
            data.put("pass", password);
            data.put("first_name", firstName);
            data.put("last_name", lastName);
            data.put("phone", mobilePhone);

            // The raw values are passed along separately, because the callback needs them after
            // the map has been sent.
            _performWsQuery(data, lastName, firstName, mobilePhone, email, password);
        }
    }

    private void _performWsQuery(HashMap<String, Object> data, final String lastName, final String firstName,
                                 final String mobilePhone, final String email, final String password) {
        mLoaderIndicator.setVisibility(View.VISIBLE);

        // The account is created with a new session, so any previous session cookie is dropped
        // first, as before a login.
        ClearableCookieJar cookieJar = ((JobDoeApp) getApplication()).getSessionCookieJar();
        // The jar is shared by the whole app, so the old session is dropped even if this account
        // creation then fails.
        cookieJar.clear();

        // A new client and Retrofit instance are built for each request. The shared jar is what
        // ties this call to later ones.
        OkHttpClient okClient = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okClient)
                .build();

        RESTServices service = retrofit.create(RESTServices.class);

        Call<LoginResponse> call = service.createUserAccount(data);
        // Retrofit on Android delivers both callbacks on the main thread, so they can touch the
        // views directly.
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                mLoaderIndicator.setVisibility(View.GONE);

                if (response.isSuccessful()) {
                    // Same session set-up as an e-mail login, so the next start replays it.
                    LoginResponse userSession = response.body();
                    JobDoeApp app = (JobDoeApp) getApplication();
                    app.setUserSession(userSession);
                    app.setLoggedIn(true);
                    app.storeAuthMethod(JobDoeApp.AUTH_METHOD_DRUPAL);
                    storeCredentials(email, password);

                    mJobDoeAnalytics.analyticsLogSignUpEvent("Compte Drupal");

                    // The wizard reads these three extras because the stored method is drupal.
                    Intent signupActivityIntent = new Intent(RegisterActivity.this, SimpleProfileRegisterActivity.class);
                    signupActivityIntent.putExtra("last_name", lastName);
                    signupActivityIntent.putExtra("first_name", firstName);
                    signupActivityIntent.putExtra("phone", mobilePhone);
                    startActivity(signupActivityIntent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    // Finishing after the wizard has started removes this form from the back
                    // stack, so Back from the wizard does not return here.
                    finish();
                } else {
                    int code = response.code();
                    String serverMessage = "";
                    try {
                        // The inner catch handles an error body that is missing, is not JSON, or
                        // has no message. Only a read failure reaches the outer catch. In every
                        // one of these cases serverMessage stays empty.
                        try {
                            ResponseBody errorBody = response.errorBody();
                            // Turns a missing error body into the NullPointerException caught just
                            // below.
                            Objects.requireNonNull(errorBody);
                            JSONObject jsonBody = new JSONObject(errorBody.string());
                            serverMessage = jsonBody.getString("message");
                        } catch (JSONException | NullPointerException ignored) {
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Example: a 400 with a message shows that message on the e-mail field. A 400
                    // without a message, or any other code, produces a snackbar; a 409 with
                    // message X reads "<generic error> (code 409 : X)".
                    if (code == 400 && !serverMessage.isEmpty()) {
                        // A refused account (e.g. e-mail already used) is shown on the e-mail field.
                        mEmailEdit.setError(serverMessage);
                        mEmailEdit.requestFocus();
                    } else {
                        String errorMsg = String.format(Locale.getDefault(), "%s (code %d : %s)", getString(R.string.generic_error), code, serverMessage);
                        SnackbarMaker.make(mEmailEdit, errorMsg, Snackbar.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
                mLoaderIndicator.setVisibility(View.GONE);
                // Transport or conversion failures get only the generic message, and no form field
                // is marked.
                SnackbarMaker.make(mEmailEdit, R.string.generic_error, Snackbar.LENGTH_LONG).show();
                t.printStackTrace();
            }
        });
    }

    /**
     * Stores the credentials under the keys the e-mail login uses, so the start screen can log in
     * again with them.
     */
    private void storeCredentials(String email, String password) {
        // apply writes in the background, but later reads of the same preferences see the new
        // values at once.
        SharedPreferences.Editor storedValues = getSharedPreferences("JobDoePrefs", Context.MODE_PRIVATE).edit();
        storedValues.putString("login", email);
        storedValues.putString("password", password);
        storedValues.apply();
    }
}
