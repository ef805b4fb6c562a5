/*
 * Connects a SimpleProfileRegisterActivity to the views of its layout. The constructor looks up
 * each required view by id and stores it in the activity's fields, then attaches click listeners
 * to three buttons that forward to the activity's handlers. unbind later reverses all of that. The
 * three view fields kept here exist only so unbind can detach those listeners. Construction must
 * come after the activity's layout is in place, and unbind may run only once.
 */
package fr.brisarix.jobdoe.candidat.login.simpleprofile;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.badoualy.stepperindicator.StepperIndicator;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.components.ViewPagerCustom;

public class SimpleProfileRegisterActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value here marks the bindings as already cleared.
   */
  private SimpleProfileRegisterActivity target;

  /**
   * Held only so unbind can remove the listener set on the change button; the same holds for the
   * next two fields.
   */
  private View changeBtnView;

  private View continueBtnView;

  private View letsGoBtnView;

  public SimpleProfileRegisterActivity_ViewBinding(SimpleProfileRegisterActivity target) {
    // Uses the window's decor view, the root of the whole activity window, as the search root, so
    // the content view must already be set or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public SimpleProfileRegisterActivity_ViewBinding(final SimpleProfileRegisterActivity target,
      View source) {
    this.target = target;

    // Scratch reference reused for the three button lookups.
    View view;
    // Each required lookup throws an IllegalStateException if the id is absent from the source
    // tree or the view is not of the given class; the quoted text names the target member in that
    // error message.
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPagerCustom.class);
    target.mStepIndicator = Utils.findRequiredViewAsType(source, R.id.stepperIndicator, "field 'mStepIndicator'", StepperIndicator.class);
    target.mMainContainer = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'mMainContainer'", LinearLayout.class);
    target.mLoaderIndicator = Utils.findRequiredViewAsType(source, R.id.loaderIndicator, "field 'mLoaderIndicator'", ProgressBar.class);
    target.mRegisterConfirmLayout = Utils.findRequiredViewAsType(source, R.id.registerConfirmLayout, "field 'mRegisterConfirmLayout'", ConstraintLayout.class);
    target.mInfoRecapLayout = Utils.findRequiredViewAsType(source, R.id.infoRecapLayout, "field 'mInfoRecapLayout'", ConstraintLayout.class);
    target.infoRecapUserPictureView = Utils.findRequiredViewAsType(source, R.id.userPicture, "field 'infoRecapUserPictureView'", ImageView.class);
    target.infoRecapLocalityTv = Utils.findRequiredViewAsType(source, R.id.localityTv, "field 'infoRecapLocalityTv'", TextView.class);
    target.infoRecapSearchRadiusTv = Utils.findRequiredViewAsType(source, R.id.searchRadiusTv, "field 'infoRecapSearchRadiusTv'", TextView.class);
    target.infoRecapDrivingLicenceCb = Utils.findRequiredViewAsType(source, R.id.drivingLicenceCb, "field 'infoRecapDrivingLicenceCb'", CheckBox.class);
    target.infoRecapGotVehiculeCb = Utils.findRequiredViewAsType(source, R.id.gotVehiculeCb, "field 'infoRecapGotVehiculeCb'", CheckBox.class);
    target.infoRecapMainXpTv = Utils.findRequiredViewAsType(source, R.id.mainXpTv, "field 'infoRecapMainXpTv'", TextView.class);
    target.infoRecapYearOfXpTv = Utils.findRequiredViewAsType(source, R.id.yearOfXpTv, "field 'infoRecapYearOfXpTv'", TextView.class);
    target.infoRecapSearchAreaTv = Utils.findRequiredViewAsType(source, R.id.searchAreaTv, "field 'infoRecapSearchAreaTv'", TextView.class);
    target.infoRecapEducationLevelTv = Utils.findRequiredViewAsType(source, R.id.educationLevelTv, "field 'infoRecapEducationLevelTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.changeBtn, "method 'onChangeValuesBtnClick'");
    changeBtnView = view;
    // The debouncing listener keeps a rapid double tap from calling the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The anonymous listener captures the final target parameter, so it keeps a reference to
        // the activity for as long as it stays attached.
        target.onChangeValuesBtnClick();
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
    view = Utils.findRequiredView(source, R.id.letsGoBtn, "method 'onLetsGoBtnClick'");
    letsGoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLetsGoBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    SimpleProfileRegisterActivity target = this.target;
    // A second unbind reaches here with target null and fails fast instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the check above trips on any later call.
    this.target = null;

    // Nulling the activity's fields drops its references to the views; the activity must not use
    // these fields after unbind.
    target.mPager = null;
    target.mStepIndicator = null;
    target.mMainContainer = null;
    target.mLoaderIndicator = null;
    target.mRegisterConfirmLayout = null;
    target.mInfoRecapLayout = null;
    target.infoRecapUserPictureView = null;
    target.infoRecapLocalityTv = null;
    target.infoRecapSearchRadiusTv = null;
    target.infoRecapDrivingLicenceCb = null;
    target.infoRecapGotVehiculeCb = null;
    target.infoRecapMainXpTv = null;
    target.infoRecapYearOfXpTv = null;
    target.infoRecapSearchAreaTv = null;
    target.infoRecapEducationLevelTv = null;

    // Listeners are removed because each one holds the activity through the captured target, which
    // would keep the activity reachable from the views.
    changeBtnView.setOnClickListener(null);
    changeBtnView = null;
    continueBtnView.setOnClickListener(null);
    continueBtnView = null;
    letsGoBtnView.setOnClickListener(null);
    letsGoBtnView = null;
  }
}
