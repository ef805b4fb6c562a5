/*
 * Connects a SearchFiltersFragment to the views of its layout. The constructor looks up each
 * required view by id under the given root and stores it in a fragment field, then attaches click
 * or checked-change listeners that call fragment methods. Each view that carries a listener is
 * also kept in a field of this object, so unbind can detach that listener later. unbind works once
 * per constructor call: it clears target, so a second call throws.
 */
package fr.brisarix.jobdoe.candidat.search.searchscreen;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.components.ItemSelectionSourceDetectableSpinner;
import fr.brisarix.jobdoe.candidat.util.compoundcontrols.AreaRadiusControl;
import fr.brisarix.jobdoe.candidat.util.compoundcontrols.SalarySelectorControl;

public class SearchFiltersFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value is how unbind tells that the
   * bindings are already gone.
   */
  private SearchFiltersFragment target;

  /**
   * Holds the moreFiltersToggle view so unbind can remove its checked-change listener; the next
   * four fields do the same for the reset, close, cancel and apply buttons.
   */
  private View view7f090172;

  private View view7f090049;

  private View view7f09008f;

  private View view7f090078;

  private View view7f090063;

  public SearchFiltersFragment_ViewBinding(final SearchFiltersFragment target, View source) {
    this.target = target;

    View view;
    // If the id is missing under source or the view has the wrong class, the lookup fails with an
    // exception, and the quoted string names the field in that message.
    target.mContractGrid = Utils.findRequiredViewAsType(source, R.id.contractsGrid, "field 'mContractGrid'", GridLayout.class);
    target.mContractGridMore = Utils.findRequiredViewAsType(source, R.id.contractsGridMore, "field 'mContractGridMore'", GridLayout.class);
    target.mWorkDurationRadioGroup = Utils.findRequiredViewAsType(source, R.id.workDurationRadioGroup, "field 'mWorkDurationRadioGroup'", RadioGroup.class);
    target.minSalarySelector = Utils.findRequiredViewAsType(source, R.id.minSalarySelector, "field 'minSalarySelector'", SalarySelectorControl.class);
    target.mBottomActionLayout = Utils.findRequiredViewAsType(source, R.id.bottomActionLayout, "field 'mBottomActionLayout'", LinearLayout.class);
    target.mGeoRadiusSeekBar = Utils.findRequiredViewAsType(source, R.id.radiusSeekBar, "field 'mGeoRadiusSeekBar'", AreaRadiusControl.class);
    target.mActivityAreaSpinner = Utils.findRequiredViewAsType(source, R.id.activityAreaSpinner, "field 'mActivityAreaSpinner'", ItemSelectionSourceDetectableSpinner.class);
    target.mPublicationDateSpinner = Utils.findRequiredViewAsType(source, R.id.publicationDateSpinner, "field 'mPublicationDateSpinner'", ItemSelectionSourceDetectableSpinner.class);
    // The reset button is looked up once and serves both as a fragment field and as a click
    // source, which is why the message names both the field and the method.
    view = Utils.findRequiredView(source, R.id.activityAreaResetBtn, "field 'mActivityAreaResetBtn' and method 'onActivityAreaResetClick'");
    target.mActivityAreaResetBtn = Utils.castView(view, R.id.activityAreaResetBtn, "field 'mActivityAreaResetBtn'", ImageButton.class);
    view7f090049 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap does not run
    // onActivityAreaResetClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActivityAreaResetClick();
      }
    });
    target.mTeleworkSwitch = Utils.findRequiredViewAsType(source, R.id.teleworkSwitch, "field 'mTeleworkSwitch'", Switch.class);
    target.mRqthSwitch = Utils.findRequiredViewAsType(source, R.id.rqthSwitch, "field 'mRqthSwitch'", Switch.class);
    view = Utils.findRequiredView(source, R.id.moreFiltersToggle, "method 'onToggleChanged'");
    // The toggle is cast to CompoundButton to get checked-change events; the button and its new
    // checked state are passed to onToggleChanged unchanged.
    view7f090172 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onToggleChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.closeBtn, "method 'onCloseBtnClick'");
    view7f09008f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseBtnClick();
      }
    });
    // The close and cancel buttons both call onCloseBtnClick, so the two paths run the same
    // fragment code.
    view = Utils.findRequiredView(source, R.id.cancelBtn, "method 'onCloseBtnClick'");
    view7f090078 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.applyFiltersBtn, "method 'onApplyFiltersBtnClick'");
    view7f090063 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onApplyFiltersBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    SearchFiltersFragment target = this.target;
    // A second unbind, or an unbind after the target was cleared, fails here instead of
    // dereferencing null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fragment's view fields to null stops the fragment from referencing these views.
    target.mContractGrid = null;
    target.mContractGridMore = null;
    target.mWorkDurationRadioGroup = null;
    target.minSalarySelector = null;
    target.mBottomActionLayout = null;
    target.mGeoRadiusSeekBar = null;
    target.mActivityAreaSpinner = null;
    target.mPublicationDateSpinner = null;
    target.mActivityAreaResetBtn = null;
    target.mTeleworkSwitch = null;
    target.mRqthSwitch = null;

    // Each anonymous listener captures target, so it must be detached from its view before the
    // field is cleared; otherwise the fragment stays reachable through the view.
    view7f090049.setOnClickListener(null);
    view7f090049 = null;
    ((CompoundButton) view7f090172).setOnCheckedChangeListener(null);
    view7f090172 = null;
    view7f09008f.setOnClickListener(null);
    view7f09008f = null;
    view7f090078.setOnClickListener(null);
    view7f090078 = null;
    view7f090063.setOnClickListener(null);
    view7f090063 = null;
  }
}
