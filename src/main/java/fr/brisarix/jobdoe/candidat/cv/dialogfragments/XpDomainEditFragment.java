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
import butterknife.OnTextChanged;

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
 * A simple {@link Fragment} subclass.
 * Use the {@link XpDomainEditFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class XpDomainEditFragment extends EditDialogFragment {

    // Used in edit mode
    private static final String ARG_KEY = "key";
    /**
     * Label placed in the text field in edit mode; read back in onCreate.
     */
    private static final String ARG_LABEL = "label";
    private static final String ARG_EDIT_MODE = "edit_mode";

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.xpDomain) EditText mXpDomainTv;

    @BindView(R.id.deleteLayout) LinearLayout mDeleteLayout;
    @BindView(R.id.loaderIndicator) ProgressBar mLoaderIndicator;

    // Used by WS to identify the item to edit
    private int mKey;
    /**
     * Null in create mode, so the field starts empty.
     */
    private String mLabelTxt;

    // mEditMode indique s'il s'agit d'un éditage ou d'une création
    // Par défaut, il s'agit d'une création (juste un formulaire vide à remplir)
    // Passe à true si newInstance est utilisé
    private boolean mEditMode = false;

    /**
     * Set only by text changes after the field has had focus. cancelEdit uses it to decide whether
     * a confirmation is needed.
     */
    private boolean dataHasChanged = false;
    /**
     * Turns true on the first focus event and stays true. Text set in code before that, such as
     * the initial label, does not count as a change.
     */
    private boolean fromUser = false;

    private XpDomainEditListener mCallback;

    /**
     *  Callback used to retrieve results from this fragment
     */
    public interface XpDomainEditListener {
        void onXpDomainCreateSuccess(String label);
        void onXpDomainUpdateSuccess(String label);
        void onXpDomainDeleteSuccess(String label);
    }

    public XpDomainEditFragment() { }

    /**
     * Edit mode is enabled when this constructor is used (only called via newInstance)
     */
    private XpDomainEditFragment(boolean editMode) {
        mEditMode = editMode;
    }

    /**
     * To be used by activity or fragment that wants to edit an entry (Edit mode enabled)
     * @param key The item key
     * @param label The item label
     * @return A new instance of this fragment
     */
    public static XpDomainEditFragment newInstance(int key, String label) {
        // Key, label and the edit flag set by the constructor go into the arguments, so a fragment
        // rebuilt by the framework keeps them.
        XpDomainEditFragment fragment = new XpDomainEditFragment(true);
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
        // With no arguments (create mode), mKey stays 0 and mLabelTxt stays null.
        if (getArguments() != null) {
            mKey = getArguments().getInt(ARG_KEY);
            mLabelTxt = getArguments().getString(ARG_LABEL);
            mEditMode = getArguments().getBoolean(ARG_EDIT_MODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_cv_edit_xp_domain, container, false);
        ButterKnife.bind(this, view);
        super.setupActionBar(mToolbar);
        mToolbar.setTitle(getString(R.string.expertise_domain));
        // Runs before any focus event, so fromUser is still false and this does not mark the data
        // as changed.
        mXpDomainTv.setText(mLabelTxt);

        // In create mode, delete layout is not visible
        if (!mEditMode)
            mDeleteLayout.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener. Attaching to any other context throws at
        // once.
        if (context instanceof XpDomainEditListener) {
            mCallback = (XpDomainEditListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement XpDomainEditListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment no longer references the activity.
        mCallback = null;
    }

    @OnClick(R.id.cancelBtn)
    public void onCancelBtnClick() {
        animatedDismiss();
    }

    @OnClick(R.id.saveBtn)
    public void onSaveBtnClick() {
        saveChangesAndDismiss();
    }

    @OnClick(R.id.deleteBtn)
    public void onDeleteBtnClick() {
        deleteAndDismiss();
    }

    @Override
    public void cancelEdit() {
        // If nothing changed, there's no need to ask for a confirmation
        if (!dataHasChanged) {
            animatedDismiss();
        } else
            super.cancelEdit();
    }

    @Override
    public void saveChangesAndDismiss() {
        // Must match a case in _performWsQuery's switch, or no callback fires on success.
        String action = mEditMode ? "update" : "create";

        // Data that will be sent to WS
        JsonObject jsonObjData = new JsonObject();
        JsonArray jsonArrData = new JsonArray();
        HashMap<String,Object> hashmapData = new HashMap<>();

        // Only updates carry the key; creates send just the action and the text.
        if (mEditMode)
            jsonObjData.addProperty("key", mKey);

        jsonObjData.addProperty("action", action); // create, update or delete
        jsonObjData.addProperty("expertise_other_info", mXpDomainTv.getText().toString());
        jsonArrData.add(jsonObjData);
        // Payload shape, one entry per call: {"cv_expertise_other": [{"key": 12, "action":
        // "update", "expertise_other_info": "..."}]}.
        hashmapData.put("cv_expertise_other", jsonArrData);
        _performWsQuery(action, hashmapData);
    }

    private void deleteAndDismiss() {
        // Without a context no dialog is built and the delete does not happen.
        if (getContext() != null) {
            AlertDialog confirmDeleteDialog = new AlertDialog.Builder(getContext()).create();
            confirmDeleteDialog.setMessage(getString(R.string.prompt_confirm_delete));
            // "No" only closes the dialog; AlertDialog buttons dismiss it after their listener
            // runs.
            confirmDeleteDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            confirmDeleteDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Data that will be sent to WS
                    JsonObject jsonObjData = new JsonObject();
                    JsonArray jsonArrData = new JsonArray();
                    HashMap<String,Object> hashmapData = new HashMap<>();

                    // A delete entry carries only key and action, with no label text.
                    jsonObjData.addProperty("key", mKey);
                    jsonObjData.addProperty("action", "delete"); // create, update or delete
                    jsonArrData.add(jsonObjData);
                    hashmapData.put("cv_expertise_other", jsonArrData);
                    _performWsQuery("delete", hashmapData);
                }
            });

            confirmDeleteDialog.show();
        }
    }

    private void _performWsQuery(final String RESTAction, HashMap<String,Object> data) {
        // No request is made while detached, because the application object is reached through the
        // activity.
        if (getActivity() == null) return;
        // Hidden again in both onResponse and onFailure.
        mLoaderIndicator.setVisibility(View.VISIBLE);

        LoginResponse userInfo = ((JobDoeApp) getActivity().getApplication()).getUserSession();
        ClearableCookieJar cookieJar = ((JobDoeApp) getActivity().getApplication()).getSessionCookieJar();

        // Création d'un client à capable de charger les cookies
        OkHttpClient client = new OkHttpClient.Builder().cookieJar(cookieJar).build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        RESTServices services = retrofit.create(RESTServices.class);
        // The CSRF token from the stored session goes with every update.
        Call<UpdateCVStatus> queryAnswer =
                services.updateUserCVInfo(userInfo.getCsrf_token(), data);

        queryAnswer.enqueue(new Callback<UpdateCVStatus>() {
            @Override
            public void onResponse(Call<UpdateCVStatus> call, Response<UpdateCVStatus> response) {
                if (!isAdded()) return;
                mLoaderIndicator.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    UpdateCVStatus status = response.body();
                    // Only a 2xx reply whose body reports true notifies the host and dismisses.
                    // Any other 2xx reply hides the loader and leaves the dialog open with no
                    // message.
                    if (status != null && status.getStatus()) {
                        switch (RESTAction) {
                            case "create":
                                // The label passed back is the current field text, and this holds
                                // for delete as well.
                                mCallback.onXpDomainCreateSuccess(mXpDomainTv.getText().toString());
                                break;
                            case "update":
                                mCallback.onXpDomainUpdateSuccess(mXpDomainTv.getText().toString());
                                break;
                            case "delete":
                                mCallback.onXpDomainDeleteSuccess(mXpDomainTv.getText().toString());
                                break;
                        }
                        animatedDismiss();
                    }
                } else {
                    // Une erreur est survenue, on la traite
                    try {
                        // For example, a 400 with body {"message":"bad"} shows "<generic_error>
                        // (code 400 : bad)". A missing or non-JSON body, or one without "message",
                        // leaves info empty.
                        int statusCode = response.code();
                        String info = "";

                        // Read the error message from the error body, if any
                        try {
                            ResponseBody errorBody = response.errorBody();
                            // Turns a missing error body into a NullPointerException, which the
                            // catch below absorbs.
                            Objects.requireNonNull(errorBody);
                            JSONObject rawError = new JSONObject(errorBody.string());
                            info = rawError.getString("message");
                        } catch (JSONException | NullPointerException ignored) { }

                        String errorMsg = String.format(Locale.getDefault(), "%s (code %d : %s)",
                                getString(R.string.generic_error), statusCode, info);
                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG)
                                .show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdateCVStatus> call, Throwable t) {
                if (!isAdded()) return;
                mLoaderIndicator.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getString(R.string.generic_error), Toast.LENGTH_LONG)
                        .show();
                t.printStackTrace();
            }
        });
    }

    /**
     * Fires on losing focus as well as gaining it; either event sets fromUser.
     */
    @OnFocusChange(R.id.xpDomain)
    public void onFocusChange(View view, boolean hasFocus) {
        // Text changes after the field got focus come from the user
        fromUser = true;
    }

    @OnTextChanged(R.id.xpDomain)
    @SuppressWarnings("unused")
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text set in code before the first focus event is ignored.
        if (fromUser) {
            dataHasChanged = true;
        }
    }
}
