/*
 * Wires MyProfileActivity's view fields and click handlers to the views of its layout, and later
 * releases them. The two-argument constructor looks up each required view by id inside a source
 * view and assigns it to the matching activity field, then attaches click listeners that forward
 * to onProfileInfoBtnClick or onEditBtnClick. unbind may run once after construction: it clears
 * the activity fields, detaches the three listeners and drops its own references.
 */
package fr.brisarix.jobdoe.candidat.profile;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.brisarix.jobdoe.candidat.R;

/**
 * class MyProfileActivity_ViewBinding
 *  - Contient les binding ButterKnife
 */

public class MyProfileActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and reset to null by unbind; that null is how a second unbind call is
     * detected.
     */
    private MyProfileActivity target; // Activité MyProfileActivity

    /**
     * Uses the window's decor view as the search root, so every id of the activity's content view
     * can be found; setContentView must already have run, otherwise the required lookups below
     * throw.
     */
    public MyProfileActivity_ViewBinding (MyProfileActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MyProfileActivity_ViewBinding (final MyProfileActivity target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field when the id is absent from source or
        // the view has another type, so removing or retyping one of these ids in the layout breaks
        // binding instead of leaving a null field.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
        target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'mNavigationView'", NavigationView.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
        target.mLoggedInUserNeededLayout = Utils.findRequiredViewAsType(source, R.id.logged_in_user_needed, "field 'mLoggedInUserNeededLayout'", RelativeLayout.class);
        target.mGenericErrorLayout = Utils.findRequiredViewAsType(source, R.id.generic_error_occured, "field 'mGenericErrorLayout'", RelativeLayout.class);
        target.mLoaderIndicator = Utils.findRequiredViewAsType(source, R.id.loaderIndicator, "field 'mLoaderIndicator'", ProgressBar.class);
        target.mFullNameTv = Utils.findRequiredViewAsType(source, R.id.fullName, "field 'mFullNameTv'", TextView.class);
        target.mCivilityTv = Utils.findRequiredViewAsType(source, R.id.civility, "field 'mCivilityTv'", TextView.class);
        target.mPhoneNumberTv = Utils.findRequiredViewAsType(source, R.id.phoneNumber, "field 'mPhoneNumberTv'", TextView.class);
        target.mEmailTv = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmailTv'", TextView.class);
        target.mSkypeTv = Utils.findRequiredViewAsType(source, R.id.skypeId, "field 'mSkypeTv'", TextView.class);
        target.mAddress1Tv = Utils.findRequiredViewAsType(source, R.id.address1, "field 'mAddress1Tv'", TextView.class);
        target.mAddress2Tv = Utils.findRequiredViewAsType(source, R.id.address2, "field 'mAddress2Tv'", TextView.class);
        target.mZipCodeTv = Utils.findRequiredViewAsType(source, R.id.addressZip, "field 'mZipCodeTv'", TextView.class);
        target.mAddressCityTv = Utils.findRequiredViewAsType(source, R.id.addressCity, "field 'mAddressCityTv'", TextView.class);
        target.mSearchRadiusTv = Utils.findRequiredViewAsType(source, R.id.searchRadius, "field 'mSearchRadiusTv'", TextView.class);
        target.mDisplayPhoneCb = Utils.findRequiredViewAsType(source, R.id.contactByPhoneCb, "field 'mDisplayPhoneCb'", CheckBox.class);
        target.mPushMailCb = Utils.findRequiredViewAsType(source, R.id.pushMailCb, "field 'mPushMailCb'", CheckBox.class);
        target.mAnonyousCb = Utils.findRequiredViewAsType(source, R.id.anonyousProfileCb, "field 'mAnonyousCb'", CheckBox.class);
        target.mSecretCb = Utils.findRequiredViewAsType(source, R.id.secretProfileCb, "field 'mSecretCb'", CheckBox.class);
        target.mUserPictureView = Utils.findRequiredViewAsType(source, R.id.userPicture, "field 'mUserPictureView'", CircleImageView.class);
        target.mDrivingLicenceCb = Utils.findRequiredViewAsType(source, R.id.drivingLicenceCb, "field 'mDrivingLicenceCb'", CheckBox.class);
        target.mGotVehicleCb = Utils.findRequiredViewAsType(source, R.id.gotVehiculeCb, "field 'mGotVehicleCb'", CheckBox.class);

        // One local is reused for the three clickable views; each is also stored in a field so
        // unbind can later detach its listener.
        View view;
        view = Utils.findRequiredView(source, R.id.anonymousProfileInfo, "method 'onProfileInfoBtnClick'");
        anonymousProfileInfoView = view;
        // Both info buttons forward to the same handler, which tells them apart by view id; the
        // debouncing listener filters out rapid repeated clicks before doClick runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick (View view) {
                target.onProfileInfoBtnClick (view);
            }
        });
        view = Utils.findRequiredView(source, R.id.secretProfileInfo, "method 'onProfileInfoBtnClick'");
        secretProfileInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick (View view) {
                target.onProfileInfoBtnClick (view);
            }
        });
        // The edit button has no matching activity field: only its listener is bound, and the
        // handler takes no view argument.
        view = Utils.findRequiredView(source, R.id.editBtn, "method 'onEditBtnClick'");
        editBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick (View view) {
                target.onEditBtnClick ();
            }
        });
    }

    @Override
    public void unbind() {
        // Copying target to a local and nulling the field before anything else makes any later
        // call fail fast with IllegalStateException instead of clearing views twice.
        MyProfileActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field releases the activity's references to the views; from here on
        // the activity can no longer reach them through these fields.
        target.mToolbar = null;
        target.mDrawer = null;
        target.mNavigationView = null;
        target.mScrollView = null;
        target.mLoggedInUserNeededLayout = null;
        target.mGenericErrorLayout = null;
        target.mLoaderIndicator = null;
        target.mFullNameTv = null;
        target.mCivilityTv = null;
        target.mPhoneNumberTv = null;
        target.mEmailTv = null;
        target.mSkypeTv = null;
        target.mAddress1Tv = null;
        target.mAddress2Tv = null;
        target.mZipCodeTv = null;
        target.mAddressCityTv = null;
        target.mSearchRadiusTv = null;
        target.mDisplayPhoneCb = null;
        target.mPushMailCb = null;
        target.mAnonyousCb = null;
        target.mSecretCb = null;
        target.mUserPictureView = null;
        target.mDrivingLicenceCb = null;
        target.mGotVehicleCb = null;

        // Removing each listener before dropping the view reference stops clicks from reaching the
        // activity after unbind.
        anonymousProfileInfoView.setOnClickListener(null);
        anonymousProfileInfoView = null;
        secretProfileInfoView.setOnClickListener(null);
        secretProfileInfoView = null;
        editBtnView.setOnClickListener(null);
        editBtnView = null;
    }

    /**
     * Kept only so unbind can remove the click listeners set in the constructor; the activity
     * itself never reads these.
     */
    private View anonymousProfileInfoView;
    private View secretProfileInfoView;
    private View editBtnView;
}
