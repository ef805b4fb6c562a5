/*
 * Connects SearchJobDetailsFragment to its inflated layout. The constructor fills six text fields
 * and attaches debounced click handlers: close and cancel both call onCloseBtnClick, and edit
 * calls onEditBtnClick. The clicked views are kept in fields so that unbind can detach their
 * listeners and clear every reference the constructor set.
 */
package fr.brisarix.jobdoe.candidat.cv.dialogfragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fr.brisarix.jobdoe.candidat.R;

/**
 * Wires SearchJobDetailsFragment's bound fields and its click handlers to the layout, and removes
 * them all in unbind.
 */
public class SearchJobDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null then marks the binding as already cleared.
   */
  private SearchJobDetailsFragment target;

  /**
   * Kept only so that unbind can remove the listener set on this button.
   */
  private View closeBtnView;

  private View cancelBtnView;

  private View editBtnView;

  public SearchJobDetailsFragment_ViewBinding(final SearchJobDetailsFragment target, View source) {
    this.target = target;

    // Reused for each clickable view in turn.
    View view;
    target.mJobTitleTv = Utils.findRequiredViewAsType(source, R.id.jobTitleTv, "field 'mJobTitleTv'", TextView.class);
    target.mWantedSalaryTv = Utils.findRequiredViewAsType(source, R.id.wantedSalaryTv, "field 'mWantedSalaryTv'", TextView.class);
    target.mExperienceTv = Utils.findRequiredViewAsType(source, R.id.experienceTv, "field 'mExperienceTv'", TextView.class);
    target.mSearchAreasTv = Utils.findRequiredViewAsType(source, R.id.searchAreasTv, "field 'mSearchAreasTv'", TextView.class);
    target.mContractTypeTv = Utils.findRequiredViewAsType(source, R.id.contractTypeTv, "field 'mContractTypeTv'", TextView.class);
    target.mWorkDurationTv = Utils.findRequiredViewAsType(source, R.id.workDurationTv, "field 'mWorkDurationTv'", TextView.class);
    // The string names the handler in the error thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.closeBtn, "method 'onCloseBtnClick'");
    closeBtnView = view;
    // Debounced, so a rapid double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseBtnClick();
      }
    });
    // Cancel shares the close handler, so both buttons close the screen the same way.
    view = Utils.findRequiredView(source, R.id.cancelBtn, "method 'onCloseBtnClick'");
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.editBtn, "method 'onEditBtnClick'");
    editBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    SearchJobDetailsFragment target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mJobTitleTv = null;
    target.mWantedSalaryTv = null;
    target.mExperienceTv = null;
    target.mSearchAreasTv = null;
    target.mContractTypeTv = null;
    target.mWorkDurationTv = null;

    // Detaching the listeners drops their references to the fragment, so the views no longer keep
    // it reachable.
    closeBtnView.setOnClickListener(null);
    // Each view field is nulled only after its listener is removed, because the removal needs the
    // view reference.
    closeBtnView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    editBtnView.setOnClickListener(null);
    editBtnView = null;
  }
}
