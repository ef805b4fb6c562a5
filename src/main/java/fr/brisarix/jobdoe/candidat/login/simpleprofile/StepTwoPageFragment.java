package fr.brisarix.jobdoe.candidat.login.simpleprofile;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.os.ResultReceiver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.search.searchscreen.LocationAutoCompleteAdapter;
import fr.brisarix.jobdoe.candidat.util.Constants;
import fr.brisarix.jobdoe.candidat.util.IcomCommons;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.components.DelayAutoCompleteTextView;
import fr.brisarix.jobdoe.candidat.util.compoundcontrols.AreaRadiusControl;
import fr.brisarix.jobdoe.candidat.util.geolocation.FetchAddressIntentService;
import fr.brisarix.jobdoe.candidat.util.pojo.Nomenclature;
import fr.brisarix.jobdoe.candidat.util.pojo.profile.Address;
import fr.brisarix.jobdoe.candidat.util.pojo.taxonomy.Where;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * StepTwoPageFragment Fragment is a step in the register processes
 * in the new simplified candidat's profile creation process.
 * Where we collect the candidate's location info an driving license availability.
 */
public class StepTwoPageFragment extends Fragment {

    private Nomenclature mNomenclature;
    // Minimum number of typed characters before the autocomplete starts suggesting
    private final int THRESHOLD = 3;

    /**
     * Only isRequiredFieldsMissing sets this. _getData and the zip and city parsers read it, so
     * validation must run before them or they see null.
     */
    private String mLocalisation;

    @BindView(R.id.localisation)
    DelayAutoCompleteTextView mLocationAutocomplete;

    @BindView(R.id.location_loading_indicator)
    ProgressBar mLocationLoadingIndicator;

    @BindView(R.id.radiusSeekBar)
    AreaRadiusControl mGeoRadiusSeekBar;

    @BindView(R.id.drivingLicenceSwitch)
    Switch mDrivingLicenceSwitch;

    @BindView(R.id.gotVehiculeSwitch)
    Switch mGotVehiculeSwitch;

    private OnStepTwoListener mCallback;

    private Location mLastLocation;

    public StepTwoPageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.register_simple_profile_step_two_fragment, container, false);
        ButterKnife.bind(this, rootView);

        if(getResources().getBoolean(R.bool.portrait_only)){
            // Set screen orientation for this activity to portrait only
            if(getActivity() != null)
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Set up the location field autocomplete.
        prepareLocationFieldAutocomplete();

        // The nomenclature comes from the application object. It is null when the fragment is
        // detached, and then the seek bar keeps its layout default.
        mNomenclature = getActivity() == null ? null : ((JobDoeApp)getActivity().getApplication()).getNomenclature();
        // This preselects the second key in the map's iteration order, so it needs at least two
        // entries.
        if(mNomenclature != null && mNomenclature.getGeo_radius().keySet().size() >= 2){
            String defaultGeoRadius =  (String) mNomenclature.getGeo_radius().keySet().toArray()[1];
            mGeoRadiusSeekBar.setProgress(defaultGeoRadius);
        }

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnStepTwoListener. Any other context fails here at attach time
        // rather than on the first button click.
        if (context instanceof OnStepTwoListener) {
            mCallback = (OnStepTwoListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnStepTwoListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null; // => avoid leaking the activity
    }

    private void prepareLocationFieldAutocomplete() {
        if(getActivity() == null)
            return;
        // Set the adapter
        mLocationAutocomplete.setThreshold(THRESHOLD);
        mLocationAutocomplete.setLoadingIndicator(mLocationLoadingIndicator);
        // The adapter supplies Where items. Picking one replaces the typed text with that item's
        // label.
        mLocationAutocomplete.setAdapter(new LocationAutoCompleteAdapter(getActivity(), (JobDoeApp)getActivity().getApplication()));
        mLocationAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                hideKeyboard();
                Where where = (Where) adapterView.getItemAtPosition(position);
                mLocationAutocomplete.setText(where.getLabel());
            }
        });
    }

    private void hideKeyboard() {
        if(getActivity() == null)
            return;
        // Only hide when a view has focus
        View view = getActivity().getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            // With HIDE_NOT_ALWAYS the keyboard stays up if it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Both buttons validate the location, then pass the same data map to the host. Only the
     * callback method differs.
     */
    @OnClick(R.id.finishLaterBtn)
    public void onfinishLaterBtnClick(){

        //if is required field is missing then do nothing
        if(isRequiredFieldsMissing() && mCallback != null)
            return;

        HashMap<String, Object> data = _getData();
        mCallback.onStepTwoFinishLater(data);
    }

    @OnClick(R.id.continueBtn)
    public void onContinueBtnClick(){

        //if is required field is missing then do nothing
        if(isRequiredFieldsMissing() && mCallback != null)
            return;

        HashMap<String, Object> data = _getData();
        mCallback.onStepTwoContinue(data);
    }

    /**
     * The host reads these keys. "address" holds the zip and city parsed from the location text,
     * with the other two fields empty. "radius" is the seek bar's selected key. "driver_licence"
     * and "convey" are the switch states.
     */
    private HashMap<String, Object > _getData(){
        HashMap<String, Object > data = new HashMap<>();
        String zip = _matchZipCode();
        String city = _matchCity();

        Address address = new Address(zip, city, "","");
        data.put("address", address);
        data.put("radius", mGeoRadiusSeekBar.getResultKey());
        data.put("driver_licence", mDrivingLicenceSwitch.isChecked());
        data.put("convey", mGotVehiculeSwitch.isChecked());

        return data;
    }

    private String _matchZipCode(){
        // regex to match zipcode
        String input = mLocalisation;
        // The pattern is a digit, one or more non-space characters, then one character that is not
        // a space, comma or period, so it needs at least three characters. "75001, Paris" gives
        // "75001" without the comma. "75 Paris" has no match and gives an empty zip.
        Pattern pattern = Pattern.compile("(\\d\\S+[^ ,.])");//digit followed by non-space characters, not ending on (.) or (comma) or space
        Matcher matcher = pattern.matcher(input);
        return matcher.find() ? matcher.group(1) : "";
    }

    private String _matchCity(){
        // regex to match city name
        String firstExludedInput = mLocalisation.trim().replaceFirst("(\\d\\S+[^ ,.])", "");//delete zipcode
        // The first zip-like run is removed from the trimmed text. Then the first run of word
        // characters, spaces, apostrophes and hyphens that starts and ends on a word character is
        // taken. "75001 Paris" becomes " Paris" and yields "Paris". "Saint-Denis 93200" yields
        // "Saint-Denis". With no match, the stripped text is returned unchanged.
        Pattern pattern = Pattern.compile("(\\b(?=\\w)\\w+[' \\w-]*\\b(?<=\\w))");
        Matcher matcher = pattern.matcher(firstExludedInput);
        return matcher.find() ? matcher.group(1) : firstExludedInput;
    }


    @OnClick(R.id.userLocationBtn)
    public void onGetUserLocationBtnClick(){
        if(getActivity() == null) return;
        // Coarse location permission is enough for getLastLocation.
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);

        if(permissionCheck == PackageManager.PERMISSION_GRANTED){
            FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
            // A listener registered with the activity is removed when the activity stops, so the
            // result never reaches a stopped screen.
            mFusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(),new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // Got last known location. In some rare situations this can be null.
                    mLastLocation = location;
                    System.out.println(location);

                    // mLastLocation is stored before this check, so a null result also clears the
                    // previous location.
                    if (location == null)
                        return;
                    // Determine whether a Geocoder is available.
                    if (!Geocoder.isPresent()) {
                        System.out.println(R.string.no_geocoder_available);
                        Toast.makeText(getActivity(), R.string.no_geocoder_available, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // This is reached only with a non-null location and an available geocoder. The
                    // service receives mLastLocation.
                    startLocationIntentService();
                }
            });
        }else{
            // Below API 23 the permission is granted at install, so a missing grant there leads to
            // no request. Request code 64 must match the one checked in
            // onRequestPermissionsResult.
            if(Build.VERSION.SDK_INT >= 23){
                // Android >=23 so we ask for permission
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 64);
            }
        }
    }


    /**
     * Creates an intent, adds location data to it as an extra, and starts the intent service for
     * fetching an address.
     */
    private void startLocationIntentService() {
        // Create an intent for passing to the intent service to fetch the address.
        Intent intent = new Intent(getActivity(), FetchAddressIntentService.class);

        // Pass the result receiver as an extra to the service.
        intent.putExtra(Constants.RECEIVER, new AddressResultReceiver(new Handler()));

        // Pass the location data as an extra to the service.
        intent.putExtra(Constants.LOCATION_DATA_EXTRA, mLastLocation);

        // Start the service. If the service isn't already running, it is instantiated and started
        // (creating a process for it if needed); if it is running then it remains running. The
        // service kills itself automatically once all intents are processed.
        if(getActivity() != null)
            getActivity().startService(intent);
    }

    /**
     * Check a if the mandatory required fields is missing then
     * set some indication about the errs and tell then missing.
     */
    private boolean isRequiredFieldsMissing(){

        // Reset errors.
        mLocationAutocomplete.setError(null);

        // Store values at the time of the login attempt.
        mLocalisation = mLocationAutocomplete.getText().toString();

        // Returns true when the field is empty or rejected by IcomCommons.isPostalAddressValid. As
        // side effects it clears the old error, captures mLocalisation and moves focus to the
        // failing field.
        boolean cancel = false;
        View focusView = null;

        // Check if all mandatory fields are provided
        if (TextUtils.isEmpty(mLocalisation)) {
            mLocationAutocomplete.setError(getString(R.string.error_field_required));
            focusView = mLocationAutocomplete;
            cancel = true;
        } else if (!IcomCommons.isPostalAddressValid(getContext(), mLocalisation, null)) {
            mLocationAutocomplete.setError(getString(R.string.error_invalid_location));
            focusView = mLocationAutocomplete;
            cancel = true;
        }

        // focusView is always set whenever cancel is true, so requestFocus has a target.
        if (cancel) {
            // There was an error; don't attempt and focus on the form field with an error.
            focusView.requestFocus();
        }

        return cancel;
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On a grant the click handler runs again, so the location is fetched without a second
        // tap.
        if (requestCode == 64){
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission was granted
                onGetUserLocationBtnClick();
            }
        }
    }

    /**
     * Receiver for data sent from FetchAddressIntentService.
     */
    class AddressResultReceiver extends ResultReceiver {
        /**
         * new Handler() binds to the calling thread's looper. It is created in the location
         * success callback, which runs on the main thread, so onReceiveResult can update the text
         * field. Only resultCode 0 changes the field.
         */
        AddressResultReceiver(Handler handler) {
            super(handler);
        }

        /**
         *  Receives data sent from FetchAddressIntentService and updates the location field.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Display the address string sent from the intent service on success.
            if(resultCode == Constants.SUCCESS_RESULT)
                mLocationAutocomplete.setText(resultData.getString(Constants.RESULT_DATA_KEY));
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnStepTwoListener{
        /**
         * The data map uses the keys built in _getData.
         */
        void onStepTwoFinishLater(HashMap<String, Object> data);
        void onStepTwoContinue(HashMap<String, Object> data);
    }
}
