/*
 * Shows one job offer as a compact card and passes taps on it to the host activity. newInstance
 * packs the offer into the fragment arguments, onCreate unpacks it into mJobOffer, and
 * onCreateView binds the views and fills them from that offer. The host must implement
 * OnMiniJobOfferFragmentListener, which onAttach checks. A tap on the card's click layout is
 * forwarded through that listener with the stored offer.
 */
package fr.brisarix.jobdoe.candidat.search.searchscreen;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.pojo.Contract;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.JobOffer;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.Recruiter;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.Salary;

public class MiniJobOfferFragment extends Fragment {
    /**
     * Host activity, cast in onAttach and set back to null in onDetach.
     */
    private OnMiniJobOfferFragmentListener mCallback;
    private static final String ARG_MINI_JOB_OFFER = "miniJobOffer";
    private Fragment mCurrFragment = null;
    /**
     * Offer read back from the arguments in onCreate; stays null if the fragment was created
     * without arguments.
     */
    private JobOffer mJobOffer;

    /*
     * BUTTERKNIFE VIEWS
     */
    @BindView(R.id.jobTitleTv) TextView mJobTitleTv;
    @BindView(R.id.recruiterTv) TextView mRecruiterTv;
    @BindView(R.id.cityTv) TextView mCityTv;
    @BindView(R.id.salaryTv) TextView mSalaryTv;
    @BindView(R.id.contractTv) TextView mContractTv;
    @BindView(R.id.jobImageView) AppCompatImageView mJobImageView;
    
    /**
     * Stores the offer as a Parcelable argument rather than in a field, so it comes back when the
     * system recreates the fragment and onCreate runs again.
     */
    public static MiniJobOfferFragment newInstance(JobOffer miniJobOffer) {
        MiniJobOfferFragment fragment = new MiniJobOfferFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_MINI_JOB_OFFER, miniJobOffer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mJobOffer = getArguments().getParcelable(ARG_MINI_JOB_OFFER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mini_job_offer_fragment, container, false);
        // commonSetup fills the @BindView fields, so it must run before renderOfferFields writes
        // to them.
        commonSetup(v);
        renderOfferFields();
        return v;
    }

    // les étapes propres à tous les onCreateView :
    //  ButterKnife setup & portrait-only setup
    private void commonSetup(View v) {
        // ButterKnife
        ButterKnife.bind(this, v);

        // Set portrait screen orientation in portrait_only mode
        if (getResources().getBoolean(R.bool.portrait_only)) {
            // The activity is null when the fragment is not attached; the orientation is then left
            // alone.
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    private void renderOfferFields() {
        // Any exception here, such as from a null offer or job, is caught and stops the remaining
        // fields, so the views not yet reached keep their layout state.
        try {
            // required fields, no checking for null values
            mJobTitleTv.setText(mJobOffer.getJob().getTitle());
            mCityTv.setText(mJobOffer.getLocationCleanLabel(getContext()));

            // salary
            mSalaryTv.setVisibility(View.GONE);
            // Each optional block hides its view first and shows it only once the text is set, so
            // a missing section stays hidden.
            Salary salary = mJobOffer.getSalary();
            if (salary != null) {
                String salaryText;
                // byProfile wins over the numeric range. Otherwise both bounds are truncated to
                // int: min 32000.0 and max 38500.9 become 32000 and 38500, the two format
                // arguments.
                if (salary.byProfile()) {
                    salaryText = getString(R.string.salary_by_profile);
                } else {
                    int salaryMin = salary.getMin().intValue();
                    int salaryMax = salary.getMax().intValue();
                    salaryText = String.format(getString(R.string.job_salary), salaryMin, salaryMax);
                }
                mSalaryTv.setText(salaryText);
                mSalaryTv.setVisibility(View.VISIBLE);
            }
            
            // Contract type & working_time duration
            mContractTv.setVisibility(View.GONE);
            Contract contract = mJobOffer.getContract();
            if (contract != null) {
                // Both labels are read without null checks; type "Permanent" and working time
                // "Full time" join to "Permanent, Full time".
                String[] valuesToDisplay = {
                        contract.getType().getLabel(),
                        contract.getWorking_time().getLabel()
                };
                String contractText = TextUtils.join(", ", valuesToDisplay);
                mContractTv.setText(contractText);
                mContractTv.setVisibility(View.VISIBLE);
            }

            // Recruiter
            Recruiter recruiter = mJobOffer.getRecruiter();
            // The placeholder goes in first, so it stays whenever no recruiter image is loaded.
            mJobImageView.setImageResource(R.drawable.ic_menu_gallery);
            mRecruiterTv.setVisibility(View.GONE);
            if (recruiter != null) {
                // try & catch to avoid possible RuntimeException
                // (image url may be missing or invalid)
                try {
                    // A null image string throws here, and the inner catch keeps that from
                    // skipping the recruiter label below.
                    if (!mJobOffer.getRecruiter().getImg().isEmpty()) {
                        String recruiterImageUrl = mJobOffer.getRecruiter().getImg();
                        Picasso.with(getActivity()).load(recruiterImageUrl).into(mJobImageView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // For an anonymous recruiter the name line stays hidden, but the logo above is
                // still loaded.
                if (!recruiter.isAnonymous()) {
                    mRecruiterTv.setText(recruiter.getLabel());
                    mRecruiterTv.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.dummyClickLayout)
    public void onItemClick(View v) {
        // Taps are ignored when no offer was loaded.
        if (mJobOffer != null) {
            mCallback.onMiniJobOfferClick(mJobOffer);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host cannot receive the click callback.
        if (context instanceof OnMiniJobOfferFragmentListener) {
            mCallback = (OnMiniJobOfferFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnMiniJobOfferFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
    }

    /*
     * interface exposée par l'activité hôte pour recevoir les callbacks du fragment.
     */
    public interface OnMiniJobOfferFragmentListener {
        // click sur l'item
        void onMiniJobOfferClick(JobOffer jobOffer);
    }
}
