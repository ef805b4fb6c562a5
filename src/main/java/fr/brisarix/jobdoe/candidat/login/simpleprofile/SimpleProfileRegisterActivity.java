/*
 * Runs a three-page wizard shown after registration. Each page is a fragment that reports back
 * through the step listener methods, and each report goes to the server before the pager moves on.
 * Step one sends an optional base64 picture and, for the Drupal auth method, the name and phone
 * from the launching intent. Step two uses the same profile update call and then either advances
 * or opens the recap. Step three uses the CV update call and opens the recap on success. The recap
 * reads the values kept in the static RecapInfoData fields, turns keys into labels through the
 * app's Nomenclature, and leads to a confirmation layout whose button opens the job search screen.
 */
package fr.brisarix.jobdoe.candidat.login.simpleprofile;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.badoualy.stepperindicator.StepperIndicator;
import com.franmontiel.persistentcookiejar.ClearableCookieJar;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.search.searchscreen.MainSearchActivity;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.activities.JobDoeActivity;
import fr.brisarix.jobdoe.candidat.util.animation.ZoomOutPageTransformer;
import fr.brisarix.jobdoe.candidat.util.components.ViewPagerCustom;
import fr.brisarix.jobdoe.candidat.util.compoundcontrols.AreaRadiusControl;
import fr.brisarix.jobdoe.candidat.util.pojo.LoginResponse;
import fr.brisarix.jobdoe.candidat.util.pojo.Nomenclature;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.UpdateCVStatus;
import fr.brisarix.jobdoe.candidat.util.pojo.profile.Address;
import fr.brisarix.jobdoe.candidat.util.pojo.profile.UpdateProfileStatus;
import fr.brisarix.jobdoe.candidat.util.webservices.RESTServices;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements the three step-listener interfaces so each wizard fragment can hand its result to
 * this activity, and the page-change listener so it is told which page is shown.
 */
public class SimpleProfileRegisterActivity extends JobDoeActivity implements ViewPager.OnPageChangeListener,
        AreaRadiusControl.AreaRadiusControlListener, StepOnePageFragment.OnStepOneListener, StepTwoPageFragment.OnStepTwoListener, StepThreePageFragment.OnStepThreeListener {

    /**
     * Shared by the adapter's getCount and the step indicator so both report the same number of
     * steps.
     */
    private static final int NUM_PAGES = 3;

    @BindView(R.id.pager)
    ViewPagerCustom mPager;
    @BindView(R.id.mainContainer)
    LinearLayout mMainContainer;
    @BindView(R.id.stepperIndicator)
    StepperIndicator mStepIndicator;

    @BindView(R.id.loaderIndicator)
    ProgressBar mLoaderIndicator;

    @BindView(R.id.registerConfirmLayout)
    ConstraintLayout mRegisterConfirmLayout;
    @BindView(R.id.infoRecapLayout)
    ConstraintLayout mInfoRecapLayout;

    @BindView(R.id.userPicture)
    ImageView infoRecapUserPictureView;
    @BindView(R.id.localityTv)
    TextView infoRecapLocalityTv;
    @BindView(R.id.searchRadiusTv)
    TextView infoRecapSearchRadiusTv;
    @BindView(R.id.drivingLicenceCb)
    CheckBox infoRecapDrivingLicenceCb;
    @BindView(R.id.gotVehiculeCb)
    CheckBox infoRecapGotVehiculeCb;
    @BindView(R.id.mainXpTv)
    TextView infoRecapMainXpTv;
    @BindView(R.id.yearOfXpTv)
    TextView infoRecapYearOfXpTv;
    @BindView(R.id.searchAreaTv)
    TextView infoRecapSearchAreaTv;
    @BindView(R.id.educationLevelTv)
    TextView infoRecapEducationLevelTv;



    private PagerAdapter mPagerAdapter;
    /**
     * Holds the last position reported by onPageSelected.
     */
    private int mPrevStep = 0;

    /**
     * Loaded once in onCreate; the recap uses its tables to turn the keys stored by steps two and
     * three into display labels.
     */
    private Nomenclature mNomenclature;

    /**
     * These are read from the intent only for the Drupal auth method and sent with step one only
     * under that same condition. getStringExtra returns null for a missing extra, so in that case
     * these fields can hold null rather than the empty default.
     */
    private String mLastname = "", mFirstname = "", mPhoneNumber = "";
    /**
     * An empty string means no picture. Only onStepOneContinue sets it, when the picture is ready,
     * and onStepOneIgnore adds it to the request only when it is non-empty.
     */
    private String mBase64UserPic = "";

    /**
     * Both flags mirror the visibility of the overlay layouts so onBackPressed can tell which
     * layer is on top.
     */
    private Boolean isConfirmLayoutVisible = false;
    private Boolean isInfoRecapLayoutVisible = false;

    // Classe privée pour la sauvegarde data du recap'
    private static class RecapInfoData {
        /**
         * Static fields outlive this activity instance and are shared by every instance in the
         * process. They keep each step's result until the recap reads it.
         */
        static Bitmap userImage;
        static HashMap<String, Object> stepTwoData;
        static HashMap<String, Object> stepThreeData;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_simple_profile_activity);
        ButterKnife.bind(this);

        // Same auth check as in onStepOneIgnore; in any other case the three fields keep their
        // empty defaults.
        if (((JobDoeApp) getApplication()).getStoredAuthMethod().equals(JobDoeApp.AUTH_METHOD_DRUPAL)) {
            mLastname = getIntent().getStringExtra("last_name");
            mFirstname = getIntent().getStringExtra("first_name");
            mPhoneNumber = getIntent().getStringExtra("phone");
        }

        mNomenclature = ((JobDoeApp)getApplication()).getNomenclature();

        // getItem builds a fresh fragment for each position when the pager asks for it.
        mPagerAdapter = new SimpleProfilePagerAdapter(getSupportFragmentManager());

        /* Paramétrage du viewpager :
        * - adapter : adapter personnalisé : chaque page est créée en fonction de l'ordre d'apparition des étapes
        * - scroll duration : temps de défilement d'une page à une autre, en millisecondes
        * - swipe mode : mode de défilement par glissement*/
        mPager.setAdapter(mPagerAdapter);

        mPager.setScrollDuration(500);
        // With swiping turned off, this class changes pages through its setCurrentItem calls in
        // onBackPressed and in the step-one and step-two response handlers.
        mPager.setSwipeMode(ViewPagerCustom.SWIPE_MODE_DISABLED);

        // Passing true asks ViewPager to draw the pages in reverse order, which it requires for
        // this transformer setting.
        mPager.setPageTransformer(true, new ZoomOutPageTransformer());
        mStepIndicator.setStepCount(NUM_PAGES);
        // Binding the indicator to the pager keeps the highlighted step in line with the current
        // page.
        mStepIndicator.setViewPager(mPager);

        mPager.addOnPageChangeListener(this);
    }


    // ******************************************************************************************
    // Gestion de la navigation dans les étapes
    // ******************************************************************************************

    @Override
    public void onBackPressed() {

        // Back first closes the recap overlay. While the confirmation layout is shown it does
        // nothing. Otherwise it steps back one page, and on the first page it only shows a dialog.
        // super.onBackPressed is never called, so the back key never finishes this activity.
        if (isInfoRecapLayoutVisible) {
            hideInfoRecapLayout();
        } else if(!isConfirmLayoutVisible) {
            // The first page has no earlier step, so the dialog replaces the usual exit.
            if (mPager.getCurrentItem() == 0) {
                AlertDialog alertDialog = new AlertDialog.Builder(SimpleProfileRegisterActivity.this).create();
                alertDialog.setTitle(getString(R.string.dont_leave_now_error_title));
                alertDialog.setMessage(getString(R.string.dont_leave_now_error_message));
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
            } else {
                // This moves back without resending anything; the earlier step's data stays as
                // already submitted.
                mPager.setCurrentItem(mPager.getCurrentItem() - 1);
            }
        }

    }


    private void redirectToMainActivity() {
        Intent startMainSearchActivity = new Intent(SimpleProfileRegisterActivity.this, MainSearchActivity.class);
        // With CLEAR_TOP, if a MainSearchActivity is already in the task, the activities above it
        // are removed rather than a second copy being stacked on top.
        startMainSearchActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMainSearchActivity);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        // Finishing removes the wizard from the back stack, so back from the search screen does
        // not return here.
        SimpleProfileRegisterActivity.this.finish();
    }


    /*
    * Gestion de la page de confirmation avant de rediriger vers la recherche d'emplois
    * */

    private void showInfoRecapLayout() {
        // The recap is refilled each time it opens, so data saved by a step submitted after an
        // earlier visit is shown.
        infoRecapLayoutSetData();

        mInfoRecapLayout.setVisibility(View.VISIBLE);
        isInfoRecapLayoutVisible = true;
    }

    private void hideInfoRecapLayout() {
        mInfoRecapLayout.setVisibility(View.GONE);
        isInfoRecapLayoutVisible = false;
    }

    /**
     * Each value sits in its own try block, so a missing or mistyped entry leaves only its own
     * view unchanged while the others still fill. A view is never cleared, so it keeps any earlier
     * text when its value is absent.
     */
    private void infoRecapLayoutSetData() {
        if (RecapInfoData.userImage != null) {
            infoRecapUserPictureView.setImageBitmap(RecapInfoData.userImage);
        }

        if (RecapInfoData.stepTwoData != null && !RecapInfoData.stepTwoData.isEmpty()) {

            try {
                // The Address's toString result is used as the locality label and is shown only
                // when non-empty.
                Address address = (Address) RecapInfoData.stepTwoData.get("address");
                if (address != null) {
                    String localityLabel = address.toString();
                    if (!localityLabel.isEmpty()) {
                        infoRecapLocalityTv.setText(localityLabel);
                    }
                }
            } catch (ClassCastException cce) { }

            try {
                // radius holds a key into the nomenclature's geo radius map. A key with no entry,
                // or an empty label, leaves the view as it was.
                String geo_radius_key = (String) RecapInfoData.stepTwoData.get("radius");

                if (geo_radius_key != null && !geo_radius_key.isEmpty()) {
                    String geo_radius_label = mNomenclature.getGeo_radius().get(geo_radius_key);

                    if (geo_radius_label != null && !geo_radius_label.isEmpty()) {
                        infoRecapSearchRadiusTv.setText(geo_radius_label);
                    }
                }

            } catch (ClassCastException cce) { }


            try {
                // Unboxing a missing entry throws NullPointerException, which the RuntimeException
                // branch catches and logs, so the checkbox keeps its current state.
                boolean hasDrivingLicence = (Boolean) RecapInfoData.stepTwoData.get("driver_licence");
                infoRecapDrivingLicenceCb.setChecked(hasDrivingLicence);
            } catch (ClassCastException cce) {
            } catch (RuntimeException re) {
                Log.e("jobdoe", "hasDrivingLicence - Erreur lors du passage de String en boolean avec valueOf");
            }

            try {
                // Same pattern as the driving licence: a missing convey entry is caught and
                // logged, and a non-Boolean is silently ignored.
                boolean hasVehicule = (Boolean) RecapInfoData.stepTwoData.get("convey");
                infoRecapGotVehiculeCb.setChecked(hasVehicule);
            } catch (ClassCastException cce) {
            } catch (RuntimeException r) {
                Log.e("jobdoe", "hasVehicule - Erreur lors du passage de String en boolean avec valueOf");
            }
        }


        if (RecapInfoData.stepThreeData != null && !RecapInfoData.stepThreeData.isEmpty()) {
            try {
                // The job label is stored ready to display, so no nomenclature lookup is needed.
                String firstPreferedJob = (String) RecapInfoData.stepThreeData.get("job_label");
                if (firstPreferedJob != null && !firstPreferedJob.isEmpty()) {
                    infoRecapMainXpTv.setText(firstPreferedJob);
                }
            } catch (ClassCastException e) { }

            try {
                // years_of_xp is a numeric string used as an index into the exp_min array. For
                // example, "2" parses to 2 and shows element 2. A non-numeric string lands in the
                // NumberFormatException catch.
                String mainXp_key = (String) RecapInfoData.stepThreeData.get("years_of_xp");
                if (mainXp_key != null && !mainXp_key.isEmpty()) {
                    int index = Integer.valueOf(mainXp_key);
                    String mainXp_value = mNomenclature.getExp_min()[index];
                    if (mainXp_value != null && !mainXp_value.isEmpty()) {
                        infoRecapYearOfXpTv.setText(mainXp_value);
                    }
                }
            } catch (ClassCastException | NumberFormatException nfe) { }

            try {
                // Only the map's values are shown, one per line: two regions give two lines. Their
                // order follows HashMap iteration, not the order the user picked them. The broad
                // catch also covers an entry that is not a HashMap.
                HashMap<String, String> regions = (HashMap<String, String>) RecapInfoData.stepThreeData.get("regions");
                if (regions != null && !regions.isEmpty()) {
                    String regionsString = TextUtils.join("\n", regions.values());

                    if (regionsString != null && !regionsString.isEmpty()) {
                        infoRecapSearchAreaTv.setText(regionsString);
                    }
                }
            } catch (Exception e) { }


            try {
                // The stored value is unboxed to an int and used directly as an index into the
                // education level labels.
                int educationLevel_key = (int) RecapInfoData.stepThreeData.get("education_level");
                String educationLevel_label = mNomenclature.getEducation_level()[educationLevel_key];
                if (educationLevel_label != null && !educationLevel_label.isEmpty()) {
                    infoRecapEducationLevelTv.setText(educationLevel_label);
                }
            } catch (ClassCastException cce) { }
        }
    }

    private void showRegisterConfirmationLayout() {
        // Hiding the recap first means back then reaches the confirmation branch of onBackPressed,
        // which does nothing.
        hideInfoRecapLayout();

        mRegisterConfirmLayout.setVisibility(View.VISIBLE);
        isConfirmLayoutVisible = true;
    }

    /*
    * Boutons layout page de confirmation
    * */

    @OnClick(R.id.letsGoBtn)
    public void onLetsGoBtnClick() {
        // Button on the confirmation layout; it leaves the wizard for the search screen.
        redirectToMainActivity();
    }

    @OnClick(R.id.continueBtn)
    public void onContinueBtnClick() {
        // The recap's continue button moves on to the confirmation layout.
        showRegisterConfirmationLayout();
    }

    @OnClick(R.id.changeBtn)
    public void onChangeValuesBtnClick() {
        // Closing the recap leaves the pager on the step that opened it, so the user can edit and
        // resubmit that step.
        hideInfoRecapLayout();
    }






    // ******************************************************************************************
    // Communication fragment <-> activité
    // ******************************************************************************************

    @Override
    public void geoRadiusProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {

    }



    // ******************************************************************************************
    // Gestion des changements de page
    // ******************************************************************************************

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only records the position; navigation decisions use mPager.getCurrentItem instead.
        mPrevStep = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }



    // ******************************************************************************************
    // Adapter pour remplir le pager avec toutes les étapes
    // ******************************************************************************************

    private class SimpleProfilePagerAdapter extends FragmentStatePagerAdapter {

        SimpleProfilePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 and any position outside 1 and 2 fall to the default branch and get step
            // one.
            Fragment fragment = null;

            switch (position) {
                case 1:
                    fragment = new StepTwoPageFragment();
                    break;
                case 2:
                    fragment = new StepThreePageFragment();
                    break;
                default:
                    fragment = new StepOnePageFragment();
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }






    // ******************************************************************************************
    // Events lifecycle pages
    // ******************************************************************************************

    @Override
    public void onStepOneContinue(boolean isPictureReady, String base64UserPicture, Bitmap bitmap) {

        // When the picture is ready it is kept twice: as a bitmap for the recap and as base64 for
        // the request. Both branches then go through onStepOneIgnore, which builds and sends the
        // request.
        if (isPictureReady) {
            RecapInfoData.userImage = bitmap;
            mBase64UserPic = base64UserPicture;

            onStepOneIgnore();

            // enqueue returns without waiting, so this toast appears while the upload is still in
            // progress.
            Toast.makeText(this, getString(R.string.uploading_picture), Toast.LENGTH_SHORT).show();
        } else {
            onStepOneIgnore();
        }
    }


    @Override
    public void onStepOneIgnore() {
        // The analytics event is logged for both continue and ignore, since continue routes
        // through here.
        mJobDoeAnalytics.analyticsLogVisitEvent("écran de remplissage du profil après inscription - étape 1");

        // Nom, prénom et téléphone ne sont envoyés que si l'authentification a été faite par drupal
        HashMap<String, Object> data = new HashMap<>();

        // The picture key is omitted entirely when no picture was prepared.
        if (!mBase64UserPic.isEmpty())
            data.put("user_picture", mBase64UserPic);

        if (((JobDoeApp) getApplication()).getStoredAuthMethod().equals(JobDoeApp.AUTH_METHOD_DRUPAL)) {
            data.put("last_name", mLastname);
            data.put("first_name", mFirstname);
            data.put("phone", mPhoneNumber);
        }


        // With no picture and a non-Drupal auth method, the map is empty and an update request is
        // still sent.
        _stepOnePerformWsQuery(data);
    }

    /**
     * Builds an OkHttp client around the session cookie jar so the login cookies go with the
     * request, and passes the session's CSRF token to updateUserProfile. Retrofit runs the request
     * asynchronously and, on Android, delivers the callbacks on the main thread, which lets them
     * touch the views directly.
     */
    private void _stepOnePerformWsQuery(HashMap<String, Object> data) {
        // Cette méthode est indépendante du continue ou du ignore de l'étape 1
        // Lancement de l'indicateur de chargement
        mLoaderIndicator.setVisibility(View.VISIBLE);

        LoginResponse profile = ((JobDoeApp)getApplication()).getUserSession();
        Log.i("xCSRFToken", profile.getCsrf_token());

        ClearableCookieJar cookieJar = ((JobDoeApp)getApplication()).getSessionCookieJar();
        OkHttpClient okHttpClient = new OkHttpClient.Builder().cookieJar(cookieJar).build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        final RESTServices restService = retrofit.create(RESTServices.class);

        Call<UpdateProfileStatus> call = restService.updateUserProfile(profile.getCsrf_token(), data);
        call.enqueue(new Callback<UpdateProfileStatus>() {
            @Override
            public void onResponse(Call<UpdateProfileStatus> call, Response<UpdateProfileStatus> response) {
                mLoaderIndicator.setVisibility(View.GONE);

                if (response.isSuccessful()) {

                    UpdateProfileStatus body = response.body();

                    // The pager advances only when the server reports a true status. A successful
                    // HTTP response with a false status or no body only hides the loader and
                    // leaves the page where it is.
                    if (body != null && body.getStatus()) {
                        mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                    }
                } else {

                    try {
                        int code = response.code();
                        String body_message = "";

                        try {
                            // A null errorBody becomes a NullPointerException through
                            // requireNonNull. That case, and a body that is not JSON or lacks
                            // "message", is swallowed and leaves the message empty. string() can
                            // throw IOException, which the outer catch handles.
                            JSONObject jsonBody = new JSONObject(Objects.requireNonNull(response.errorBody()).string());
                            body_message = jsonBody.getString("message");
                        } catch (JSONException | NullPointerException ignored) { }

                        // For a 400 response with body {"message":"bad value"}, this gives the
                        // generic error text followed by "(code 400 : bad value)". With no
                        // readable message it ends in "(code 400 : )".
                        String errorToToast = String.format(Locale.getDefault(), "%s (code %d : %s)", getString(R.string.generic_error), code, body_message);
                        Toast.makeText(SimpleProfileRegisterActivity.this, errorToToast, Toast.LENGTH_LONG).show();

                    } catch(IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdateProfileStatus> call, Throwable t) {
                // A network failure only hides the loader and prints the trace; unlike step three,
                // no message is shown to the user.
                mLoaderIndicator.setVisibility(View.GONE);
                t.printStackTrace();
            }
        });
    }



    @Override
    public void onStepTwoContinue(HashMap<String, Object> data) {
        mJobDoeAnalytics.analyticsLogVisitEvent("écran de remplissage du profil après inscription - étape 2 (continuer)");

        // The data is stored before sending, so the recap shows the submitted values even if the
        // request fails.
        RecapInfoData.stepTwoData = data;
        _stepTwoPerformWsQuery(data, true);
    }


    @Override
    public void onStepTwoFinishLater(HashMap<String, Object> data) {
        mJobDoeAnalytics.analyticsLogVisitEvent("écran de remplissage du profil après inscription - étape 2 (terminer plus tard)");

        // The map is stored the same way as in onStepTwoContinue; only the flag passed on differs.
        RecapInfoData.stepTwoData = data;
        _stepTwoPerformWsQuery(data, false);
    }

    /**
     * Sends the same profile update as step one. The flag decides what a successful response does
     * next.
     */
    private void _stepTwoPerformWsQuery(HashMap<String, Object> data, final boolean isNextStepContinue) {
        // Valable à la fois dans le cas du continue ou du termine plus tard
        // Lancement de l'indicateur de chargement
        mLoaderIndicator.setVisibility(View.VISIBLE);

        LoginResponse profile = ((JobDoeApp)getApplication()).getUserSession();
        Log.i("xCSRFToken", profile.getCsrf_token());

        ClearableCookieJar cookieJar = ((JobDoeApp)getApplication()).getSessionCookieJar();
        OkHttpClient okHttpClient = new OkHttpClient.Builder().cookieJar(cookieJar).build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        final RESTServices restService = retrofit.create(RESTServices.class);

        Call<UpdateProfileStatus> call = restService.updateUserProfile(profile.getCsrf_token(), data);
        call.enqueue(new Callback<UpdateProfileStatus>() {
            @Override
            public void onResponse(Call<UpdateProfileStatus> call, Response<UpdateProfileStatus> response) {
                mLoaderIndicator.setVisibility(View.GONE);

                if (response.isSuccessful()) {

                    UpdateProfileStatus body = response.body();

                    // The pager advances only for continue with a true status. Every other
                    // successful response opens the recap, including continue with a false status
                    // or an empty body. For example, finishing later with status true opens the
                    // recap while the pager stays on the second page.
                    if (isNextStepContinue && body != null && body.getStatus()) {
                        mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                    } else {
                        showInfoRecapLayout();
                    }
                } else {

                    try {
                        int code = response.code();
                        String body_message = "";

                        try {
                            JSONObject jsonBody = new JSONObject(Objects.requireNonNull(response.errorBody()).string());
                            body_message = jsonBody.getString("message");
                        } catch (JSONException | NullPointerException ignored) { }

                        String errorToToast = String.format(Locale.getDefault(), "%s (code %d : %s)", getString(R.string.generic_error), code, body_message);
                        Toast.makeText(SimpleProfileRegisterActivity.this, errorToToast, Toast.LENGTH_LONG).show();

                    } catch(IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdateProfileStatus> call, Throwable t) {
                mLoaderIndicator.setVisibility(View.GONE);
                t.printStackTrace();
            }
        });
    }



    @Override
    public void onStepThreeFinish(HashMap<String, Object> data, HashMap<String, Object> infoRecapData) {
        mJobDoeAnalytics.analyticsLogVisitEvent("écran de remplissage du profil après inscription - étape 3");

        // Only infoRecapData is kept for the recap, while data is what goes to the server. The
        // recap reads keys such as job_label and regions from this second map, so the two maps can
        // differ.
        RecapInfoData.stepThreeData = infoRecapData;
        _stepThreePerformWsQuery(data);
    }

    /**
     * Same client setup as the other steps, but this call goes through updateUserCVInfo instead of
     * the profile update and does not log the token.
     */
    private void _stepThreePerformWsQuery(HashMap<String, Object> data) {
        mLoaderIndicator.setVisibility(View.VISIBLE);

        LoginResponse profile = ((JobDoeApp)getApplication()).getUserSession();

        ClearableCookieJar cookieJar = ((JobDoeApp)getApplication()).getSessionCookieJar();
        OkHttpClient okHttpClient = new OkHttpClient.Builder().cookieJar(cookieJar).build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        final RESTServices restService = retrofit.create(RESTServices.class);

        Call<UpdateCVStatus> call = restService.updateUserCVInfo(profile.getCsrf_token(), data);
        call.enqueue(new Callback<UpdateCVStatus>() {
            @Override
            public void onResponse(Call<UpdateCVStatus> call, Response<UpdateCVStatus> response) {
                mLoaderIndicator.setVisibility(View.GONE);

                if (response.isSuccessful()) {

                    UpdateCVStatus body = response.body();

                    // The recap opens only when the server reports a true status; otherwise the
                    // user stays on step three with the loader hidden.
                    if (body != null && body.getStatus()) {
                        showInfoRecapLayout();
                    }
                } else {

                    try {
                        int code = response.code();
                        String body_message = "";

                        try {
                            JSONObject jsonBody = new JSONObject(Objects.requireNonNull(response.errorBody()).string());
                            body_message = jsonBody.getString("message");
                        } catch (JSONException | NullPointerException ignored) { }

                        String errorToToast = String.format(Locale.getDefault(), "%s (code %d : %s)", getString(R.string.generic_error), code, body_message);
                        Toast.makeText(SimpleProfileRegisterActivity.this, errorToToast, Toast.LENGTH_LONG).show();

                    } catch(IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdateCVStatus> call, Throwable t) {
                mLoaderIndicator.setVisibility(View.GONE);
                // Unlike the profile steps, a network failure here shows the generic error toast.
                Toast.makeText(SimpleProfileRegisterActivity.this, getString(R.string.generic_error), Toast.LENGTH_LONG).show();
                t.printStackTrace();
            }
        });
    }
}
