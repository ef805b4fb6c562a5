package fr.brisarix.jobdoe.candidat.search.offerviewscreen;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.JobOffer;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.OffersSearchResult;

class JobOfferPagerAdapter extends FragmentStatePagerAdapter {
    private Context mContext;
    private OffersSearchResult mOffersSearchResult;

    /**
     * The single-argument FragmentStatePagerAdapter constructor is deprecated, hence the
     * suppression.
     */
    @SuppressWarnings("deprecation")
    public JobOfferPagerAdapter(Context context, FragmentManager fm, OffersSearchResult offersSearchResult) {
        super(fm);
        mContext = context;
        mOffersSearchResult = offersSearchResult;
    }

    @Override
    public Fragment getItem(int position) {
        // Falls back to the first offer when the context is not an Activity, because the selected
        // position is read through the Activity's application.
        int jobSearchItemListPosition = 0;

        if (mContext instanceof Activity) {
            jobSearchItemListPosition = ((JobDoeApp) (((Activity) mContext).getApplication())).getJobSearchHelper().getJobSearchItemListPosition();
        }

        return JobOfferFragment.newInstance(mOffersSearchResult.getData().get(jobSearchItemListPosition));
    }

    @Override
    public int getCount() {
        // The count is the server-reported total of results, not the number of offers loaded into
        // getData().
        return mOffersSearchResult.getExtra().getNbResults();
    }

    public OffersSearchResult getmOffersSearchResult() {
        return mOffersSearchResult;
    }

    public void setmOffersSearchResult(OffersSearchResult mOffersSearchResult) {
        this.mOffersSearchResult = mOffersSearchResult;
    }
}
