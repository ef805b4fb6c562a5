/*
 * Connects SearchResultsActivity to its layout. The constructor finds each required view by id,
 * assigns it to the activity's fields, and sends clicks on the create-alert and show-filters
 * buttons to the activity's handlers. Both button views are kept so unbind can detach their
 * listeners. unbind reverses the binding and can run only once.
 */
package fr.brisarix.jobdoe.candidat.search.listscreen;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

import fr.brisarix.jobdoe.candidat.R;

public class SearchResultsActivity_ViewBinding implements Unbinder {
  private SearchResultsActivity target;

  private View view7f0900b7;

  private View view7f0901f6;

  public SearchResultsActivity_ViewBinding(SearchResultsActivity target) {
    // Uses the window decor view as the root, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  public SearchResultsActivity_ViewBinding(final SearchResultsActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type throws here with the quoted field name.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'mNavigationView'", NavigationView.class);
    target.mPullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'mPullToRefreshLayout'", SwipeRefreshLayout.class);
    // Results on this screen are shown in a ListView.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
    target.mLoaderIndicator = Utils.findRequiredViewAsType(source, R.id.loaderIndicator, "field 'mLoaderIndicator'", ProgressBar.class);
    target.mGenericErrorLayout = Utils.findRequiredViewAsType(source, R.id.generic_error_occured, "field 'mGenericErrorLayout'", RelativeLayout.class);
    target.mGenericNoResultLayout = Utils.findRequiredViewAsType(source, R.id.generic_no_result, "field 'mGenericNoResultLayout'", RelativeLayout.class);
    target.mSearchSummaryTv = Utils.findRequiredViewAsType(source, R.id.searchSummaryTv, "field 'mSearchSummaryTv'", TextView.class);
    target.mFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragmentContainer, "field 'mFragmentContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.createAlertBtn, "method 'onCreateAlertBtnClick'");
    view7f0900b7 = view;
    // Debouncing ignores repeat clicks that arrive before the first is handled, so
    // onCreateAlertBtnClick runs once per quick double tap.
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
    SearchResultsActivity target = this.target;
    // Clearing the target first makes a second unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mDrawer = null;
    target.mNavigationView = null;
    target.mPullToRefreshLayout = null;
    target.mListView = null;
    target.mLoaderIndicator = null;
    target.mGenericErrorLayout = null;
    target.mGenericNoResultLayout = null;
    target.mSearchSummaryTv = null;
    target.mFragmentContainer = null;

    // Detaching listeners releases the anonymous listeners' hold on the activity.
    view7f0900b7.setOnClickListener(null);
    view7f0900b7 = null;
    view7f0901f6.setOnClickListener(null);
    view7f0901f6 = null;
  }
}
