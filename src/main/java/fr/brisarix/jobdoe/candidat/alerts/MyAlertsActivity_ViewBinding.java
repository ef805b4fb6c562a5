/*
 * Writes ten view fields of a MyAlertsActivity by looking up ids under a root view, and clears
 * them again on unbind. The one-argument constructor takes the activity window's decor view as
 * root, so it must run after the content view is set. Lookups run in a fixed order, and the first
 * id that is missing or has the wrong type throws, leaving the fields before it assigned.
 */
package fr.brisarix.jobdoe.candidat.alerts;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

import fr.brisarix.jobdoe.candidat.R;

/**
 * Binds MyAlertsActivity's view fields from its layout. unbind() undoes every step so the views can be
 * released.
 */
public class MyAlertsActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; set by the constructor and nulled by unbind, which uses it to detect a
   * second call.
   */
  private MyAlertsActivity target;

  public MyAlertsActivity_ViewBinding(MyAlertsActivity target) {
    // The decor view is the window's root, so every id of the content layout, from the drawer to
    // the list, lies beneath it.
    this(target, target.getWindow().getDecorView());
  }

  public MyAlertsActivity_ViewBinding(MyAlertsActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field when the id is absent or
    // the view is not of the given class; the set covers the list, drawer, navigation view,
    // toolbar and the loader, error, login-needed, no-result and pull-to-refresh views.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
    target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'mNavigationView'", NavigationView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mLoaderIndicator = Utils.findRequiredViewAsType(source, R.id.loaderIndicator, "field 'mLoaderIndicator'", ProgressBar.class);
    target.mGenericErrorLayout = Utils.findRequiredViewAsType(source, R.id.generic_error_occured, "field 'mGenericErrorLayout'", RelativeLayout.class);
    target.mLoggedInUserNeededLayout = Utils.findRequiredViewAsType(source, R.id.logged_in_user_needed, "field 'mLoggedInUserNeededLayout'", RelativeLayout.class);
    target.mGenericNoResultLayout = Utils.findRequiredViewAsType(source, R.id.generic_no_result, "field 'mGenericNoResultLayout'", RelativeLayout.class);
    target.mGenericNoResultText = Utils.findRequiredViewAsType(source, R.id.genericNoResultText, "field 'mGenericNoResultText'", TextView.class);
    target.mPullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'mPullToRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MyAlertsActivity target = this.target;
    // Nulling target before clearing makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the view tree be collected while the activity object
    // lives on; the activity must not touch these fields afterwards.
    target.mListView = null;
    target.mDrawer = null;
    target.mNavigationView = null;
    target.mToolbar = null;
    target.mLoaderIndicator = null;
    target.mGenericErrorLayout = null;
    target.mLoggedInUserNeededLayout = null;
    target.mGenericNoResultLayout = null;
    target.mGenericNoResultText = null;
    target.mPullToRefreshLayout = null;
  }
}
