/*
 * Connects SearchResultsActivity_SAVE2 to its layout. The constructor looks up each required view
 * by id, stores it in the activity's fields and wires the create-alert and show-filters buttons to
 * the activity's handlers. The two button views are kept in fields so that unbind can detach their
 * listeners. unbind undoes the constructor's work and is allowed only once per binding; a second
 * call throws.
 */
package fr.brisarix.jobdoe.candidat.search.listscreen;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

import fr.brisarix.jobdoe.candidat.R;

public class SearchResultsActivity_SAVE2_ViewBinding implements Unbinder {
  private SearchResultsActivity_SAVE2 target;

  /**
   * Create-alert button, kept only so unbind can remove its click listener.
   */
  private View view7f0900b7;

  /**
   * Show-filters button, kept for the same reason.
   */
  private View view7f0901f6;

  /**
   * Binds under the activity's window decor view, so the layout must already be set with
   * setContentView.
   */
  public SearchResultsActivity_SAVE2_ViewBinding(SearchResultsActivity_SAVE2 target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchResultsActivity_SAVE2_ViewBinding(final SearchResultsActivity_SAVE2 target,
                                                 View source) {
    this.target = target;

    View view;
    // Each lookup throws with the quoted field name if the id is missing or the view has another
    // type, so a layout lacking any of these views cannot be bound.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'mNavigationView'", NavigationView.class);
    target.mPullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'mPullToRefreshLayout'", SwipeRefreshLayout.class);
    // This screen binds a RecyclerView and a NestedScrollView for its results.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoaderIndicator = Utils.findRequiredViewAsType(source, R.id.loaderIndicator, "field 'mLoaderIndicator'", ProgressBar.class);
    target.mGenericErrorLayout = Utils.findRequiredViewAsType(source, R.id.generic_error_occured, "field 'mGenericErrorLayout'", RelativeLayout.class);
    target.mGenericNoResultLayout = Utils.findRequiredViewAsType(source, R.id.generic_no_result, "field 'mGenericNoResultLayout'", RelativeLayout.class);
    target.mSearchSummaryTv = Utils.findRequiredViewAsType(source, R.id.searchSummaryTv, "field 'mSearchSummaryTv'", TextView.class);
    target.mFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragmentContainer, "field 'mFragmentContainer'", FrameLayout.class);
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'mNestedScrollView'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.createAlertBtn, "method 'onCreateAlertBtnClick'");
    view7f0900b7 = view;
    // The debouncing listener drops repeat clicks that arrive before the first one is handled, so
    // a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateAlertBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.showFiltersBtn, "method 'onShowFiltersBtnClick'");
    view7f0901f6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowFiltersBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    SearchResultsActivity_SAVE2 target = this.target;
    // The target is cleared before the fields, so a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mDrawer = null;
    target.mNavigationView = null;
    target.mPullToRefreshLayout = null;
    target.mRecyclerView = null;
    target.mLoaderIndicator = null;
    target.mGenericErrorLayout = null;
    target.mGenericNoResultLayout = null;
    target.mSearchSummaryTv = null;
    target.mFragmentContainer = null;
    target.mNestedScrollView = null;

    // Removing the listeners drops the anonymous listeners' hold on the activity, so the views no
    // longer keep it reachable.
    view7f0900b7.setOnClickListener(null);
    view7f0900b7 = null;
    view7f0901f6.setOnClickListener(null);
    view7f0901f6 = null;
  }
}
