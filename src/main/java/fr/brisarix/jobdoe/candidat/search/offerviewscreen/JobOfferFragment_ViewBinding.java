/*
 * Connects the fragment's annotated fields and click handlers to views in an inflated layout, and
 * undoes this in unbind. The constructor fills each field, keeps the four clickable views and
 * gives each a listener that calls the matching fragment method. unbind nulls the fields and
 * removes the listeners, and it can run only once.
 */
package fr.brisarix.jobdoe.candidat.search.offerviewscreen;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fr.brisarix.jobdoe.candidat.R;

public class JobOfferFragment_ViewBinding implements Unbinder {
  private JobOfferFragment target;

  /**
   * Kept only so unbind can remove their click listeners.
   */
  private View applyBtnView;
  private View saveBtnView;
  private View showMapBtnView;
  private View salaryInfoBtnView;

  @UiThread
  public JobOfferFragment_ViewBinding(final JobOfferFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, naming the field in
    // the message, so a layout lacking any of these views fails at bind time.
    target.mMainContainer = Utils.findRequiredViewAsType(source, R.id.content, "field 'mMainContainer'", FrameLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
    target.mJobtitleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'mJobtitleTv'", TextView.class);
    target.mLocalisation = Utils.findRequiredViewAsType(source, R.id.localisationTv, "field 'mLocalisation'", TextView.class);
    target.mContractTypeTv = Utils.findRequiredViewAsType(source, R.id.contractTypeTv, "field 'mContractTypeTv'", TextView.class);
    target.mContractDurationTv = Utils.findRequiredViewAsType(source, R.id.contractDurationTv, "field 'mContractDurationTv'", TextView.class);
    target.mWorkDurationTv = Utils.findRequiredViewAsType(source, R.id.workDurationTv, "field 'mWorkDurationTv'", TextView.class);
    target.mCompanyTv = Utils.findRequiredViewAsType(source, R.id.companyTv, "field 'mCompanyTv'", TextView.class);
    target.mBusinessSectorTv = Utils.findRequiredViewAsType(source, R.id.businessSectorTv, "field 'mBusinessSectorTv'", TextView.class);
    target.mYearsXpTv = Utils.findRequiredViewAsType(source, R.id.yearsXpTv, "field 'mYearsXpTv'", TextView.class);
    target.mSalaryTv = Utils.findRequiredViewAsType(source, R.id.salaryTv, "field 'mSalaryTv'", TextView.class);
    target.mJobDescriptionTv = Utils.findRequiredViewAsType(source, R.id.jobDescriptionTv, "field 'mJobDescriptionTv'", TextView.class);
    // Apply and save are both a field and a click target, so one lookup serves both the cast and
    // the listener.
    view = Utils.findRequiredView(source, R.id.applyBtn, "field 'mApplyBtn' and method 'onApplyForJobClick'");
    target.mApplyBtn = Utils.castView(view, R.id.applyBtn, "field 'mApplyBtn'", Button.class);
    applyBtnView = view;
    // The debouncing listener drops clicks that come in quick succession, before it re-enables
    // itself on the main thread, so a double tap starts one apply flow.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onApplyForJobClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.saveBtn, "field 'mSaveBtn' and method 'onSaveOfferBtnClick'");
    target.mSaveBtn = Utils.castView(view, R.id.saveBtn, "field 'mSaveBtn'", Button.class);
    saveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveOfferBtnClick(p0);
      }
    });
    target.mMoreContentIndicator = Utils.findRequiredViewAsType(source, R.id.moreContentIndicator, "field 'mMoreContentIndicator'", ImageView.class);
    target.mMapFragmentContainer = Utils.findRequiredViewAsType(source, R.id.mapFragmentContainer, "field 'mMapFragmentContainer'", FrameLayout.class);
    // The map and salary info buttons only get listeners; the fragment has no field for them.
    view = Utils.findRequiredView(source, R.id.showMapBtn, "method 'onShowMapBtnClick'");
    showMapBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowMapBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.salaryInfoBtn, "method 'onSalaryInfoBtnClick'");
    salaryInfoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The salary handler takes no view, so the clicked view is not passed on.
        target.onSalaryInfoBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    JobOfferFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so fragment code must not touch them after
    // unbinding.
    target.mMainContainer = null;
    target.mScrollView = null;
    target.mJobtitleTv = null;
    target.mLocalisation = null;
    target.mContractTypeTv = null;
    target.mContractDurationTv = null;
    target.mWorkDurationTv = null;
    target.mCompanyTv = null;
    target.mBusinessSectorTv = null;
    target.mYearsXpTv = null;
    target.mSalaryTv = null;
    target.mJobDescriptionTv = null;
    target.mApplyBtn = null;
    target.mSaveBtn = null;
    target.mMoreContentIndicator = null;
    target.mMapFragmentContainer = null;

    // Each kept view loses its listener, so the fragment can no longer be reached through these
    // clicks.
    applyBtnView.setOnClickListener(null);
    applyBtnView = null;
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
    showMapBtnView.setOnClickListener(null);
    showMapBtnView = null;
    salaryInfoBtnView.setOnClickListener(null);
    salaryInfoBtnView = null;
  }
}
