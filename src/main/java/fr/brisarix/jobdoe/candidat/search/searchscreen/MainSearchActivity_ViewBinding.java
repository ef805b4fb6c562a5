/*
 * Wires MainSearchActivity's search screen to its layout. The constructor looks up fourteen views
 * into the activity's fields and attaches debounced click listeners to seven views, each of which
 * forwards to one or two handler methods on the activity. Each clickable view is kept in its own
 * field so that unbind can detach its listener later. unbind clears every bound field and
 * listener, and it may run only once per binding.
 */
package fr.brisarix.jobdoe.candidat.search.searchscreen;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.components.DelayAutoCompleteTextView;
import fr.brisarix.jobdoe.candidat.util.components.ViewPagerCustom;

public class MainSearchActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which uses the null value to detect a repeated
   * unbind.
   */
  private MainSearchActivity target;

  /**
   * These seven fields hold the views that got click listeners, so unbind can remove each
   * listener.
   */
  private View view7f090296;

  private View view7f09029a;

  private View view7f0901ef;

  private View view7f0901df;

  private View view7f090288;

  private View view7f0901f6;

  private View view7f0901c3;

  public MainSearchActivity_ViewBinding(MainSearchActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set, or every required lookup below throws.
    this(target, target.getWindow().getDecorView());
  }

  public MainSearchActivity_ViewBinding(final MainSearchActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws if the id is absent or the view is of another type,
    // naming the quoted field in the message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'mNavigationView'", NavigationView.class);
    target.mWhatAutocomplete = Utils.findRequiredViewAsType(source, R.id.whatAutocompleteTv, "field 'mWhatAutocomplete'", DelayAutoCompleteTextView.class);
    target.mWhereAutocomplete = Utils.findRequiredViewAsType(source, R.id.whereAutocompleteTv, "field 'mWhereAutocomplete'", DelayAutoCompleteTextView.class);
    target.mWhatLoadingIndicator = Utils.findRequiredViewAsType(source, R.id.what_loading_indicator, "field 'mWhatLoadingIndicator'", ProgressBar.class);
    target.mWhereLoadingIndicator = Utils.findRequiredViewAsType(source, R.id.where_loading_indicator, "field 'mWhereLoadingIndicator'", ProgressBar.class);
    target.mFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragmentContainer, "field 'mFragmentContainer'", FrameLayout.class);
    target.mLoaderIndicator = Utils.findRequiredViewAsType(source, R.id.loaderIndicator, "field 'mLoaderIndicator'", ProgressBar.class);
    target.mMiniPagerLoaderIndicator = Utils.findRequiredViewAsType(source, R.id.miniPagerLoading, "field 'mMiniPagerLoaderIndicator'", ProgressBar.class);
    target.mMiniPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mMiniPager'", ViewPagerCustom.class);
    target.mTotalOffersTv = Utils.findRequiredViewAsType(source, R.id.totalOffersTv, "field 'mTotalOffersTv'", TextView.class);
    // findRequiredView and castView are split here because the same view is both stored in a field
    // and given a listener.
    view = Utils.findRequiredView(source, R.id.whatClearBtn, "field 'mWhatClearBtn' and method 'onWhatClearBtnClick'");
    target.mWhatClearBtn = Utils.castView(view, R.id.whatClearBtn, "field 'mWhatClearBtn'", AppCompatImageButton.class);
    view7f090296 = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one's posted
    // re-enable has run, which filters out fast double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWhatClearBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.whereClearBtn, "field 'mWhereClearBtn' and method 'onWhereClearBtnClick'");
    target.mWhereClearBtn = Utils.castView(view, R.id.whereClearBtn, "field 'mWhereClearBtn'", AppCompatImageButton.class);
    view7f09029a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWhereClearBtnClick(p0);
      }
    });
    // This button only needs a listener, so no field of the activity is set for it.
    view = Utils.findRequiredView(source, R.id.seelAllBtn, "method 'onMiniJobSeeAllOffersClick'");
    view7f0901ef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMiniJobSeeAllOffersClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_button, "method 'onSearchBtnClick' and method 'onRootLayoutClick'");
    view7f0901df = view;
    // Each click runs onSearchBtnClick first and then onRootLayoutClick, the same handler the root
    // layout's own listener calls below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchBtnClick(p0);
        target.onRootLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.userLocationBtn, "method 'onGetUserLocationBtnClick' and method 'onRootLayoutClick'");
    view7f090288 = view;
    // Same two-step order: the location request handler first, then onRootLayoutClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetUserLocationBtnClick();
        target.onRootLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.showFiltersBtn, "method 'onShowFiltersBtnClick' and method 'onRootLayoutClick'");
    view7f0901f6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowFiltersBtnClick();
        target.onRootLayoutClick();
      }
    });
    // The root layout takes a listener too, so a tap that no clickable child consumes reaches
    // onRootLayoutClick alone.
    view = Utils.findRequiredView(source, R.id.rootLayout, "method 'onRootLayoutClick'");
    view7f0901c3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRootLayoutClick();
      }
    });
  }

  @Override
  public void unbind() {
    MainSearchActivity target = this.target;
    // A second unbind call fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the activity from holding these views after unbind.
    target.mToolbar = null;
    target.mDrawer = null;
    target.mNavigationView = null;
    target.mWhatAutocomplete = null;
    target.mWhereAutocomplete = null;
    target.mWhatLoadingIndicator = null;
    target.mWhereLoadingIndicator = null;
    target.mFragmentContainer = null;
    target.mLoaderIndicator = null;
    target.mMiniPagerLoaderIndicator = null;
    target.mMiniPager = null;
    target.mTotalOffersTv = null;
    target.mWhatClearBtn = null;
    target.mWhereClearBtn = null;

    // Each listener is removed before its view reference is dropped, so the views no longer call
    // back into the activity.
    view7f090296.setOnClickListener(null);
    view7f090296 = null;
    view7f09029a.setOnClickListener(null);
    view7f09029a = null;
    view7f0901ef.setOnClickListener(null);
    view7f0901ef = null;
    view7f0901df.setOnClickListener(null);
    view7f0901df = null;
    view7f090288.setOnClickListener(null);
    view7f090288 = null;
    view7f0901f6.setOnClickListener(null);
    view7f0901f6 = null;
    view7f0901c3.setOnClickListener(null);
    view7f0901c3 = null;
  }
}
