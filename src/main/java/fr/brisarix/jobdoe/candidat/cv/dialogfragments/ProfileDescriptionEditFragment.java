/*
 * Shows a dialog for editing the profile description and sends the text to the server when the
 * user saves. The starting text comes from the fragment arguments, or from a string resource when
 * that text is empty. A text watcher wired by the binding class sets dataHasChanged, but only
 * after the field has had a focus change; cancelEdit then chooses between a plain dismiss and the
 * parent's cancel behaviour. Saving builds a one-entry map and posts it asynchronously through
 * Retrofit, using the application's session cookies and CSRF token. A successful status calls back
 * into the host activity, which must implement ProfileDescriptionEditListener.
 */
package fr.brisarix.jobdoe.candidat.cv.dialogfragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;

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

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Mon CV - Description du profil - Formulaire d'édition
 */
public class ProfileDescriptionEditFragment extends EditDialogFragment {
    private static final String ARG_MOTIVATION = "motivation_text";

    private ProfileDescriptionEditListener mCallback;

    /**
     * Starts empty. onCreate overwrites it from the arguments, and onCreateView replaces an empty
     * value with the default motivation text.
     */
    private String mMotivationTxt = "";
    /**
     * Becomes true only through onTextChanged while fromUser is true. Nothing sets it back to
     * false.
     */
    private boolean dataHasChanged = false;
    /**
     * Stays false during onCreateView's setText. That call fires the text watcher, so the initial
     * fill is not counted as a user edit.
     */
    private boolean fromUser = false;

    // -------------------------------------------------------------------------------------------
    // BINDINGS
    // -------------------------------------------------------------------------------------------

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.loaderIndicator)
    ProgressBar mLoaderIndicator;
    @BindView(R.id.description)
    EditText mDescription;

    // -------------------------------------------------------------------------------------------
    // LIFECYCLE CALLBACKS
    // -------------------------------------------------------------------------------------------

    public ProfileDescriptionEditFragment() {
        // Required empty public constructor
    }

    /**
     * A null description is stored as a null mapping. Bundle.getString with a default value still
     * returns "" for it in onCreate.
     */
    public static ProfileDescriptionEditFragment newInstance(String currentDescription) {
        ProfileDescriptionEditFragment fragment = new ProfileDescriptionEditFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MOTIVATION, currentDescription);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are null when the fragment is created with the bare constructor. The text then
        // stays "" and the default text is shown.
        if (getArguments() != null)
            mMotivationTxt = getArguments().getString(ARG_MOTIVATION, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Récupération de la vue et liaison des champs
        View view = inflater.inflate(R.layout.my_cv_edit_profile_description, container, false);
        // Binding must come before setupActionBar and setText, because both use the bound fields
        // and the text watcher is attached here.
        ButterKnife.bind(this, view);

        // ActionBar
        super.setupActionBar(mToolbar);
        mToolbar.setTitle(getString(R.string.profile_description));

        // A stored "" becomes the resource text here. Saving without editing therefore sends the
        // default motivation text, not an empty string.
        if (mMotivationTxt.isEmpty()) {
            mMotivationTxt = getResources().getString(R.string.cv_default_motivation);
        }
        mDescription.setText(mMotivationTxt);

        return view;
    }

    /**
     * Left empty, so this dialog adds no items to the options menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Ensure that host implements callback methods
        if (context instanceof ProfileDescriptionEditListener) {
            mCallback = (ProfileDescriptionEditListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ProfileDescriptionEditListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // The reference is dropped once detached. Responses that arrive afterwards stop at the
        // isAdded checks.
        mCallback = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.cancelBtn)
    public void onCancelBtnClick() {
        animatedDismiss();
    }

    @OnClick(R.id.saveBtn)
    public void onSaveBtnClick() {
        saveChangesAndDismiss();
    }

    @Override
    public void cancelEdit() {
        // When the text is unchanged, the dialog closes directly. After a user edit, cancelling
        // defers to EditDialogFragment.cancelEdit.
        if (!dataHasChanged)
            animatedDismiss();
        else
            super.cancelEdit();
    }

    @Override
    public void saveChangesAndDismiss() {
        // Préparation de la requête pour le webservice
        HashMap<String, Object> data = new HashMap<>();
        // The whole field is sent under the single key cv_description, even when the text was
        // never changed.
        data.put("cv_description", mDescription.getText().toString());

        // Exécution de la requête en WS
        _performWsQuery(data);
    }

    /**
     * Shows the loader and builds an HTTP client carrying the session cookie jar. It then creates
     * the REST service and enqueues the update, and both callbacks hide the loader again.
     */
    private void _performWsQuery(HashMap<String, Object> formData) {
        // On s'assure qu'on a encore une référence sur l'Activity de rattachement
        if (getActivity() == null)
            return;

        // Attente
        mLoaderIndicator.setVisibility(View.VISIBLE);

        // Récupération de la persistencce de session
        LoginResponse userSession = ((JobDoeApp) getActivity().getApplication()).getUserSession();
        // The cookie jar is attached to the client so that the server sees the logged-in session.
        // The CSRF token is passed separately in the call.
        ClearableCookieJar sessionCookieJar = ((JobDoeApp) getActivity().getApplication()).getSessionCookieJar();

        // Installation du client OkHttp qui contient le cookie de session automatique
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(sessionCookieJar)
                .build();

        // Initialisation de l'adapteur pour l'API REST
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        // Instanciation du service
        RESTServices service = retrofit.create(RESTServices.class);

        // Appel REST asynchrone, à l'aide de CallBack locales
        Call<UpdateCVStatus> call =
                service.updateUserCVInfo(userSession.getCsrf_token(), formData);
        call.enqueue(new Callback<UpdateCVStatus>() {
            @Override
            public void onResponse(Call<UpdateCVStatus> call, Response<UpdateCVStatus> response) {
                // The response can arrive after the dialog has been removed. This guard avoids
                // touching views, resources or the callback at that point.
                if (!isAdded())
                    return;
                mLoaderIndicator.setVisibility(View.GONE);

                // For an HTTP error, the message comes from the error body's JSON "message" field.
                // If the body is missing or is not valid JSON, errorMsg stays "". Example: status
                // 500 with {"message":"x"} shows "<generic_error> (code 500 : x)".
                if (!response.isSuccessful()) {
                    // Tentative de récupération du message d'erreur
                    String errorMsg = "";
                    try {
                        // Code de statut
                        int status = response.code();

                        try {
                            String jsonError = Objects.requireNonNull(response.errorBody()).string();
                            JSONObject jsonObject = new JSONObject(jsonError);
                            errorMsg = jsonObject.getString("message");
                        } catch (JSONException | NullPointerException ignored) { }

                        String errorDisplay = String.format(Locale.getDefault(), "%s (code %d : %s)", getString(R.string.generic_error), status, errorMsg);

                        Toast.makeText(getActivity(), errorDisplay, Toast.LENGTH_LONG).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Success
                    UpdateCVStatus responseStatus = response.body();
                    // The dialog closes only when the HTTP call succeeds and the body reports a
                    // true status. Otherwise the loader is hidden and the dialog stays open with
                    // no message.
                    if (responseStatus != null && responseStatus.getStatus()) {
                        mCallback.onDescritpionUpdateSuccess();
                        animatedDismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdateCVStatus> call, Throwable t) {
                if (!isAdded())
                    return;
                mLoaderIndicator.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getString(R.string.generic_error), Toast.LENGTH_LONG).show();
                t.printStackTrace();
            }
        });
    }

    @SuppressWarnings("unused")
    @OnFocusChange(R.id.description)
    public void onFocusChange(View v, boolean hasFocus) {
        // Any focus change, whether gaining or losing focus, enables change tracking, and it stays
        // enabled for the rest of the dialog's life.
        fromUser = true;
    }

    @SuppressWarnings("unused")
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (fromUser)
            dataHasChanged = true;
    }

    // -------------------------------------------------------------------------------------------
    // CALLBACKS DEFINITIONS
    // -------------------------------------------------------------------------------------------

    public interface ProfileDescriptionEditListener {
        /**
         * Invoked only after a successful update, just before the dialog is dismissed.
         */
        void onDescritpionUpdateSuccess();
    }
}
