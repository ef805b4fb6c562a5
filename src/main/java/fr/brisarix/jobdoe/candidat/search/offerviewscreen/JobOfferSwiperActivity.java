/*
 * Full-screen pager that shows loaded job offers one at a time, starting at the offer the user
 * picked in the result list. It gives its adapter the OffersSearchResult kept by the application's
 * JobSearchHelper. Pages fetched while the user swipes are appended to that shared list and appear
 * after notifyDataSetChanged. The page indicator shows the position within one results page, while
 * the title shows the absolute position out of the total result count. The activity also hosts the
 * apply dialog, passes its outcome to the visible offer fragment, and keeps the bookmark flags of
 * loaded offers in step.
 */
package fr.brisarix.jobdoe.candidat.search.offerviewscreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.rd.PageIndicatorView;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.search.JobSearchHelper;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.activities.JobDoeActivity;
import fr.brisarix.jobdoe.candidat.util.animation.ZoomOutPageTransformer;
import fr.brisarix.jobdoe.candidat.util.components.EndlessSwipeListener;
import fr.brisarix.jobdoe.candidat.util.components.ViewPagerCustom;
import fr.brisarix.jobdoe.candidat.util.pojo.JobSearch;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.JobOffer;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.OffersSearchResult;
import fr.brisarix.jobdoe.candidat.util.webservices.RESTServices;

import java.io.IOException;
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

public class JobOfferSwiperActivity extends JobDoeActivity implements JobOfferFragment.OnJobOfferFragmentListener, JobOfferPostulateFragment.OnJobOfferPostulateListener {

    @BindView(R.id.loaderIndicator) ProgressBar mLoaderIndicator;
    @BindView(R.id.pageIndicatorView) PageIndicatorView mPagerIndicator;
    @BindView(R.id.pager) ViewPagerCustom mPager;
    private JobOfferPagerAdapter mPagerAdapter;
    /**
     * At first this is the helper's result. After each fetched page it points to that page's own
     * response, so its data list is then not the full list.
     */
    private OffersSearchResult mOffersSearchResult;
    /**
     * Total match count from the server, read once in onCreate for the title.
     */
    private int totalResults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.job_offer_swiper_activity);

        ButterKnife.bind(this);

        // Get the current search results.
        JobSearchHelper jobSearchHelper = ((JobDoeApp)getApplication()).getJobSearchHelper();
        mOffersSearchResult = jobSearchHelper.getOffersSearchResult();

        // Get the offer position selected in the list.
        final int position = jobSearchHelper.getJobSearchItemListPosition();
        totalResults = mOffersSearchResult.getExtra().getNbResults();
        // Titles are 1-based, so position 0 is shown as 1.
        setAppBarTitle(position + 1);

        // The adapter gets the same object the helper holds, so offers appended through the helper
        // reach it.
        mPagerAdapter = new JobOfferPagerAdapter(this, getSupportFragmentManager(), mOffersSearchResult);

        // Set adapter on the ViewPager.
        mPager.setAdapter(mPagerAdapter);
        // The page-change listener is attached only later, so this initial selection does not fire
        // onPageSelected; that is why the title and indicator are set by hand.
        mPager.setCurrentItem(position);
        mPager.setScrollDuration(500);
        mPager.setSwipeMode(ViewPagerCustom.SWIPE_MODE_ENABLED);
        mPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // The page number and page size of the last loaded results page are used to seed the
        // endless listener.
        final int pageNb = mOffersSearchResult.getExtra().getPage();
        final int pageSize = mOffersSearchResult.getExtra().getLimit();

        // Attach a swipe listener to the mPager container.
        EndlessSwipeListener endlessSwipeListener = new EndlessSwipeListener(pageSize / 2, pageNb) {

            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                // preload offers only if more offers are available
                if(mOffersSearchResult != null && mOffersSearchResult.getExtra().getNbResults() > totalItemsCount) {
                    loadNextDataFromApi(page);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageSelected(int position) {
                // Perform a default action on pager onPageSelected
                super.onPageSelected(position);
                setAppBarTitle(position + 1);
                ((JobDoeApp)getApplication()).getJobSearchHelper().setJobSearchItemListPosition(position);

                // The indicator dots cover one results page, so the absolute position is reduced
                // modulo the page size: with 20 per page, position 27 selects dot 7.
                position %= pageSize;
                mPagerIndicator.setSelection(position);
            }

            @Override
            public int getTotalItemCount() {
                // Counts from the adapter's result, which holds every loaded offer, rather than
                // from mOffersSearchResult.
                return mPagerAdapter.getmOffersSearchResult().getData().size();
            }
        };
        mPager.addOnPageChangeListener(endlessSwipeListener);
        // There are fewer dots than a page when fewer offers are loaded; for example, 7 offers
        // with a page size of 20 give 7 dots.
        int indicatorCount = pageSize;
        if(mOffersSearchResult.getData().size() < indicatorCount) {
            indicatorCount = mOffersSearchResult.getData().size();
        }
        mPagerIndicator.setCount(indicatorCount);

        // At least one offer must be loaded; with none, indicatorCount is zero and this modulo
        // throws ArithmeticException.
        mPagerIndicator.setSelection(mPager.getCurrentItem() % indicatorCount);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The slide-out transition is applied only when the activity is closing, not when it is
        // merely paused.
        if(isFinishing()) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    protected void onResume() {
        // Resets the field to the helper's shared result, which holds every loaded offer.
        mOffersSearchResult = ((JobDoeApp)getApplication()).getJobSearchHelper().getOffersSearchResult();
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadNextDataFromApi(int page) {
        _performSearch(page);
    }

    /*
     * Fetch the given results page and append its offers to the pager.
     */
    private void _performSearch(final int page) {
        JobSearch jobSearch = ((JobDoeApp)getApplication()).getJobSearchHelper().getSearch();

        Map<String, String> singleValuedQueryArgs = jobSearch.getSingleValuedQueryArgs();
        Map<String, String> multiValuedQueryArgs = jobSearch.getMultiValuedQueryArgs();
        // Adds the requested page number to the stored search's single-valued arguments.
        singleValuedQueryArgs.put("page", String.valueOf(page));

        mLoaderIndicator.setVisibility(View.VISIBLE);

        ClearableCookieJar cookieJar = ((JobDoeApp)getApplication()).getSessionCookieJar();

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .build();
        RESTServices rest = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build()
                .create(RESTServices.class);

        // Unlike the apply and CV calls, the search sends no CSRF token.
        Call<OffersSearchResult> call = rest.performJobOffersSearch(singleValuedQueryArgs, multiValuedQueryArgs);

        call.enqueue(new Callback<OffersSearchResult>() {
            @Override
            public void onResponse(Call<OffersSearchResult> call, Response<OffersSearchResult> response) {
                mLoaderIndicator.setVisibility(View.GONE);

                if(response.isSuccessful()) {
                    // From here on the field holds only this page's response.
                    mOffersSearchResult = response.body();

                    // Update helper and pager data
                    JobSearchHelper jobSearchHelper = ((JobDoeApp)getApplication()).getJobSearchHelper();
                    if(mOffersSearchResult != null && jobSearchHelper != null && jobSearchHelper.getOffersSearchResult() != null) {
                        // Update helper job offers list.
                        jobSearchHelper.getOffersSearchResult().getData().addAll(mOffersSearchResult.getData());
                        jobSearchHelper.getOffersSearchResult().setExtra(mOffersSearchResult.getExtra());
                        // The pager adapter holds the helper's result, so it has the new offers too.
                    }

                    // This runs even when the append was skipped; getCount then reads the
                    // unchanged list.
                    mPagerAdapter.notifyDataSetChanged();
                } else {
                    try {
                        int code = response.code();
                        String messageProvidedByServer = "";
                        /*
                            The error body may be missing or not be JSON,
                            so NPE and JSON exceptions are ignored.
                        */

                        try {
                            ResponseBody errorBody = response.errorBody();
                            Objects.requireNonNull(errorBody);
                            String errorStr = errorBody.string();
                            JSONObject jObjError = new JSONObject(errorStr);
                            messageProvidedByServer = jObjError.getString("message");
                        } catch (JSONException | NullPointerException e) {
                            // NOP cannot get error body
                        }
                        String msg = String.format(
                                Locale.getDefault(),
                                "%s (code %d : %s)",
                                getString(R.string.generic_error),
                                code,
                                messageProvidedByServer
                        );
                        // Shows the generic error with the HTTP code and any server message; no
                        // retry is made.
                        Toast.makeText(JobOfferSwiperActivity.this, msg, Toast.LENGTH_LONG).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<OffersSearchResult> call, Throwable t) {
                mLoaderIndicator.setVisibility(View.GONE);
                // A transport failure shows only a short generic toast.
                Toast.makeText(JobOfferSwiperActivity.this, R.string.generic_error_occured, Toast.LENGTH_SHORT).show();
                t.printStackTrace();
            }
        });
    }

    private void setAppBarTitle(int position) {
        // For example, position 3 out of 45 results formats job_app_bar_title with 3 and 45.
        setTitle(String.format(getString(R.string.job_app_bar_title), position, totalResults));
    }

    @Override
    public void onApplyForJob(JobOffer jobOffer) {
        FragmentManager fm = getSupportFragmentManager();
        JobOfferPostulateFragment postulateFragment = JobOfferPostulateFragment.newInstance(jobOffer);
        // The tag is how onApplyForJobResult later finds and removes this dialog.
        postulateFragment.show(fm, "job_offer_postulate_frag_tag");
    }

    @Override
    public void onToggleBookmark(JobOffer jobOffer, boolean bookmarked) {
        // Update the bookmark state in the loaded job offers list: the adapter's, which holds every
        // loaded page (the field holds only the last page received).
        for(JobOffer j: mPagerAdapter.getmOffersSearchResult().getData()) {
            // Matching is by id, so every loaded offer with that id is updated.
            if(j.get_id().equals(jobOffer.get_id())) {
                j.setBookmarked(bookmarked);
            }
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

    private void onApplyForJobResult(int resultCode) {
        // Removing the dialog by its tag is what closes it after success, error or cancel.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("job_offer_postulate_frag_tag");
        if(fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }

        // Relay the result to the current item job offer fragment
        Fragment jobOfferFragment = (Fragment)mPagerAdapter.instantiateItem(mPager, mPager.getCurrentItem());
        if(jobOfferFragment instanceof JobOfferFragment) {
            ((JobOfferFragment) jobOfferFragment).onApplyForJobResult(resultCode);
        }
    }
}
