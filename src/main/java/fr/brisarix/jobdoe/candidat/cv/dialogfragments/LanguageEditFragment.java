/*
 * Lets a candidate create, update or delete one language entry of their CV inside an edit dialog.
 * onCreateView fills a language spinner and a level spinner from the app's nomenclature and
 * preselects the edited entry's values. Quick-pick toggles select spinner entries. Save and delete
 * build a JSON payload under "cv_expertise_lang" and pass it to _performWsQuery, which on success
 * notifies the host's LanguageXpEditListener and dismisses. A touch sets the shared fromUser flag,
 * and toggle or selection handlers consume it, so user edits are told apart from programmatic
 * ones. dataHasChanged then decides how cancelEdit closes the dialog.
 */
package fr.brisarix.jobdoe.candidat.cv.dialogfragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.components.ItemSelectionSourceDetectableSpinner;
import fr.brisarix.jobdoe.candidat.util.pojo.LoginResponse;
import fr.brisarix.jobdoe.candidat.util.pojo.Nomenclature;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.LanguageExpertise;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.UpdateCVStatus;
import fr.brisarix.jobdoe.candidat.util.webservices.RESTServices;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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

public class LanguageEditFragment extends EditDialogFragment {

    /**
     * Tag of the placeholder entry kept at position 0 of the language spinner; onSaveBtnClick
     * refuses to save while it is selected.
     */
    private static final String PLEASE_MAKE_CHOICE = "make_choice";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.languageSpinner)
    ItemSelectionSourceDetectableSpinner mLanguageSpin;
    @BindView(R.id.levelSpinner)
    ItemSelectionSourceDetectableSpinner mLevelSpin;
    @BindView(R.id.deleteLayout)
    LinearLayout mDeleteLayout;
    @BindView(R.id.loaderIndicator)
    ProgressBar mLoaderIndicator;
    @BindView(R.id.germanToggle)
    ToggleButton mGermanToggle;
    @BindView(R.id.englishToggle)
    ToggleButton mEnglishToggle;
    @BindView(R.id.spanishToggle)
    ToggleButton mSpanishToggle;
    @BindView(R.id.italianToggle)
    ToggleButton mItalianToggle;
    @BindView(R.id.otherToggle)
    ToggleButton mOtherToggle;


    private static final String ARG_KEY = "key";
    private static final String ARG_OBJECT = "object";
    private static final String ARG_EDIT_MODE = "edit_mode";

    /**
     * Sent only in edit mode, as the server-side key of the entry to update or delete.
     */
    private int mKey;
    /**
     * Read from the arguments and handed unchanged to every success callback; it is not rebuilt
     * from the spinner selections.
     */
    private LanguageExpertise mLanguageXp;
    private boolean mEditMode = false;
    private ToggleButton[] mToggles;
    /**
     * Set by any toggle change or by a user-driven spinner selection and never reset, so one edit
     * makes cancelEdit go through the parent's handling.
     */
    private boolean dataHasChanged = false;
    /**
     * Raised on ACTION_DOWN of a watched view and lowered by clearToggles or onItemSelected, so
     * only the change that follows a touch counts as a user change.
     */
    private boolean fromUser = false;


    private Nomenclature mNomenclature;
    private ArrayAdapter<String> mLevelsArrayAdapter;
    private ArrayAdapter<String> mLanguagesArrayAdapter;

    private LanguageXpEditListener mCallback;

    /**
     * Instances built with this constructor stay in create mode (no key is sent and the delete row
     * is hidden), unless the framework rebuilds an edit instance with its arguments.
     */
    public LanguageEditFragment() {
        // Required empty public constructor
    }

    /**
     * Used only by newInstance; the flag is also copied into the arguments so that an instance
     * rebuilt through the public constructor gets it back in onCreate.
     */
    private LanguageEditFragment(boolean edit_mode) {
        mEditMode = edit_mode;
    }

    /**
     * Creates a new instance of this fragment, for editing an existing language expertise.
     *
     * @param key         The key of the edited element
     * @param languageXp The corresponding language expertise object
     * @return A new instance of fragment LanguageEditFragment.
     */
    public static LanguageEditFragment newInstance(int key, LanguageExpertise languageXp) {
        LanguageEditFragment fragment = new LanguageEditFragment(true);
        Bundle args = new Bundle();
        args.putInt(ARG_KEY, key);
        args.putParcelable(ARG_OBJECT, languageXp);
        args.putBoolean(ARG_EDIT_MODE, fragment.mEditMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mKey stays 0, mLanguageXp stays null and mEditMode stays false, which
        // is create mode.
        if (getArguments() != null) {
            mKey = getArguments().getInt(ARG_KEY);
            mLanguageXp = getArguments().getParcelable(ARG_OBJECT);
            mEditMode = getArguments().getBoolean(ARG_EDIT_MODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.my_cv_edit_language, container, false);

        // Binding must come first, because every view field used below, the toolbar included, is
        // null until then.
        ButterKnife.bind(this, view);

        super.setupActionBar(mToolbar);
        mToolbar.setTitle(getString(R.string.prompt_language));

        if (getActivity() != null) {
            // Must be read before the two spinner setters, which both take their entries from
            // mNomenclature.
            mNomenclature = ((JobDoeApp) getActivity().getApplication()).getNomenclature();
        }
        setLanguagesInSpinner();
        setLevelsInSpinner();

        // Only an existing entry can be deleted, so the delete row is hidden when creating.
        if (!mEditMode) {
            mDeleteLayout.setVisibility(View.GONE);
        }
        // Built after binding so that it holds the real views; clearToggles walks this array.
        mToggles = new ToggleButton[]{
                mGermanToggle, mEnglishToggle, mSpanishToggle, mItalianToggle, mOtherToggle
        };
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, otherwise attaching fails at once with a
        // RuntimeException.
        if (context instanceof LanguageXpEditListener) {
            mCallback = (LanguageXpEditListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement LanguageXpEditListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach; the web-service callbacks check isAdded before they use it.
        mCallback = null;
    }

    /**
     * Sets the languages in the spinner widget. In edit mode, the corresponding values are selected.
     */
    private void setLanguagesInSpinner() {
        // Position 0 is the placeholder, so real entries start at 1 and follow the map's iteration
        // order. For example, with entries "de" then "en" and an edited id of "en",
        // selectedPosition becomes 2.
        int selectedPosition = 0;
        List<StringWithTag> languagesSWT = new ArrayList<>();
        languagesSWT.add(new StringWithTag(getString(R.string.make_your_choice), PLEASE_MAKE_CHOICE));
        int counter = 1; //start at 1 because "Please make your choice" is at the first position
        for (Map.Entry<String, String> lang: mNomenclature.getLanguages().entrySet()) {
            String key = lang.getKey();
            String value = lang.getValue();
            languagesSWT.add(new StringWithTag(value, key));
            // In create mode mLanguageXp is null, so each comparison throws, is logged, and the
            // selection stays on the placeholder.
            try {
                if (mLanguageXp.getId().equals(key)) {
                    selectedPosition = counter;
                }
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
            counter += 1;
        }

        if (getContext() != null) {
            ArrayAdapter<StringWithTag> typesAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, languagesSWT);
            typesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mLanguageSpin.setAdapter(typesAdapter);
            mLanguageSpin.programmaticallySetPosition(selectedPosition, true);
        }
    }


    /**
     * Inits the spinner containing the different levels of expertise.
     */
    private void setLevelsInSpinner() {

        if (getContext() != null) {
            // This spinner has no placeholder, so a position equals a level id. For example, a
            // stored level id "2" selects position 2, and _getSeletecLevel sends 2 back on save.
            String[] levelsNomenclature = mNomenclature.getLanguage_level();
            ArrayAdapter<String> levelsAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, levelsNomenclature);
            levelsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mLevelSpin.setAdapter(levelsAdapter);

            // Auto select the current level
            try {
                // A null entry in create mode or a non-numeric id lands in the catch, leaving the
                // spinner at its default position.
                int currentId = Integer.valueOf(mLanguageXp.getLevel().getId());
                mLevelSpin.programmaticallySetPosition(currentId, true);
            } catch (Exception e) {
               e.printStackTrace();
            }
        }
    }

    /**
     * Gets the selected language from the spinner.
     *
     * @return The selected language, tagged with its id
     */
    private StringWithTag _getSeletecLanguage() {
        // The cast holds because the adapter only contains StringWithTag items; the result is null
        // when no adapter was set or nothing is selected.
        return (StringWithTag) mLanguageSpin.getSelectedItem();
    }

    /**
     * Gets the current level from the spinner.
     *
     * @return The id of the selected level
     */
    private int _getSeletecLevel() {
        // The position itself is sent as the level id, matching the mapping used in
        // setLevelsInSpinner.
        return mLevelSpin.getSelectedItemPosition();
    }

    @Override
    public void cancelEdit() {
        // An untouched dialog closes directly; after a change, closing is left to
        // EditDialogFragment's cancelEdit.
        if (dataHasChanged) {
            super.cancelEdit();
        } else {
            animatedDismiss();
        }
    }

    @OnClick(R.id.cancelBtn)
    public void onCancelBtnClick() {
        // The cancel button dismisses at once, whatever dataHasChanged says.
        animatedDismiss();
    }

    @OnClick(R.id.saveBtn)
    public void onSaveBtnClick() {
        StringWithTag language = _getSeletecLanguage();
        boolean invalidInput = false;
        // A null selection or the placeholder shows a toast and stops the save; anything else goes
        // on to the request.
        if (language == null || language.tag.equals(PLEASE_MAKE_CHOICE)) {
            Toast.makeText(getActivity(), R.string.error_please_select_value, Toast.LENGTH_SHORT).show();
            invalidInput = true;
        }
        if (!invalidInput) {
            saveChangesAndDismiss();
        }
    }

    @OnClick(R.id.deleteBtn)
    public void onDeleteBtnClick() {
        deleteAndDismiss();
    }

    @Override
    public void saveChangesAndDismiss() {

        StringWithTag languageData = _getSeletecLanguage();

        // The same word goes into the payload and to _performWsQuery, where it selects which
        // listener method runs.
        String action = mEditMode ? "update" : "create";

        // For an update with key 3, language "en" and level 2 the body becomes
        // {"cv_expertise_lang":[{"key":3,"action":"update","expertise_lang_info":{"id":"en","level":{"id":2}}}]}.
        JsonObject data = new JsonObject();
        JsonObject languageXpInfo = new JsonObject();
        JsonObject level = new JsonObject();
        JsonArray dataWrapper = new JsonArray();
        HashMap<String, Object> wrappedData = new HashMap<>();

        if (mEditMode) {
            data.addProperty("key", mKey);
        }
        level.addProperty("id", _getSeletecLevel());
        // The tag is the nomenclature key of the chosen language, stored as Object and cast back
        // here.
        languageXpInfo.addProperty("id", (String) languageData.tag);
        languageXpInfo.add("level", level);
        data.addProperty("action", action);
        data.add("expertise_lang_info", languageXpInfo);
        dataWrapper.add(data);
        wrappedData.put("cv_expertise_lang", dataWrapper);

        _performWsQuery(action, wrappedData);
    }

    /**
     * Asks for confirmation first; "no" only closes the prompt, and nothing appears when there is
     * no context.
     */
    private void deleteAndDismiss() {
        if (getContext() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            AlertDialog dialog = builder.create();
            dialog.setMessage(getString(R.string.prompt_confirm_delete));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                    JsonObject data = new JsonObject();
                    JsonArray dataWrapper = new JsonArray();
                    HashMap<String, Object> wrappedData = new HashMap<>();

                    // A delete only needs the entry key and the action, with no expertise info.
                    data.addProperty("key", mKey);
                    data.addProperty("action", "delete");
                    dataWrapper.add(data);
                    wrappedData.put("cv_expertise_lang", dataWrapper);

                    _performWsQuery("delete", wrappedData);
                }
            });

            dialog.show();
        }
    }

    /**
     * Sends the CV update request to the web service.
     *
     * @param RESTAction The action performed by this call ("create", "update" or "delete")
     * @param data       If any, the request body
     */
    private void _performWsQuery(final String RESTAction, HashMap<String, Object> data) {

        // A detached fragment sends nothing and shows no loader.
        if (getActivity() == null) return;

        mLoaderIndicator.setVisibility(View.VISIBLE);

        LoginResponse userSession = ((JobDoeApp) getActivity().getApplication()).getUserSession();

        ClearableCookieJar cookieJar = ((JobDoeApp) getActivity().getApplication()).getSessionCookieJar();
        // Uses the app's session cookie jar so the request carries the session cookies, while the
        // CSRF token from the stored session goes in as a separate argument.
        OkHttpClient client = new OkHttpClient.Builder().cookieJar(cookieJar).build();

        Retrofit retrofit = new Retrofit.Builder().baseUrl(JobDoeApp.getBaseUrl()).addConverterFactory(GsonConverterFactory.create()).client(client).build();
        RESTServices service = retrofit.create(RESTServices.class);
        Call<UpdateCVStatus> call = service.updateUserCVInfo(userSession.getCsrf_token(), data);
        call.enqueue(new Callback<UpdateCVStatus>() {
            @Override
            public void onResponse(Call<UpdateCVStatus> call, Response<UpdateCVStatus> response) {
                // A response that arrives after the fragment has left its host is ignored, so no
                // view or callback is touched.
                if (!isAdded()) return;
                mLoaderIndicator.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    UpdateCVStatus status = response.body();
                    // An HTTP success whose status is false or missing only hides the loader; the
                    // dialog stays open with no message.
                    if (status != null && status.getStatus()) {
                        // process the callback
                        switch (RESTAction) {
                            case "update":
                                mCallback.onLanguageXpUpdateSuccess(mLanguageXp);
                                break;
                            case "delete":
                                mCallback.onLanguageXpDeleteSuccess(mLanguageXp);
                                break;
                            case "create":
                                mCallback.onLanguageXpCreateSuccess(mLanguageXp);
                                break;
                        }
                        animatedDismiss();
                    }
                } else {
                    try {
                        int code = response.code();
                        String body = "";
                        try {
                            // Takes the "message" field of a JSON error body; a missing body or
                            // field leaves it empty. For example, a 403 with {"message":"x"} shows
                            // the generic error followed by "(code 403 : x)".
                            body = new JSONObject(response.errorBody().string()).getString("message");
                        } catch (JSONException | NullPointerException jsone) {
                            // absorb
                        }
                        String finalError = String.format(Locale.getDefault(), "%s (code %d : %s)", getString(R.string.generic_error), code, body);
                        Toast.makeText(getActivity(), finalError, Toast.LENGTH_LONG).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdateCVStatus> call, Throwable t) {
                // Network or conversion failures end up here and show only the generic error.
                if (!isAdded()) return;
                mLoaderIndicator.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getString(R.string.generic_error), Toast.LENGTH_LONG).show();
                t.printStackTrace();
            }
        });

    }

    @OnCheckedChanged({R.id.germanToggle, R.id.englishToggle, R.id.spanishToggle, R.id.italianToggle, R.id.otherToggle})
    public void onToggleChanged(ToggleButton v, boolean isChecked) {
        // The "other" toggle only shows or hides the spinner; unchecking a fixed-language toggle
        // leaves the spinner selection as it is.
        if (v.getId() == R.id.otherToggle) {
            int visibility = (isChecked) ? View.VISIBLE : View.GONE;
            mLanguageSpin.setVisibility(visibility);
        } else if (isChecked) {
            // A fixed language toggle selects the spinner entry of the same label, which is saved.
            for (int i = 0; i < mLanguageSpin.getCount(); i++) {
                // Compares each spinner label, which StringWithTag.toString returns, with the
                // toggle's on-text; the loop does not stop, so the last match wins.
                if (mLanguageSpin.getItemAtPosition(i).toString().equals(v.getTextOn().toString())) {
                    mLanguageSpin.programmaticallySetPosition(i, true);
                }
            }
        }
        // Only a touched toggle clears the others. clearToggles lowers fromUser before unchecking
        // them, so the changes it causes come back here without clearing again.
        if (fromUser) {
            clearToggles(v);
        }
        // Any toggle change marks the data as changed, including the unchecking done by
        // clearToggles.
        dataHasChanged = true;

    }

    private void clearToggles(ToggleButton sender) {
        fromUser = false;
        for (ToggleButton toggle: mToggles) {
            if (toggle.getId() != sender.getId()) {
                toggle.setChecked(false);
            }
        }
    }

    @OnTouch({R.id.languageSpinner, R.id.levelSpinner, R.id.germanToggle, R.id.englishToggle, R.id.spanishToggle, R.id.italianToggle, R.id.otherToggle})
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the touch is not consumed and the spinner or toggle still handles it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            fromUser = true;
        }
        return false;
    }

    /**
     * Counts a selection as a change only after a touch, and always lowers fromUser so a later
     * programmatic selection is not counted.
     */
    public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
        if (fromUser) {
            dataHasChanged = true;
        }
        fromUser = false;
    }


    /**
     * Spinner item that pairs a display label with a tag, either a nomenclature key or
     * PLEASE_MAKE_CHOICE; ArrayAdapter shows its toString, which is the label.
     */
    private static class StringWithTag {
        String string;
        Object tag;

        StringWithTag(String s, Object o) {
            string = s;
            tag = o;
        }

        @Override
        public String toString() {
            return string;
        }
    }

    /**
     * Contract the host activity must meet; each method receives the entry read from the
     * fragment's arguments.
     */
    public interface LanguageXpEditListener {
        public void onLanguageXpUpdateSuccess(LanguageExpertise languageXp);

        public void onLanguageXpCreateSuccess(LanguageExpertise languageXp);

        public void onLanguageXpDeleteSuccess(LanguageExpertise languageXp);
    }
}
