/*
 * Lets a signed-in user view and edit their profile form and send the changes to the server. The
 * host passes a GetProfileResult through setmGetProfileResult, which fills the fields and builds
 * civility radio buttons from the app's nomenclature. Saving validates the form, packs the values
 * into a map and posts it through Retrofit, using an OkHttp client that carries the session cookie
 * jar and a CSRF token. A new picture can come from the camera (request 1008) or the gallery
 * (request 1009); either way it is decoded into the avatar view and rewritten as JPEG to
 * mCurrentPhotoPath, which survives recreation through the saved instance state. Views must be
 * bound and mNomenclature loaded in onCreateView before setmGetProfileResult is called, and
 * navigation goes back to the host activity through OnMyProfileEditFragmentListener.
 */
package fr.brisarix.jobdoe.candidat.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.IcomCommons;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.components.SnackbarMaker;
import fr.brisarix.jobdoe.candidat.util.compoundcontrols.AreaRadiusControl;
import fr.brisarix.jobdoe.candidat.util.pojo.LoginResponse;
import fr.brisarix.jobdoe.candidat.util.pojo.Nomenclature;
import fr.brisarix.jobdoe.candidat.util.pojo.profile.Address;
import fr.brisarix.jobdoe.candidat.util.pojo.profile.GetProfileResult;
import fr.brisarix.jobdoe.candidat.util.pojo.profile.UpdateProfileStatus;
import fr.brisarix.jobdoe.candidat.util.pojo.profile.UserProfile;
import fr.brisarix.jobdoe.candidat.util.webservices.RESTServices;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyProfileEditFragment extends Fragment {


  // Callback allowing to communicate with activity
  private OnMyProfileEditFragmentListener mCallback;

  // Image result
  private String mCurrentPhotoPath;
  /**
   * Set to false when a camera or gallery pick starts, and set to true only after the new picture
   * has been decoded, shown and written to mCurrentPhotoPath.
   */
  private boolean mPictureReady;

  //-------------------
  // Layout Elements
  //-------------------

  // The scroll view
  @BindView(R.id.scrollView)
  ScrollView mScrollView;

  // The user picture
  @BindView(R.id.userPicture)
  CircleImageView mUserPictureView;

  // Identity info
  @BindView(R.id.civilityGroup)
  RadioGroup mCivilityGroup;

  @BindView(R.id.lastname)
  TextInputEditText mLastNameEdit;

  @BindView(R.id.firstname)
  TextInputEditText mFirstNameEdit;

  @BindView(R.id.address1)
  TextInputEditText mAddress1Edit;

  @BindView(R.id.address2)
  TextInputEditText mAddress2Edit;

  @BindView(R.id.zipCode)
  TextInputEditText mZipCodeEdit;

  @BindView(R.id.city)
  TextInputEditText mCityEdit;

  @BindView(R.id.mobilephone)
  TextInputEditText mMobilePhoneEdit;

  @BindView(R.id.email)
  TextInputEditText mEmailEdit;

  /**
   * Must match mEmailEdit exactly for a save to proceed, and long-press is disabled on it so the
   * address cannot simply be pasted in.
   */
  @BindView(R.id.email_confirm)
  TextInputEditText mEmailConfirmEdit;

  @BindView(R.id.skypeId)
  TextInputEditText mSkypeIdEdit;

  // Mobility info
  @BindView(R.id.radiusSeekBar)
  AreaRadiusControl mGeoRadiusSeekBar;

  @BindView(R.id.drivingLicenceCb)
  CheckBox mDrivingLicenceCb;

  @BindView(R.id.gotVehiculeCb)
  CheckBox mGotVehicleCb;

  // Contact info
  @BindView(R.id.contactByPhoneCb)
  CheckBox mDisplayPhoneCb;

  @BindView(R.id.pushMailCb)
  CheckBox mPushMailCb;

  // Visibility info
  @BindView(R.id.anonyousProfileCb)
  CheckBox mAnonyousCb;

  @BindView(R.id.secretProfileCb)
  CheckBox mSecretCb;

  // Loader indicator
  @BindView(R.id.loaderIndicator)
  ProgressBar mLoaderIndicator;


  //-------------------
  // Members
  //-------------------

  // Nomenclature
  private Nomenclature mNomenclature;

  // The GetProfileResult
  private GetProfileResult mGetProfileResult;


  //-------------------
  // Callback interface
  //-------------------

  // Container Activity must implement this interface
  public interface OnMyProfileEditFragmentListener {
    /**
     * Fired by onUpdatePasswordBtnClick; the fragment itself does nothing more for a password
     * change.
     */
    void onUpdatePasswordClick();

    /**
     * Fired only after the server reports a successful status and the new email has been stored as
     * the login preference.
     */
    void onProfileEditSaved();

    /**
     * Fired by the cancel button; nothing typed in the form is sent or kept.
     */
    void onProfileEditCancel();

    /**
     * Fired by the delete-account button; the deletion itself is left to the host.
     */
    void onProfileDeleteAccountClick();
  }


  //-------------------
  // Fragment lifecycle
  //-------------------

  // Default constructor
  public MyProfileEditFragment() {}


  /**
   * Restores the pending photo path so that a camera or gallery result arriving after the fragment
   * was recreated still knows which file to read and overwrite.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (null != savedInstanceState) {
      mCurrentPhotoPath = savedInstanceState.getString("photo_path");
    }
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    // kept while the camera app is open, in case this screen is rebuilt meanwhile
    outState.putString("photo_path", mCurrentPhotoPath);
  }

  /**
   * Binding must run first, because disableEmailConfirmCopyPaste and any later prepopulation use
   * the bound views.
   */
  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // Inflate the layout for this fragment
    View mainView = inflater.inflate(R.layout.my_profile_edit_fragment, container, false);

    // Common setup
    commonSetup(mainView);

    // Get nomenclature
    if (getActivity() != null) {
      // The nomenclature supplies the civility choices that setCivilitiesInRadioGroup turns into
      // radio buttons, so it has to be loaded before setmGetProfileResult runs.
      mNomenclature = ((JobDoeApp) getActivity().getApplication()).getNomenclature();
    }

    // Disable copy paste on email confirm
    disableEmailConfirmCopyPaste();

    return mainView;
  }

  // Common setup
  private void commonSetup(View mainView) {
    // Bind view
    ButterKnife.bind(this, mainView);

    // Allow or disallow screen rotation
    if (getResources().getBoolean(R.bool.portrait_only) && getActivity() != null) {
      // Locks the screen to portrait only when the portrait_only resource flag is true, so that
      // flag can be set per device configuration.
      getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Force implementation of callback interface through activity
    if (!(context instanceof OnMyProfileEditFragmentListener)) {
      // Failing at attach time ensures mCallback is never a wrong type later; every handler then
      // only has to check it for null.
      throw new RuntimeException(
          context.toString() + " must implement OnMyProfileEditFragmentListener");
    }
    mCallback = (OnMyProfileEditFragmentListener) context;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Cleared so that events after detach, such as a late network response, skip the host calls
    // through the null checks.
    mCallback = null;
  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // For 1008 the camera wrote straight into the file passed as EXTRA_OUTPUT, so data is ignored
    // and setPic reads mCurrentPhotoPath.
    if (requestCode == 1008 && resultCode == Activity.RESULT_OK) {
      setPic();
    } else if (requestCode == 1009
        && resultCode == Activity.RESULT_OK) {
      // The gallery result carries the picked image's content URI in data; nothing happens if data
      // is missing.
      if (data != null) {
        Uri selectedImage = data.getData();

        try {
          // The file path is resolved so imageOrientationValidator can inspect the original file
          // alongside the decoded bitmap.
          String imagePath =
              IcomCommons.getFileAbsolutePath(Objects.requireNonNull(getContext()), selectedImage);
          Bitmap selectedBitmap =
              MediaStore.Images.Media.getBitmap(
                      Objects.requireNonNull(getActivity()).getContentResolver(), selectedImage);
          // Scaled with the bounds 300 by 400, the same target size setPic uses for camera photos.
          selectedBitmap = IcomCommons.scaleBitmapKeepRatio(selectedBitmap, 300, 400);
          Bitmap geoCorrectedBitmap =
              IcomCommons.imageOrientationValidator(selectedBitmap, imagePath);
          mUserPictureView.setImageBitmap(geoCorrectedBitmap);

          // Compress and save
          compressAndSave(geoCorrectedBitmap);

          mPictureReady = true;
        } catch (NullPointerException | IOException e) {
          e.printStackTrace();
        }
      }
    }
  }


  /**
   * Each field is set in its own try block, so a failing getter or a null value only leaves that
   * one field unset; with no profile the form stays empty.
   */
  private void _prePopulateUserInfoFields() {
    UserProfile profile = mGetProfileResult.getProfile();
    if (profile == null) {
      return;
    }

    // Result unused
    getString(R.string.not_specified);

		// Set user picture
    try {
      // The profile holds a relative picture path, which is appended to the app base URL before
      // Picasso loads it asynchronously into the view.
      String url = JobDoeApp.getBaseUrl() + profile.getUser_picture();
      Picasso.with(getActivity()).load(url).into(mUserPictureView);
    } catch (NullPointerException e) {
      e.printStackTrace();
    }

		// Set user civilities
    setCivilitiesInRadioGroup(profile);

		// Set last name
    try {
      mLastNameEdit.setText(profile.getLast_name());
    } catch (Exception e) {
      e.printStackTrace();
    }

		// Set first name
    try {
      mFirstNameEdit.setText(profile.getFirst_name());
    } catch (Exception e) {
      e.printStackTrace();
    }

		// Set address line 1
    try {
      mAddress1Edit.setText(profile.getAddress_line_1());
    } catch (Exception e) {
      e.printStackTrace();
    }

		// Set address line 2
    try {
      mAddress2Edit.setText(profile.getAddress_line_2());
    } catch (Exception e) {
      e.printStackTrace();
    }

		// Set postal code
    try {
      mZipCodeEdit.setText(profile.getPostal_code());
    } catch (Exception e) {
      e.printStackTrace();
    }

		// Set city
    try {
      mCityEdit.setText(profile.getLocality());
    } catch (Exception e) {
      e.printStackTrace();
    }

		// Set phone
    try {
      mMobilePhoneEdit.setText(profile.getPhone());
    } catch (Exception e) {
      e.printStackTrace();
    }

		// Set mail
    try {
      mEmailEdit.setText(profile.getMail());
    } catch (Exception e) {
      e.printStackTrace();
    }

		// Set confirmation mail
    try {
      mEmailConfirmEdit.setText(profile.getMail());
    } catch (Exception e) {
      e.printStackTrace();
    }

		// Set Skype id
    try {
      mSkypeIdEdit.setText(profile.getSkype());
    } catch (Exception e) {
      e.printStackTrace();
    }

		// Set geo radius
    try {
      // The radius entry's id is used directly as the seek bar position.
      mGeoRadiusSeekBar.setProgress(profile.getRadius().getId());
    } catch (Exception e) {
      e.printStackTrace();
    }

		// Driving licence
    try {
      mDrivingLicenceCb.setChecked(profile.isDriver_licence());
    } catch (NullPointerException e) {
      e.printStackTrace();
    }

		// Car owner
    try {
      mGotVehicleCb.setChecked(profile.isConvey());
    } catch (NullPointerException e) {
      e.printStackTrace();
    }

		// Discretion phone
    try {
      // The checkbox shows the opposite of display_phone; attemptProfileUpdate inverts it back.
      // Example: display_phone true leaves the box unchecked, and saving unchanged sends true
      // again.
      mDisplayPhoneCb.setChecked(!profile.isDisplay_phone());
    } catch (Exception e) {
      e.printStackTrace();
    }

		// Push mail
    try {
      mPushMailCb.setChecked(profile.isPush_mail());
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Anonymous profile
    try {
			mAnonyousCb.setChecked(profile.isAnonymous());
		} catch (Exception e) {
      e.printStackTrace();
    }

		// Secret profile
		try {
			mSecretCb.setChecked(profile.isSecret());
		} catch (Exception e) {
      e.printStackTrace();
    }
  }

	/**
	 * Adds one radio button per civility of the nomenclature and checks the user's one.
	 *
	 * @param profile the user public profile
	 */
  private void setCivilitiesInRadioGroup(UserProfile profile) {

    // Adds one button per nomenclature entry in the map's iteration order, each checked when its
    // key equals the profile's civility, so at most one matching key ends up checked.
    for (Map.Entry<String, String> entry : mNomenclature.getCivility().entrySet()) {

      String key = entry.getKey();
      String value = entry.getValue();
      final RadioButton civilityButton;
      civilityButton = new RadioButton(getContext());
      civilityButton.setTextColor(getResources().getColor(R.color.jdDeepDark));
      civilityButton.setText(value);

      // The tag keeps the civility key next to its display text so _getCheckedCivilityKey can send
      // the key rather than the label.
      civilityButton.setTag(R.id.CIVILITY_KEY_TAG, key);
      mCivilityGroup.addView(civilityButton);

      // Set the corresponding button checked according the user profile civility key
      civilityButton.setChecked(
      	key.equals(profile.getCivility())
			);
    }
  }


  /**
   * Returning true consumes the long press, so the text selection and paste menu never appears on
   * the confirmation field.
   */
  private void disableEmailConfirmCopyPaste() {
    mEmailConfirmEdit.setOnLongClickListener(
        new View.OnLongClickListener() {
          @Override
          public boolean onLongClick(View v) {
            return true;
          }
        });
  }


  //-------------------
  // Other actions
  //-------------------

  // Cancel button handler
  @OnClick(R.id.cancelButton)
  public void onCancelBtnClick() {
    // Null when detached, in which case the click is ignored.
    if (mCallback != null) {
      mCallback.onProfileEditCancel();
    }
  }

  // Delete account button handler
  @OnClick(2131296453)
  public void onDeleteAccountBtnClick() {
    // Only forwards the request; no deletion happens in this fragment.
    if (mCallback != null) {
      mCallback.onProfileDeleteAccountClick();
    }
  }

  // Save button handler
  @OnClick(R.id.saveButton)
  public void onSaveBtnClick() {
    // All validation and sending happens in attemptProfileUpdate.
    attemptProfileUpdate();
  }

  // Update password button handler
  @OnClick(R.id.updatePasswordButton)
  public void onUpdatePasswordBtnClick() {
    if (mCallback != null) {
      mCallback.onUpdatePasswordClick();
    }
  }

  //-------------------
  // Profile update
  //-------------------

  private void attemptProfileUpdate() {

    // Reset errors.
    mLastNameEdit.setError(null);
    // Earlier errors are cleared first so that only the failures of this attempt are shown.
    mFirstNameEdit.setError(null);
    mAddress1Edit.setError(null);
    mAddress2Edit.setError(null);
    mZipCodeEdit.setError(null);
    mCityEdit.setError(null);
    mMobilePhoneEdit.setError(null);
    mEmailEdit.setError(null);
    mEmailConfirmEdit.setError(null);
    mSkypeIdEdit.setError(null);

    // Get user picture base 64 string
    String base64Picture = _getBase64UserPicture();

    // Get the civility radio button
    String civility = _getCheckedCivilityKey();

    // Store values at the time of the profile update attempt.
    String lastName = mLastNameEdit.getText().toString();
    // Values are read once here so that validation and the request map use the same snapshot.
    String firstName = mFirstNameEdit.getText().toString();
    String address1 = mAddress1Edit.getText().toString();
    String address2 = mAddress2Edit.getText().toString();
    String zipCode = mZipCodeEdit.getText().toString();
    String city = mCityEdit.getText().toString();
    String mobilePhone = mMobilePhoneEdit.getText().toString();
    String email = mEmailEdit.getText().toString();
    String confirmEmail = mEmailConfirmEdit.getText().toString();
    String skypeId = mSkypeIdEdit.getText().toString();
    // The control's result key is sent, not the raw seek bar position used when prefilling.
    String geoRadius = mGeoRadiusSeekBar.getResultKey();
    boolean isDriver = mDrivingLicenceCb.isChecked();
    boolean isCarOwner = mGotVehicleCb.isChecked();

    // Display phone reversed here
    boolean displayPhone = !mDisplayPhoneCb.isChecked();
    // displayPhone above is inverted back from the "hide phone" checkbox to the server's meaning.
    boolean pushMail = mPushMailCb.isChecked();

    boolean isAnonymous = mAnonyousCb.isChecked();
    boolean isSecret = mSecretCb.isChecked();

    // Each failing check overwrites focusView, so the last failing field in check order gets
    // focus. Example: last name empty and email invalid focuses the email field, while both still
    // show their errors.
    boolean cancel = false;
    View focusView = null;

    // Check for a valid last name
    if (TextUtils.isEmpty(lastName)) {
      mLastNameEdit.setError(getString(R.string.error_field_required));
      focusView = mLastNameEdit;
      cancel = true;
    }

    // Check for a valid first name
    if (TextUtils.isEmpty(firstName)) {
      mFirstNameEdit.setError(getString(R.string.error_field_required));
      focusView = mFirstNameEdit;
      cancel = true;
    }

    // Check for a valid email address.
    if (TextUtils.isEmpty(email)) {
      mEmailEdit.setError(getString(R.string.error_field_required));
      focusView = mEmailEdit;
      cancel = true;
    } else if (IcomCommons.isEmailNotValid(email)) {
      mEmailEdit.setError(getString(R.string.error_invalid_email));
      focusView = mEmailEdit;
      cancel = true;
    }

    // Check for a valid confirmation email address
    if (TextUtils.isEmpty(confirmEmail)) {
      mEmailConfirmEdit.setError(getString(R.string.error_field_required));
      focusView = mEmailConfirmEdit;
      cancel = true;
    } else if (!confirmEmail.equals(email)) {
      mEmailConfirmEdit.setError(getString(R.string.error_email_concordance));
      focusView = mEmailConfirmEdit;
      cancel = true;
    }

    // Check for a valid mobile phone number format
    if (!TextUtils.isEmpty(mobilePhone) && IcomCommons.isPhoneNumberNotValid(mobilePhone)) {
      mMobilePhoneEdit.setError(getString(R.string.error_invalid_phone_number));
      focusView = mMobilePhoneEdit;
      cancel = true;
    }

    if (cancel) {
      // focusView is set on every path that sets cancel, so it is non-null here.
      focusView.requestFocus();
    } else {

      // Build the Hash Map
      HashMap<String, Object> wsData = new HashMap<>();
      // An empty string means encoding failed, so the picture key is left out; otherwise whatever
      // bitmap the avatar view holds is sent, including one loaded from the server.
      if (!base64Picture.isEmpty()) {
        wsData.put("user_picture", base64Picture);
      }
      // Null when no civility button is checked.
      wsData.put("civility", civility);
      wsData.put("last_name", lastName);
      wsData.put("first_name", firstName);
      // The four address inputs travel together as one Address object under a single key.
      wsData.put("address", new Address(zipCode, city, address1, address2));
      wsData.put("phone", mobilePhone);
      wsData.put("mail", email);
      wsData.put("skype", skypeId);
      wsData.put("radius", geoRadius);
      wsData.put("driver_licence", isDriver);
      wsData.put("convey", isCarOwner);
      wsData.put("display_phone", displayPhone);
      wsData.put("push_mail", pushMail);
      wsData.put("anonymous", isAnonymous);
      wsData.put("secret", isSecret);

      // Post the query
      _performWsQuery(wsData);
    }
  }

  /**
   * Does nothing without an activity, because the session, cookie jar and base URL all come from
   * the application object.
   */
  private void _performWsQuery(HashMap<String, Object> userData) {

    // Avoid NPE
    if (getActivity() == null) {
      return;
    }

    // Set indicator visible
    mLoaderIndicator.setVisibility(View.VISIBLE);

    // Get LoginResult for CSRF Token
    LoginResponse loginResult = ((JobDoeApp) getActivity().getApplication()).getUserSession();

    // Get cookie jar
    ClearableCookieJar cookieJar =
        ((JobDoeApp) getActivity().getApplication()).getSessionCookieJar();

    // Build OkHttp client with cookie jar
    OkHttpClient client = new OkHttpClient.Builder().cookieJar(cookieJar).build();

    // Build query
    Retrofit retrofit =
        new Retrofit.Builder()
            .baseUrl(JobDoeApp.getBaseUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build();

    // The CSRF token from the stored login session goes with the request, and the cookie jar
    // supplies the matching session cookies.
    RESTServices service = retrofit.create(RESTServices.class);
    Call<UpdateProfileStatus> call = service.updateUserProfile(loginResult.getCsrf_token(), userData);

    // The call runs asynchronously; Retrofit delivers these callbacks on the Android main thread,
    // so the views can be updated directly.
    call.enqueue(
        new Callback<UpdateProfileStatus>() {
          @Override
          public void onResponse(Call<UpdateProfileStatus> call,
															 Response<UpdateProfileStatus> response) {

            // Set indicator gone
            mLoaderIndicator.setVisibility(View.GONE);

            // A successful HTTP status can still carry a refused update, which is told apart by
            // getStatus below.
            if (response.isSuccessful()) {

              // Parse data
              UpdateProfileStatus updateStatus = response.body();

              if (updateStatus != null) {

                // The profile is now saved...
                if (updateStatus.getStatus()) {

                  // Store credentials
                  storeCredentials();

                  // Call back
                  if (mCallback != null) {
                    // The login preference is written before the host is told, so the host already
                    // sees the new email.
                    mCallback.onProfileEditSaved();
                  }
                } else {
                  // Server-side validation errors are shown as one toast per string value; values
                  // that are not strings are skipped.
                  if (updateStatus.getErrors() != null && getContext() != null) {
                    for (Map.Entry<String, Object> entry : updateStatus.getErrors().entrySet()) {
                      if (entry.getValue() instanceof String) {
                        String errorMsg = (String) entry.getValue();
                        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                      }
                    }
                  }
                }
              }
            } else {
              // getString throws once the fragment is detached, so the error message is only built
              // while it is still added.
              if (!isAdded()) {
                return; // the screen is gone: no message to show
              }
              try {
								int code = response.code();
								String msg = "";
								try {
									// The message field of a JSON error body is shown when
									// present; a missing body, non-JSON text or a missing key
									// leaves it empty. Example: code 403 with
									// {"message":"Forbidden"} shows "<generic error> (code 403 :
									// Forbidden)".
									String errorResponse = response.errorBody().string();
									JSONObject jObject = new JSONObject(errorResponse);
									msg = jObject.getString("message");
								} catch (JSONException | NullPointerException ignored) {}

								String errorMsg = String.format(Locale.getDefault(),
										"%s (code %d : %s)",
										getString(R.string.generic_error),
										code,
										msg);

								Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
              } catch (IOException e) {
                e.printStackTrace();
              }
            }
          }

          @Override
          public void onFailure(Call<UpdateProfileStatus> call, Throwable t) {

            // Set indicator gone
            mLoaderIndicator.setVisibility(View.GONE);

            // A transport failure only hides the loader, with no message for the user.
            t.printStackTrace();
          }
        });
  }

  /**
   * Re-encodes the bitmap currently shown as JPEG at quality 100 and returns it as Base64 text
   * (DEFAULT wraps lines); any failure, such as a drawable that is not a BitmapDrawable, returns
   * an empty string.
   */
  private String _getBase64UserPicture() {

    String encodedImage = "";
    try {
      // Get bitmap
      BitmapDrawable drawable = (BitmapDrawable) mUserPictureView.getDrawable();
      Bitmap imageBitmap = drawable.getBitmap();
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
      byte[] byteArray = byteArrayOutputStream.toByteArray();
      encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return encodedImage;
  }

  /**
   * With nothing checked the id is -1, findViewById returns null and the caught
   * NullPointerException turns into a null key.
   */
  private String _getCheckedCivilityKey() {
    try {
      int selectedId = mCivilityGroup.getCheckedRadioButtonId();
      // find the radiobutton by returned id
      return (String) mCivilityGroup.findViewById(selectedId).getTag(R.id.CIVILITY_KEY_TAG);
    } catch (NullPointerException e) {
      return null;
    }
  }

  /**
   * Saves the just-saved email under the "login" key of the private JobDoePrefs preferences; apply
   * writes it asynchronously.
   */
  private void storeCredentials() {
    if (getActivity() != null) {
      SharedPreferences prefs =
          getActivity().getSharedPreferences("JobDoePrefs", Context.MODE_PRIVATE);
      SharedPreferences.Editor prefEdit = prefs.edit();
      prefEdit.putString("login", mEmailEdit.getText().toString());
      prefEdit.apply();
    }
  }

  // Information button handler
  @OnClick({R.id.anonymousProfileInfo, R.id.secretProfileInfo})
  public void onProfileInfoBtnClick(View pressedButton) {

    // Default info message
    String infoMessage = "";

    // Switch cases according to the pressed info button
    switch (pressedButton.getId()) {
      case R.id.anonymousProfileInfo:
        infoMessage = getString(R.string.anonymous_profile_info);
        break;
      case R.id.secretProfileInfo:
        infoMessage = getString(R.string.secret_profile_info);
        break;
      default:
        // Any other view id returns without showing a snackbar.
        return;
    }

    // Display snack bar
    SnackbarMaker.make(mScrollView, infoMessage, Snackbar.LENGTH_INDEFINITE)
        .setAction("Ok", new View.OnClickListener() {
              // The snackbar is indefinite, so the Ok action is the user's way to dismiss it; the
              // click needs no code because an action click dismisses it.
              @Override
              public void onClick(View view) {
              }
            }).show();
  }


	// Camera button click handler
	@OnClick(R.id.cameraButton)
	public void onCameraBtnClick() {
		// Capture starts only if write-storage permission is already granted; otherwise permission
		// is requested with code 66 and no capture starts on this click.
		if (getActivity() != null) {
			int writeExternalStoragePermission = ContextCompat.checkSelfPermission
					(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (writeExternalStoragePermission == PackageManager.PERMISSION_GRANTED) {
				takeImageFromCamera();
			} else {
				ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission
								.WRITE_EXTERNAL_STORAGE},
						66);
			}
		}
	}

	// Take picture from camera
	private void takeImageFromCamera() {
		// Reset so a failed or cancelled capture does not leave the previous picture marked ready.
		mPictureReady = false;
		Intent takeImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// resolveActivity avoids starting the intent when no app can take pictures.
		if (getActivity() != null && takeImageIntent.resolveActivity(getActivity().getPackageManager()) != null) {
			// Create the File where the photo should go
			File photoFile = null;
			try {
				photoFile = IcomCommons.createImageFile(getActivity());
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			// Continue only if the File was successfully created
			if (photoFile != null) {
				// A FileProvider content URI is used because file URIs cannot be shared with
				// another app on newer Android versions.
				Uri photoURI = FileProvider.getUriForFile(getActivity(),
						"fr.brisarix.jobdoe.candidat.fileprovider",
						photoFile);
				// Remembered so setPic can read the capture and onSaveInstanceState can keep it
				// across recreation.
				mCurrentPhotoPath = photoFile.getPath();
				takeImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
				// Grants the camera app access to the URI it has to write to.
				takeImageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivityForResult(takeImageIntent, 1008);
			}
		}
	}

	// Choose picture button click handler
	@OnClick(R.id.fromGalleryButton)
	public void onChoosePicFromGalleryClick() {
		if (getActivity() != null) {
			int writeExternalStoragePermission = ContextCompat.checkSelfPermission
					(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (writeExternalStoragePermission == PackageManager.PERMISSION_GRANTED) {
				chooseImageFromGallery();
			} else {
				ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission
								.WRITE_EXTERNAL_STORAGE},
						66);
			}
		}
	}

	// Choose image from gallery
	private void chooseImageFromGallery() {
		// Reset so a cancelled pick does not leave an earlier picture marked ready.
		mPictureReady = false;
		// Create a File where the photo should go
		File photoFile = null;
		try {
			photoFile = IcomCommons.createImageFile(getActivity());
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// Continue only if the File was successfully created
		if (photoFile != null) {
			// This file only receives the re-encoded copy in onActivityResult; the picked image
			// comes back as a URI.
			mCurrentPhotoPath = photoFile.getPath();
			Intent selectImageFromGalleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(selectImageFromGalleryIntent, 1009);
		}
	}

	// Set picture
	private void setPic() {
		// Target dimensions
		int targetW = 300;
		// Bounds used to shrink large camera photos before decoding them fully.
		int targetH = 400;

		// Get the dimensions of the bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		// Bounds-only decoding fills outWidth and outHeight without allocating pixels.
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;

		// Determine how much to scale down the image
		int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

		// Decode the image file into a Bitmap sized to fill the view
		bmOptions.inJustDecodeBounds = false;
		// Example: a 3000x4000 photo gives min(10, 10) = 10; the decoder rounds down to a power of
		// two, 8, giving 375x500. A photo below 300x400 gives 0, which the decoder treats as 1.
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;
		Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
		// Orientation is corrected using the original file before the file is overwritten below.
		Bitmap geoCorrectedBitmap = IcomCommons.imageOrientationValidator(bitmap, mCurrentPhotoPath);
		mUserPictureView.setImageBitmap(geoCorrectedBitmap);

		// Compress and recopy
		compressAndSave(geoCorrectedBitmap);

		mPictureReady = true;
	}


	/**
	 * Encodes at JPEG quality 100 and replaces the whole content of mCurrentPhotoPath; a write
	 * failure is only logged, leaving the file in an unknown state.
	 */
	private void compressAndSave(Bitmap bitmap) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

		File file;
		file = new File(mCurrentPhotoPath);
		FileOutputStream fo;
		try {
			fo = new FileOutputStream(file);
			fo.write(os.toByteArray());
			fo.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	// Add picture to gallery
	private void galleryAddPic() {
		// Asks the media scanner to index the file at mCurrentPhotoPath so it appears among the
		// device's images.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(mCurrentPhotoPath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		if (getActivity() != null) {
			getActivity().sendBroadcast(mediaScanIntent);
		}
	}

  //-------------------
  // Getters/setters
  //-------------------

  public GetProfileResult getmGetProfileResult() {
    // Null until the host calls the setter.
    return mGetProfileResult;
  }

  public void setmGetProfileResult(GetProfileResult mGetProfileResult) {
    this.mGetProfileResult = mGetProfileResult;
    // Setting the result fills the form immediately, so the views and mNomenclature must already
    // exist, which means after onCreateView.
    _prePopulateUserInfoFields();
  }
}
