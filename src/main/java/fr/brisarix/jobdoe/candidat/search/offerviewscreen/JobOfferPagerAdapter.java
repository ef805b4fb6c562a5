/*
 * Supplies one JobOfferFragment per loaded offer to a view pager, reading offers from an
 * OffersSearchResult it keeps by reference. The page count follows the size of that result's data
 * list, so offers appended to that same list become new pages once notifyDataSetChanged is called.
 */
package fr.brisarix.jobdoe.candidat.search.offerviewscreen;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.JobOffer;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.OffersSearchResult;

class JobOfferPagerAdapter extends FragmentStatePagerAdapter {
    private Context mContext;
    private OffersSearchResult mOffersSearchResult;

    /**
     * The single-argument FragmentStatePagerAdapter constructor is deprecated in androidx, so its
     * warning is silenced here.
     */
    @SuppressWarnings("deprecation")
    public JobOfferPagerAdapter(Context context, FragmentManager fm, OffersSearchResult offersSearchResult) {
        super(fm);
        mContext = context;
        mOffersSearchResult = offersSearchResult;
    }

    @Override
    public Fragment getItem(int position) {
        // Page position shows offer position of the loaded offers.
        return JobOfferFragment.newInstance(mOffersSearchResult.getData().get(position));
    }

    @Override
    public int getCount() {
        // The count is the number of offers loaded into getData(), which grows as pages load.
        return mOffersSearchResult.getData().size();
    }

    public OffersSearchResult getmOffersSearchResult() {
        return mOffersSearchResult;
    }

    /**
     * Swapping the result does not refresh the pages by itself; notifyDataSetChanged is still
     * needed afterwards.
     */
    public void setmOffersSearchResult(OffersSearchResult mOffersSearchResult) {
        this.mOffersSearchResult = mOffersSearchResult;
    }
}
