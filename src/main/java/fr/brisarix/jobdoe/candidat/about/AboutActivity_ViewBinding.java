/*
 * Looks up the About screen's views under a root view, stores them into the activity's fields, and
 * connects switch changes and clicks to the activity's handler methods. The constructor does all
 * the wiring. unbind() undoes it once: it clears those fields and detaches every listener, using
 * its own saved references to the views. A second unbind() call throws.
 */
package fr.brisarix.jobdoe.candidat.about;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

import fr.brisarix.jobdoe.candidat.R;

public class AboutActivity_ViewBinding implements Unbinder {

  private AboutActivity target;

  private View acceptAnalyticsSwitchView;
  private View acceptCrashlyticsSwitchView;
  private View resetAnalyticsBtnView;
  private View legalInfoTvView;
  private View termOfUseTvView;
  private View faqTvView;

  public AboutActivity_ViewBinding(AboutActivity target) {
    // The window's decor view is the lookup root, so the activity's content view must already be
    // set, as onCreate does with setContentView before binding.
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    // Toolbar & Menu
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'mNavigationView'", NavigationView.class);
    // WebBrowserFragment container
    target.mFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragmentContainer, "field 'mFragmentContainer'", FrameLayout.class);

    // Analytics & Crashlytics switch buttons
    View view = null;
    // A required lookup fails at binding time if the layout has no view with this id; the text
    // names the field and method for that failure.
    view = Utils.findRequiredView(source, R.id.acceptAnalyticsSwitch, "field 'mAcceptAnalyticsSwitch' and method 'onAnalyticsToggle'");
    target.mAcceptAnalyticsSwitch = Utils.castView(view, R.id.acceptAnalyticsSwitch, "field 'mAcceptAnalyticsSwitch'", Switch.class);
    // Kept here because unbind() nulls the activity's switch field before removing this listener.
    acceptAnalyticsSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) { target.onAnalyticsToggle(p0, p1); }
      });
    // Reset so each lookup starts from a fresh local.
    view = null;

    view = Utils.findRequiredView(source, R.id.acceptCrashlyticsSwitch, "field 'mAcceptCrashlyticsSwitch' and method 'onCrashlyticsToggle'");
    target.mAcceptCrashlyticsSwitch = Utils.castView(view, R.id.acceptCrashlyticsSwitch, "field 'mAcceptCrashlyticsSwitch'", Switch.class);
    acceptCrashlyticsSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) { target.onCrashlyticsToggle(p0, p1); }
      });
    view = null;

    // Reset Analytics data button
    view = Utils.findRequiredView(source, R.id.resetAnalyticsBtn, "field 'mResetAnalyticsBtn' and method 'onResetAnalyticsClick'");
    target.mResetAnalyticsBtn = Utils.castView(view, R.id.resetAnalyticsBtn, "field 'mResetAnalyticsBtn'", Button.class);
    resetAnalyticsBtnView = view;
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) { target.onResetAnalyticsClick(p0); }
      });
    view = null;

    // Menu TextViews
    view = Utils.findRequiredView(source, R.id.legalInfoTv, "method 'onTextViewClick'");
    legalInfoTvView = view;
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) { target.onTextViewClick(p0); }
      });
    view = null;

    view = Utils.findRequiredView(source, R.id.termOfUseTv, "method 'onTextViewClick'");
    termOfUseTvView = view;
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) { target.onTextViewClick(p0); }
      });
    view = null;

    view = Utils.findRequiredView(source, R.id.faqTv, "method 'onTextViewClick'");
    faqTvView = view;
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) { target.onTextViewClick(p0); }
      });
    view = null;

  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // A null target marks bindings as already cleared, so calling unbind() twice fails loudly
    // instead of touching null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the early check above catches any later call.
    this.target = null;

    target.mToolbar = null;
    target.mDrawer = null;
    target.mNavigationView = null;
    target.mFragmentContainer = null;
    target.mAcceptAnalyticsSwitch = null;
    target.mAcceptCrashlyticsSwitch = null;
    target.mResetAnalyticsBtn = null;

    ((CompoundButton) acceptAnalyticsSwitchView).setOnCheckedChangeListener(null);
    acceptAnalyticsSwitchView = null;
    ((CompoundButton) acceptCrashlyticsSwitchView).setOnCheckedChangeListener(null);
    acceptCrashlyticsSwitchView = null;
    resetAnalyticsBtnView.setOnClickListener(null);
    resetAnalyticsBtnView = null;
    legalInfoTvView.setOnClickListener(null);
    legalInfoTvView = null;
    termOfUseTvView.setOnClickListener(null);
    termOfUseTvView = null;
    faqTvView.setOnClickListener(null);
    faqTvView = null;
  }
}
