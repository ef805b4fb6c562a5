/*
 * Lets the user edit job search filters on a private copy of the search held by the application's
 * JobSearchHelper. onCreateView inflates a data-binding layout, loads the nomenclature and swaps
 * the activity title, which onDestroyView restores. Each onResume takes a fresh copy and rebuilds
 * the controls: the nomenclature maps give the options and the copy gives the current values.
 * Listeners write contract types, working time, activity area and publication date into the copy
 * and set mValuesChanged. Apply reads distance, switches and salary from their controls, stores
 * the copy back as the shared search and tells the host; Cancel only tells the host.
 */
package fr.brisarix.jobdoe.candidat.search.searchscreen;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.databinding.SearchFiltersFragmentBinding;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.components.BaseObservableBoolean;
import fr.brisarix.jobdoe.candidat.util.components.ItemSelectionSourceDetectableSpinner;
import fr.brisarix.jobdoe.candidat.util.compoundcontrols.AreaRadiusControl;
import fr.brisarix.jobdoe.candidat.util.compoundcontrols.SalarySelectorControl;
import fr.brisarix.jobdoe.candidat.util.pojo.JobSearch;
import fr.brisarix.jobdoe.candidat.util.pojo.Nomenclature;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class SearchFiltersFragment extends Fragment {
    /**
     * Working copy, replaced on every onResume; edits reach the shared search only through Apply.
     * It is null until onResume has run with both an activity and a nomenclature.
     */
    private JobSearch mSearch;
    /**
     * Option lists for every control. Set in onCreateView and left null when there is no activity,
     * which makes onResume skip all setup.
     */
    private Nomenclature mNomenclature;
    private OnSearchFilterListener mCallback;

    // The values observable is used to detect changes of filters
    // values in the search filter fragment
    public BaseObservableBoolean mValuesChanged = new BaseObservableBoolean(false);

    // mAreasArrayAdapter adapter is used to give the
    // activity area dropdown values
    // a 'Make Your Choice' header
    private ArrayAdapter<String> mAreasArrayAdapter;

    /**
     * Holds the activity title from before this screen; onDestroyView restores it.
     */
    private String prevTitle = "";

    /*
     * BUTTERKNIFE VIEWS
     */
    @BindView(R.id.radiusSeekBar) AreaRadiusControl mGeoRadiusSeekBar;
    /**
     * Holds the first three contract types; mContractGridMore holds the rest and is shown by the
     * More toggle.
     */
    @BindView(R.id.contractsGrid) GridLayout mContractGrid;
    @BindView(R.id.contractsGridMore) GridLayout mContractGridMore;
    @BindView(R.id.workDurationRadioGroup) RadioGroup mWorkDurationRadioGroup;
    /**
     * Its listener reports whether a selection came from the user, so programmatic selections can
     * update the search without marking a change.
     */
    @BindView(R.id.activityAreaSpinner) ItemSelectionSourceDetectableSpinner mActivityAreaSpinner;
    @BindView(R.id.publicationDateSpinner) ItemSelectionSourceDetectableSpinner mPublicationDateSpinner;
    @BindView(R.id.bottomActionLayout) LinearLayout mBottomActionLayout;
    @BindView(R.id.teleworkSwitch) Switch mTeleworkSwitch;
    @BindView(R.id.rqthSwitch) Switch mRqthSwitch;
    @BindView(R.id.activityAreaResetBtn) ImageButton mActivityAreaResetBtn;
    @BindView(R.id.minSalarySelector) SalarySelectorControl minSalarySelector;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated through data binding so the layout can read the observable and nomenclature set
        // on the binding below; ButterKnife then binds the same view tree.
        final SearchFiltersFragmentBinding binding = DataBindingUtil.inflate(inflater, R.layout.search_filters_fragment, container, false);
        View v = binding.getRoot();
        commonSetup(v);

        if (getActivity() != null) {
            mNomenclature = ((JobDoeApp) getActivity().getApplication()).getNomenclature();

            // set activity title to the 'more criterias' string, keeping the previous one
            prevTitle = getActivity().getTitle().toString();
            // The current title was saved just above because onDestroyView puts it back.
            String title = getActivity().getResources().getString(R.string.more_criterias);
            getActivity().setTitle(title);
        }
        // mNomenclature is still null at this point if there was no activity.
        binding.setValuesHasChanged(mValuesChanged);
        binding.setNomenclature(mNomenclature);

        return v;
    }

    private void commonSetup(View v) {
        // ButterKnife
        ButterKnife.bind(this, v);

        // Set portrait screen orientation in portrait_only mode
        if (getResources().getBoolean(R.bool.portrait_only)) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the copy is edited, and fetching it again on each resume drops filter changes that
        // were never applied.
        if (getActivity() != null && mNomenclature != null) {
            // search instance: fetch a new copy
            mSearch = ((JobDoeApp) getActivity().getApplication()).getJobSearchHelper().getSearch().copy();

            int geoRadius = mSearch.getDistance();
            mGeoRadiusSeekBar.setProgress(String.valueOf(geoRadius));
            // A stored distance of -1 is replaced by the second key of the nomenclature's
            // geo-radius map, in that map's iteration order. This happens only when the map has at
            // least two keys; with fewer keys the seek bar keeps "-1".
            if (geoRadius == -1) {
                if (mNomenclature != null && mNomenclature.getGeo_radius().keySet().size() >= 2) {
                    String firstNonNullRadius = (String) mNomenclature.getGeo_radius().keySet().toArray()[1];
                    mGeoRadiusSeekBar.setProgress(firstNonNullRadius);
                }
            }

            // The nomenclature's lower bound goes onto the selector first, then the saved
            // salary_min is handed to the control to turn into a position.
            minSalarySelector.setMin(mNomenclature.getSalary_min());
            int salaryValue = mSearch.getSalary_min();
            minSalarySelector.setProgressFromSalary(salaryValue);

            // Each builder below clears its old views or replaces its adapter and listeners, so
            // resuming again does not add duplicate controls.
            setContractsTypeInGrid();
            setWorkDurationsInGrid();
            setActivityAreasInSpinner();
            setPublicationDatesInSpinner();
            setTelecommutingSwitch();
            setRqthSwitch();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host cannot take the cancel and apply callbacks.
        if (context instanceof OnSearchFilterListener) {
            mCallback = (OnSearchFilterListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnSearchFilterListener");
        }
    }

    /**
     * Restores the title as soon as the panel goes, before the reload that Apply starts sets the
     * new one: onDetach only comes once the exit animation has ended.
     */
    @Override
    public void onDestroyView() {
        if (getActivity() != null) {
            getActivity().setTitle(prevTitle);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, the click handlers find a null callback and do nothing.
        mCallback = null;
    }

    /*
     * CALLBACK TO HOSTING ACTIVITY
     */
    public interface OnSearchFilterListener {
        // click sur le bouton "Cancel"
        void onSearchFilterCancel();
        // click sur le bouton "Appliquer les filtres"
        void onSearchFilterApply();
    }

    /*
     * BUTTERKNIFE ON_CLICK CALLBACKS
     */
    @OnClick({R.id.closeBtn, R.id.cancelBtn})
    public void onCloseBtnClick() {
        // The working copy is simply dropped; nothing is written back to the shared search.
        if (mCallback != null) {
            mCallback.onSearchFilterCancel();
        }
    }

    /**
     * Contract types, working time, activity area and publication date are already in mSearch
     * through their listeners; only distance, both switches and salary are copied from their
     * controls here. mSearch must already have been set by onResume.
     */
    @OnClick(R.id.applyFiltersBtn)
    public void onApplyFiltersBtnClick() {
        // write filters to search object
        mSearch.setDistance(mGeoRadiusSeekBar.getProgress());
        int useTelecommuting = mTeleworkSwitch.isChecked() ? 1 : 0;
        mSearch.setTelecommuting(useTelecommuting);
        int useRqth = mRqthSwitch.isChecked() ? 1 : 0;
        mSearch.setRqth(useRqth);
        mSearch.setSalary_min(minSalarySelector.getProgressValue());
        // writing filters to search object is done

        // update the shared search object
        if (getActivity() != null) {
            ((JobDoeApp) getActivity().getApplication()).getJobSearchHelper().setSearch(mSearch);
        }

        // The shared search is replaced before the host is notified, so work the host starts from
        // this callback sees the new filters.
        if (mCallback != null) {
            mCallback.onSearchFilterApply();
        }
    }

    /*
     * VIEWS SETUP
     */
    @OnCheckedChanged(R.id.moreFiltersToggle)
    public void onToggleChanged(CompoundButton button, boolean checked) {
        // the "More" control
        int gridsVisibility = checked ? View.VISIBLE : View.GONE;
        // Only the overflow grid is toggled; the first three contract types stay visible.
        mContractGridMore.setVisibility(gridsVisibility);
    }

    private void setContractsTypeInGrid() {
        // cleanup first
        mContractGrid.removeAllViews();
        mContractGridMore.removeAllViews();
        // Counting starts at 1. With five contract types, entries 1 to 3 go to mContractGrid and 4
        // to 5 to mContractGridMore, in the nomenclature map's iteration order.
        int i = 1;
        for (Map.Entry<String, String> entry : mNomenclature.getContract_type().entrySet()) {
            final String key = entry.getKey();
            final String label = entry.getValue();
            CheckBox contractCheckbox = new CheckBox(getContext());
            contractCheckbox.setTextColor(getResources().getColor(R.color.jdDarkBlue));
            contractCheckbox.setText(label);
            // The nomenclature key is kept on the view as a tag; the listener itself uses the
            // captured key and label.
            contractCheckbox.setTag(R.id.CONTRACT_TYPE_KEY_TAG, key);
            // Checked before the listener is attached, so loading the saved state does not mark
            // the filters changed.
            contractCheckbox.setChecked(mSearch.getContract_type().containsKey(key));
            contractCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mValuesChanged.setBoolValue(true);
                    if (isChecked) {
                        // The copy's contract map follows the boxes: a check puts key to label, an
                        // uncheck removes the key.
                        mSearch.getContract_type().put(key, label);
                    } else {
                        mSearch.getContract_type().remove(key);
                    }
                }
            });
            if (i <= 3) {
                mContractGrid.addView(contractCheckbox);
            } else {
                mContractGridMore.addView(contractCheckbox);
            }
            i++;
        }
    }

    private void setWorkDurationsInGrid() {
        //cleanup first
        mWorkDurationRadioGroup.removeAllViews();

        for (Map.Entry<String, String> entry : mNomenclature.getWorking_time().entrySet()) {
            final String key = entry.getKey();
            final String label = entry.getValue();
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setTextColor(getResources().getColor(R.color.jdDarkBlue));
            radioButton.setText(label);
            radioButton.setTag(R.id.WORK_DURATION_KEY_TAG, key);
            // A click listener rather than a checked-change one, so the programmatic setChecked
            // below neither writes to the search nor marks a change.
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mValuesChanged.setBoolValue(true);
                    // radio button : remove all elements before adding the only one WorkDuration selected
                    mSearch.getWorking_time().clear();
                    mSearch.getWorking_time().put(key, label);
                }
            });
            // Added to the group before setChecked, so the RadioGroup tracks it and unchecks any
            // other button.
            mWorkDurationRadioGroup.addView(radioButton);
            radioButton.setChecked(mSearch.getWorking_time().containsKey(key));
        }
    }

    private void setActivityAreasInSpinner() {
        // Without a context no adapter can be built, and the spinner is left as it was.
        if (getContext() == null) {
            return;
        }

        final String[] activityAreas = mNomenclature.getActivity_area();

        // Position 0 holds a header, so each spinner position is an array index plus one.
        mAreasArrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item) {
            @Override public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                // Only the collapsed view changes; the dropdown list still shows the header entry
                // as plain text.
                if (position == 0) {
                    // just make the first entry look like a hint
                    ((TextView) v.findViewById(android.R.id.text1)).setText("");
                    ((TextView) v.findViewById(android.R.id.text1)).setHint(getItem(0)); // "Make your choice" prompt
                }
                return v;
            }
        };
        mAreasArrayAdapter.add(getResources().getString(R.string.make_your_choice));  // needed layout header
        mAreasArrayAdapter.addAll(activityAreas);
        mActivityAreaSpinner.setAdapter(mAreasArrayAdapter);

        // Starts on the header, then moves to a saved area if there is one.
        mActivityAreaSpinner.programmaticallySetPosition(0, true);
        mActivityAreaSpinner.setPrompt(getResources().getString(R.string.business_sector));

        // If there are several keys, the last one iterated stays selected; the reset button shows
        // whenever any key exists.
        Set<Integer> selectedIndexes = mSearch.getActivity_area().keySet();
        for (Integer index : selectedIndexes) {
            // +1 accounts for the "Make your choice" dummy entry at position 0 in the values array
            mActivityAreaSpinner.programmaticallySetPosition(index+1, true);
            // using at the same time the "Reinit" button (to make it appear)
            mActivityAreaResetBtn.setVisibility(View.VISIBLE);
        }

        mActivityAreaSpinner.setOnItemSelectedListener(new ItemSelectionSourceDetectableSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id, boolean wasUserTrigger) {
                // Only user-triggered selections mark the filters changed, but every selection
                // delivered here rewrites the stored area.
                if (wasUserTrigger) {
                    mValuesChanged.setBoolValue(true);
                }
                // Cleared on every selection, so position 0 leaves the map empty; position 4
                // stores key 3 with activityAreas[3].
                mSearch.getActivity_area().clear();
                if (pos == 0) {
                    mActivityAreaResetBtn.setVisibility(View.GONE);
                } else {
                    mActivityAreaResetBtn.setVisibility(View.VISIBLE);

                    String selectedActivityArea = activityAreas[pos-1];
                    // only save one activity area
                    mSearch.getActivity_area().put(pos-1, selectedActivityArea);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @OnClick(R.id.activityAreaResetBtn)
    public void onActivityAreaResetClick() {
        mValuesChanged.setBoolValue(true);
        // The map is also cleared directly below rather than left to the spinner's listener.
        mActivityAreaSpinner.setSelection(0);
        mActivityAreaResetBtn.setVisibility(View.GONE);
        mSearch.getActivity_area().clear();
    }

    private void setPublicationDatesInSpinner() {
        // A spinner position is used directly as an index into promotionKeys, so the spinner's
        // entries must follow that list's order.
        final ArrayList promotionKeys = JobSearch.promotionKeys();
        int selected = promotionKeys.indexOf(mSearch.getPromoted());
        mPublicationDateSpinner.programmaticallySetPosition(selected, true);
        mPublicationDateSpinner.setOnItemSelectedListener(new ItemSelectionSourceDetectableSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id, boolean wasUserTrigger) {
                if (wasUserTrigger) {
                    mValuesChanged.setBoolValue(true);
                }
                String selectedPromotionKey = (String) promotionKeys.get(pos);
                mSearch.setPromoted(selectedPromotionKey);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setTelecommutingSwitch() {
        // Telecommuting is stored as 1 or 0, and only 1 turns the switch on.
        boolean usesTelecommuting = mSearch.getTelecommuting() == 1;
        // On first setup no listener is attached yet, so loading the saved value does not mark the
        // filters changed.
        mTeleworkSwitch.setChecked(usesTelecommuting);
        mTeleworkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mValuesChanged.setBoolValue(true);
                if (isChecked) {
                    mSearch.setTelecommuting(1);
                } else {
                    mSearch.setTelecommuting(0);
                }
            }
        });
    }

    private void setRqthSwitch() {
        // Uses the same 1/0 encoding as telecommuting, and the switch is again set before its
        // listener is attached.
        boolean useRqth = mSearch.getRqth() == 1;
        mRqthSwitch.setChecked(useRqth);
        mRqthSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mValuesChanged.setBoolValue(true);
                if (isChecked) {
                    mSearch.setRqth(1);
                } else {
                    mSearch.setRqth(0);
                }
            }
        });
    }
}
