/*
 * Edits or creates one professional experience of the user's CV inside a dialog fragment, then
 * sends the result to the server and reports back to the hosting activity. onCreate reads the key,
 * the stored experience and the edit flag from the arguments, and onCreateView fills the job-label
 * autocomplete, description, activity-area spinner, date pickers and company fields from that
 * experience. Save and delete each build a JSON payload under "cv_experience" and pass it to
 * _performWsQuery, which posts it with the session cookies and CSRF token. On a positive server
 * status it calls the matching ProExperienceEditListener method and dismisses. The fromUser and
 * dataHasChanged flags track user edits so that cancelling an untouched form closes it without
 * going through the parent's cancel handling.
 */
package fr.brisarix.jobdoe.candidat.cv.dialogfragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import fr.brisarix.jobdoe.candidat.util.components.ItemSelectionSourceDetectableSpinner;
import fr.brisarix.jobdoe.candidat.util.pojo.LoginResponse;
import fr.brisarix.jobdoe.candidat.util.pojo.Nomenclature;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.ProExperiences;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.UpdateCVStatus;
import fr.brisarix.jobdoe.candidat.util.pojo.taxonomy.What;
import fr.brisarix.jobdoe.candidat.util.webservices.RESTServices;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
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

public class ProXpEditFragment extends EditDialogFragment {
    /**
     * Bundle keys shared by newInstance and onCreate; renaming one side only would leave the
     * restored fields at their defaults.
     */
    private static final String ARG_KEY = "key";
    private static final String ARG_OBJECT = "object";
    private static final String ARG_EDIT_MODE = "edit_mode";
    /**
     * Number of typed characters the job-label autocomplete needs before it starts suggesting, for
     * example nothing is proposed for "de" but suggestions start at "dev".
     */
    private final int THRESHOLD                 = 3;
    private ProExperienceEditListener mCallback;
    /**
     * Set by user-driven changes (spinner choice, reset button, current-job checkbox, text edits
     * seen with fromUser set) and read by cancelEdit to decide whether cancelling can skip the
     * parent's handling.
     */
    private boolean                        dataHasChanged     = false;
    /**
     * Shared between the focus handler, the autocomplete item click and the text watchers: true
     * means the next label text change should not overwrite the job search state.
     */
    private boolean                        fromUser           = false;
    private Nomenclature                   mNomenclature;
    private ArrayAdapter<String>           mAreasArrayAdapter;
    private boolean                        mEditMode          = false;
    /**
     * Position of the experience in the CV, sent as "key" with update and delete requests so the
     * server knows which entry to change.
     */
    private int                            mKey;
    private ProExperiences mProExperience;
    @BindView(R.id.toolbar)
    Toolbar                                        mToolbar;
    @BindView(R.id.libelle)
    DelayAutoCompleteTextView                      mLibelleAutocomplete;
    @BindView(R.id.job_loading_indicator)
    ProgressBar mJobLoadingIndicator;
    @BindView(R.id.jobDescription)
    EditText mJobDescription;
    @BindView(R.id.startDatePicker)
    DatePicker mStartDatePicker;
    @BindView(R.id.endDatePicker)
    DatePicker mEndDatePicker;
    @BindView(R.id.endDateLayout)
    LinearLayout mEndDateLayout;
    @BindView(R.id.activityAreaSpinner)
    ItemSelectionSourceDetectableSpinner mActivityAreaSpinner;
    @BindView(R.id.activityAreaResetBtn)
    ImageButton mActivityAreaResetBtn;
    @BindView(R.id.companyName)
    EditText mCompanyName;
    @BindView(R.id.companyZipcode)
    EditText mCompanyZipcode;
    @BindView(R.id.companyCity)
    EditText mCompanyCity;
    @BindView(R.id.currentJobCb)
    CheckBox mCurrentJobCb;
    @BindView(R.id.loaderIndicator)
    ProgressBar mLoaderIndicator;
    @BindView(R.id.deleteLayout)
    LinearLayout mDeleteLayout;

    /**
     * Builds the dialog through the private constructor with edit mode on and copies that flag
     * into the arguments, because a fragment recreated by the system goes through the public
     * no-arg constructor and only gets its state back from the arguments in onCreate.
     */
    public static ProXpEditFragment newInstance(int key, ProExperiences proXp) {
        final ProXpEditFragment fragment = new ProXpEditFragment(true);
        Bundle                    args     = new Bundle();
        args.putInt(ARG_KEY, key);
        args.putParcelable(ARG_OBJECT, proXp);
        args.putBoolean(ARG_EDIT_MODE, fragment.mEditMode);
        fragment.setArguments(args);
        return fragment;
    }
    public ProXpEditFragment() {
        super();
    }
    @SuppressLint("ValidFragment")
    private ProXpEditFragment(boolean editMode) {
        super();
        mEditMode = editMode;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mKey = getArguments()
                    .getInt(ARG_KEY);
            mProExperience = getArguments()
                    .getParcelable(ARG_OBJECT);
            mEditMode = getArguments()
                    .getBoolean(ARG_EDIT_MODE);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.my_cv_edit_pro_xp,
                                           container,
                                           false);
        ButterKnife.bind(this,
                         view);
        super.setupActionBar(mToolbar);
        mToolbar.setTitle(getString(R.string.professional_experiences));
        // check if we open the view in "edit" or "create" mode
        if (! mEditMode) {
            mDeleteLayout.setVisibility(View.GONE);
        }
        if (getActivity() != null) {
            // Set the nomenclature from app object
            mNomenclature = ((JobDoeApp) getActivity()
                    .getApplication()).getNomenclature();
        }
        // Prepare job search object, and edit text. Don't allow to push
        // empty form, but at least a job string must be set
        prepareLibelleFieldAutocomplete();
        setDescriptionInEditText();
        setActivityAreasInSpinner();
        // The two date pickers in professional experiences
        setDatesInDatePickers();
        // Fill company info
        setCompanyInfoInEditText();
        return view;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ProExperienceEditListener) {
            mCallback = (ProExperienceEditListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ProExperienceEditListener");
        }
    }
    @Override
    public void onDetach() {
        // Dropping the listener on detach matches the isAdded checks in the network callbacks,
        // which stop a late response from reaching it.
        super.onDetach();
        mCallback = null;
    }
    /**
     * Sets up the job-label field: preloads the stored label, wires suggestions from
     * JobAutoCompleteAdapter, and keeps the application's job search object in step with either
     * free text or a picked suggestion.
     */
    private void prepareLibelleFieldAutocomplete() {
        if (getActivity() == null) {
            return;
        }
        // manage the autocomplete widget for the job
        try {
            // With no stored experience the NullPointerException is caught and the field simply
            // stays empty.
            mLibelleAutocomplete.setText(mProExperience.getLabel());
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
        mLibelleAutocomplete.setThreshold(THRESHOLD);
        mLibelleAutocomplete.setLoadingIndicator(mJobLoadingIndicator);
        mLibelleAutocomplete.setAdapter(new JobAutoCompleteAdapter(getActivity(),
                                                                   (JobDoeApp) getActivity().getApplication()));
        mLibelleAutocomplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start,
                                          int count,
                                          int after) {
            }
            @Override
            public void onTextChanged(CharSequence s,
                                      int start,
                                      int before,
                                      int count) {
                // Typed text is treated as a free-text job: the job id is cleared and the raw text
                // stored; when fromUser is set, this one change is skipped and the flag is then
                // reset so the following change is handled normally.
                if (! fromUser) {
                    ((JobDoeApp) getActivity()
                            .getApplication()).getJobSearchHelper()
                            .getSearch()
                            .setJob_id("");
                    ((JobDoeApp) getActivity()
                            .getApplication()).getJobSearchHelper()
                            .getSearch()
                            .setJob(s.toString());
                }
                fromUser = false;
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mLibelleAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view,
                                    int position,
                                    long id) {
                // A picked suggestion is stored the other way round from typed text: its id is
                // kept and the free-text job cleared, and fromUser is raised so the next text
                // change does not wipe that id.
                hideKeyboard();
                What job = (What) parent.getItemAtPosition(position);
                mLibelleAutocomplete.setText(job.getLabel());
                ((JobDoeApp) getActivity()
                        .getApplication()).getJobSearchHelper()
                        .getSearch()
                        .setJob_id(job.getId());
                ((JobDoeApp) getActivity()
                        .getApplication()).getJobSearchHelper()
                        .getSearch()
                        .setJob("");
                fromUser = true;
            }
        });
    }
    private void setDescriptionInEditText() {
        try {
            mJobDescription.setText(mProExperience.getDescription());
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }
    /**
     * Copies the stored start and end dates into the pickers; each block catches any exception, so
     * a missing date leaves that picker on its own default.
     */
    private void setDatesInDatePickers() {
        try {
            final Date     start    = mProExperience.getDate_start()
                    .getDate();
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(start);
            final int startYear  = calendar.get(Calendar.YEAR);
            final int startMonth = calendar.get(Calendar.MONTH);
            final int startDay   = calendar.get(Calendar.DAY_OF_MONTH);
            mStartDatePicker.updateDate(startYear,
                                        startMonth,
                                        startDay);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            final Date end = mProExperience.getDate_end()
                    .getDate();
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(end);
            final int endYear = calendar.get(Calendar.YEAR);
            final int endMonth = calendar.get(Calendar.MONTH);
            final int endDay = calendar.get(Calendar.DAY_OF_MONTH);
            mEndDatePicker.updateDate(endYear,
                                      endMonth,
                                      endDay);
            // by default, considere that a professional experience has an
            // end date. In the other case, the current_job chekbox should be
            // set to "true"
            mCurrentJobCb.setChecked(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds a year-month-day string from the start picker; the picker month is zero-based, so
     * index 0 becomes "01", and a day of 7 is padded to "07".
     */
    private String _getSelectedStartDate() {
        final String day = String.format(Locale.FRENCH,
                                         "%02d",
                                         mStartDatePicker.getDayOfMonth());
        final String month = String.format(Locale.FRENCH,
                                           "%02d",
                                           (mStartDatePicker.getMonth() + 1));
        return mStartDatePicker.getYear() + "-" + month + "-" + day;
    }
    /**
     * Same format as _getSelectedStartDate but read from the end picker; only used when the
     * current-job box is unchecked.
     */
    private String _getSelectedEndDate() {
        final String day = String.format(Locale.FRENCH,
                                         "%02d",
                                         mEndDatePicker.getDayOfMonth());
        final String month = String.format(Locale.FRENCH,
                                           "%02d",
                                           (mEndDatePicker.getMonth() + 1));
        return mEndDatePicker.getYear() + "-" + month + "-" + day;
    }
    /**
     * Fills the spinner with the activity areas plus a trailing "make your choice" entry, then
     * selects the stored area if one exists.
     */
    private void setActivityAreasInSpinner() {
        if ((getContext() == null) || (mNomenclature == null)) {
            return;
        }
        final String[] activityAreas = mNomenclature.getActivity_area();
        // getCount reports one item fewer than the adapter holds, so the trailing hint entry is
        // hidden from the drop-down but can still be the selected position; with 5 areas the
        // adapter holds 6 items, getCount returns 5, and position 5 means no choice.
        mAreasArrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item) {
            @Override
            public View getView(final int position,
                                final View convertView,
                                final ViewGroup parent) {
                final View view = super.getView(position,
                                                convertView,
                                                parent);
                // the last item is hidden from the list and shown as a hint
                if (position == getCount()) {
                    ((TextView) view.findViewById(android.R.id.text1)).setText("");
                    ((TextView) view.findViewById(android.R.id.text1)).setHint(getItem(getCount()));
                }
                return view;
            }
            @Override
            public int getCount() {
                return (super.getCount() - 1);
            }
        };
        // The hint must be added after the areas so that it is the last item, the one getCount
        // hides.
        mAreasArrayAdapter.addAll(activityAreas);
        mAreasArrayAdapter.add(getResources().getString(R.string.make_your_choice));
        mActivityAreaSpinner.setAdapter(mAreasArrayAdapter);
        // Selects the hidden hint first so the spinner shows no choice when the experience has no
        // activity area.
        mActivityAreaSpinner.programmaticallySetPosition(mAreasArrayAdapter.getCount(),
                                                         true);
        mActivityAreaSpinner.setPrompt(getResources().getString(R.string.business_sector));
        try {
            // The stored area id is used directly as the spinner position; a missing area or an id
            // that is not a number throws, is caught, and leaves the hint selected with the reset
            // button untouched.
            final int activityAreaId = Integer.valueOf(mProExperience.getActivity_area()
                                                  .getId());
            mActivityAreaSpinner.programmaticallySetPosition(activityAreaId,
                                                             true);
            // an item is selected, then we want to display the reset button
            mActivityAreaResetBtn.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // only user selection events mark the data as changed
        mActivityAreaSpinner.setOnItemSelectedListener(new ItemSelectionSourceDetectableSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> spinner,
                                       View view,
                                       int itemPosition,
                                       long id,
                                       boolean fromUser) {
                // The spinner reports whether a selection came from the user, so the programmatic
                // selections made above do not mark the form as changed.
                if (fromUser) {
                    dataHasChanged = true;
                }
                // Selecting the hint position means no area, so the reset button is not shown for
                // it.
                if (itemPosition == mAreasArrayAdapter.getCount()) {
                    return;
                }
                mActivityAreaResetBtn.setVisibility(View.VISIBLE);
                //noinspection unused
                final String selectedItem = activityAreas[itemPosition];
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }
    @OnClick(R.id.activityAreaResetBtn)
    public void onActivityAreaResetClick() {
        dataHasChanged = true;
        mActivityAreaSpinner.setSelection(mAreasArrayAdapter.getCount());
        mActivityAreaResetBtn.setVisibility(View.GONE);
    }
    /**
     * Returns -1 when the hint is selected, otherwise the spinner position, which
     * saveChangesAndDismiss sends as the activity area value.
     */
    private int _getSelectedActivityAreaPos() {
        return (mActivityAreaSpinner.getSelectedItemPosition() != mAreasArrayAdapter.getCount()) ? mActivityAreaSpinner.getSelectedItemPosition() : - 1;
    }
    /**
     * Each company field has its own try block so that, for example, a company without an address
     * still gets its name filled.
     */
    private void setCompanyInfoInEditText() {
        try {
            mCompanyName.setText(mProExperience.getCompany()
                                         .getLabel());
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
        try {
            mCompanyZipcode.setText(mProExperience.getCompany()
                                            .getAddress()
                                            .getPostal_code());
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
        try {
            mCompanyCity.setText(mProExperience.getCompany()
                                         .getAddress()
                                         .getLocality());
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }
    @OnClick(R.id.cancelBtn)
    public void onCancelBtnClick() {
        animatedDismiss();
    }
    @OnClick(R.id.saveBtn)
    public void onSaveBtnClick() {
        // Reset errors.
        mLibelleAutocomplete.setError(null);
        boolean  cancel    = false;
        View     focusView = null;
        // check for a valid libelle string
        if (mLibelleAutocomplete.getText()
                .toString()
                .isEmpty()) {
            mLibelleAutocomplete.setError(getString(R.string.error_please_enter_value));
            focusView = mLibelleAutocomplete;
            cancel    = true;
        }
        if (cancel) {
            if (focusView != null) {
                focusView.requestFocus();
            }
        } else {
            // Save data
            saveChangesAndDismiss();
        }
    }
    @OnClick(R.id.deleteBtn)
    public void onDeleteBtnClick() {
        deleteAndDismiss();
    }
    @Override
    public void cancelEdit() {
        // Don't do anything if there is no data to save
        if (! dataHasChanged) {
            // close edit mode
            animatedDismiss();
        } else {
            super.cancelEdit();
        }
    }
    @Override
    public void saveChangesAndDismiss() {
        final String action;
        if (mEditMode) {
            action = "update";
        } else {
            action = "create";
        }
        JsonObject   experience   = new JsonObject();
        JsonObject   company_info = new JsonObject();
        JsonObject   date         = new JsonObject();
        JsonArray    data         = new JsonArray();
        HashMap<String, Object> updateParams = new HashMap<>();
        // Only an update carries the key; a created experience has no position yet.
        if (mEditMode) {
            experience.addProperty("key",
                                   mKey);
        }
        date.addProperty("date_start",
                         _getSelectedStartDate());
        if (! mCurrentJobCb.isChecked()) {
            // date_end is only passed when this is not the current job
            date.addProperty("date_end",
                             _getSelectedEndDate());
        }
        company_info.addProperty("label",
                                 mCompanyName.getText()
                                         .toString());
        company_info.addProperty("postal_code",
                                 mCompanyZipcode.getText()
                                         .toString());
        company_info.addProperty("locality",
                                 mCompanyCity.getText()
                                         .toString());
        experience.addProperty("action",
                               action);
        experience.addProperty("experience_job_label",
                               mLibelleAutocomplete.getText()
                                       .toString());
        experience.addProperty("experience_description",
                               mJobDescription.getText()
                                       .toString());
        experience.addProperty("experience_current_job",
                               mCurrentJobCb.isChecked());
        // only if a legit item is selected from spinner, otherwise the field is left out
        if (_getSelectedActivityAreaPos() >= 0) {
            experience.addProperty("experience_activity_area",
                                   _getSelectedActivityAreaPos());
        }
        experience.add("experience_date",
                       date);
        experience.add("experience_company_info",
                       company_info);
        data.add(experience);
        updateParams.put("cv_experience",
                         data);
        _performWsQuery(action,
                        updateParams);
    }
    /**
     * Asks for confirmation first; only the positive button sends a request, carrying just the key
     * and the "delete" action.
     */
    private void deleteAndDismiss() {
        // Create a new confirmation AlertDialog with 2 buttons
        if (getContext() != null) {
            AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
            dialog.setMessage(getString(R.string.prompt_confirm_delete));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                             getString(R.string.no),
                             new DialogInterface.OnClickListener() {
                                 // Choosing no only closes the confirmation; the edit dialog stays
                                 // open.
                                 @Override
                                 public void onClick(DialogInterface dialog,
                                                     int which) {
                                     // intentionally blank
                                 }
                             });
            dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                             getString(R.string.yes),
                             new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface dialog,
                                                     int which) {
                                     JsonObject experience = new JsonObject();
                                     JsonArray  data       = new JsonArray();
                                     HashMap<String, Object> updateParams = new HashMap<>();
                                     experience.addProperty("key",
                                                            mKey);
                                     experience.addProperty("action",
                                                            "delete");
                                     data.add(experience);
                                     updateParams.put("cv_experience",
                                                      data);
                                     _performWsQuery("delete",
                                                     updateParams);
                                 }
                             });
            dialog.show();
        }
    }
    /**
     * Builds a fresh OkHttp client using the application's session cookie jar and a Retrofit
     * client with the Gson converter, then posts the payload with the session CSRF token; the
     * loader stays visible until either callback hides it.
     */
    private void _performWsQuery(final String RESTAction, HashMap<String, Object> data) {
        if (getActivity() == null) {
            return;
        }
        // display progress screen
        mLoaderIndicator.setVisibility(View.VISIBLE);
        final LoginResponse userSession = ((JobDoeApp) getActivity()
                .getApplication()).getUserSession();
        final ClearableCookieJar cookieJar = ((JobDoeApp) getActivity()
                .getApplication()).getSessionCookieJar();
        final OkHttpClient httpClient = new OkHttpClient.Builder().cookieJar(cookieJar)
                .build();
        final Retrofit     retrofit      = new Retrofit.Builder().baseUrl(JobDoeApp.getBaseUrl())
                                                     .addConverterFactory(GsonConverterFactory.create())
                                                     .client(httpClient)
                                                     .build();
        // prepare the call in Retrofit 2.0
        final RESTServices restInterface = retrofit.create(RESTServices.class);
        final Call<UpdateCVStatus> call          = restInterface.updateUserCVInfo(userSession.getCsrf_token(),
                                                                                  data);
        //asynchronous call
        call.enqueue(new Callback<UpdateCVStatus>() {
            @Override
            public void onResponse(Call<UpdateCVStatus> call,
                                   Response<UpdateCVStatus> response) {
                // The response can arrive after the dialog has been closed; without this check
                // getString and the views would be used on a detached fragment.
                if (! isAdded()) {
                    return;
                }
                mLoaderIndicator.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    UpdateCVStatus updateStatus = response.body();
                    // A successful HTTP reply with a false status, or no body, only hides the
                    // loader: no callback runs and the dialog stays open.
                    if (updateStatus != null && updateStatus.getStatus()) {
                        switch (RESTAction) {
                            case "create":
                                // Every action reports the experience loaded from the arguments to
                                // the host; the payload that was sent is not passed back.
                                mCallback.onProExperienceCreateSuccess(mProExperience);
                                break;
                            case "delete":
                                mCallback.onProExperienceDeleteSuccess(mProExperience);
                                break;
                            case "update":
                                mCallback.onProExperienceUpdateSuccess(mProExperience);
                                break;
                            default:
                                // unknown action
                                break;
                        }
                        animatedDismiss();
                    }
                } else {
                    //server side error
                    try {
                        final int    code         = response.code();
                        String errorMessage = "";
                        try {
                            // The error body is read as JSON and its "message" used; a body that
                            // is missing or not JSON leaves the message empty, while a read
                            // failure drops to the outer IOException handler and shows no toast.
                            final String errorString = response.errorBody().string();
                            JSONObject obj = new JSONObject(errorString);
                            errorMessage = obj.getString("message");
                        } catch (JSONException | NullPointerException ignored) {
                        }
                        // Shows the generic error with the HTTP code and server message, for
                        // example a 404 with message "not found" reads as the generic text
                        // followed by "(code 404 : not found)".
                        final String formattedDisplayedError = String.format(Locale.getDefault(),
                                                                             "%s (code %d : %s)",
                                                                             getString(R.string.generic_error),
                                                                             code,
                                                                             errorMessage);
                        Toast.makeText(getActivity(),
                                       formattedDisplayedError,
                                       Toast.LENGTH_LONG)
                                .show();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Call<UpdateCVStatus> call,
                                  Throwable t) {
                // Network or conversion failures get the same attachment check, then a generic
                // toast without a code.
                if (! isAdded()) {
                    return;
                }
                mLoaderIndicator.setVisibility(View.GONE);
                Toast.makeText(getActivity(),
                               getString(R.string.generic_error),
                               Toast.LENGTH_LONG)
                        .show();
                t.printStackTrace();
            }
        });
    }
    @SuppressWarnings("unused")
    public void onTextChanged(CharSequence s,
                              int start,
                              int before,
                              int count) {
        if (fromUser) {
            dataHasChanged = true;
        }
    }
    @SuppressWarnings("unused")
    @OnFocusChange({R.id.libelle, R.id.jobDescription})
    public void onFocusChange(final View v,
                              final boolean hasFocus) {
        fromUser = true;
    }
    @SuppressWarnings("unused")
    @OnCheckedChanged(R.id.currentJobCb)
    public void onCheckedChanged(final CheckBox box,
                                 final boolean boxChecked) {
        final int visibility;
        if (boxChecked) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }
        mEndDateLayout.setVisibility(visibility);
        dataHasChanged = true;
    }
    /**
     * Implemented by the hosting activity, checked in onAttach; each method is called at most once
     * per request, after the server confirms the action and before the dialog is dismissed.
     */
    public interface ProExperienceEditListener {
        /**
         * Called when the professional experience has been created.
         *
         * @param proXp the edited professional experience
         */
        void onProExperienceCreateSuccess(final ProExperiences proXp);
        /**
         * Called when the professional experience has been updated.
         *
         * @param proXp the edited professional experience
         */
        void onProExperienceUpdateSuccess(final ProExperiences proXp);
        /**
         * Called when the professional experience has been deleted.
         *
         * @param proXp the deleted professional experience
         */
        void onProExperienceDeleteSuccess(final ProExperiences proXp);
    }
}
