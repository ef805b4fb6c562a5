/*
 * Looks up every view MyProfileEditFragment uses in the given source view and stores each one in
 * the fragment's fields. It also attaches debounced click listeners to eight views, each calling
 * one fragment handler. Each clickable view is also kept in a field here, so that unbind can
 * remove its listener. The class has only this one constructor, so the caller must pass the
 * fragment's already-inflated root view. unbind nulls the fragment's fields and then the
 * listeners, and clears target so that it can run only once.
 */
package fr.brisarix.jobdoe.candidat.profile;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.compoundcontrols.AreaRadiusControl;

/**
 * Wires MyProfileEditFragment's bound fields and its click handlers to the layout, and removes
 * them all in unbind. The fragment's @OnClick(2131296453) is R.id.deleteBtn, pinned to that value in
 * res/values/public.xml.
 */
public class MyProfileEditFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and that null state is what makes a second unbind throw.
   */
  private MyProfileEditFragment target;

  /**
   * Each View field below keeps one clickable view, so unbind can set its listener to null.
   */
  private View cancelButtonView;

  /**
   * Holds the view found under R.id.deleteBtn.
   */
  private View view2131296453;

  private View saveButtonView;

  private View updatePasswordButtonView;

  private View anonymousProfileInfoView;

  private View secretProfileInfoView;

  private View cameraButtonView;

  private View fromGalleryButtonView;

  /**
   * target is final because the anonymous listeners below capture it.
   */
  public MyProfileEditFragment_ViewBinding(final MyProfileEditFragment target, View source) {
    this.target = target;

    View view;
    // A lookup throws, naming the quoted field, when an id is absent or the view has another type.
    // The first failure stops the binding, and the fields after it are left unset.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
    target.mUserPictureView = Utils.findRequiredViewAsType(source, R.id.userPicture, "field 'mUserPictureView'", CircleImageView.class);
    target.mCivilityGroup = Utils.findRequiredViewAsType(source, R.id.civilityGroup, "field 'mCivilityGroup'", RadioGroup.class);
    target.mLastNameEdit = Utils.findRequiredViewAsType(source, R.id.lastname, "field 'mLastNameEdit'", TextInputEditText.class);
    target.mFirstNameEdit = Utils.findRequiredViewAsType(source, R.id.firstname, "field 'mFirstNameEdit'", TextInputEditText.class);
    target.mAddress1Edit = Utils.findRequiredViewAsType(source, R.id.address1, "field 'mAddress1Edit'", TextInputEditText.class);
    target.mAddress2Edit = Utils.findRequiredViewAsType(source, R.id.address2, "field 'mAddress2Edit'", TextInputEditText.class);
    target.mZipCodeEdit = Utils.findRequiredViewAsType(source, R.id.zipCode, "field 'mZipCodeEdit'", TextInputEditText.class);
    target.mCityEdit = Utils.findRequiredViewAsType(source, R.id.city, "field 'mCityEdit'", TextInputEditText.class);
    target.mMobilePhoneEdit = Utils.findRequiredViewAsType(source, R.id.mobilephone, "field 'mMobilePhoneEdit'", TextInputEditText.class);
    target.mEmailEdit = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmailEdit'", TextInputEditText.class);
    target.mEmailConfirmEdit = Utils.findRequiredViewAsType(source, R.id.email_confirm, "field 'mEmailConfirmEdit'", TextInputEditText.class);
    target.mSkypeIdEdit = Utils.findRequiredViewAsType(source, R.id.skypeId, "field 'mSkypeIdEdit'", TextInputEditText.class);
    target.mGeoRadiusSeekBar = Utils.findRequiredViewAsType(source, R.id.radiusSeekBar, "field 'mGeoRadiusSeekBar'", AreaRadiusControl.class);
    target.mDrivingLicenceCb = Utils.findRequiredViewAsType(source, R.id.drivingLicenceCb, "field 'mDrivingLicenceCb'", CheckBox.class);
    // The ids keep the layout's own spellings (gotVehiculeCb, anonyousProfileCb). Renaming on only
    // one side makes this lookup throw.
    target.mGotVehicleCb = Utils.findRequiredViewAsType(source, R.id.gotVehiculeCb, "field 'mGotVehicleCb'", CheckBox.class);
    target.mDisplayPhoneCb = Utils.findRequiredViewAsType(source, R.id.contactByPhoneCb, "field 'mDisplayPhoneCb'", CheckBox.class);
    target.mPushMailCb = Utils.findRequiredViewAsType(source, R.id.pushMailCb, "field 'mPushMailCb'", CheckBox.class);
    target.mAnonyousCb = Utils.findRequiredViewAsType(source, R.id.anonyousProfileCb, "field 'mAnonyousCb'", CheckBox.class);
    target.mSecretCb = Utils.findRequiredViewAsType(source, R.id.secretProfileCb, "field 'mSecretCb'", CheckBox.class);
    target.mLoaderIndicator = Utils.findRequiredViewAsType(source, R.id.loaderIndicator, "field 'mLoaderIndicator'", ProgressBar.class);
    // findRequiredView checks only that the view is present, not its type, since a listener needs
    // just a View. The quoted string names the handler in the error.
    view = Utils.findRequiredView(source, R.id.cancelButton, "method 'onCancelBtnClick'");
    cancelButtonView = view;
    // Debounced, so a rapid double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelBtnClick();
      }
    });
    // Every button follows the same pattern: find it, keep it in a field, and attach a debounced
    // listener that calls one handler on target.
    view = Utils.findRequiredView(source, R.id.deleteBtn, "method 'onDeleteAccountBtnClick'");
    view2131296453 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteAccountBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.saveButton, "method 'onSaveBtnClick'");
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.updatePasswordButton, "method 'onUpdatePasswordBtnClick'");
    updatePasswordButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdatePasswordBtnClick();
      }
    });
    // Both info views call onProfileInfoBtnClick and pass along the clicked view. They are the
    // only handlers here that receive their argument.
    view = Utils.findRequiredView(source, R.id.anonymousProfileInfo, "method 'onProfileInfoBtnClick'");
    anonymousProfileInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileInfoBtnClick(p0);
      }
    });
    // This view shares the previous handler, and p0 here is this view.
    view = Utils.findRequiredView(source, R.id.secretProfileInfo, "method 'onProfileInfoBtnClick'");
    secretProfileInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileInfoBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cameraButton, "method 'onCameraBtnClick'");
    cameraButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fromGalleryButton, "method 'onChoosePicFromGalleryClick'");
    fromGalleryButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChoosePicFromGalleryClick();
      }
    });
  }

  /**
   * Once this has run, the fragment's view fields are null, so any code that reads them afterwards
   * gets null.
   */
  @Override
  public void unbind() {
    MyProfileEditFragment target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as used.
    this.target = null;

    // Nulling these fields releases the fragment's references to the view tree, even while the
    // fragment object stays alive.
    target.mScrollView = null;
    target.mUserPictureView = null;
    target.mCivilityGroup = null;
    target.mLastNameEdit = null;
    target.mFirstNameEdit = null;
    target.mAddress1Edit = null;
    target.mAddress2Edit = null;
    target.mZipCodeEdit = null;
    target.mCityEdit = null;
    target.mMobilePhoneEdit = null;
    target.mEmailEdit = null;
    target.mEmailConfirmEdit = null;
    target.mSkypeIdEdit = null;
    target.mGeoRadiusSeekBar = null;
    target.mDrivingLicenceCb = null;
    target.mGotVehicleCb = null;
    target.mDisplayPhoneCb = null;
    target.mPushMailCb = null;
    target.mAnonyousCb = null;
    target.mSecretCb = null;
    target.mLoaderIndicator = null;

    // Detaching the listeners drops their references to the fragment, so the views no longer keep
    // it reachable.
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    view2131296453.setOnClickListener(null);
    view2131296453 = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    updatePasswordButtonView.setOnClickListener(null);
    updatePasswordButtonView = null;
    anonymousProfileInfoView.setOnClickListener(null);
    anonymousProfileInfoView = null;
    secretProfileInfoView.setOnClickListener(null);
    secretProfileInfoView = null;
    cameraButtonView.setOnClickListener(null);
    cameraButtonView = null;
    fromGalleryButtonView.setOnClickListener(null);
    fromGalleryButtonView = null;
  }
}
