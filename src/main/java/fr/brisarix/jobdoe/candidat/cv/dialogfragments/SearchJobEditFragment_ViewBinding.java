/*
 * Wires SearchJobEditFragment to its inflated layout. The constructor looks up each required view
 * in source, stores it in the fragment's fields, and attaches listeners that forward focus, text,
 * checked-state and click events to the fragment's handler methods. Views that carry listeners are
 * also kept in this object's own fields, because unbind needs them to detach those listeners.
 * Build one instance per inflated view and call unbind once when that view goes away; unbind
 * clears the fragment's view fields and every listener set here, and a second call throws.
 */
package fr.brisarix.jobdoe.candidat.cv.dialogfragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.components.DelayAutoCompleteTextView;
import fr.brisarix.jobdoe.candidat.util.compoundcontrols.SalarySelectorControl;

public class SearchJobEditFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views and events; unbind sets it to null, which is how a repeated
   * unbind is detected.
   */
  private SearchJobEditFragment target;

  private View view2131296563;

  /**
   * Kept so that unbind can remove exactly this watcher instance; removeTextChangedListener
   * matches by instance, so a new watcher would not detach this one.
   */
  private TextWatcher view2131296563TextWatcher;

  private View view2131296625;

  private View view2131296376;

  private View view2131296716;

  private View view2131296453;

  public SearchJobEditFragment_ViewBinding(final SearchJobEditFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view has another type;
    // the quoted text names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // One lookup serves the field and two listeners, which is why the description names all three.
    view = Utils.findRequiredView(source, R.id.jobTitle, "field 'mJobTitleAutocomplete', method 'onFocusChange', and method 'onTextChanged'");
    target.mJobTitleAutocomplete = Utils.castView(view, R.id.jobTitle, "field 'mJobTitleAutocomplete'", DelayAutoCompleteTextView.class);
    view2131296563 = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    // Only onTextChanged is forwarded to the fragment; the before and after callbacks are left
    // empty.
    view2131296563TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296563TextWatcher);
    target.mJobLoadingIndicator = Utils.findRequiredViewAsType(source, R.id.job_loading_indicator, "field 'mJobLoadingIndicator'", ProgressBar.class);
    target.mContractGrid = Utils.findRequiredViewAsType(source, R.id.contractsGrid, "field 'mContractGrid'", GridLayout.class);
    target.mContractGridMore = Utils.findRequiredViewAsType(source, R.id.contractsGridMore, "field 'mContractGridMore'", GridLayout.class);
    // This grid is the androidx GridLayout, unlike the two contract grids and the region grid,
    // which use the platform GridLayout imported above; the layout must use the matching class or
    // the type check fails.
    target.mWorkDurationGrid = Utils.findRequiredViewAsType(source, R.id.workDurationGrid, "field 'mWorkDurationGrid'", androidx.gridlayout.widget.GridLayout.class);
    target.minSalarySelector = Utils.findRequiredViewAsType(source, R.id.minSalarySelector, "field 'minSalarySelector'", SalarySelectorControl.class);
    target.mYearXpRadioGroup = Utils.findRequiredViewAsType(source, R.id.yearXpGroup, "field 'mYearXpRadioGroup'", RadioGroup.class);
    target.mRegionsGrid = Utils.findRequiredViewAsType(source, R.id.regionGrid, "field 'mRegionsGrid'", GridLayout.class);
    target.mDeleteLayout = Utils.findRequiredViewAsType(source, R.id.deleteLayout, "field 'mDeleteLayout'", LinearLayout.class);
    target.mLoaderIndicator = Utils.findRequiredViewAsType(source, R.id.loaderIndicator, "field 'mLoaderIndicator'", ProgressBar.class);
    // The toggle has no field in the fragment, only a handler, so the view is held here alone; it
    // must be a CompoundButton for the cast below.
    view = Utils.findRequiredView(source, R.id.moreContractToggle, "method 'onMoreContractsToggleChanged'");
    view2131296625 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onMoreContractsToggleChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelBtn, "method 'onCancelBtnClick'");
    view2131296376 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap does
    // not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.saveBtn, "method 'onSaveBtnClick'");
    view2131296716 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteBtn, "method 'onDeleteBtnClick'");
    view2131296453 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    SearchJobEditFragment target = this.target;
    // Clearing target before anything else makes any later call fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mJobTitleAutocomplete = null;
    target.mJobLoadingIndicator = null;
    target.mContractGrid = null;
    target.mContractGridMore = null;
    target.mWorkDurationGrid = null;
    target.minSalarySelector = null;
    target.mYearXpRadioGroup = null;
    target.mRegionsGrid = null;
    target.mDeleteLayout = null;
    target.mLoaderIndicator = null;

    // Listeners are detached before the references are nulled, because these fields are the only
    // way left to reach the views; afterwards the views no longer call into the fragment.
    view2131296563.setOnFocusChangeListener(null);
    ((TextView) view2131296563).removeTextChangedListener(view2131296563TextWatcher);
    view2131296563TextWatcher = null;
    view2131296563 = null;
    ((CompoundButton) view2131296625).setOnCheckedChangeListener(null);
    view2131296625 = null;
    view2131296376.setOnClickListener(null);
    view2131296376 = null;
    view2131296716.setOnClickListener(null);
    view2131296716 = null;
    view2131296453.setOnClickListener(null);
    view2131296453 = null;
  }
}
