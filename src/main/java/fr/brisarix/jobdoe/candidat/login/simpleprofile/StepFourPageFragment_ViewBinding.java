/*
 * Binds a StepFourPageFragment to its inflated layout. The constructor assigns the fragment's five
 * view fields from the given root and wires the finish button to onFinishBtnClick, and unbind
 * undoes both. The fragment reads these fields right after binding in onCreateView, so binding
 * must run before that setup code.
 */
package fr.brisarix.jobdoe.candidat.login.simpleprofile;

import android.view.View;
import android.widget.GridLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.components.DelayAutoCompleteTextView;
import fr.brisarix.jobdoe.candidat.util.components.ItemSelectionSourceDetectableSpinner;

public class StepFourPageFragment_ViewBinding implements Unbinder {
  private StepFourPageFragment target;

  private View finishBtnView;

  /**
   * Only a two-argument constructor exists, since a fragment has no window of its own; source is
   * the root view to search, here the view the fragment inflated.
   */
  public StepFourPageFragment_ViewBinding(final StepFourPageFragment target, View source) {
    this.target = target;

    View view;
    target.mJobTitleAutocomplete = Utils.findRequiredViewAsType(source, R.id.jobTitle, "field 'mJobTitleAutocomplete'", DelayAutoCompleteTextView.class);
    target.mJobLoadingIndicator = Utils.findRequiredViewAsType(source, R.id.job_loading_indicator, "field 'mJobLoadingIndicator'", ProgressBar.class);
    target.mRegionsGrid = Utils.findRequiredViewAsType(source, R.id.regionGrid, "field 'mRegionsGrid'", GridLayout.class);
    target.mLevelSpin = Utils.findRequiredViewAsType(source, R.id.levelSpinner, "field 'mLevelSpin'", ItemSelectionSourceDetectableSpinner.class);
    target.mYearXpRadioGroup = Utils.findRequiredViewAsType(source, R.id.yearXpGroup, "field 'mYearXpRadioGroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.finishBtn, "method 'onFinishBtnClick'");
    finishBtnView = view;
    // The listener captures target, so it holds the fragment until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinishBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    StepFourPageFragment target = this.target;
    // Calling unbind twice lands here with target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mJobTitleAutocomplete = null;
    target.mJobLoadingIndicator = null;
    target.mRegionsGrid = null;
    target.mLevelSpin = null;
    target.mYearXpRadioGroup = null;

    // Removing the listener breaks the listener's reference to the fragment.
    finishBtnView.setOnClickListener(null);
    finishBtnView = null;
  }
}
