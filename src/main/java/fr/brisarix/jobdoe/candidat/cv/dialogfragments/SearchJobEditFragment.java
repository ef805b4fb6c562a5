/*
 * Edits one searched-job entry of the user's CV in a dialog. onCreate reads the entry, its key and
 * the edit flag from the arguments, and onCreateView builds the job title autocomplete, the salary
 * selector, the contract, working-time and region checkboxes and the experience radio buttons from
 * the application's nomenclature, pre-selecting what the entry already holds. Checkbox listeners
 * keep three id-to-label maps in step with the screen. Every listener shares the fromUser and
 * dataHasChanged flags to tell user actions from programmatic ones. Save validates and then
 * serializes the form into a one-element "cv_search_job" array, and delete asks for confirmation
 * first; both go through _performWsQuery, whose answer notifies the host listener and closes the
 * dialog.
 */
package fr.brisarix.jobdoe.candidat.cv.dialogfragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.search.searchscreen.JobAutoCompleteAdapter;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.components.DelayAutoCompleteTextView;
import fr.brisarix.jobdoe.candidat.util.compoundcontrols.SalarySelectorControl;
import fr.brisarix.jobdoe.candidat.util.pojo.ContractType;
import fr.brisarix.jobdoe.candidat.util.pojo.LoginResponse;
import fr.brisarix.jobdoe.candidat.util.pojo.Nomenclature;
import fr.brisarix.jobdoe.candidat.util.pojo.WorkingTime;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.Region;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.SearchedJob;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.UpdateCVStatus;
import fr.brisarix.jobdoe.candidat.util.pojo.taxonomy.What;
import fr.brisarix.jobdoe.candidat.util.webservices.RESTServices;

import java.io.IOException;
import java.util.Arrays;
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

/**
 * This dialog fragment can create, update or delete a searched job entry on the user CV.
 * Instances built via newInstance() are in edit mode; the public constructor creates a new entry.
 */
@SuppressWarnings("deprecation")
public class SearchJobEditFragment extends EditDialogFragment {
    public interface SearchJobEditListener {
        void onSearchJobCreateSuccess(SearchedJob createdJob);
        void onSearchJobUpdateSuccess(SearchedJob updatedJob);
        void onSearchJobDeleteSuccess(SearchedJob deletedJob);
    }

    /**
     * Bundle keys under which newInstance stores the entry, its key and the edit flag; onCreate
     * reads them back.
     */
    private static final String ARG_OBJECT = "object";
    private static final String ARG_KEY = "key";
    private static final String ARG_EDIT_MODE = "edit_mode";
    /**
     * Used twice: as the number of typed characters before the job title autocomplete asks for
     * suggestions, and as the number of contract types placed in the main grid before the rest go
     * to the collapsible grid.
     */
    private final int THRESHOLD = 3;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.deleteLayout)
    LinearLayout mDeleteLayout;
    @BindView(R.id.loaderIndicator)
    ProgressBar mLoaderIndicator;
    @BindView(R.id.regionGrid)
    GridLayout mRegionsGrid;
    @BindView(R.id.jobTitle)
    DelayAutoCompleteTextView mJobTitleAutocomplete;
    @BindView(R.id.job_loading_indicator)
    ProgressBar mJobLoadingIndicator;
    @BindView(R.id.minSalarySelector)
    SalarySelectorControl minSalarySelector;
    @BindView(R.id.contractsGrid)
    GridLayout mContractGrid;
    @BindView(R.id.contractsGridMore)
    GridLayout mContractGridMore;
    @BindView(R.id.workDurationGrid)
    androidx.gridlayout.widget.GridLayout mWorkDurationGrid;
    @BindView(R.id.yearXpGroup)
    RadioGroup mYearXpRadioGroup;

    /**
     * Host activity, set in onAttach and cleared in onDetach; the web service callback only calls
     * it after checking isAdded().
     */
    private SearchJobEditListener mCallback;

    /**
     * Reference lists taken from the application object (salary minimum, contract types, working
     * times, experience levels, regions); every grid-building method iterates over it, so it must
     * be set before they run.
     */
    private Nomenclature mNomenclature;
    /**
     * The entry being edited; null in create mode. Each of the six setup methods wraps its read of
     * it in a try/catch, so in that case the field stays at its default.
     */
    private SearchedJob mSearchedJob;
    /**
     * These three maps hold the currently selected region, contract type and working time ids
     * mapped to their labels. Only the keys are sent on save, in HashMap iteration order rather
     * than nomenclature order.
     */
    private HashMap<String, String> mSeekedRegions;
    private HashMap<String, String> mSeekedContractTypes;
    private HashMap<String, String> mSeekedWorkingTimes;
    /**
     * Set when the user presses a checkbox or clicks an experience radio button, or by
     * onTextChanged below; cancelEdit reads it to decide whether to close at once.
     */
    private boolean dataHasChanged = false;
    /**
     * Shared flag read by the job title TextWatcher: when it is true the watcher skips one text
     * change and resets it to false. Focus changes on the title, dropdown picks, pressed
     * checkboxes and radio clicks set it.
     */
    private boolean fromUser = false;
    /**
     * True to update an existing entry, false to create one; it controls the delete section's
     * visibility, the "update" or "create" action and whether a key is sent.
     */
    private boolean mEditMode = false;
    /**
     * Key of the entry within the CV, sent with update and delete. It stays 0 in create mode,
     * where save does not send it.
     */
    private int mKey;

    // required empty public constructor
    public SearchJobEditFragment() {}

    // constructor for "update" (edit) mode
    private SearchJobEditFragment(boolean editMode) {
        // Only newInstance uses this. The flag is also copied into the arguments because the
        // framework recreates fragments through the empty constructor, and onCreate restores it
        // from there.
        mEditMode = editMode;
    }

    /**
     * Builds an edit-mode instance. A fragment made with the public constructor has no arguments,
     * so it starts in create mode with no entry.
     */
    public static SearchJobEditFragment newInstance(int key, SearchedJob searchedJob) {
        SearchJobEditFragment fragment = new SearchJobEditFragment(true);
        Bundle args = new Bundle();
        args.putInt(ARG_KEY, key);
        args.putParcelable(ARG_OBJECT, searchedJob);
        args.putBoolean(ARG_EDIT_MODE, fragment.mEditMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mKey = getArguments().getInt(ARG_KEY);
            mSearchedJob = getArguments().getParcelable(ARG_OBJECT);
            // Without arguments (create mode) these fields keep their defaults: key 0, no entry,
            // edit mode false.
            mEditMode = getArguments().getBoolean(ARG_EDIT_MODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_cv_edit_search_job, container, false);
        ButterKnife.bind(this, view);

        super.setupActionBar(mToolbar);
        mToolbar.setTitle(getString(R.string.search_job_edit_title));

        // hide the delete layout when not in edit mode
        if (!mEditMode) {
            mDeleteLayout.setVisibility(View.GONE);
        }

        if (getActivity() != null) {
            // retrieve the nomenclature from the global application object
            mNomenclature = ((JobDoeApp) getActivity().getApplication()).getNomenclature();
        }

        // The nomenclature must already be loaded here because every setter after the first reads
        // it. Each setter applies the entry's values before attaching its listeners, so
        // pre-selection does not mark the data as changed.
        prepareJobTitleFieldAutocomplete();
        setMinSalaryInSelector();
        setContractsTypeInGrid();
        setWorkDurationsInGrid();
        setMinXpYearsInRadioGroup();
        setRegionsInGrid();

        return view;
    }


    /**
     * Fails at once with a RuntimeException when the host does not implement
     * SearchJobEditListener, since results are reported only through it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SearchJobEditListener) {
            mCallback = (SearchJobEditListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement SearchJobEditListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null; // prevent a possible memory leak
    }


    /**
     * Fills the title with the entry's label, wires the suggestion adapter and loading spinner,
     * and mirrors the title into the application-wide job search. Typed text stores the label and
     * clears the job id; a dropdown pick stores the id and clears the label. Returns early without
     * an activity because both the adapter and the search helper come from it.
     */
    private void prepareJobTitleFieldAutocomplete() {

        if (getActivity() == null) {
            return;
        }
        try {
            // Set before the TextWatcher is added, so the initial label is not copied into the
            // application's search. In create mode the entry is null and the NullPointerException
            // is caught, leaving the field empty.
            mJobTitleAutocomplete.setText(mSearchedJob.getLabel());
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }

        mJobTitleAutocomplete.setThreshold(THRESHOLD);
        mJobTitleAutocomplete.setLoadingIndicator(mJobLoadingIndicator);
        mJobTitleAutocomplete.setAdapter(new JobAutoCompleteAdapter(getActivity(),
                (JobDoeApp) getActivity().getApplication()));

        // The 'fromUser' flag distinguishes typed text from text set after a dropdown item selection.
        mJobTitleAutocomplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: after a dropdown pick sets fromUser to true, the next change is not
                // stored and the flag drops back to false. Every change after that clears the job
                // id and stores the current text as the label.
                if (!fromUser) {
                    // reset the job ID
                    ((JobDoeApp) getActivity().getApplication())
                            .getJobSearchHelper().getSearch()
                            .setJob_id("");
                    // save the job label
                    ((JobDoeApp) getActivity().getApplication())
                            .getJobSearchHelper().getSearch()
                            .setJob(s.toString());
                }
                // Reset on every change, so a true flag suppresses exactly one change.
                fromUser = false;
            }
        });

        // update autocomplete fields when a dropdown list item is selected
        mJobTitleAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard();
                What what = (What) parent.getItemAtPosition(position);

                // The watcher runs during this setText and may store a label and clear the id. The
                // two calls below overwrite both, so they must stay after it.
                mJobTitleAutocomplete.setText(what.getLabel());
                // store the ID in the application's job search and clear the free-text label
                ((JobDoeApp) getActivity().getApplication())
                        .getJobSearchHelper().getSearch()
                        .setJob_id(what.getId());
                ((JobDoeApp) getActivity().getApplication())
                        .getJobSearchHelper().getSearch()
                        .setJob("");

                // Set last, after the setText above, so it affects the next text change rather
                // than this one.
                fromUser = true;
            }
        });
    }

    /**
     * The minimum is applied first, then the entry's salary. In create mode the null entry raises
     * an exception that is caught, so only the minimum is set.
     */
    private void setMinSalaryInSelector() {
        minSalarySelector.setMin(mNomenclature.getSalary_min());
        try {
            minSalarySelector.setProgressFromSalary(mSearchedJob.getSalary());
        } catch (Exception npe) {
            npe.printStackTrace();
        }
    }

    /**
     * Builds one checkbox per nomenclature contract type, checked when the entry already seeks
     * that type, and splits them between the main grid and the hidden "more" grid.
     */
    private void setContractsTypeInGrid() {
        // initialize the list of sought contract types from the POJO
        mSeekedContractTypes = new HashMap<>();
        try {
            // Throws NullPointerException when the entry, its contract or its type array is null;
            // the map then stays empty and every box starts unchecked.
            List<ContractType> seekedList = Arrays.asList(mSearchedJob.getContract().getType());
            for (ContractType ct : seekedList) {
                mSeekedContractTypes.put(ct.getId(), ct.getLabel());
            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }

        // 1-based counter. With THRESHOLD 3, the first three contract types land in mContractGrid
        // and the fourth onward in mContractGridMore.
        int index = 1;
        for (Map.Entry<String, String> entry : mNomenclature.getContract_type().entrySet()) {
            final String key = entry.getKey();
            final String label = entry.getValue();

            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setTextColor(getResources().getColor(R.color.jdDarkBlue));
            checkBox.setText(label);
            checkBox.setTag(R.id.CONTRACT_TYPE_KEY_TAG, key);
            checkBox.setChecked(mSeekedContractTypes.containsKey(key));

            // Keeps mSeekedContractTypes in step with the box. The map changes on any check
            // change, but only a box pressed by the user sets the change flags.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                    if(checkBox.isPressed()) {
                        fromUser = true;
                        dataHasChanged = true;
                    }
                    if (isChecked) {
                        mSeekedContractTypes.put(key, label);
                    } else {
                        mSeekedContractTypes.remove(key);
                    }
                }
            });

            if (index <= THRESHOLD) {
                mContractGrid.addView(checkBox);
            } else {
                mContractGridMore.addView(checkBox);
            }
            index++;
        }
    }

    /**
     * Shows or hides the grid that holds the contract types beyond the first THRESHOLD.
     */
    @OnCheckedChanged(R.id.moreContractToggle)
    public void onMoreContractsToggleChanged(CompoundButton toggle, boolean isChecked) {
        int viewVisibility = isChecked ? View.VISIBLE : View.GONE;
        mContractGridMore.setVisibility(viewVisibility);
    }

    /**
     * Same pattern as the contract grid, for working times, but without the split: every checkbox
     * goes into mWorkDurationGrid.
     */
    private void setWorkDurationsInGrid() {
        // initialize the list of sought working times from the POJO
        mSeekedWorkingTimes = new HashMap<>();
        try {
            List<WorkingTime> seekedList = Arrays.asList(mSearchedJob.getContract().getWorking_time());
            for (WorkingTime wt : seekedList) {
                mSeekedWorkingTimes.put(wt.getId(), wt.getLabel());
            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }

        for (Map.Entry<String, String> entry : mNomenclature.getWorking_time().entrySet()) {
            final String key = entry.getKey();
            final String label = entry.getValue();

            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setTextColor(getResources().getColor(R.color.jdDarkBlue));
            checkBox.setText(label);
            checkBox.setTag(R.id.WORK_DURATION_KEY_TAG, key);
            checkBox.setChecked(mSeekedWorkingTimes.containsKey(key));

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                    if(checkBox.isPressed()) {
                        fromUser = true;
                        dataHasChanged = true;
                    }
                    if (isChecked) {
                        mSeekedWorkingTimes.put(key, label);
                    } else {
                        mSeekedWorkingTimes.remove(key);
                    }
                }
            });

            mWorkDurationGrid.addView(checkBox);
        }
    }

    /**
     * Creates one radio button per experience level and tags each with its array index as a
     * string. That key is matched against the entry's experience id and later sent as
     * "experience". Example: a three-item list gives the keys "0", "1" and "2".
     */
    private void setMinXpYearsInRadioGroup() {
        String[] exp_min_list = mNomenclature.getExp_min();
        for (int i=0; i < exp_min_list.length; i++) {
            final String key = String.valueOf(i);
            final String value = exp_min_list[i];

            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setTextColor(getResources().getColor(R.color.jdDarkBlue));
            radioButton.setText(value);
            radioButton.setTag(R.id.MIN_XP_KEY_TAG, key);
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fromUser = true;
                    dataHasChanged = true;
                }
            });

            mYearXpRadioGroup.addView(radioButton);

            // select the radio button matching the searchedJob information
            try {
                // Throws, and is caught, when there is no entry or no experience value, leaving
                // every button unchecked; the save button then reports a missing selection.
                radioButton.setChecked(key.equals(mSearchedJob.getNb_experience().getId()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the index key tagged on the checked radio button, or null when none is checked. In
     * that case the group reports -1, the lookup yields null, and the exception from getTag is
     * caught.
     */
    @Nullable
    private String _getCheckedMinXpKey() {
        String checkedKey;
        try {
            int checkedRadioButtonId = mYearXpRadioGroup.getCheckedRadioButtonId();
            RadioButton checkedRadioButton = mYearXpRadioGroup.findViewById(checkedRadioButtonId);
            checkedKey = (String) checkedRadioButton.getTag(R.id.MIN_XP_KEY_TAG);
        } catch (Exception e) {
            checkedKey = null;
            e.printStackTrace();
        }
        return checkedKey;
    }

    /**
     * Same pattern as the contract grid for regions, keyed by region id and without the split.
     */
    private void setRegionsInGrid() {
        // initialize the list of sought regions from the POJO
        mSeekedRegions = new HashMap<>();
        try {
            List<Region> seekedList = Arrays.asList(mSearchedJob.getRegion());
            for (Region rg : seekedList) {
                mSeekedRegions.put(rg.get_id(), rg.getLabel());
            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }

        for (Map.Entry<String, String> entry : mNomenclature.getRegions().entrySet()) {
            final String key = entry.getKey();
            final String label = entry.getValue();

            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setTextColor(getResources().getColor(R.color.jdDarkBlue));
            checkBox.setText(label);
            checkBox.setTag(R.id.WORK_DURATION_KEY_TAG, key);
            checkBox.setChecked(mSeekedRegions.containsKey(key));

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                    if(checkBox.isPressed()) {
                        fromUser = true;
                        dataHasChanged = true;
                    }
                    if (isChecked) {
                        mSeekedRegions.put(key, label);
                    } else {
                        mSeekedRegions.remove(key);
                    }
                }
            });

            mRegionsGrid.addView(checkBox);
        }
    }

    /**
     * Closes without the unsaved-changes check that cancelEdit performs.
     */
    @OnClick(R.id.cancelBtn)
    public void onCancelBtnClick() {
        animatedDismiss();
    }

    /**
     * Validates in order. An empty job title shows an inline error and takes focus; only when the
     * title is filled is the experience selection checked, and a missing one is reported by a
     * toast with nothing to focus. Salary, contracts, working times and regions are optional.
     */
    @OnClick(R.id.saveBtn)
    public void onSaveBtnClick() {
        View viewToBeFocused = null;
        boolean inError = false;

        // Clears any error left from a previous attempt.
        mJobTitleAutocomplete.setError(null);

        if (mJobTitleAutocomplete.getText().toString().isEmpty()) {
            mJobTitleAutocomplete.setError(getString(R.string.error_please_enter_value));
            viewToBeFocused = mJobTitleAutocomplete;
            inError = true;
        } else if (_getCheckedMinXpKey() == null) {
            Toast.makeText(getActivity(), R.string.error_please_select_value,
                    Toast.LENGTH_SHORT).show();
            inError = true;
        }

        if (inError) {
            if (viewToBeFocused != null) {
                viewToBeFocused.requestFocus();
            }
        } else {
            saveChangesAndDismiss();
        }
    }

    @OnClick(R.id.deleteBtn)
    public void onDeleteBtnClick() {
        deleteAndDismiss();
    }

    /**
     * With no user change the dialog closes at once; otherwise the parent class's cancelEdit
     * handles it.
     */
    @Override
    public void cancelEdit() {
        if (!dataHasChanged) {
            animatedDismiss();
        } else {
            super.cancelEdit();
        }
    }

    /**
     * Sends the form as a one-element "cv_search_job" array. Example in edit mode with key 2:
     * {"key":2,"action":"update","job_label":…,"salary":…,"experience":"1","contract_type":[ids],"working_time":[ids],"regions":[ids]}.
     * Create mode leaves out "key".
     */
    @Override
    public void saveChangesAndDismiss() {
        JsonObject dataChunk = new JsonObject();
        JsonArray seekedRegionsId = new JsonArray();
        JsonArray seekedWorkingTimesId = new JsonArray();
        JsonArray seekedContractTypesId = new JsonArray();

        JsonArray jsonTable = new JsonArray();
        HashMap<String, Object> params = new HashMap<>();

        String RESTAction = mEditMode ? "update" : "create";

        if (mEditMode) {
            // add a key
            dataChunk.addProperty("key", mKey);
        }
        // Only ids go to the server, not labels; an empty selection yields an empty array.
        for (String id : mSeekedContractTypes.keySet()) {
            seekedContractTypesId.add(id);
        }
        for (String id : mSeekedWorkingTimes.keySet()) {
            seekedWorkingTimesId.add(id);
        }
        for (String id : mSeekedRegions.keySet()) {
            seekedRegionsId.add(id);
        }

        dataChunk.addProperty("action", RESTAction);
        dataChunk.addProperty("job_label", mJobTitleAutocomplete.getText().toString());
        dataChunk.addProperty("salary", minSalarySelector.getProgressValue());
        // Not null here, because onSaveBtnClick only calls this after _getCheckedMinXpKey returned
        // a key.
        dataChunk.addProperty("experience", _getCheckedMinXpKey());
        dataChunk.add("contract_type", seekedContractTypesId);
        dataChunk.add("working_time", seekedWorkingTimesId);
        dataChunk.add("regions", seekedRegionsId);

        jsonTable.add(dataChunk);
        params.put("cv_search_job", jsonTable);
        _performWsQuery(RESTAction, params);
    }

    /**
     * Asks for confirmation before sending. "No" only closes the prompt; "yes" sends a "delete"
     * action whose payload carries only the entry key.
     */
    private void deleteAndDismiss() {
        if (getContext() == null) {
            return;
        }

        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.setMessage(getString(R.string.prompt_confirm_delete));
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    // Left empty because AlertDialog dismisses itself when one of its buttons is
                    // clicked.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        JsonObject dataChunk = new JsonObject();
                        JsonArray parameters = new JsonArray();
                        HashMap<String, Object> params = new HashMap<>();

                        dataChunk.addProperty("key", mKey);
                        dataChunk.addProperty("action", "delete");
                        parameters.add(dataChunk);
                        params.put("cv_search_job", parameters);
                        
                        _performWsQuery("delete", params);
                    }
                });
        alertDialog.show();
    }

    /**
     * Shows the loader and builds an HTTP client with the application's session cookie jar and a
     * Retrofit service with Gson conversion. It then posts the params with the session's CSRF
     * token; RESTAction chooses which listener method runs on success.
     */
    private void _performWsQuery(final String RESTAction, HashMap<String, Object> params) {
        if (getActivity() == null) {
            return;
        }

        mLoaderIndicator.setVisibility(View.VISIBLE);
        LoginResponse userSession = ((JobDoeApp) getActivity().getApplication()).getUserSession();
        ClearableCookieJar cookieJar = ((JobDoeApp) getActivity().getApplication()).getSessionCookieJar();

        // A new client and Retrofit instance are built for each call; the cookie jar carries the
        // session cookies.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();

        RESTServices services = retrofit.create(RESTServices.class);
        Call<UpdateCVStatus> serviceCall = services.updateUserCVInfo(userSession.getCsrf_token(), params);
        serviceCall.enqueue(new Callback<UpdateCVStatus>() {
            @Override
            public void onResponse(Call<UpdateCVStatus> call, Response<UpdateCVStatus> response) {
                // The answer can arrive after the dialog has closed; touching views or resources
                // then would fail, so the result is dropped.
                if (!isAdded()) {
                    return;
                }
                mLoaderIndicator.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    UpdateCVStatus cvUpdate = response.body();
                    // A successful HTTP reply with a missing body or status false hides the loader
                    // but leaves the dialog open with no message. Each case passes mSearchedJob as
                    // given to the dialog, which is null in create mode.
                    if (cvUpdate != null && cvUpdate.getStatus()) {
                        switch (RESTAction) {
                            case "create":
                                mCallback.onSearchJobCreateSuccess(mSearchedJob);
                                break;
                            case "update":
                                mCallback.onSearchJobUpdateSuccess(mSearchedJob);
                                break;
                            case "delete":
                                mCallback.onSearchJobDeleteSuccess(mSearchedJob);
                                break;
                            default:
                                // do nothing
                        }
                        // Closes only after the listener has been notified.
                        animatedDismiss();
                    }
                } else {
                    // Example: a 400 reply whose body is {"message":"x"} shows the generic error
                    // text followed by "(code 400 : x)". A body that is not JSON or lacks
                    // "message" leaves the part after the colon empty.
                    String message = "";
                    int errorCode = -1;
                    try {
                        errorCode = response.code();
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            message = jObjError.getString("message");
                        } catch (JSONException | NullPointerException e) {
                            // no readable message in the error body: keep it empty
                        }
                        String errorMsg = String.format(Locale.getDefault(),
                                "%s (code %d : %s)",
                                getString(R.string.generic_error), errorCode, message);
                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Runs on network errors or when the reply could not be converted; it hides the loader
            // and shows the generic error, leaving the dialog open.
            @Override
            public void onFailure(Call<UpdateCVStatus> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                // service execution has failed
                mLoaderIndicator.setVisibility(View.GONE);
                String errorMsg = getString(R.string.generic_error);
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                t.printStackTrace();
            }
        });
    }

    /**
     * Any focus change on the title, gained or lost, sets fromUser, so the watcher skips the next
     * text change.
     */
    @OnFocusChange(R.id.jobTitle)
    public void onFocusChange(View view, boolean hasFocus) {
        fromUser = true;
    }

    /**
     * Marks the data as changed only while fromUser is set.
     */
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (fromUser) {
            dataHasChanged = true;
        }
    }
}
