/*
 * Shows one job offer taken from the fragment arguments in a scrolling detail view, and lets the
 * user bookmark it, apply to it, open a map of its locations or read salary help. The offer is
 * read in onCreate and rendered in onCreateView, so it must exist before the view is built.
 * Bookmarking calls the server directly and reports the new state to the host activity. Applying
 * is handed to the host, which reports back through onApplyForJobResult. When a login is needed
 * first, onActivityResult replays the save or apply after it succeeds, and a bouncing arrow hints
 * at more content until the first scroll.
 */
package fr.brisarix.jobdoe.candidat.search.offerviewscreen;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.login.loginscreen.LoginFragment;
import fr.brisarix.jobdoe.candidat.util.IcomCommons;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.analytics.JobDoeAnalytics;
import fr.brisarix.jobdoe.candidat.util.components.SnackbarMaker;
import fr.brisarix.jobdoe.candidat.util.pojo.Contract;
import fr.brisarix.jobdoe.candidat.util.pojo.Location;
import fr.brisarix.jobdoe.candidat.util.pojo.LoginResponse;
import fr.brisarix.jobdoe.candidat.util.pojo.bookmarks.JobOfferBookmarkToggleStatus;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.ActivityArea;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.JobOffer;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.Recruiter;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.Salary;
import fr.brisarix.jobdoe.candidat.util.webservices.RESTServices;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The host activity must implement OnJobOfferFragmentListener, which onAttach checks before any
 * button can be used.
 */
public class JobOfferFragment extends Fragment
{
    /**
     * Bundle key under which newInstance stores the offer and onCreate reads it back.
     */
    private static final String ARG_JOB_OFFER = "jobOffer";
    /**
     * Result codes the host passes to onApplyForJobResult; the JobApplyResult annotation limits
     * callers to these three values.
     */
    public static final int JOB_APPLY_ERROR = -1;
    public static final int JOB_APPLY_CANCEL = 0;
    public static final int JOB_APPLY_SUCCESS = 1;

    /**
     * Zoom used when the camera moves to the first location, with the move animated over
     * MAP_ZOOM_ANIM_DURATION milliseconds.
     */
    private static final int MAP_ZOOM_LEVEL = 10;
    private static final int MAP_ZOOM_ANIM_DURATION = 1600;
    private static final String MAPVIEW_BUNDLE_KEY = "MapViewBundleKey";

    @BindView(R.id.content)
    FrameLayout mMainContainer;
    @BindView(R.id.scrollView)
    NestedScrollView mScrollView;

    //job infos
    @BindView(R.id.titleTv)
    TextView mJobtitleTv;
    @BindView(R.id.localisationTv)
    TextView mLocalisation;
    @BindView(R.id.contractTypeTv)
    TextView mContractTypeTv;
    @BindView(R.id.contractDurationTv)
    TextView mContractDurationTv;
    @BindView(R.id.workDurationTv)
    TextView mWorkDurationTv;
    @BindView(R.id.companyTv)
    TextView mCompanyTv;
    @BindView(R.id.businessSectorTv)
    TextView mBusinessSectorTv;
    @BindView(R.id.yearsXpTv)
    TextView mYearsXpTv;
    @BindView(R.id.salaryTv)
    TextView mSalaryTv;
    @BindView(R.id.jobDescriptionTv)
    TextView mJobDescriptionTv;

    // Buttons
    @BindView(R.id.applyBtn)
    Button mApplyBtn;
    @BindView(R.id.saveBtn)
    Button mSaveBtn;
    @BindView(R.id.moreContentIndicator)
    ImageView mMoreContentIndicator;

    //MAP
    @BindView(R.id.mapFragmentContainer)
    FrameLayout mMapFragmentContainer;

    //objects
    private JobOffer mJobOffer;
    /**
     * Set in onAttach and cleared in onDetach; bookmark results and apply requests reach the host
     * through it.
     */
    private OnJobOfferFragmentListener mCallback;

    //animation
    private YoYo.YoYoString mBounceAnim = null, mVanishAnim = null;

    // analytics
    protected JobDoeAnalytics mJobDoeAnalytics;

    /**
     * onApplyForJob receives the offer to apply to, and onToggleBookmark receives the offer with
     * true once it is saved and false once it is deleted.
     */
    public interface OnJobOfferFragmentListener
    {
        void onApplyForJob(JobOffer offer);
        void onToggleBookmark(JobOffer offer, boolean status);
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({JOB_APPLY_ERROR, JOB_APPLY_CANCEL, JOB_APPLY_SUCCESS})
    public @interface JobApplyResult {}

    public JobOfferFragment() {}

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment JobOfferFragment.
     */
    public static JobOfferFragment newInstance(JobOffer offer)
    {
        JobOfferFragment fragment = new JobOfferFragment();
        Bundle args = new Bundle();
        // The offer travels as a Parcelable in the arguments, which the platform keeps when it
        // recreates the fragment, so onCreate can read it again.
        args.putParcelable(ARG_JOB_OFFER, offer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            // mJobOffer stays null without arguments, and onCreateView dereferences it, so the
            // fragment has to be created through newInstance.
            mJobOffer = getArguments().getParcelable(ARG_JOB_OFFER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.job_offer_fragment, container, false);
        commonSetup(rootView);
        renderOfferFields();
        // An offer that is already bookmarked or applied to starts with the matching button
        // disabled; toggleBookmark and onApplyForJobResult change these states later.
        mSaveBtn.setEnabled(!mJobOffer.isBookmarked());
        mApplyBtn.setEnabled(!mJobOffer.isApplied());

        // Analytics - log offer view
        mJobDoeAnalytics = new JobDoeAnalytics(getContext());
        // Logged each time the view is created, so a recreated view logs the offer view again.
        mJobDoeAnalytics.analyticsLogOfferEvent("view_item", mJobOffer);

        return rootView;
    }

    private void commonSetup(View view)
    {
        // Fills every @BindView field and attaches the @OnClick handlers; all later view access
        // depends on this running first.
        ButterKnife.bind(this, view);
        // Locks the activity to portrait when the boolean resource portrait_only is true for the
        // current configuration.
        if (getResources().getBoolean(R.bool.portrait_only) && getActivity() != null)
        {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * The bounce starts only if the scroll view can still scroll down, but the scroll listener
     * that fades the arrow out is installed either way.
     */
    private void renderMoreContentIndicator()
    {
        // show more content indicator if scrollview is scrollable
        if (mScrollView.canScrollVertically(1))
        {
            mMoreContentIndicator.setVisibility(View.VISIBLE);
            // Six repeats of a 1500 ms bounce; the handle is kept so the scroll listener can stop
            // it.
            mBounceAnim = YoYo
                    .with(Techniques.Bounce)
                    .duration(1500)
                    .repeat(6)
                    .playOn(mMoreContentIndicator);
        }

        // hide more content indicator once the user scrolls
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener()
        {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
            {
                // The fade starts only while the arrow is visible, no fade is running and a bounce
                // was started. A non-null mVanishAnim blocks restarts during the 800 ms fade, and
                // once the arrow is GONE it no longer matches.
                boolean toHide = mMoreContentIndicator.getVisibility() == View.VISIBLE
                                    && mVanishAnim == null
                                    && mBounceAnim != null;
                if (toHide)
                {
                    // finish bounce anim
                    mBounceAnim.stop();

                    // vanish anim
                    mVanishAnim = YoYo
                            .with(Techniques.FadeOut)
                            .duration(800)
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {}

                                @Override
                                public void onAnimationEnd(Animator animator)
                                {
                                    // 300 ms after the fade ends, the arrow is removed from layout
                                    // and mVanishAnim is reset.
                                    new Handler().postDelayed(new Runnable()
                                    {
                                        @Override
                                        public void run() {
                                            mMoreContentIndicator.setVisibility(View.GONE);
                                            mVanishAnim = null;
                                        }
                                    }, 300);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {}

                                @Override
                                public void onAnimationRepeat(Animator animator) {}
                            })
                            .playOn(mMoreContentIndicator);
                }
            }
        });
    }

    private void renderOfferFields()
    {
        // Any exception here, such as a missing nested object in the offer, is printed and stops
        // filling the remaining fields, but the indicator is still scheduled below.
        try {
            mJobtitleTv.setText(mJobOffer.getJob().getTitle());
            String rawJobDescription = mJobOffer.getJob().getDescription();
            Spanned jobDescription;
            // From Android N the flags form of fromHtml is used; older versions only have the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                jobDescription = Html.fromHtml(rawJobDescription, Html.FROM_HTML_MODE_LEGACY);
            } else {
                jobDescription = Html.fromHtml(rawJobDescription);
            }
            mJobDescriptionTv.setText(jobDescription);
            mLocalisation.setText(mJobOffer.getLocationCleanLabel(getContext()));

            Salary salary = mJobOffer.getSalary();
            // salary_by_profile is the default text; a fixed salary formats job_salary with min
            // and max truncated to int, e.g. 32000.0 and 38500.9 give 32000 and 38500. A null
            // salary leaves the field as laid out.
            if (salary != null && getContext() != null) {
                String salaryText = getContext().getString(R.string.salary_by_profile);
                if (!salary.byProfile()) {
                    salaryText = String.format(getContext().getString(R.string.job_salary), salary.getMin().intValue(), salary.getMax().intValue());
                }
                mSalaryTv.setText(salaryText);
            }

            Contract contract = mJobOffer.getContract();
            // A null contract leaves all three contract fields as laid out.
            if (contract != null) {
                mContractTypeTv.setText(contract.getType().getLabel());
                mWorkDurationTv.setText(contract.getWorking_time().getLabel());
                mContractDurationTv.setText(contract.getLength().getLabel());
            }

            Recruiter recruiter = mJobOffer.getRecruiter();
            // For an anonymous recruiter the company field keeps its layout text.
            if (!recruiter.isAnonymous()) {
                mCompanyTv.setText(recruiter.getLabel());
            }

            List<String> activity_areas_labels = new ArrayList<>();
            // Labels are joined with a bare comma, e.g. "IT" and "Retail" give "IT,Retail".
            for (ActivityArea area : mJobOffer.getActivity_area()) {
                activity_areas_labels.add(area.getLabel());
            }
            mBusinessSectorTv.setText(TextUtils.join(",", activity_areas_labels));
            mYearsXpTv.setText(mJobOffer.getExperience().getLabel());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // apply more content indicator
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() { renderMoreContentIndicator(); }
        }, 1000);
    }

    /**
     * Hiding the button means this fragment adds the map fragment only once per view.
     */
    @OnClick(R.id.showMapBtn)
    public void onShowMapBtnClick(View showMapBtn)
    {
        // log tap event
        mJobDoeAnalytics.analyticsLogTapEvent("bouton Voir la carte");

        // hide button
        showMapBtn.setVisibility(View.GONE);

        // show locations on map
        showMapFragment();
    }

    /**
     * Only the zoom controls change the view: panning, pinch zoom, rotation and tilt are off, and
     * the compass is hidden.
     */
    private GoogleMapOptions _getMapOptions()
    {
        GoogleMapOptions options = new GoogleMapOptions();
        options.mapType(GoogleMap.MAP_TYPE_NORMAL)
                .zoomControlsEnabled(true)
                .rotateGesturesEnabled(false)
                .scrollGesturesEnabled(false)
                .zoomGesturesEnabled(false)
                .tiltGesturesEnabled(false)
                .compassEnabled(false);

        return options;
    }

    private void showMapFragment()
    {
        // The container is shown before the map fragment is placed inside it.
        mMapFragmentContainer.setVisibility(View.VISIBLE);

        SupportMapFragment mapFragment = SupportMapFragment.newInstance(_getMapOptions());
        FragmentTransaction fragmentTrans = getChildFragmentManager().beginTransaction();
        fragmentTrans.replace(R.id.mapFragmentContainer, mapFragment);
        fragmentTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // The transaction is recorded, without a name, on the child fragment manager's back stack.
        fragmentTrans.addToBackStack(null);
        fragmentTrans.commit();

        // _onMapReady runs once the map object is available.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                _onMapReady(googleMap);
            }
        });
    }

    private void _onMapReady(GoogleMap googleMap)
    {
        // get layers
        List<LatLng> mapLayers = new ArrayList<>();
        // Each location gets a marker, with coordinates read longitude first, e.g. [2.35, 48.85]
        // becomes LatLng(48.85, 2.35). A location whose geometry or coordinates fail is printed
        // and skipped.
        for (Location layer : mJobOffer.getLocation())
        {
            try {
                double longitude = layer.getGeometry().getCoordinates()[0];
                double latitude = layer.getGeometry().getCoordinates()[1];
                LatLng pos = new LatLng(latitude, longitude);
                googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)));
                mapLayers.add(pos);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if (getContext() != null) {
            MapsInitializer.initialize(getContext());
        }

        // With no usable location the camera keeps its default position; otherwise it animates to
        // the first one at zoom 10 over 1600 ms, and the callback ignores both finish and cancel.
        if (!mapLayers.isEmpty())
        {
            googleMap.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(mapLayers.get(0), MAP_ZOOM_LEVEL),
                    MAP_ZOOM_ANIM_DURATION,
                    new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {}

                        @Override
                        public void onCancel() {}
                    }
            );
        }

        // The map makes the content taller, so the check runs again and shows and bounces the
        // arrow whenever the view can still scroll down, even if a scroll had already hidden it.
        renderMoreContentIndicator();
    }

    @OnClick(R.id.salaryInfoBtn)
    public void onSalaryInfoBtnClick()
    {
        // log tap event
        mJobDoeAnalytics.analyticsLogTapEvent("bouton Information sur le salaire");

        // The snackbar stays until the user taps Ok; the action's listener adds nothing to the
        // dismissal.
        Snackbar snackbar = SnackbarMaker.make(mScrollView, getString(R.string.salary_info), Snackbar.LENGTH_INDEFINITE)
                .setAction("Ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {}
                });
        snackbar.show();
    }

    @OnClick(R.id.saveBtn)
    public void onSaveOfferBtnClick(final View toggleBtn)
    {
        // Without an activity there is no application to check, so the click is dropped.
        if (getActivity() == null) { return; }

        // is internet available?
        final JobDoeApp app = (JobDoeApp) getActivity().getApplication();
        // Offline, the dialog's button reruns this handler, which checks connectivity again.
        // Online but logged out, a login is requested with 1000, the value onActivityResult maps
        // to a save; otherwise the bookmark is toggled.
        if (app.isInternetAvailable()) { // yes: server call
            if (!app.isLoggedIn()) {
                IcomCommons.askForUserLogInFromFragment(this, 1000, toggleBtn, null);
            } else { // proceed with server call
                mJobDoeAnalytics.analyticsLogOfferEvent("bookmark", mJobOffer);
                toggleBookmark(toggleBtn);
            }
        } else { // no: display error
            IcomCommons.showNoInternetDialog(getActivity(), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    onSaveOfferBtnClick(toggleBtn);
                }
            });
        }
    }

    private void toggleBookmark(final View toggleBtn)
    {
        if (getActivity() == null) { return; }

        // Both the session cookie jar and the CSRF token come from the current user session, which
        // onSaveOfferBtnClick makes sure exists by checking the login first.
        final LoginResponse userSession = ((JobDoeApp) getActivity().getApplication()).getUserSession();
        ClearableCookieJar cookieJar = ((JobDoeApp) getActivity().getApplication()).getSessionCookieJar();
        // A new HTTP client and Retrofit instance are built for each toggle.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        RESTServices apiServices = retrofit.create(RESTServices.class);
        Map<String, Object> params = new HashMap<>();
        // The server toggles the bookmark for this offer id and answers with the resulting status.
        params.put("offer_id", mJobOffer.get_id());
        Call<JobOfferBookmarkToggleStatus> call = apiServices.jobOfferToggleBookmark(userSession.getCsrf_token(), params);
        call.enqueue(new Callback<JobOfferBookmarkToggleStatus>()
        {
            @Override
            public void onResponse(Call<JobOfferBookmarkToggleStatus> call, Response<JobOfferBookmarkToggleStatus> response)
            {
                // The user may have left the screen while the request ran.
                if (!isAdded()) { return; }
                if (response.isSuccessful())
                {
                    JobOfferBookmarkToggleStatus res = response.body();
                    // A null body or a body flagged with an error changes nothing. Only the
                    // statuses "saved" and "deleted" act; any other value is ignored.
                    if (res != null && !res.hadError())
                    {
                        // update button state and notify listener
                        switch (res.getStatus()) {
                            case "saved":
                                // Saved: the button is disabled, a short confirmation shows and
                                // the host gets true. Deleted: the button is re-enabled and the
                                // host gets false, with no message.
                                toggleBtn.setEnabled(false);
                                SnackbarMaker.make(mSaveBtn, getString(R.string.bookmarked_offer_confirm), Snackbar.LENGTH_SHORT).show();
                                mCallback.onToggleBookmark(mJobOffer, true);
                                break;
                            case "deleted":
                                toggleBtn.setEnabled(true);
                                mCallback.onToggleBookmark(mJobOffer, false);
                                break;
                        }
                    }
                }
                else
                {
                    try
                    {
                        // For a non-2xx reply, the message field of the JSON error body goes into
                        // a long toast with the HTTP code, e.g. code 404 with an unparsable body
                        // gives the generic error text followed by "(code 404 : )".
                        int statusCode = response.code();
                        String errMsg;

                        try {
                            assert response.errorBody() != null;
                            String errJsonStr = response.errorBody().string();
                            errMsg = new JSONObject(errJsonStr).getString("message");
                        } catch (JSONException | NullPointerException e) {
                            errMsg = "";
                        }
                        String errorMessage = String.format(Locale.getDefault(),
                                                    "%s (code %d : %s)",
                                                    getString(R.string.generic_error),
                                                    statusCode,
                                                    errMsg);

                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                    }
                    catch (IOException e)
                    {
                        // An IOException while reading the error body skips the toast.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JobOfferBookmarkToggleStatus> call, Throwable t) {
                // Network failures are only printed; the button keeps its state.
                t.printStackTrace();
            }
        });
    }

    @OnClick(R.id.applyBtn)
    public void onApplyForJobClick(final View v)
    {
        // Without an activity the click is dropped, as in onSaveOfferBtnClick.
        if (getActivity() == null) {return;}
        final JobDoeApp app = (JobDoeApp) getActivity().getApplication();

        // is internet available?
        if (app.isInternetAvailable()) { // yes: server call
            // user is logged in?
            if (!app.isLoggedIn()) {
                // 1001 is the value onActivityResult maps to replaying this apply handler after
                // login.
                IcomCommons.askForUserLogInFromFragment(this, 1001, v, null);
            } else { // proceed with server call
                mJobDoeAnalytics.analyticsLogOfferEvent("postulate", mJobOffer);
                // The host performs the application and later reports the outcome through
                // onApplyForJobResult.
                mCallback.onApplyForJob(mJobOffer);
            }
        } else { // no: display error
            IcomCommons.showNoInternetDialog(getActivity(), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    onApplyForJobClick(v);
                }
            });
        }
    }

    public void onApplyForJobResult(@JobApplyResult int result)
    {
        // Error shows the generic toast, cancel does nothing, and success disables the apply
        // button and confirms.
        switch(result)
        {
            case JOB_APPLY_ERROR:
                Toast.makeText(getActivity(), R.string.generic_error, Toast.LENGTH_SHORT).show();
                break;
            case JOB_APPLY_CANCEL:
                return;
            case JOB_APPLY_SUCCESS:
                mApplyBtn.setEnabled(false);
                Toast.makeText(getActivity(), R.string.apply_to_offer_success, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 1 with RESULT_OK replays an action, and data must be non-null.
        // extra_action selects the action, 1000 for save and 1001 for apply; any other value does
        // nothing. extra_vid is looked up in this fragment's view, because every page of the swiper
        // has buttons with the same ids; an id of 0 gives a null view.
        if (requestCode == LoginFragment.LOG_USER_IN_REQUEST
            && resultCode == Activity.RESULT_OK
            && getActivity() != null)
        {
            int action = data.getIntExtra("extra_action", 0);
            int viewId = data.getIntExtra("extra_vid", 0);
            View selectedView = (viewId != 0 && getView() != null) ? getView().findViewById(viewId) : null;

            // replay the action that required the login
            switch(action)
            {
                case 1000:
                    onSaveOfferBtnClick(selectedView);
                    break;
                case 1001:
                    onApplyForJobClick(selectedView);
                    break;
            }
        }
        else
        {
            // Also reached for every other request code and result, not only a cancelled login.
            System.out.println("user cancelled");
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Any context that does not implement the listener throws here, at attach time.
        if (context instanceof JobOfferFragment.OnJobOfferFragmentListener) {
            mCallback = (JobOfferFragment.OnJobOfferFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnJobOfferFragmentListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so the detached fragment no longer calls into the old activity.
        mCallback = null;
    }
}
