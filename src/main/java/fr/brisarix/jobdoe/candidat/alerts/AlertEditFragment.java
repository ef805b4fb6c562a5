/*
 * Shows an alert's label and a radio group of frequencies, then saves the chosen frequency or
 * deletes the alert through one web-service call and reports the outcome to its host. The host
 * must implement OnAlertEditFragmentListener, which onAttach checks, and must call setAlert once
 * the views are bound, since setAlert fills the label and builds one radio button per frequency.
 * The save and delete buttons both go through _performWsQuery, which builds a Retrofit client
 * sharing the application's session cookie jar and CSRF token. Only a successful response whose
 * status flag is true reaches the listener, while HTTP errors show a toast.
 */
package fr.brisarix.jobdoe.candidat.alerts;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.pojo.LoginResponse;
import fr.brisarix.jobdoe.candidat.util.pojo.alerts.Alert;
import fr.brisarix.jobdoe.candidat.util.pojo.alerts.AlertUpdateDeleteResult;
import fr.brisarix.jobdoe.candidat.util.webservices.RESTServices;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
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
 * Vue principale de saisie des paramètres généraux d'une alerte e-mail
 */
public class AlertEditFragment extends Fragment {

    /**
     * Interface de comunication protagoniste principal / vue
     */
    public interface OnAlertEditFragmentListener {
        void onAlertEditSaved();
        void onAlertEditCancel();
        void onAlertDelete();
    }

    /**
     * Host listener set in onAttach and cleared in onDetach; each use checks for null, so a
     * network callback arriving after detach does nothing.
     */
    private AlertEditFragment.OnAlertEditFragmentListener mCallback;

    /*
     * Vues
     */
    @BindView(R.id.loaderIndicator) ProgressBar mLoaderIndicator;
    @BindView(R.id.alertLabelTv) TextView mAlertLabelTv;
    @BindView(R.id.frequenciesRadioGroup) RadioGroup mfrequenciesRadioGroup;

    /*
     * Données de l'alerte à afficher
     */
    private int mKey;
    /**
     * mKey identifies the alert in the update/delete request, while mAlert only feeds the initial
     * label and checked frequency.
     */
    private Alert mAlert;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alert_edit_fragment, container, false);

        ButterKnife.bind(this, view);

        // Orientation portrait imposée si la ressource portrait_only est vraie
        if(getResources().getBoolean(R.bool.portrait_only)) {
            FragmentActivity activity = getActivity();
            if(activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Impose l'interface au contexte appelant
        if (context instanceof OnAlertEditFragmentListener) {
            // Throwing here makes a host of the wrong type fail at attach time instead of never
            // receiving save, cancel or delete events.
            mCallback = (OnAlertEditFragmentListener)context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnAlertEditFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mCallback = null;
    }

    /**
     * Pré-insertion de la liste des fréquences dans le groupe de radiobuttons
     */
    private void _prePopulateAlertFields() {
        // Label de l'alerte
        try {
            // A null mAlert makes getLabel throw; the exception is caught and logged, so the label
            // stays as inflated instead of crashing the screen.
            mAlertLabelTv.setText(mAlert.getLabel());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Fréquences
        Map<String,String> frequencies = Alert.getFrequenciesNomenclature();

        // Buttons appear in the iteration order of the map from getFrequenciesNomenclature. Each
        // key is stored as a tag under ALERT_FREQUENCY_KEY_TAG so the selection maps back to its
        // key rather than its displayed label.
        for(Map.Entry<String,String> keyValue : frequencies.entrySet()) {
            String key = keyValue.getKey();
            String value = keyValue.getValue();

            RadioButton rb = new RadioButton(getContext());
            rb.setText(value);
            rb.setTag(R.id.ALERT_FREQUENCY_KEY_TAG, key);
            // Buttons are appended to whatever the group already holds; nothing here removes
            // earlier children.
            mfrequenciesRadioGroup.addView(rb);

            // Coche le bouton dont le tag correspond à la périodicité de l'alerte
            try {
                // The button is already in the group, so checking it lets RadioGroup uncheck the
                // others and at most one stays checked. If mAlert or its periodicity is null the
                // call throws and is logged, leaving that button unchecked.
                rb.setChecked(mAlert.getPeriodicity().equals(key));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Retourne le tag (clé) de la fréquence cochée
     * @return la clé alphanumérique de la fréquence cochée ou null en cas d'erreur
     */
    private String _getCheckedFrequencyId() {
        // With nothing checked the id is -1, findViewById returns null and getTag throws, which is
        // turned into a null return.
        int checkedRadioId = mfrequenciesRadioGroup.getCheckedRadioButtonId();
        View radioButton = mfrequenciesRadioGroup.findViewById(checkedRadioId);

        // Extraction de la clé
        String periodicity;

        try {
            periodicity = ((String)radioButton.getTag(R.id.ALERT_FREQUENCY_KEY_TAG));
        } catch(NullPointerException e) {
            return null;
        }

        return periodicity;
    }

    /* ************************************************************************************ *
     *                                  Boutons d'action                                    *
     * ************************************************************************************ */
    /**
     * Annulation des modifications de l'alerte
     */
    @OnClick(R.id.cancelBtn)
    public void onCancelBtnClick() {
        if(mCallback != null) {
            mCallback.onAlertEditCancel();
        }
    }

    /**
     * Suppression de l'alerte
     */
    @OnClick(R.id.deleteBtn)
    public void onDeleteBtnClick() {
        FragmentActivity activity = getActivity();

        if(activity == null) {
            return;
        }

        // Fenêtre alerte de confirmation de la suppression
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

        alertDialog.setMessage(getString(R.string.prompt_confirm_alert_delete));

        // Refus
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // NO-OP
                    }
                });

        // Confirmation
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.confirm_alert_delete),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion only runs from the positive button; the negative one just
                        // dismisses the dialog.
                        _performWsQuery(true);
                    }
                });

        alertDialog.show();
    }

    /**
     * Enregistrement de l'alerte
     */
    @OnClick(R.id.saveBtn)
    public void onSaveBtnClick() {
        _performWsQuery(false);
    }

    /**
     * delete chooses the request: true sends no periodicity, and false sends the checked frequency
     * key, which is null when nothing is checked.
     */
    private void _performWsQuery(final boolean delete) {
        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        // The loader is hidden again in both onResponse and onFailure.
        mLoaderIndicator.setVisibility(View.VISIBLE);

        String periodicity = delete ? null : _getCheckedFrequencyId();

        // The payload is built from mKey, the delete flag and periodicity by
        // AlertUpdateDeleteResult, and a single API method, alertUpdateDelete, carries both update
        // and deletion.
        HashMap<String, Object> queryData = AlertUpdateDeleteResult.getUpdateDeleteQueryData(
                mKey,
                delete,
                periodicity
        );

        // Session de l'utilisateur (récupère le token CSRF à transmettre)
        LoginResponse session = ((JobDoeApp)activity.getApplication()).getUserSession();

        // Gestion du cookie sessionID
        ClearableCookieJar cookieJar = ((JobDoeApp)activity.getApplication()).getSessionCookieJar();
        // A new client is built for each call, but it uses the application's shared cookie jar so
        // the session cookie it holds goes with this request, alongside the CSRF token from the
        // stored session.
        OkHttpClient httpClient = new OkHttpClient.Builder().cookieJar(cookieJar).build();

        // Endpoint
        RESTServices api = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build()
                .create(RESTServices.class);

        // enqueue runs the call asynchronously; on Android, Retrofit delivers the callbacks on the
        // main thread, which lets them touch views directly.
        api
                .alertUpdateDelete(session.getCsrf_token(), queryData)
                .enqueue(new Callback<AlertUpdateDeleteResult>() {
                    @Override
                    public void onResponse(Call<AlertUpdateDeleteResult> call, Response<AlertUpdateDeleteResult> response) {
                        mLoaderIndicator.setVisibility(View.GONE);

                        if(response.isSuccessful()) {
                            AlertUpdateDeleteResult result = response.body();

                            // POJO / status == true
                            if(result != null && result.isStatus()) {
                                if(mCallback != null) {
                                    if(delete) {
                                        mCallback.onAlertDelete();
                                    } else {
                                        mCallback.onAlertEditSaved();
                                    }
                                }
                            }
                        } else {
                            // getString and the toast need an attached fragment, so if the user
                            // has left the screen the error is dropped.
                            if (!isAdded()) {
                                return; // the screen is gone: no message to show
                            }
                            try {
                                int statusCode = response.code();
                                String message = "";

                                // Body containing a WS-FLAVORED ERROR (!!!)
                                try {
                                    // Returns the stream contents to a string
                                    ResponseBody errorBody = response.errorBody();
                                    Objects.requireNonNull(errorBody);
                                    // string() consumes the body stream and may throw IOException,
                                    // which the outer try catches.
                                    String json = errorBody.string();

                                    // Initializes the JSONObject
                                    JSONObject jObject = new JSONObject(json);

                                    // Obtains the value of the targeted attribute
                                    message = jObject.getString("message");
                                } catch (JSONException | NullPointerException e) {
                                    // NO-OP
                                }

                                message = String.format(Locale.getDefault(), "%s (code %d : %s)",
                                        getString(R.string.generic_error),
                                        statusCode,
                                        message
                                );

                                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<AlertUpdateDeleteResult> call, Throwable t) {
                        mLoaderIndicator.setVisibility(View.GONE);

                        // Network failures are only logged; the user sees the loader disappear
                        // with no message.
                        t.printStackTrace();
                    }
                });

    }

    /**
     * Données de l'alerte à afficher
     * @param key Key
     * @param alert Alerte
     */
    public void setAlert(int key, Alert alert) {
        // Must be called after onCreateView has bound the views, since _prePopulateAlertFields
        // writes into them.
        mKey = key;
        mAlert = alert;
        _prePopulateAlertFields();
    }
}
