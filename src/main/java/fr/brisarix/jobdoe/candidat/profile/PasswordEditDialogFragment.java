/*
 * Shows a dialog with current, new and confirmation password fields, checks them on the device,
 * and sends the change to the password web service. The request is authenticated by the app's
 * session cookies and the session's CSRF token. Save runs the checks; only when all of them pass
 * does _performWsQuery build a Retrofit client on the shared cookie jar and send the call
 * asynchronously. The callback returns early if the fragment is no longer added. Otherwise it
 * hides the loader and does one of three things: stores the new password and closes the dialog,
 * marks the current-password field with the refusal, or shows the HTTP error in a toast.
 */
package fr.brisarix.jobdoe.candidat.profile;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.google.android.material.textfield.TextInputEditText;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.pojo.LoginResponse;
import fr.brisarix.jobdoe.candidat.util.pojo.profile.UpdateProfileStatus;
import fr.brisarix.jobdoe.candidat.util.webservices.RESTServices;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Dialog changing the user's password: current, new and confirmation fields. On success the
 * stored login password is replaced, so the next start logs in with the new one.
 */
public class PasswordEditDialogFragment extends DialogFragment {

    /**
     * Bound in onCreateView against the inflated dialog layout, so these fields are null before
     * that.
     */
    @BindView(R.id.currentPassword)
    TextInputEditText mCurrentPasswordEdit;
    @BindView(R.id.newPassword)
    TextInputEditText mNewPasswordEdit;
    @BindView(R.id.confirmPassword)
    TextInputEditText mConfirmPasswordEdit;
    @BindView(R.id.loaderIndicator)
    ProgressBar mLoaderIndicator;

    /**
     * The system re-creates fragments through this no-argument constructor, so no state can be
     * passed in through constructor arguments.
     */
    public PasswordEditDialogFragment() {
        // Required empty public constructor
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The layout carries its own title.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog, not this call, places the view in its window.
        View view = inflater.inflate(R.layout.password_edit_dialog_fragment, container, false);
        // Binding to this root is also what connects the @OnClick handlers below to the layout's
        // buttons.
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.cancelBtn)
    public void onCancelBtnClick() {
        // No request runs before save, so dismissing here leaves nothing pending. A save already
        // in flight is handled by the isAdded checks in the callbacks.
        dismiss();
    }

    @OnClick(R.id.saveBtn)
    public void onSaveBtnClick() {
        mCurrentPasswordEdit.setError(null);
        mNewPasswordEdit.setError(null);
        mConfirmPasswordEdit.setError(null);

        // Passwords are compared and sent untrimmed, so spaces count.
        String currentPassword = mCurrentPasswordEdit.getText().toString();
        String newPassword = mNewPasswordEdit.getText().toString();
        String confirmPassword = mConfirmPasswordEdit.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // The confirmation is compared only when it is not empty. Example: new "abc" with confirm
        // "abd" gives the mismatch error. An empty new password with confirm "abc" gives a
        // mismatch on the confirm field and a required error on the new field, and the focus goes
        // to the new field.
        if (TextUtils.isEmpty(confirmPassword)) {
            mConfirmPasswordEdit.setError(getString(R.string.error_field_required));
            focusView = mConfirmPasswordEdit;
            cancel = true;
        } else if (!confirmPassword.equals(newPassword)) {
            mConfirmPasswordEdit.setError(getString(R.string.password_edit_error_mismatch));
            focusView = mConfirmPasswordEdit;
            cancel = true;
        }

        if (TextUtils.isEmpty(newPassword)) {
            mNewPasswordEdit.setError(getString(R.string.error_field_required));
            focusView = mNewPasswordEdit;
            cancel = true;
        }

        if (TextUtils.isEmpty(currentPassword)) {
            mCurrentPasswordEdit.setError(getString(R.string.error_field_required));
            focusView = mCurrentPasswordEdit;
            cancel = true;
        }

        // Focus lands on the first field in error, from the top.
        if (cancel) {
            focusView.requestFocus();
        } else {
            // The request body carries the current password for the server to check, plus the new
            // one.
            HashMap<String, Object> data = new HashMap<>();
            data.put("current_pass", currentPassword);
            data.put("pass", newPassword);

            // newPassword is passed separately because only the success path needs it, to store
            // it.
            _performWsQuery(data, newPassword);
        }
    }

    private void _performWsQuery(HashMap<String, Object> data, final String newPassword) {
        mLoaderIndicator.setVisibility(View.VISIBLE);

        // A logged-in session is required here, since its CSRF token is read for the request.
        LoginResponse userSession = ((JobDoeApp) getActivity().getApplication()).getUserSession();
        ClearableCookieJar cookieJar = ((JobDoeApp) getActivity().getApplication()).getSessionCookieJar();

        // The shared jar supplies the session cookie, while the token travels as a separate
        // argument, so both come from the same login.
        OkHttpClient client = new OkHttpClient.Builder().cookieJar(cookieJar).build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        RESTServices service = retrofit.create(RESTServices.class);
        Call<UpdateProfileStatus> call = service.updateUserPassword(userSession.getCsrf_token(), data);

        call.enqueue(new Callback<UpdateProfileStatus>() {
            @Override
            public void onResponse(@NonNull Call<UpdateProfileStatus> call, @NonNull Response<UpdateProfileStatus> response) {
                // The dialog may have been closed while the request ran.
                if (!isAdded()) {
                    return;
                }
                mLoaderIndicator.setVisibility(View.GONE);

                if (response.isSuccessful()) {
                    UpdateProfileStatus updateStatus = response.body();

                    // A 2xx reply can still refuse the change. Only a body whose status is true
                    // counts as success; a null body is handled as a refusal.
                    if (updateStatus != null && updateStatus.getStatus()) {
                        storePassword(newPassword);
                        Toast.makeText(getActivity(), R.string.password_edit_success, Toast.LENGTH_SHORT).show();
                        dismiss();
                    } else {
                        // The refusal (e.g. a wrong current password) is shown on the current
                        // password field, with the server's messages when it sends some.
                        List<String> errorMessages = new ArrayList<>();
                        if (updateStatus != null && updateStatus.getErrors() != null) {
                            // Only String values are kept. Example: errors {"pass": "x", "n": 3}
                            // produce the single line "x".
                            for (Map.Entry<String, Object> entry : updateStatus.getErrors().entrySet()) {
                                if (entry.getValue() instanceof String) {
                                    errorMessages.add((String) entry.getValue());
                                }
                            }
                        }
                        // When no usable message is found, the generic incorrect-password text is
                        // shown instead.
                        String errorMsg = errorMessages.isEmpty()
                                ? getString(R.string.error_incorrect_password)
                                : TextUtils.join("\n", errorMessages);
                        mCurrentPasswordEdit.setError(errorMsg);
                        mCurrentPasswordEdit.requestFocus();
                    }
                } else {
                    try {
                        // Non-2xx replies produce a toast with the status code and any "message"
                        // from a JSON error body. A body that is missing, not JSON, or has no
                        // message leaves msg empty.
                        int code = response.code();
                        String msg = "";
                        try {
                            JSONObject jObject = new JSONObject(Objects.requireNonNull(response.errorBody()).string());
                            msg = jObject.getString("message");
                        } catch (JSONException | NullPointerException ignored) {
                        }

                        String errorMsg = String.format(Locale.getDefault(), "%s (code %d : %s)",
                                getString(R.string.generic_error), code, msg);
                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<UpdateProfileStatus> call, @NonNull Throwable t) {
                // The same guard as in onResponse applies, because the activity and the views may
                // be gone after dismissal.
                if (!isAdded()) {
                    return;
                }
                mLoaderIndicator.setVisibility(View.GONE);
                Toast.makeText(getActivity(), R.string.generic_error, Toast.LENGTH_LONG).show();
                t.printStackTrace();
            }
        });
    }

    /**
     * Replaces the password stored by the e-mail login, which the start screen replays.
     */
    private void storePassword(String newPassword) {
        // Only the password key is rewritten, and the stored login is kept. apply saves in the
        // background.
        SharedPreferences.Editor prefEdit = getActivity().getSharedPreferences("JobDoePrefs", Context.MODE_PRIVATE).edit();
        prefEdit.putString("password", newPassword);
        prefEdit.apply();
    }
}
