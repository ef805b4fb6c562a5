/*
 * Connects MyCvActivity to its layout. The constructor looks up each required view by id under a
 * root view and stores it in the activity's fields. It also wires eleven clickable views to the
 * activity's handler methods through debouncing listeners. Those eleven views are also kept in
 * this object's own fields, so that unbind can detach their listeners later. unbind undoes all of
 * this once: it nulls every activity field set here, removes the listeners and drops the reference
 * to the activity.
 */
package fr.brisarix.jobdoe.candidat.cv;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.components.InnerGridView;

public class MyCvActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled here. unbind sets this to null, which marks the binding as
   * cleared and makes any later unbind call throw.
   */
  private MyCvActivity target;

  /**
   * Each of these eleven views gets a click listener in the constructor. They are held only so
   * unbind can call setOnClickListener(null) on them.
   */
  private View uploadCvBtnView;
  private View showCvBtnView;
  private View deleteCvBtnView;
  private View profileDescriptionEditView;
  private View xpDomainAddBtnView;
  private View centerOfInterestAddBtnView;
  private View licenceAddBtnView;
  private View languageAddBtnView;
  private View formationAddBtnView;
  private View proXpAddBtnView;
  private View searchedJobAddBtnView;

  /**
   * Searches from the window's decor view, so it must run after the activity's layout has been
   * set. Otherwise the required lookups find nothing and throw.
   */
  public MyCvActivity_ViewBinding(MyCvActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup here is required. A missing id or a view of another type makes the call throw,
   * and the quoted description names the field or method that needed it. Fields are assigned in
   * the order written, so a failure partway leaves the earlier ones already set on the activity.
   */
  public MyCvActivity_ViewBinding(final MyCvActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it holds the found view while that view is cast, stored and
    // given its listener.
    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'mNavigationView'", NavigationView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
    target.mProXpGridView = Utils.findRequiredViewAsType(source, R.id.proExperiencesGridView, "field 'mProXpGridView'", InnerGridView.class);
    target.msearchedJobsGridView = Utils.findRequiredViewAsType(source, R.id.searchedJobsGridView, "field 'msearchedJobsGridView'", InnerGridView.class);
    target.mFormationGridView = Utils.findRequiredViewAsType(source, R.id.formationGridView, "field 'mFormationGridView'", InnerGridView.class);
    target.mLanguagesGridView = Utils.findRequiredViewAsType(source, R.id.languagesGridView, "field 'mLanguagesGridView'", InnerGridView.class);
    target.mXpDomainsGridView = Utils.findRequiredViewAsType(source, R.id.xpDomainsGridView, "field 'mXpDomainsGridView'", InnerGridView.class);
    target.mLicencesGridView = Utils.findRequiredViewAsType(source, R.id.licencesGridView, "field 'mLicencesGridView'", InnerGridView.class);
    target.mCenterOfInterestGridView = Utils.findRequiredViewAsType(source, R.id.centerOfInterestGridView, "field 'mCenterOfInterestGridView'", InnerGridView.class);
    target.mLoggedInUserNeededLayout = Utils.findRequiredViewAsType(source, R.id.logged_in_user_needed, "field 'mLoggedInUserNeededLayout'", RelativeLayout.class);
    target.mGenericErrorLayout = Utils.findRequiredViewAsType(source, R.id.generic_error_occured, "field 'mGenericErrorLayout'", RelativeLayout.class);
    target.mLoaderIndicator = Utils.findRequiredViewAsType(source, R.id.loaderIndicator, "field 'mLoaderIndicator'", ProgressBar.class);
    target.mCvLoading = Utils.findRequiredViewAsType(source, R.id.cvLoading, "field 'mCvLoading'", ProgressBar.class);
    target.mProfileDescription = Utils.findRequiredViewAsType(source, R.id.profileDescriptionTv, "field 'mProfileDescription'", TextView.class);
    // Buttons that have both a field and a handler are looked up once as plain Views and then cast
    // to AppCompatButton for the field, so one lookup serves both uses.
    view = Utils.findRequiredView(source, R.id.uploadCvBtn, "field 'mUploadCvBtn' and method 'onUploadCvBtnClick'");
    target.mUploadCvBtn = Utils.castView(view, R.id.uploadCvBtn, "field 'mUploadCvBtn'", AppCompatButton.class);
    uploadCvBtnView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previously accepted click
    // has been released. A fast double tap therefore reaches onUploadCvBtnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUploadCvBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.showCvBtn, "field 'mShowCvBtn' and method 'onShowCvBtnClick'");
    target.mShowCvBtn = Utils.castView(view, R.id.showCvBtn, "field 'mShowCvBtn'", AppCompatButton.class);
    showCvBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowCvBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteCvBtn, "field 'mDeleteCvBtn' and method 'onDeleteCvBtnClick'");
    target.mDeleteCvBtn = Utils.castView(view, R.id.deleteCvBtn, "field 'mDeleteCvBtn'", AppCompatButton.class);
    deleteCvBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteCvBtnClick();
      }
    });
    // From here on, the views have a handler but no activity field, so they are not cast. The
    // saved reference is the only one kept.
    view = Utils.findRequiredView(source, R.id.profileDescriptionEdit, "method 'onProfileDescriptionEditClick'");
    profileDescriptionEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileDescriptionEditClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.xpDomainAddBtn, "method 'onXpDomainAddBtnClick'");
    xpDomainAddBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onXpDomainAddBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.centerOfInterestAddBtn, "method 'onCenterOfInterestAddBtnClick'");
    centerOfInterestAddBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCenterOfInterestAddBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.licenceAddBtn, "method 'onLicenceAddBtnClick'");
    licenceAddBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLicenceAddBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.languageAddBtn, "method 'onLanguageAddBtnClick'");
    languageAddBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLanguageAddBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.formationAddBtn, "method 'onFormationAddBtnClick'");
    formationAddBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFormationAddBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.proXpAddBtn, "method 'onProXpAddBtnClick'");
    proXpAddBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProXpAddBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchedJobAddBtn, "method 'onSearchJobAddBtnClick'");
    searchedJobAddBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchJobAddBtnClick();
      }
    });
  }

  /**
   * Call at most once per binding. After it returns, the activity's bound fields read as null.
   */
  @Override
  public void unbind() {
    MyCvActivity target = this.target;
    // A null target means unbind already ran. Throwing here stops a second call before it reaches
    // the already-nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the resets, which use the local copy instead.
    this.target = null;

    target.mToolbar = null;
    target.mDrawer = null;
    target.mNavigationView = null;
    target.mScrollView = null;
    target.mProXpGridView = null;
    target.msearchedJobsGridView = null;
    target.mFormationGridView = null;
    target.mLanguagesGridView = null;
    target.mXpDomainsGridView = null;
    target.mLicencesGridView = null;
    target.mCenterOfInterestGridView = null;
    target.mLoggedInUserNeededLayout = null;
    target.mGenericErrorLayout = null;
    target.mLoaderIndicator = null;
    target.mCvLoading = null;
    target.mProfileDescription = null;
    target.mUploadCvBtn = null;
    target.mShowCvBtn = null;
    target.mDeleteCvBtn = null;

    // Each anonymous listener captured the activity through target. Removing the listener stops
    // the view from holding the activity, and nulling the field stops this binding from holding
    // the view.
    uploadCvBtnView.setOnClickListener(null);
    uploadCvBtnView = null;
    showCvBtnView.setOnClickListener(null);
    showCvBtnView = null;
    deleteCvBtnView.setOnClickListener(null);
    deleteCvBtnView = null;
    profileDescriptionEditView.setOnClickListener(null);
    profileDescriptionEditView = null;
    xpDomainAddBtnView.setOnClickListener(null);
    xpDomainAddBtnView = null;
    centerOfInterestAddBtnView.setOnClickListener(null);
    centerOfInterestAddBtnView = null;
    licenceAddBtnView.setOnClickListener(null);
    licenceAddBtnView = null;
    languageAddBtnView.setOnClickListener(null);
    languageAddBtnView = null;
    formationAddBtnView.setOnClickListener(null);
    formationAddBtnView = null;
    proXpAddBtnView.setOnClickListener(null);
    proXpAddBtnView = null;
    searchedJobAddBtnView.setOnClickListener(null);
    searchedJobAddBtnView = null;
  }
}
