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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
 * Fragment Pour gérer l'affichage de la troisième page d'étape de création de profil standard dans l'appli candidat.
 * C'est à cette PAGE qu'on gère le metier recherché, les regions où le candidat recherche un job et son niveau
 */

public class StepThreePageFragment extends Fragment {
    //______________________________________________________________________________________________
    //Variables pour les callbacks
    //______________________________________________________________________________________________
    private OnStepThreeListener mCallback;

    /**
     * Interface destiné à la communication entre cette fragment et
     * l'activité de création de profil simple du candidat
     */
    public interface OnStepThreeListener {

        /**
         * Executer après la validation de la dernière nouvelle page
         *
         * @param requestedInfo        les données de cet formulaires en format json
         * @param requestInfoSummaries les données pour l'affichage sur l'écran récapitulatif
         */
        void onStepThreeFinish(@NonNull HashMap<String, Object> requestedInfo, @NonNull HashMap<String, Object> requestInfoSummaries);

    }

    /**
     * The autocomplete starts querying only after 3 characters have been typed.
     */
    private final int THRESHOLD = 3;
    /**
     * Taken from the application in onCreateView. The regions, education levels and experience
     * options all come from it.
     */
    private Nomenclature mNomenclature;

    // les régions où le candidat veut travailler
    private HashMap<String, String> mSeekedRegions;

    // Le champ pour l'intitulé de travail recherché
    @BindView(R.id.jobTitle)
    DelayAutoCompleteTextView mJobTitleAutocomplete;

    @BindView(R.id.job_loading_indicator)
    ProgressBar mJobLoadingIndicator;

    @BindView(R.id.regionGrid)
    GridLayout mRegionsGrid;

    // le champ pour le Niveau acquis
    @BindView(R.id.levelSpinner)
    ItemSelectionSourceDetectableSpinner mLevelSpin;

    // Le champ pour le nombre d'année d'expérience requis pour le metier recherché
    @BindView(R.id.yearXpGroup)
    RadioGroup mYearXpRadioGroup;

    /*__________________________________________________________________________________________________
    * Évènement de cycle de vie de la Fragment
    * ___________________________________________________________________________________________________
    * On définit ici les méthodes qui seront utilisées au cycle de vie de la FRAGMENT
    * */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Crée la vue de la fragment, bloque l'orientation en portrait si nécessaire
     * et remplit les champs du formulaire
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.register_simple_profile_step_three_fragment, container, false);
        ButterKnife.bind(this, rootView);
        final boolean portraitOnly = getResources().getBoolean(R.bool.portrait_only);
        if (portraitOnly && (getActivity() != null)) {
            //on empêche ainsi le passage en mode paysage
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // getActivity is assumed non-null here, and its Application must be a JobDoeApp.
        mNomenclature = ((JobDoeApp) getActivity().getApplication()).getNomenclature();

        // mNomenclature must be set before these four setup calls, which all read it.
        prepareJobTitleFieldAutocomplete();
        setRegionsInGrid();
        setLevelsInSpinner();
        setMinXpYearsInRadioGroup();
        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnStepThreeListener) {
            this.mCallback = (OnStepThreeListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnStepThreeListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
    }

    //-------------------------------------------------------------------------------------
    //Metier
    //-------------------------------------------------------------------------------------
    private void prepareJobTitleFieldAutocomplete() {
        if (getActivity() != null) {
            mJobTitleAutocomplete.setThreshold(THRESHOLD);
            mJobTitleAutocomplete.setLoadingIndicator(mJobLoadingIndicator);
            mJobTitleAutocomplete.setAdapter(new JobAutoCompleteAdapter(getActivity(), ((JobDoeApp) getActivity().getApplication())));
            // click sur un element de l'autocomplete
            mJobTitleAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                public void onItemClick(AdapterView<?> adapterview, View view, int position, long id)
                {

                    hideKeyboard();

                    // Adapter items are What objects. Only their label is put into the field.
                    What whatResult = (What) adapterview.getItemAtPosition(position);
                    mJobTitleAutocomplete.setText(whatResult.getLabel());
                }
            });
        }
    }

    /**
     * cacher le clavier après le choix d'un intitulé dans l'autocomplete
     */
    private void hideKeyboard() {
        if (getActivity() != null) {

            View activityFocusedView = getActivity().getCurrentFocus();

            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (activityFocusedView != null && inputMethodManager != null) {
                // HIDE_NOT_ALWAYS leaves the keyboard open if the user explicitly opened it.
                inputMethodManager.hideSoftInputFromWindow(activityFocusedView.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void setRegionsInGrid() {
        mSeekedRegions = new HashMap<>();
        for (Map.Entry<String, String> region : mNomenclature.getRegions().entrySet()) {
            String key = region.getKey();
            String label = region.getValue();
            CheckBox regionCheckBox = new CheckBox(getContext());
            regionCheckBox.setTextColor(getResources().getColor(R.color.jdDarkBlue));
            regionCheckBox.setText(label);
            regionCheckBox.setTag(R.id.WORK_DURATION_KEY_TAG, key);
            regionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // put and remove use the same key, so toggling a checkbox any number of times
                    // leaves at most one entry.
                    if (isChecked) {
                        mSeekedRegions.put(key, label);
                    } else {
                        mSeekedRegions.remove(key);
                    }

                }
            });
            mRegionsGrid.addView(regionCheckBox);
        }
    }

    private void setLevelsInSpinner() {
        if (getContext() != null) {
            String[] levels = mNomenclature.getEducation_level();
            List<String> levelData = new ArrayList<>();
            // The placeholder at position 0 shifts every real level down by one position.
            levelData.add(getString(R.string.make_your_choice));
            Collections.addAll(levelData, levels);

            ArrayAdapter<String> knowledgeAdapter =
                    new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, levelData);
            knowledgeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mLevelSpin.setAdapter(knowledgeAdapter);
        }
    }

    /**
     * Example: the first real level at position 1 gives 0, and the placeholder gives -1.
     */
    private int _getSeletecLevel() {
        //soustraction de 1 Car la position 0 est occupée par le placeHolder
        return mLevelSpin.getSelectedItemPosition() - 1;
    }

    private void setMinXpYearsInRadioGroup() {
        String[] expMins = mNomenclature.getExp_min();
        int minXpYearsIndex = 0;
        for (String expMin : expMins) {
            // The key is the index in getExp_min as text ("0", "1", ...), so the value sent is a
            // position, not the label.
            String key = String.valueOf(minXpYearsIndex);
            String label = expMin;
            RadioButton expMinRadio = new RadioButton(getContext());
            expMinRadio.setTextColor(getResources().getColor(R.color.jdDarkBlue));
            expMinRadio.setText(label);
            expMinRadio.setTag(R.id.MIN_XP_KEY_TAG, key);
            // RadioGroup assigns an id to a child RadioButton that has none, which
            // getCheckedRadioButtonId relies on.
            mYearXpRadioGroup.addView(expMinRadio);

            minXpYearsIndex++;
        }
    }

    //Recuperer la key associée au niveau d'experience cochée
    @Nullable
    private String _getCheckedMinXpKey() {
        // With nothing checked, the id is -1, findViewById returns null, and the resulting
        // NullPointerException becomes a null return.
        try {
            int checkedRadioButtonId = mYearXpRadioGroup.getCheckedRadioButtonId();
            RadioButton checkedButton = mYearXpRadioGroup.findViewById(checkedRadioButtonId);
            return (String) checkedButton.getTag(R.id.MIN_XP_KEY_TAG);
        } catch (NullPointerException e) {
            return null;
        }

    }

    /**
     * Checks the job title, then the experience, then the level. Only the first failure is
     * reported. Regions are not required.
     */
    private boolean checkRequiredFields() {
        boolean cancel = false;
        View focusView = null;

        // Reset errors.
        mJobTitleAutocomplete.setError(null);

        // verification du intitulé d'emploi recherché
        String jobTitle = mJobTitleAutocomplete.getText().toString();
        if (TextUtils.isEmpty(jobTitle)) {
            mJobTitleAutocomplete.setError(getString(R.string.error_field_required));
            focusView = mJobTitleAutocomplete;
            cancel = true;
        } else if (_getCheckedMinXpKey() == null) {
            Toast.makeText(getActivity(), R.string.error_select_xp_years, Toast.LENGTH_SHORT).show();
            cancel = true;
        } else if (_getSeletecLevel() == -1) {
            //Voir si l'un des niveaux d'education a été choisi
            Toast.makeText(getActivity(), R.string.error_select_formation_level, Toast.LENGTH_SHORT).show();
            focusView = mLevelSpin;
            cancel = true;
        }


        if (cancel) {
            // Erreur : focus sur le premier champ en erreur
            if (focusView != null) {
                focusView.requestFocus();
            }
            return false;
        }
        return true;
    }

    /**
     *  clic sur le bouton FINISH
     */
    @OnClick(R.id.finishBtn)
    public void onFinishBtnClick() {
        if (!checkRequiredFields()) {
            if (null != mCallback) {
                return;
            }
        }
        //remplir ici les données brutes
        HashMap<String, Object> requestedData = _getData();

        // recuperer les données pour l'affichage
        HashMap<String, Object> infoSummaries = _getInfoRecapData();

        //declencher le callback pour qu'on passe à la page suivante
        if (null != mCallback) {
            mCallback.onStepThreeFinish(requestedData, infoSummaries);
        }
    }


    @NonNull
    private HashMap<String, Object> _getData() {

        HashMap<String, Object> requestedInfo = new HashMap<>();

        /*
         * Pour le cv Education
         */
        JsonObject cvEducation = new JsonObject();
        JsonObject educInfo = new JsonObject();
        JsonObject levelInfo = new JsonObject();
        JsonArray cvEduArray = new JsonArray();

        // The id is the placeholder-adjusted index, starting at 0.
        levelInfo.addProperty("id", _getSeletecLevel());

        educInfo.addProperty("label", "");
        educInfo.add("level", levelInfo);

        cvEducation.addProperty("action", "create");
        cvEducation.add("education_info", educInfo);

        cvEduArray.add(cvEducation);

        requestedInfo.put("cv_education", cvEduArray);

        /*
         * Pour le CvSearchJob
         */
        JsonObject cvJobSearch = new JsonObject();
        JsonArray cvRegionsArray = new JsonArray();
        JsonArray cvJobArray = new JsonArray();

        // Only region keys are sent. Their order follows HashMap iteration, not the grid order.
        for (String regionKey : mSeekedRegions.keySet()) {
            cvRegionsArray.add(regionKey);
        }

        cvJobSearch.addProperty("action", "create");
        cvJobSearch.addProperty("job_label", mJobTitleAutocomplete.getText().toString());
        // With no experience checked this value is null, which Gson stores as JsonNull.
        cvJobSearch.addProperty("experience", _getCheckedMinXpKey());
        cvJobSearch.add("regions", cvRegionsArray);

        cvJobArray.add(cvJobSearch);

        requestedInfo.put("cv_search_job", cvJobArray);

        return requestedInfo;
    }

    //Les données à afficher sur l'écran récapitulatif
    @NonNull
    private HashMap<String, Object> _getInfoRecapData() {

        HashMap<String, Object> activityInfo = new HashMap<>();

        activityInfo.put("education_level", _getSeletecLevel());
        // This puts the same map instance, not a copy, so later checkbox changes also appear in
        // the summary.
        activityInfo.put("regions", mSeekedRegions);
        activityInfo.put("job_label", mJobTitleAutocomplete.getText().toString());
        activityInfo.put("years_of_xp", _getCheckedMinXpKey());

        return activityInfo;
    }

}
