/*
 * Shows one searched-job entry from the CV as a read-only dialog. The entry and its index arrive
 * through the arguments. After binding, six display methods each fill one text view from the
 * SearchedJob. Each method catches NullPointerException, so a missing object or missing sub-object
 * leaves only that view unfilled. The edit button dismisses the dialog and returns the same index
 * and object to the host activity through SearchedJobDetailsListener, which the host must
 * implement.
 */
package fr.brisarix.jobdoe.candidat.cv.dialogfragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.SearchedJob;

import java.util.Locale;

/**
 * Mon CV - Fiche recherche d'emploi - Détails d'un item
 */
public class SearchJobDetailsFragment extends DetailsDialogFragment {
    private static final String ARG_KEY = "key";
    private static final String ARG_OBJECT = "object";

    private SearchedJobDetailsListener mCallback;

    /**
     * Not used for display. It is handed back to the host unchanged on edit, and it stays 0 when
     * no arguments were set.
     */
    private int mKey;
    private SearchedJob mSearchedJob;

    // -------------------------------------------------------------------------------------------
    // BINDING
    // -------------------------------------------------------------------------------------------

    @BindView(R.id.jobTitleTv)
    TextView mJobTitleTv;
    @BindView(R.id.wantedSalaryTv)
    TextView mWantedSalaryTv;
    @BindView(R.id.experienceTv)
    TextView mExperienceTv;
    @BindView(R.id.searchAreasTv)
    TextView mSearchAreasTv;
    @BindView(R.id.contractTypeTv)
    TextView mContractTypeTv;
    @BindView(R.id.workDurationTv)
    TextView mWorkDurationTv;

    // -------------------------------------------------------------------------------------------
    // LIFECYCLE CALLBACKS
    // -------------------------------------------------------------------------------------------

    public SearchJobDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     *
     * @param key           Index for the selected item (in case of update)
     * @param searchedJob   Object
     * @return              A new instance of fragment SearchJobDetailsFragment.
     */
    public static SearchJobDetailsFragment newInstance(int key, SearchedJob searchedJob) {
        SearchJobDetailsFragment fragment = new SearchJobDetailsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_KEY, key);
        // The job is stored as a Parcelable, so the fragment receives it back through the Bundle
        // in onCreate.
        args.putParcelable(ARG_OBJECT, searchedJob);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, mSearchedJob stays null and every display method below ends in its
        // NullPointerException handler.
        if (getArguments() != null) {
            mKey = getArguments().getInt(ARG_KEY);
            mSearchedJob = getArguments().getParcelable(ARG_OBJECT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Récupération de la vue et liaison des champs
        View view = inflater.inflate(R.layout.my_cv_item_searched_job_details, container, false);
        // Binding must come first, because every show method writes to a bound TextView.
        ButterKnife.bind(this, view);

        // Affichage des informations
        showJobTitle();
        showNeededXp();
        showContractType();
        showWorkDuration();
        showWantedSalary();
        showSearchAreas();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Ensure that host implements callback methods
        if (context instanceof SearchedJobDetailsListener) {
            mCallback = (SearchedJobDetailsListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement SearchedJobDetailsListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mCallback = null;
    }

    /**
     * Affichage du titre du métier
     */
    private void showJobTitle() {
        try {
            mJobTitleTv.setText(mSearchedJob.getLabel());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Affichage du salaire souhaité
     */
    private void showWantedSalary() {
        String salary;
        try {
            // A positive salary is shown as a number with a yearly gross suffix, for example 35000
            // gives "35000 € brut/an". Zero or negative values show the not-specified string
            // instead.
            if (mSearchedJob.getSalary() > 0)
                salary = String.format(Locale.FRENCH, "%1d € brut/an", mSearchedJob.getSalary());
            else
                salary = getString(R.string.not_specified);

            mWantedSalaryTv.setText(salary);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Affichage du type de contrat
     */
    private void showContractType() {
        try {
            // Joins the contract types one per line, so ["A","B"] is shown as "A\nB". A null
            // contract or a null type list ends in the NullPointerException handler.
            String display = TextUtils.join("\n", mSearchedJob.getContract().getType());
            mContractTypeTv.setText(display);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Affichage de l'expérience
     */
    private void showNeededXp() {
        try {
            // A missing experience object throws here, and the view keeps its layout text.
            mExperienceTv.setText(mSearchedJob.getNb_experience().getLabel());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Affichage de la durée de travail
     */
    private void showWorkDuration() {
        try {
            // Working times are shown one per line, following the same null handling as the
            // contract type.
            String display = TextUtils.join("\n", mSearchedJob.getContract().getWorking_time());
            mWorkDurationTv.setText(display);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Affichage de la recherche géographique
     */
    private void showSearchAreas() {
        try {
            // Each region goes on its own line. A null region list is caught like the other
            // fields.
            String display = TextUtils.join("\n", mSearchedJob.getRegion());
            mSearchAreasTv.setText(display);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * The close and cancel buttons both dismiss without notifying the host.
     */
    @OnClick({R.id.closeBtn, R.id.cancelBtn})
    public void onCloseBtnClick() {
        dismiss();
    }

    @OnClick(R.id.editBtn)
    public void onEditBtnClick() {
        // After onDetach the callback is null, and the edit click then does nothing. Otherwise the
        // dialog closes first and the host receives the original key and object.
        if (mCallback != null) {
            dismiss();
            mCallback.onSearchedJobDetailsEditClick(mKey, mSearchedJob);
        }
    }

    // -------------------------------------------------------------------------------------------
    // CALLBACKS DEFINITIONS
    // -------------------------------------------------------------------------------------------

    public interface SearchedJobDetailsListener {
        /**
         * Receives the index and object this dialog was created with, so the host can open an
         * editor for that entry.
         */
        void onSearchedJobDetailsEditClick(int key, SearchedJob searchedJob);
    }
}
