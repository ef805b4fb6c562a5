package fr.brisarix.jobdoe.candidat.search.offerviewscreen;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rd.PageIndicatorView;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.components.ViewPagerCustom;

/**
 * class JobOfferSwiperActivity_ViewBinding
 *  - Contient les binding ButterKnife
 */

public class JobOfferSwiperActivity_ViewBinding implements Unbinder {
    private JobOfferSwiperActivity target; // Activité JobOfferSwiperActivity

    public JobOfferSwiperActivity_ViewBinding (JobOfferSwiperActivity target) {
        // The decor view is used as the search root, so every id in the window can be found.
        this(target, target.getWindow().getDecorView());
    }

    public JobOfferSwiperActivity_ViewBinding (JobOfferSwiperActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type.
        target.mLoaderIndicator = Utils.findRequiredViewAsType(source, R.id.loaderIndicator, "field 'mLoaderIndicator'", ProgressBar.class);
        target.mPagerIndicator = Utils.findRequiredViewAsType(source, R.id.pageIndicatorView, "field 'mPagerIndicator'", PageIndicatorView.class);
        target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPagerCustom.class);
    }

    @Override
    public void unbind() {
        JobOfferSwiperActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLoaderIndicator = null;
        target.mPagerIndicator = null;
        target.mPager = null;
    }
}
