/*
 * Looks up the views that StepTwoPageFragment uses from an inflated root and stores them in its
 * fields, then routes the finish-later, continue and use-my-location buttons to the matching click
 * methods. The constructor does all the binding at once, and unbind reverses it. Between these two
 * calls, the fragment's view fields are non-null.
 */
package fr.brisarix.jobdoe.candidat.login.simpleprofile;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.components.DelayAutoCompleteTextView;
import fr.brisarix.jobdoe.candidat.util.compoundcontrols.AreaRadiusControl;

public class StepTwoPageFragment_ViewBinding implements Unbinder {
  private StepTwoPageFragment target;

  /**
   * The button views are kept so that unbind can remove their listeners later. The five fields are
   * cleared directly on the fragment.
   */
  private View finishLaterBtnView;

  private View continueBtnView;

  private View userLocationBtnView;

  public StepTwoPageFragment_ViewBinding(final StepTwoPageFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup is required, so a layout that lacks one of these ids or gives it a different
    // view type fails here, and the quoted text names the affected field.
    target.mLocationAutocomplete = Utils.findRequiredViewAsType(source, R.id.localisation, "field 'mLocationAutocomplete'", DelayAutoCompleteTextView.class);
    target.mLocationLoadingIndicator = Utils.findRequiredViewAsType(source, R.id.location_loading_indicator, "field 'mLocationLoadingIndicator'", ProgressBar.class);
    target.mGeoRadiusSeekBar = Utils.findRequiredViewAsType(source, R.id.radiusSeekBar, "field 'mGeoRadiusSeekBar'", AreaRadiusControl.class);
    target.mDrivingLicenceSwitch = Utils.findRequiredViewAsType(source, R.id.drivingLicenceSwitch, "field 'mDrivingLicenceSwitch'", Switch.class);
    target.mGotVehiculeSwitch = Utils.findRequiredViewAsType(source, R.id.gotVehiculeSwitch, "field 'mGotVehiculeSwitch'", Switch.class);
    view = Utils.findRequiredView(source, R.id.finishLaterBtn, "method 'onfinishLaterBtnClick'");
    finishLaterBtnView = view;
    // The debouncing listener ignores a click that arrives while another click is still being
    // handled, so a quick double tap doesn't send the step data twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onfinishLaterBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.continueBtn, "method 'onContinueBtnClick'");
    continueBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.userLocationBtn, "method 'onGetUserLocationBtnClick'");
    userLocationBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetUserLocationBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    StepTwoPageFragment target = this.target;
    // Unbinding works only once, because target is cleared right after this check and a second
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLocationAutocomplete = null;
    target.mLocationLoadingIndicator = null;
    target.mGeoRadiusSeekBar = null;
    target.mDrivingLicenceSwitch = null;
    target.mGotVehiculeSwitch = null;

    // Removing the listeners means the views no longer hold anonymous classes that capture the
    // fragment.
    finishLaterBtnView.setOnClickListener(null);
    finishLaterBtnView = null;
    continueBtnView.setOnClickListener(null);
    continueBtnView = null;
    userLocationBtnView.setOnClickListener(null);
    userLocationBtnView = null;
  }
}
