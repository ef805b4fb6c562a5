package fr.brisarix.jobdoe.candidat.util.components;

import androidx.viewpager.widget.ViewPager;

/**
 * Chargement progressif d'un ViewPager : quand la page affichée arrive à visibleThreshold pages
 * de la fin, onLoadMore demande la page de résultats suivante. Pas d'autre demande tant que le
 * nombre de pages n'a pas augmenté.
 */
public abstract class EndlessSwipeListener implements ViewPager.OnPageChangeListener {
    // The minimum amount of pages after the current one before loading more.
    private int visibleThreshold = 5;
    // The last results page loaded
    private int currentPage;
    // The total number of items when the last load was asked
    private int previousTotalItemCount = 0;
    // True while waiting for the last load.
    private boolean loading = false;

    /**
     * @param visibleThreshold nombre de pages restantes qui déclenche le chargement
     * @param startPage page de résultats déjà chargée
     */
    public EndlessSwipeListener(int visibleThreshold, int startPage) {
        this.visibleThreshold = visibleThreshold;
        this.currentPage = startPage;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int totalItemCount = getTotalItemCount();

        // The items asked for have arrived: the next page can be asked.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            currentPage++;
        }

        if (!loading && (position + visibleThreshold) >= totalItemCount) {
            previousTotalItemCount = totalItemCount;
            loading = onLoadMore(currentPage + 1, totalItemCount);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * @return true if more data is being loaded; false if there is no more data to load
     */
    public abstract boolean onLoadMore(int page, int totalItemsCount);

    /**
     * @return the number of items currently held by the pager's adapter
     */
    public abstract int getTotalItemCount();
}
