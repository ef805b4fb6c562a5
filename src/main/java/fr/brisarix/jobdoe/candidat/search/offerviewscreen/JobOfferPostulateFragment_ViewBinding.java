/*
 * Connects JobOfferPostulateFragment to its inflated layout. The constructor looks up the three
 * annotated views and fails if any is missing or of the wrong type. It also wires the cancel and
 * confirm buttons to their handler methods through debouncing listeners. unbind clears those
 * fields and listeners, and it works only once.
 */
package fr.brisarix.jobdoe.candidat.search.offerviewscreen;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fr.brisarix.jobdoe.candidat.R;

public class JobOfferPostulateFragment_ViewBinding implements Unbinder {
  private JobOfferPostulateFragment target;

  /**
   * The button references are kept so that unbind can detach their click listeners.
   */
  private View view7f090078;

  private View view7f0900a3;

  public JobOfferPostulateFragment_ViewBinding(final JobOfferPostulateFragment target, View source) {
    this.target = target;

    View view;
    target.mMotivationsEditTxt = Utils.findRequiredViewAsType(source, R.id.motivationEditTxt, "field 'mMotivationsEditTxt'", EditText.class);
    target.mJobTitleTv = Utils.findRequiredViewAsType(source, R.id.jobTitle, "field 'mJobTitleTv'", TextView.class);
    target.mLoadingIndicator = Utils.findRequiredViewAsType(source, R.id.loaderIndicator, "field 'mLoadingIndicator'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.cancelBtn, "method 'onCancelBtnClick'");
    view7f090078 = view;
    // A debouncing listener drops a second click that arrives before the first one has been
    // processed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirmBtn, "method 'onConfirmBtnClick'");
    view7f0900a3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    JobOfferPostulateFragment target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMotivationsEditTxt = null;
    target.mJobTitleTv = null;
    target.mLoadingIndicator = null;

    view7f090078.setOnClickListener(null);
    view7f090078 = null;
    view7f0900a3.setOnClickListener(null);
    view7f0900a3 = null;
  }
}
