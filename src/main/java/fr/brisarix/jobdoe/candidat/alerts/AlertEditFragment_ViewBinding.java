/*
 * Connects AlertEditFragment to its inflated view. It looks up the three views the fragment uses,
 * stores them in the fragment's fields, and wires the cancel, delete and save buttons to the
 * fragment's click methods. unbind reverses all of this and can run only once.
 */
package fr.brisarix.jobdoe.candidat.alerts;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fr.brisarix.jobdoe.candidat.R;

public class AlertEditFragment_ViewBinding implements Unbinder {
  private AlertEditFragment target;

  private View cancelBtnView;
  private View deleteBtnView;
  private View saveBtnView;

  public AlertEditFragment_ViewBinding(final AlertEditFragment target, View source) {
    this.target = target;

    // These lookups throw if the id is absent or the view has another type, and the description
    // string names the field or method in the message.
    target.mLoaderIndicator = Utils.findRequiredViewAsType(source, R.id.loaderIndicator, "field 'mLoaderIndicator'", ProgressBar.class);
    target.mAlertLabelTv = Utils.findRequiredViewAsType(source, R.id.alertLabelTv, "field 'mAlertLabelTv'", TextView.class);
    target.mfrequenciesRadioGroup = Utils.findRequiredViewAsType(source, R.id.frequenciesRadioGroup, "field 'mfrequenciesRadioGroup'", RadioGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.cancelBtn, "method 'onCancelBtnClick'");
    cancelBtnView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous click's handling is
    // released, so a rapid double tap calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteBtn, "method 'onDeleteBtnClick'");
    deleteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.saveBtn, "method 'onSaveBtnClick'");
    saveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    AlertEditFragment target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoaderIndicator = null;
    target.mAlertLabelTv = null;
    target.mfrequenciesRadioGroup = null;

    // Removing the listeners stops the buttons from calling into a fragment whose bindings are
    // cleared.
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
  }
}
