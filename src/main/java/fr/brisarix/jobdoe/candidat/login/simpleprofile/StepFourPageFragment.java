package fr.brisarix.jobdoe.candidat.login.simpleprofile;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.search.searchscreen.JobAutoCompleteAdapter;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.components.DelayAutoCompleteTextView;
import fr.brisarix.jobdoe.candidat.util.components.ItemSelectionSourceDetectableSpinner;
import fr.brisarix.jobdoe.candidat.util.pojo.Nomenclature;
import fr.brisarix.jobdoe.candidat.util.pojo.taxonomy.What;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * StepFourPageFragment is the step 4 of inscription wizard. <br>
 * In this screen we will set interested job title and region.
 */
public class StepFourPageFragment extends Fragment {

    // this callback is linked with parent activity.
    private OnStepThreeListener mCallback;
    // Title job autocomplete field
    @BindView(R.id.jobTitle) DelayAutoCompleteTextView mJobTitleAutocomplete;
    // progress bar in autocomplete field
    @BindView(R.id.job_loading_indicator) ProgressBar mJobLoadingIndicator;
    // container for seeked regions checkbox
    @BindView(R.id.regionGrid) GridLayout mRegionsGrid;
    // spinner for selecting education Level
    @BindView(R.id.levelSpinner) ItemSelectionSourceDetectableSpinner mLevelSpin;
    // radio group for select experience years
    @BindView(R.id.yearXpGroup) RadioGroup mYearXpRadioGroup;
    // used in page 3 autocompletion job title field.
    private final int THRESHOLD = 3 ;
    // nomenclature used in this app
    private Nomenclature mNomenclature;
    // contains user seeked regions
    private HashMap<String, String> mSeekedRegions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View itemView = inflater.inflate(R.layout.register_simple_profile_step_three_fragment, container, false);
        // Bind component with Butterknife
        ButterKnife.bind(this, itemView);

        // for small screen, lock portrait screen orientation
        if (getResources().getBoolean(R.bool.portrait_only) && getActivity() != null){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // get nomenclature
        JobDoeApp app = (JobDoeApp) getActivity().getApplication();
        // The nomenclature must be read before the three setup calls below, because they all build
        // their choices from it.
        mNomenclature = app.getNomenclature();
        // initialize job title autocomplete field
        prepareJobTitleFieldAutocomplete();
        // display regions
        setRegionsInGrid();
        // set education levels
        setLevelsInSpinner();
        // set min years of xp
        setMinXpYearsInRadioGroup();

        return itemView;
    }

    // connect this fragment with caller
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts must implement OnStepThreeListener; any other context makes attaching throw. While
        // attached, finish results therefore always have a receiver.
        if (context instanceof OnStepThreeListener) {
            mCallback = (OnStepThreeListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnStepThreeListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment never calls into a detached activity. onFinishBtnClick
        // checks for null before using it.
        mCallback = null;
    }

    // initialize autocompletion job title field.
    private void prepareJobTitleFieldAutocomplete() {
        // Suggestions are requested only once at least THRESHOLD (3) characters have been typed.
        if (getActivity() != null) {
            // set minimum character used to trigger request of suggestion
            mJobTitleAutocomplete.setThreshold(THRESHOLD);
            mJobTitleAutocomplete.setLoadingIndicator(mJobLoadingIndicator);
            // add Adapter Job
            mJobTitleAutocomplete.setAdapter(new JobAutoCompleteAdapter(getActivity(), (JobDoeApp) getActivity().getApplication()));
            // set listener when a item from autocomplete result is clicked
            mJobTitleAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // hide keyboard
                    hideKeyboard();
                    // Only the label of the chosen suggestion is kept. _getData sends the field
                    // text, so a typed value that was never picked is sent as it is.
                    What selectedJob = (What) parent.getItemAtPosition(position);
                    // replace typed text by searche term
                    mJobTitleAutocomplete.setText(selectedJob.getLabel());
                }
            });
        }
    }

    // hide keyboard after selection of an autocompletion item
    private void hideKeyboard() {
        if (getActivity() != null ){
            View view = getActivity().getCurrentFocus();
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (view != null && imm != null) {
                imm.hideSoftInputFromWindow( view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    // create check box for all available region and insert them in region main grid
    private void setRegionsInGrid() {
        // Keys are region codes from the nomenclature and values are their display labels. Being a
        // map, it holds one entry per region however often it is toggled.
        mSeekedRegions = new HashMap<>();
        // iterate throw nomenclature's regions
        for (final Map.Entry<String, String> entry : mNomenclature.getRegions().entrySet()) {
            final String key = entry.getKey();
            final String label = entry.getValue();
            // create checkbox for each entry
            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setTextColor(getResources().getColor(R.color.jdDarkBlue));
            // set checbox text like regions labels
            checkBox.setText(label);
            // for each checkbox, we set a tag to identify them later.
            checkBox.setTag(R.id.WORK_DURATION_KEY_TAG, key);
            // set listener on state changed
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // if user checked this region, so add it in seeked regions hashmap
                    if (isChecked) {
                        // The listener captures key and label directly, so the view tag is not
                        // read when the state changes.
                        mSeekedRegions.put(key, label);

                    } else {
                        // Unchecking removes the key; removing a key that is absent does nothing.
                        mSeekedRegions.remove(key);
                    }
                }
            });
            // add checkbox to grid
            mRegionsGrid.addView(checkBox);
        }
    }

    // init values of all education levels.
    private void setLevelsInSpinner() {
        if (getContext() != null) {
            // get values
            String[] values = mNomenclature.getEducation_level();
            // Position 0 of this list is the placeholder, which shifts every real level by one.
            // _getSeletecLevel relies on that offset.
            List<String> result = new ArrayList<>();
            // add default first value "make your choice"
            result.add(getString(R.string.make_your_choice));
            // and the remaining levels
            Collections.addAll(result, values);
            // create array adapter for spinner
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, result);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mLevelSpin.setAdapter(adapter);
        }
    }

    // get educationLevel choice. Returns -1 if user kept "make your choice",
    // else, it returns the index in nomenclature of selected education level
    private int _getSeletecLevel() {
        // Example: the placeholder at position 0 gives -1, and the third real level, at position
        // 3, gives 2.
        return mLevelSpin.getSelectedItemPosition() - 1;
    }

    // set radio button for "work year" field. all value are retrieved by nomenclature
    private void setMinXpYearsInRadioGroup(){
        String[] values = mNomenclature.getExp_min();
        // for all value we create a radio button and we insert it in radio group
        for (int i = 0; i < values.length; i++) {
            // The key is the label's index as a string; for example, the second option gets "1".
            // This key is what is sent as "experience".
            final String key = String.valueOf(i) ;
            final String label = values[i];
            // create radio button for each entry
            RadioButton radioYearNumBtn = new RadioButton(getContext());
            radioYearNumBtn.setTextColor(getResources().getColor(R.color.jdDarkBlue));
            // set radio button text like labels
            radioYearNumBtn.setText(label);
            // for each radio button, we set the position of label in nomenclature as tag
            radioYearNumBtn.setTag(R.id.MIN_XP_KEY_TAG, key);
            // add radio button to radio group
            mYearXpRadioGroup.addView(radioYearNumBtn);
        }

    }

    // get checked radio button key
    private String _getCheckedMinXpKey() {
        String key ;
        try {
            // get checked radio button key
            int id = mYearXpRadioGroup.getCheckedRadioButtonId();
            RadioButton selectedRadioButton = mYearXpRadioGroup.findViewById(id);
            key =  (String) selectedRadioButton.getTag(R.id.MIN_XP_KEY_TAG);
        }catch (NullPointerException e){
            key = null;
        }
        return key;
    }

    // fill hashmap Object with data entered by user and return it
    private HashMap<String, Object> _getData() {
        // Builds two one-element arrays, both with action "create". cv_education holds the level
        // index; cv_search_job holds the job label, the experience key and the region keys.
        HashMap<String, Object> hashMap = new HashMap<>();

        // create JsonObject for CVEducation elements
        JsonObject educationJsonObject = new JsonObject();
        JsonObject eduInfoJsonObject = new JsonObject();
        JsonObject levelJsonObject = new JsonObject();
        JsonArray cvEducationArray = new JsonArray();
        // set education level in level json object
        levelJsonObject.addProperty("id", _getSeletecLevel());
        // create eduInfo Json properties
        eduInfoJsonObject.addProperty("label", "");
        eduInfoJsonObject.add("level", levelJsonObject);
        // education json properties
        educationJsonObject.addProperty("action", "create");
        educationJsonObject.add("education_info", eduInfoJsonObject);
        // add Json Object to Jsn array
        cvEducationArray.add(educationJsonObject);

        // create CVEducation
        hashMap.put("cv_education", cvEducationArray);

        // create SearchJob Object elements
        JsonObject searchJobJsonObject = new JsonObject();
        JsonArray regionsArray = new JsonArray();
        JsonArray cvSearchJobArray = new JsonArray();
        // add regions to regions Array
        for (String region: mSeekedRegions.keySet()) {
          // Region order in the array follows HashMap iteration, not the order of the grid.
          regionsArray.add(region);
        }
        // set properties to searchJob object
        searchJobJsonObject.addProperty("action", "create");
        searchJobJsonObject.addProperty("job_label", mJobTitleAutocomplete.getText().toString());
        // A null key is written as a JSON null; checkRequiredFields normally rules that out first.
        searchJobJsonObject.addProperty("experience", _getCheckedMinXpKey());
        searchJobJsonObject.add("regions", regionsArray);
        // add SearchJob object to array
        cvSearchJobArray.add(searchJobJsonObject);

        // create searchJob
        hashMap.put("cv_search_job", cvSearchJobArray);

        return hashMap;
    }

    // check for required fields. Return true if all required fields are filled, else return false.
    private boolean checkRequiredFields() {
        // Reset errors.
        mJobTitleAutocomplete.setError(null);

        // Only the first failing check is reported, in this order: job title, experience years,
        // education level.
        boolean cancel = false;
        View focusView = null;
        // we test autocomplete field
        if (TextUtils.isEmpty(mJobTitleAutocomplete.getText().toString())) {
            mJobTitleAutocomplete.setError(getString(R.string.error_field_required));
            focusView = mJobTitleAutocomplete;
            cancel = true;
        }
        // we test year radio group selection
        else if (_getCheckedMinXpKey() == null){
            // No field is focused for this error; the toast alone reports it.
            Toast.makeText(getActivity(), R.string.error_select_xp_years, Toast.LENGTH_SHORT).show();
            cancel = true;
        }
        // we test education level spinner
        else if (_getSeletecLevel() == -1){
            focusView = mLevelSpin;
            Toast.makeText(getActivity(), R.string.error_select_formation_level, Toast.LENGTH_SHORT).show();

            cancel = true;
        }

        if (cancel) {
            if (focusView != null) {
                // we focus the first field that contains error
                focusView.requestFocus();
            }
            return false;
        } else {
            return true;
        }
    }


    // ########################Listeners##############################################

    // this callback is linked with parent activity.
    public interface OnStepThreeListener {
        // called each time user finish step 3
        void onStepThreeFinish(HashMap<String, Object> jsonMap);
    }

    @OnClick(R.id.finishBtn)
    // check if all required fields are filled. If no,
    // we inform user and stay in current screen,
    // else, we create json object and send is to parent activity
    public void onFinishBtnClick() {

        // check if all required fields are filled
        if ( !checkRequiredFields() && mCallback != null){
            return;
        }
        // fill json object with collected data
        HashMap<String, Object> jsonMap = _getData();
        // Do something in the callback (parent activity)
        if (mCallback != null) {
            mCallback.onStepThreeFinish(jsonMap);
        }
    }
}
