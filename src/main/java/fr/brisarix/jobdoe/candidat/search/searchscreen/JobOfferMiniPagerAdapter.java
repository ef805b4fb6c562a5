/*
 * Pages through the first offers of a search result, with one MiniJobOfferFragment per offer and
 * at most five pages. The result can be swapped through setmOffersSearchResult, and getCount and
 * getItem both read it at the moment they are called.
 */
package fr.brisarix.jobdoe.candidat.search.searchscreen;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.OffersSearchResult;

class JobOfferMiniPagerAdapter extends FragmentStatePagerAdapter {

  private Context mContext;
  private OffersSearchResult mOffersSearchResult;
  /**
   * The page count is at most 5, fewer when the result holds fewer offers.
   */
  private final int MAX_VISIBLE_ITEMS = 5;

  public JobOfferMiniPagerAdapter(Context context, FragmentManager fm, OffersSearchResult mOffersSearchResult) {
    super(fm);
    mContext = context;
    this.mOffersSearchResult = mOffersSearchResult;
  }

  @Override
  public Fragment getItem(int i) {
    // getItem is called to instantiate the fragment for the given page.
    try {
      // Positions come from getCount, so i stays within the list unless the result changes between
      // the two calls.
      return MiniJobOfferFragment.newInstance(mOffersSearchResult.getData().get(i));
    } catch (IndexOutOfBoundsException e) {
      e.printStackTrace();

      return null;
    }
  }

  public OffersSearchResult getmOffersSearchResult() {
    return mOffersSearchResult;
  }

  public void setmOffersSearchResult(
      OffersSearchResult mOffersSearchResult) {
    this.mOffersSearchResult = mOffersSearchResult;
  }

  @Override
  public int getCount() {
    // For example, 3 offers give 3 pages and 12 offers give 5.
    return Math.min(MAX_VISIBLE_ITEMS, mOffersSearchResult.getData().size());
  }
}
