/*
 * Loads one job offer from the REST backend and shows it in a JobOfferFragment placed in the
 * fragment container, with a loader and a generic error layout around the request. Control runs
 * from onCreate to checkPrerequisites (which can retry through a no-internet dialog), then
 * _performWsQuery, then showOffer, which stores the offer in mJobOffer and commits the fragment.
 * The offer fragment calls back here to open the application dialog and to report bookmark
 * toggles. The dialog reports success, error or cancel, and the activity removes the dialog and
 * then relays that result to the offer fragment.
 */
package fr.brisarix.jobdoe.candidat;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;

import fr.brisarix.jobdoe.candidat.search.offerviewscreen.JobOfferFragment;
import fr.brisarix.jobdoe.candidat.search.offerviewscreen.JobOfferPostulateFragment;
import fr.brisarix.jobdoe.candidat.util.IcomCommons;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.activities.JobDoeActivity;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.JobOffer;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.OfferDetailResult;
import fr.brisarix.jobdoe.candidat.util.webservices.RESTServices;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shows one job offer loaded by its id (extra "offer_id"), with bookmark and apply. The extras
 * "is_bookmarked" and "has_applied", when true, mark the loaded offer as such. It also hosts the
 * application dialog.
 */
public class JobOfferDetailsActivity extends JobDoeActivity implements JobOfferFragment.OnJobOfferFragmentListener, JobOfferPostulateFragment.OnJobOfferPostulateListener {

    /**
     * Assigned by ButterKnife.bind in onCreate through JobOfferDetailsActivity_ViewBinding, which
     * writes these fields directly, so they cannot be private and are null before binding.
     */
    @BindView(R.id.loaderIndicator) ProgressBar mLoaderIndicator;
    @BindView(R.id.generic_error_occured) RelativeLayout mGenericErrorLayout;

    /**
     * Offer id from the launching intent; null when the extra is absent, and passed as is to the
     * request.
     */
    private String mOfferId;
    /**
     * Offer on screen; null until showOffer runs, and still null after a recreation, because then
     * only the fragment is restored and showOffer is never called.
     */
    private JobOffer mJobOffer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate restores saved fragments, which the container check below relies on.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.job_offer_details_activity);

        // Must follow setContentView, because the binding looks the views up in the window's decor
        // view.
        ButterKnife.bind(this);

        mOfferId = getIntent().getStringExtra("offer_id");

        // After a recreation the offer fragment comes back by itself, so it is not loaded again.
        if (getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) == null) {
            checkPrerequisites();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            // Only when finishing, so leaving this screen slides it out to the right; a pause for
            // another screen leaves transitions alone.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    private void checkPrerequisites() {
        // Without network, the dialog's button calls this method again, so the user can retry as
        // often as needed until the query starts.
        if (((JobDoeApp) getApplication()).isInternetAvailable()) {
            _performWsQuery();
        } else {
            IcomCommons.showNoInternetDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkPrerequisites();
                }
            });
        }
    }

    /*
     * Fetch the offer. The session cookie goes with the call, so the backend can tell whether the
     * user bookmarked or applied to it.
     */
    private void _performWsQuery() {
        // Reset first, so a retry after an error shows only the loader.
        mGenericErrorLayout.setVisibility(View.GONE);
        mLoaderIndicator.setVisibility(View.VISIBLE);

        ClearableCookieJar cookieJar = ((JobDoeApp) getApplication()).getSessionCookieJar();

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .build();
        // A new OkHttp client and Retrofit service are built for each query; Gson turns the JSON
        // answer into an OfferDetailResult.
        RESTServices rest = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build()
                .create(RESTServices.class);

        Call<OfferDetailResult> call = rest.getJobOffer(mOfferId);

        // enqueue runs the call off the main thread; Retrofit on Android posts the callbacks back
        // to the main thread, so they touch views directly.
        call.enqueue(new Callback<OfferDetailResult>() {
            @Override
            public void onResponse(@NonNull Call<OfferDetailResult> call, @NonNull Response<OfferDetailResult> response) {
                mLoaderIndicator.setVisibility(View.GONE);

                OfferDetailResult result = response.body();
                // An HTTP error code, an empty body or a body without data all end on the error
                // layout; for example, a 404 makes isSuccessful() false.
                if (response.isSuccessful() && result != null && result.getData() != null) {
                    showOffer(result.getData());
                } else {
                    mGenericErrorLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<OfferDetailResult> call, @NonNull Throwable t) {
                mLoaderIndicator.setVisibility(View.GONE);
                // Network or conversion failures land here and get the same error layout as a bad
                // response.
                mGenericErrorLayout.setVisibility(View.VISIBLE);
                t.printStackTrace();
            }
        });
    }

    private void showOffer(JobOffer jobOffer) {
        // The screen may be closing when the answer arrives.
        if (isFinishing()) {
            return;
        }

        mJobOffer = jobOffer;
        // The callers' flags only ever add a state: the saved offers and the applications lists
        // know it for sure.
        if (getIntent().getBooleanExtra("is_bookmarked", false)) {
            mJobOffer.setBookmarked(true);
        }
        if (getIntent().getBooleanExtra("has_applied", false)) {
            mJobOffer.setApplied(true);
        }

        try {
            setTitle(mJobOffer.getJob().getTitle());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // replace rather than add, so a second call still leaves a single offer fragment in the
        // container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, JobOfferFragment.newInstance(mJobOffer))
                .commit();
    }

    @Override
    public void onApplyForJob(JobOffer jobOffer) {
        FragmentManager fm = getSupportFragmentManager();
        JobOfferPostulateFragment postulateFragment = JobOfferPostulateFragment.newInstance(jobOffer);
        // This tag is how onApplyForJobResult finds the dialog again to remove it.
        postulateFragment.show(fm, "job_offer_postulate_frag_tag");
    }

    @Override
    public void onToggleBookmark(JobOffer jobOffer, boolean bookmarked) {
        // Guards the recreated case, where mJobOffer was never set.
        if (mJobOffer != null) {
            mJobOffer.setBookmarked(bookmarked);
        }
    }

    @Override
    public void onJobApplySuccess() {
        onApplyForJobResult(JobOfferFragment.JOB_APPLY_SUCCESS);
    }

    @Override
    public void onJobApplyError() {
        onApplyForJobResult(JobOfferFragment.JOB_APPLY_ERROR);
    }

    @Override
    public void onJobApplyCancel() {
        onApplyForJobResult(JobOfferFragment.JOB_APPLY_CANCEL);
    }

    /**
     * Shared by the three dialog callbacks; for example, onJobApplyCancel passes JOB_APPLY_CANCEL,
     * the dialog is removed if it is still there, and then the result reaches the offer fragment.
     */
    private void onApplyForJobResult(@JobOfferFragment.JobApplyResult int resultCode) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("job_offer_postulate_frag_tag");
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }

        // Relay the result to the offer fragment
        Fragment jobOfferFragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // instanceof is false for null, so an empty container or a fragment of another type
        // receives nothing.
        if (jobOfferFragment instanceof JobOfferFragment) {
            ((JobOfferFragment) jobOfferFragment).onApplyForJobResult(resultCode);
        }
    }
}
