/*
 * Shows a dialog form for creating, renaming or deleting one "center of interest" entry on the
 * user's CV, and reports each server-confirmed change to the host activity. Arguments fix the
 * entry key, its label and whether the form edits an existing entry. Save and delete build a small
 * JSON payload and pass it to _performWsQuery, which sends it through Retrofit using the app's
 * session cookies and CSRF token. The response then either triggers the matching listener callback
 * and a dismiss, or shows an error toast. Focus and text events on the label field track whether
 * cancelling should ask for confirmation.
 */
package fr.brisarix.jobdoe.candidat.cv.dialogfragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.pojo.LoginResponse;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.UpdateCVStatus;
import fr.brisarix.jobdoe.candidat.util.webservices.RESTServices;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CenterOfInterestEditFragment extends EditDialogFragment {

    // the fragment initialization parameters
    private static final String ARG_KEY = "key";
    /**
     * Bundle keys under which newInstance stores the entry data and onCreate reads it back.
     */
    private static final String ARG_LABEL = "label";
    private static final String ARG_EDIT_MODE = "edit_mode";

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.libelleTv)
    EditText mLibelleTv;
    @BindView(R.id.deleteLayout) LinearLayout mDeleteLayout;
    @BindView(R.id.loaderIndicator) ProgressBar mLoaderIndicator;

    /**
     * dataHasChanged becomes true only after fromUser is set, so the label text set in
     * onCreateView before any focus event is not counted as a user edit.
     */
    private boolean dataHasChanged = false;
    private boolean fromUser = false;
    // attributes used as fragment initialization parameters
    private int mKey;
    private String mLabelTxt;
    // other attributes
    private boolean mEditMode = false;

    /**
     * Set in onAttach and cleared in onDetach, so it is null while the fragment is detached.
     */
    private CenterOfInterestEditListener mCallback;

    /**
     * A fragment built here has no arguments, so it keeps mEditMode false and opens as a create
     * form with an empty label and no delete section.
     */
    public CenterOfInterestEditFragment() {
        // Required empty public constructor
    }

    /**
     * Private so that edit mode is only reached through newInstance.
     */
    private CenterOfInterestEditFragment(boolean editMode) {
        this.mEditMode = editMode;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param key the entry key (for modification use)
     * @param label the entry label
     * @return A new instance of fragment CenterOfInterestEditFragment.
     */
    public static CenterOfInterestEditFragment newInstance(int key, String label) {
        // newInstance always produces an edit-mode fragment, and the flag is also written into the
        // arguments below.
        CenterOfInterestEditFragment fragment = new CenterOfInterestEditFragment(true);
        Bundle args = new Bundle();
        args.putInt(ARG_KEY, key);
        args.putString(ARG_LABEL, label);
        args.putBoolean(ARG_EDIT_MODE, fragment.mEditMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mKey stays 0 and mLabelTxt stays null.
        if (getArguments() != null) {
            mKey = getArguments().getInt(ARG_KEY);
            mLabelTxt = getArguments().getString(ARG_LABEL);
            // Kept in the arguments, so a fragment rebuilt by the framework stays in edit mode.
            mEditMode = getArguments().getBoolean(ARG_EDIT_MODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.my_cv_edit_center_of_interest, container, false);
        // butterknife binding
        ButterKnife.bind(this, v);
        // toolbar (title and actions) setup
        super.setupActionBar(mToolbar);
        mToolbar.setTitle(getString(R.string.center_of_interest));
        // form content setup
        mLibelleTv.setText(mLabelTxt);
        // if not in edit mode, hide the deletion form
        if (!mEditMode) {
            mDeleteLayout.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This makes sure that the container activity has implemented the callback interface. If
        // not, we throw an exception
        if (context instanceof CenterOfInterestEditListener) {
            // The activity itself is the listener, so any host activity without the interface
            // fails fast at attach time.
            mCallback = (CenterOfInterestEditListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement CenterOfInterestEditListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // we detach activity reference
        mCallback = null;
    }

    // ButterKnife listeners

    @OnClick(R.id.cancelBtn)
    public void onCancelBtnClick() {
        animatedDismiss();
    }

    @OnClick(R.id.saveBtn)
    public void onSaveBtnClick() {
        saveChangesAndDismiss();
    }

    @OnClick(R.id.deleteBtn)
    public void onDeleteBtnClick() { deleteAndDismiss(); }

    // Other listeners overrides

    /**
     * Override of the original cancelEdit() method.Checks if data has been modified before asking
     * user if edit is to be canceled or not.
     */
    @Override
    public void cancelEdit() {
        // no need to ask user confirmation for canceling if there is no data to save
        if (!dataHasChanged) animatedDismiss();
        else super.cancelEdit();
    }

    @Override
    public void saveChangesAndDismiss() {
        // The action string also selects which listener callback _performWsQuery calls on success.
        String action = mEditMode ? "update" : "create";

        JsonObject coi = new JsonObject();
        JsonArray cv_interest = new JsonArray();
        HashMap<String, Object> _data = new HashMap<>();

        // The key is sent only for an update; a create lets the server assign the entry.
        if (mEditMode) {
            coi.addProperty("key", mKey);
        }
        coi.addProperty("action", action);
        coi.addProperty("interest_info", mLibelleTv.getText().toString());

        cv_interest.add(coi);

        // Example payload for an update:
        // {"cv_interest":[{"key":5,"action":"update","interest_info":"Chess"}]}.
        _data.put("cv_interest", cv_interest);

        _performWsQuery(action, _data);
    }

    private void deleteAndDismiss() {
        // Without a context no confirmation dialog is shown and the click does nothing.
        if (getContext() != null) {
            // before performing deletion, show to the user a dialog asking him/her to confirm
            AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
            dialog.setMessage(getString(R.string.prompt_confirm_delete));

            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // do nothing...
                }
            });
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    JsonObject coi = new JsonObject();
                    JsonArray cv_interest = new JsonArray();
                    HashMap<String, Object> _data = new HashMap<>();

                    // A deletion sends only the key and the action, with no interest_info.
                    coi.addProperty("key", mKey);
                    coi.addProperty("action", "delete");

                    cv_interest.add(coi);
                    _data.put("cv_interest", cv_interest);

                    _performWsQuery("delete", _data);
                }
            });
            dialog.show();
        }
    }
    
    /**
     * Shows the loader, then builds a new OkHttp client and Retrofit instance for each call,
     * sharing the application's cookie jar so the request carries the current session. It posts
     * the payload asynchronously with the session's CSRF token. RESTAction must be "create",
     * "update" or "delete" to pick a callback. Without an activity nothing is sent.
     */
    private void _performWsQuery(final String RESTAction, HashMap<String, Object> _data) {
        if (getActivity() != null) {
            // The loader stays visible until one of the two callbacks below hides it.
            mLoaderIndicator.setVisibility(View.VISIBLE);

            // create REST client
            LoginResponse loginResponse = ((JobDoeApp) getActivity().getApplication()).getUserSession();
            ClearableCookieJar userCookieJar = ((JobDoeApp) getActivity().getApplication()).getSessionCookieJar();
            OkHttpClient client = new OkHttpClient.Builder().cookieJar(userCookieJar).build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(JobDoeApp.getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();

            RESTServices service = retrofit.create(RESTServices.class);
            // enqueue returns at once; Retrofit delivers onResponse or onFailure later on the
            // Android main thread.
            service.updateUserCVInfo(loginResponse.getCsrf_token(), _data).enqueue(new Callback<UpdateCVStatus>() {
                @Override
                public void onResponse(Call<UpdateCVStatus> call, Response<UpdateCVStatus> response) {
                    // The reply can arrive after the dialog was closed; without an attached
                    // fragment, getString and the view updates below would not be usable, so the
                    // result is dropped.
                    if (!isAdded()) {
                        return;
                    }
                    mLoaderIndicator.setVisibility(View.GONE);

                    if (response.isSuccessful()) {
                        UpdateCVStatus status = response.body();
                        // If the body is missing or reports a false status, the loader is hidden
                        // and the dialog stays open with no message.
                        if (status != null && status.getStatus()) {
                            // handle callbacks
                            switch (RESTAction) {
                                case "create":
                                    mCallback.onCOICreateSuccess(mLibelleTv.getText().toString());
                                    break;
                                case "update":
                                    mCallback.onCOIUpdateSuccess(mLibelleTv.getText().toString());
                                    break;
                                case "delete":
                                    // The deletion callback receives the label currently in the
                                    // field, not one returned by the server.
                                    mCallback.onCOIDeleteSuccess(mLibelleTv.getText().toString());
                                    break;
                            }
                            // Dismissal happens only after a confirmed success, so a failed save
                            // leaves the user's input in place.
                            animatedDismiss();
                        }
                    } else {
                        int status_code = response.code();
                        String error_message = "";
                        try {
                            try {
                                // Reads the "message" field of a JSON error body; a null body or
                                // non-JSON text is caught and leaves the message empty.
                                error_message = new JSONObject(response.errorBody().string())
                                        .getString("message");
                            } catch (JSONException | NullPointerException e) {
                                // nothing to do
                            }
                            // For example, a 403 with no readable message yields the generic error
                            // text followed by "(code 403 : )".
                            error_message = String.format(Locale.getDefault(), "%s (code %d : %s)",
                                    getString(R.string.generic_error), status_code, error_message);
                            Toast.makeText(getActivity(), error_message, Toast.LENGTH_LONG).show();
                        } catch (IOException e) {
                            // Reading the error body can throw IOException, in which case no toast
                            // is shown.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<UpdateCVStatus> call, Throwable t) {
                    // Network or conversion failures get only the generic message, once the
                    // fragment is known to be attached.
                    if (!isAdded()) {
                        return;
                    }
                    mLoaderIndicator.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), getString(R.string.generic_error), Toast.LENGTH_LONG).show();
                    t.printStackTrace();
                }
            });
        }
    }

    /// other callbacks

    /**
     * Marks that the user interacted with the label field, so that later text changes
     * count as modifications.
     */
    @OnFocusChange(R.id.libelleTv)
    public void onFocusChange(View v, boolean hasFocus) {
        // Any focus change sets the flag, whether the field gains or loses focus, and it is never
        // reset.
        fromUser = true;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Called by the view binding's text watcher on every change to the label field.
        if (fromUser) dataHasChanged = true;
    }

    // Callback interface for interaction with parent activity.
    public interface CenterOfInterestEditListener {
        /**
         * Each method receives the label as shown in the form at the moment the server confirmed
         * the action.
         */
        void onCOICreateSuccess(String coiLabel);
        void onCOIDeleteSuccess(String coiLabel);
        void onCOIUpdateSuccess(String coiLabel);
    }
}
