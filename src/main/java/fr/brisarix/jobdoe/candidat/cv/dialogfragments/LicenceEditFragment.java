/*
 * Dialog that lets the user pick one driving licence for their CV and then create, update or
 * delete it on the server. The choices are radio buttons built from the app's nomenclature, plus
 * an "other" choice with free text. onCreate reads the arguments written by newInstance,
 * onCreateView binds the views and fills the radio group, and the hosting context must implement
 * LicenceEditListener by the time onAttach runs. Save validates the choice and builds a JSON
 * payload, while delete asks for confirmation first. Both send through _performWsQuery, whose
 * async reply notifies the listener and closes the dialog only when the server reports success.
 */
package fr.brisarix.jobdoe.candidat.cv.dialogfragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.pojo.LoginResponse;
import fr.brisarix.jobdoe.candidat.util.pojo.Nomenclature;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.DriverLicence;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.UpdateCVStatus;
import fr.brisarix.jobdoe.candidat.util.webservices.RESTServices;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * En cas de succès de la création/mise-à-jour/suppression d'un élément d'un CV, l'objet correspondant
 * est retourné à l'interlocuteur via {@link LicenceEditListener}.
 */
public class LicenceEditFragment extends EditDialogFragment {
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_KEY = "key";
    private static final String ARG_OBJECT = "object";
    private static final String ARG_EDIT_MODE = "edit_mode";

    /**
     * Set by a radio click, or by text edits once fromUser is set; cancelEdit uses it to choose
     * between closing at once and the parent's cancel handling.
     */
    private boolean dataHasChanged = false;
    /**
     * Stays false while the form is filled in by code, so programmatic changes are not counted as
     * user edits.
     */
    private boolean fromUser = false;
    /**
     * Chooses create or update in the payload and whether the delete section is shown.
     */
    private boolean mEditMode = false;
    /**
     * Key of the CV entry on the server; sent only for update and delete, and left at 0 when there
     * are no arguments.
     */
    private int mKey;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.deleteLayout)
    LinearLayout mDeleteLayout;
    @BindView(R.id.loaderIndicator)
    ProgressBar mLoaderIndicator;
    @BindView(R.id.licencesRadioGroup)
    RadioGroup mLicencesRadioGroup;
    @BindView(R.id.otherTextInputLayout)
    TextInputLayout mOtherTextInputLayout;
    @BindView(R.id.otherLicenceTv)
    EditText mOtherLicenceTv;

    /**
     * Licence being edited, read from the arguments; null when there are none, which the
     * NullPointerException handlers in setLicencesInRadioGroup absorb.
     */
    private DriverLicence mDriverLicence;
    private LicenceEditListener mCallback;
    /**
     * Label source for each licence key; set in onCreateView only when an activity is present.
     */
    private Nomenclature mNomenclature;

    /**
     * No-argument constructor for the framework; leaves mEditMode false, which hides the delete
     * section, unless the arguments of a rebuilt edit instance say otherwise.
     */
    public LicenceEditFragment() {

    }

    /**
     * Instancie le fragment en mode édition ({@link #mEditMode} prend la valeur de
     * {@code editMode}).
     */
    private LicenceEditFragment(boolean editMode) {
        mEditMode = editMode;
    }

    /**
     * Méthode factory.
     *
     * @param key Identifiant de l'objet du CV mis en édition
     * @return retourne une instance de cette classe
     */
    public static LicenceEditFragment newInstance(int key, DriverLicence licence) {
        // newInstance always passes true, so the stored edit_mode is always true here. Storing it
        // in the arguments keeps it when the framework rebuilds the fragment with the no-argument
        // constructor.
        LicenceEditFragment fragment = new LicenceEditFragment(true);
        Bundle args = new Bundle();
        args.putInt(ARG_KEY, key);
        args.putParcelable(ARG_OBJECT, licence);
        args.putBoolean(ARG_EDIT_MODE, fragment.mEditMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Overwrites whatever the constructor set, so the arguments decide all three values.
        if ( getArguments() != null ) {
            mKey = getArguments().getInt(ARG_KEY);
            mDriverLicence = getArguments().getParcelable(ARG_OBJECT);
            mEditMode = getArguments().getBoolean(ARG_EDIT_MODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_cv_edit_licence, container, false);
        ButterKnife.bind(this, view);

        super.setupActionBar(mToolbar);
        mToolbar.setTitle(getString(R.string.driving_licences));

        if ( getActivity() != null ) {
            mNomenclature = ((JobDoeApp) getActivity().getApplication()).getNomenclature();
        }

        // Needs mNomenclature from just above; the radio group is filled again each time the view
        // is created.
        setLicencesInRadioGroup();

        // Deleting applies only to an existing entry, so create mode hides that section.
        if ( !mEditMode ) {
            mDeleteLayout.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails at attach time if the host cannot receive results, rather than later in the
        // response callback.
        if ( context instanceof LicenceEditListener ) {
            mCallback = (LicenceEditListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement LicenceEditListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared on detach; the response handlers also return early once the fragment is no
        // longer added, so they never reach this null.
        mCallback = null;
    }

    /**
     * Builds one radio button per entry of the nomenclature map, tags each with its key, and
     * pre-checks the one matching the edited licence.
     */
    private void setLicencesInRadioGroup() {
        // Génération du groupe de boutons radio, à partir des données de nomenclature
        Map<String, String> licences = mNomenclature.getDriver_licence();
        // Puts the free-text choice into the same map, so it gets a button like any nomenclature
        // entry.
        licences.put("other", "Autre");
        CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Only the button tagged "other" shows or hides the free-text field; checking
                // another button unchecks "other", which hides the field again.
                if ( compoundButton.getTag(R.id.DRVING_LICENCE_KEY_TAG) == "other" ) {
                    int visibility = checked ? View.VISIBLE : View.GONE;
                    mOtherTextInputLayout.setVisibility(visibility);
                }
            }
        };
        // The setChecked calls below do not fire click listeners, so the pre-selection is not
        // counted as a change.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Un clic sur un bouton radio compte comme une modification des données
                fromUser = true;
                dataHasChanged = true;
            }
        };
        String licenceKey, licenceName;
        RadioButton rb;
        for (Map.Entry<String, String> licence : licences.entrySet()) {
            // Chacune des licences possibles
            licenceKey = licence.getKey();
            licenceName = licence.getValue();
            rb = new RadioButton(getContext());
            rb.setText(licenceName);
            // The key goes in a tag because the buttons are created without ids; RadioGroup gives
            // each added child a generated id, which getCheckedRadioButtonId later returns.
            rb.setTag(R.id.DRVING_LICENCE_KEY_TAG, licenceKey);
            rb.setOnCheckedChangeListener(checkedChangeListener);
            rb.setOnClickListener(onClickListener);
            mLicencesRadioGroup.addView(rb);

            // With no licence being edited, getId throws here; the exception is printed and the
            // button stays unchecked.
            try {
                // Si le driver licence est défini, pré-sélectionne la RadioButton correspondante
                rb.setChecked(mDriverLicence.getId().equals(licenceKey));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        // Fills the text field only for an edited "other" licence; any other id sets it to empty
        // text.
        try {
            // Cas d'un driver licence "other" défini, on affiche le texte associé
            String licenceLabel = mDriverLicence.getId().equals("other") ? mDriverLicence.getLabel() : "";
            mOtherLicenceTv.setText(licenceLabel);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renvoie la clé de la licence cochée dans le groupe de boutons radio.
     *
     * @return le résultat de {@link View#getTag(int) getTag(R.id.DRVING_LICENCE_KEY_TAG)} du bouton coché,
     * ou une chaîne vide si aucun bouton n'est coché
     */
    private String _getCheckedLicenceId() {
        // This is -1 when nothing is checked; findViewById then returns null, and the catch turns
        // that into an empty string.
        int checkedRadioButtonId = mLicencesRadioGroup.getCheckedRadioButtonId();
        RadioButton rb = mLicencesRadioGroup.findViewById(checkedRadioButtonId);
        try {
            return (String) rb.getTag(R.id.DRVING_LICENCE_KEY_TAG);
        } catch (NullPointerException e) {
            return "";
        }
    }

    @OnClick(R.id.cancelBtn)
    public void onCancelBtnClick() {
        animatedDismiss();
    }

    @OnClick(R.id.saveBtn)
    public void onSaveBtnClick() {
        View focusableView = null;
        boolean cancel = false;

        mOtherLicenceTv.setError(null);

        // An empty key means no button is checked, so the user is told and nothing is sent.
        String checkedLicenceKey = _getCheckedLicenceId();
        if ( checkedLicenceKey == null || checkedLicenceKey.isEmpty() ) {
            Toast.makeText(getActivity(), R.string.error_please_select_value, Toast.LENGTH_SHORT).show();
            return;
        }

        // Vérifie la cohérence des données saisies
        if ( checkedLicenceKey.equals("other") && mOtherLicenceTv.getText().toString().isEmpty() ) {
            // For "other" the typed text becomes the label, so it must not be empty.
            mOtherLicenceTv.setError(getString(R.string.error_please_enter_value));
            focusableView = mOtherLicenceTv;
            cancel = true;
        }

        // Only the "other" check sets cancel, and it always sets focusableView with it, so focus
        // moves to the empty field instead of saving.
        if ( cancel && focusableView != null ) {
            focusableView.requestFocus();
        } else {
            saveChangesAndDismiss();
        }
    }

    @OnClick(R.id.deleteBtn)
    public void onDeleteBtnClick() {
        deleteAndDismiss();
    }

    @Override
    public void cancelEdit() {
        // Closes without asking when the user made no change; otherwise the parent's cancel
        // handling takes over.
        if ( !dataHasChanged ) {
            animatedDismiss();
        } else {
            super.cancelEdit();
        }
    }

    @Override
    public void saveChangesAndDismiss() {
        // Construction des objets à transmettre
        String checkedLicenceKey = _getCheckedLicenceId();
        // Nothing is closed here; _performWsQuery closes the dialog only after a successful reply.
        String restAction = (mEditMode) ? "update" : "create";
        JsonObject licence = new JsonObject();
        JsonObject licenceInfoObj = new JsonObject();
        JsonArray licenceArray = new JsonArray();
        HashMap<String, Object> data = new HashMap<>();

        // key identifies the existing entry; a create carries none.
        if ( mEditMode ) {
            licence.addProperty("key", mKey);
        }

        // A nomenclature key gets its label from the map again, and "other" gets the typed text.
        // Example: edit mode with mKey 3, "other" checked and "Boat" typed gives cv_driver_licence
        // = [{"key":3,"action":"update","driver_licence_info":{"label":"Boat","id":"other"}}].
        String licenceLabel = (checkedLicenceKey.equals("other")) ? mOtherLicenceTv.getText().toString() : mNomenclature.getDriver_licence().get(checkedLicenceKey);
        licenceInfoObj.addProperty("label", licenceLabel);
        licenceInfoObj.addProperty("id", checkedLicenceKey);

        licence.addProperty("action", restAction);
        licence.add("driver_licence_info", licenceInfoObj);
        licenceArray.add(licence);
        data.put("cv_driver_licence", licenceArray);

        // Exécution de la requête REST
        _performWsQuery(restAction, data);
    }

    private void deleteAndDismiss() {
        FragmentActivity activity = getActivity();
        // Without an activity no dialog can be built, so the click does nothing.
        if ( activity != null ) {
            AlertDialog ad = new AlertDialog.Builder(activity).create();
            ad.setMessage(getString(R.string.prompt_confirm_delete));
            // Either button closes the dialog; only the positive one sends a request.
            ad.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Ne fait rien : ferme juste la boîte de dialogue
                }
            });
            ad.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    JsonObject license = new JsonObject();
                    JsonArray licenseArr = new JsonArray();
                    HashMap<String, Object> data = new HashMap<>();

                    // A delete needs only the entry key and the action, with no licence info.
                    license.addProperty("key", mKey);
                    license.addProperty("action", "delete");
                    licenseArr.add(license);
                    data.put("cv_driver_licence", licenseArr);

                    _performWsQuery("delete", data);
                }
            });
            ad.show();
        }
    }

    /**
     * Sends data to the CV update service and handles the reply on the main thread; RESTAction
     * picks which listener method runs on success.
     */
    private void _performWsQuery(final String RESTAction, HashMap<String, Object> data) {
        // Returns before the loader is shown, so a detached fragment sends nothing.
        if ( getActivity() == null ) {
            return;
        }
        mLoaderIndicator.setVisibility(View.VISIBLE);
        LoginResponse session = ((JobDoeApp) getActivity().getApplication()).getUserSession();
        ClearableCookieJar cookieJar = ((JobDoeApp) getActivity().getApplication()).getSessionCookieJar();

        // A new client and Retrofit instance are built on each call; the app's shared cookie jar
        // carries the session, and the CSRF token comes from the stored session.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        RESTServices restServices = retrofit.create(RESTServices.class);
        Call<UpdateCVStatus> call = restServices.updateUserCVInfo(session.getCsrf_token(), data);
        call.enqueue(new Callback<UpdateCVStatus>() {
            @Override
            public void onResponse(Call<UpdateCVStatus> call, Response<UpdateCVStatus> response) {
                // The reply can arrive after the dialog is gone; touching views or calling
                // getString then would throw, so the reply is dropped.
                if ( !isAdded() ) {
                    return;
                }
                mLoaderIndicator.setVisibility(View.GONE);
                if ( response.isSuccessful() ) {
                    UpdateCVStatus cvStatus = response.body();
                    // A successful HTTP reply with a false or missing status only hides the loader
                    // and leaves the dialog open, with no message.
                    if ( cvStatus != null && cvStatus.getStatus() ) {
                        switch ( RESTAction ) {
                            case "update":
                                mCallback.onLicenceUpdateSuccess(mDriverLicence);
                                break;
                            case "create":
                                mCallback.onLicenceCreateSuccess(mDriverLicence);
                                break;
                            case "delete":
                                mCallback.onLicenceDeleteSuccess(mDriverLicence);
                                break;
                            default:
                                break;
                        }
                        // Closing follows whichever callback ran.
                        animatedDismiss();
                    }
                } else {
                    try {
                        // An HTTP error shows the generic text with the code and the server's
                        // message field. Example: code 500 with body {"message":"x"} gives
                        // "<generic text> (code 500 : x)"; a body that is not JSON or has no
                        // message leaves the last part empty.
                        int errorCode = response.code();
                        String errorMessage = "";
                        try {
                            JSONObject errObj = new JSONObject(response.errorBody().string());
                            errorMessage = errObj.getString("message");
                        } catch (JSONException | NullPointerException e) {
                            // NO OP
                        }
                        String errorMsg = String.format(Locale.getDefault(), "%s (code %d : %s)",
                                getString(R.string.generic_error), errorCode, errorMessage);
                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                    } catch (IOException e) {
                        // Reading the error body failed, so no message is shown; the loader is
                        // already hidden.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdateCVStatus> call, Throwable t) {
                // Network or conversion failure: same detach check, then the generic message.
                if ( !isAdded() ) {
                    return;
                }
                mLoaderIndicator.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getString(R.string.generic_error), Toast.LENGTH_LONG).show();
                t.printStackTrace();
            }
        });
    }

    @OnFocusChange(R.id.otherLicenceTv)
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus entering or leaving the text field marks any later change as user input.
        fromUser = true;
    }

    /**
     * Only text changes made after fromUser is set count as edits.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if ( fromUser ) {
            // Le texte a été modifié; on autorise l'enregistrement des modifications via le bouton prévu à cet effet
            dataHasChanged = true;
        }
    }

    /**
     * Interface permettant de transmettre à l'activité qui a instancié ce {@link androidx.fragment.app.DialogFragment DialogFragment}
     * le résultat d'une opération de création, mise à jour ou suppression effectuée par cette classe.
     */
    public interface LicenceEditListener {
        void onLicenceCreateSuccess(DriverLicence licence);
        void onLicenceUpdateSuccess(DriverLicence licence);
        void onLicenceDeleteSuccess(DriverLicence licence);
    }
}
