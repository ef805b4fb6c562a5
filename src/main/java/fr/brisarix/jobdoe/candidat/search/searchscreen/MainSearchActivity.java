/*
 * Main job search screen. Its two autocomplete fields, one for the job and one for the place,
 * write into the search object that the application's search helper holds, so the search button
 * can turn that object into query arguments and open the results screen. On creation it resets
 * that search, pre-selects a radius, loads a carousel of offers with an empty query and, at most
 * once an hour for a logged-in user, asks the server whether the account mail is validated. A
 * filters fragment slides in from a button or from a leftward swipe that starts at the right edge;
 * back, cancel and apply remove it. The location button resolves the last known location to an
 * address through an intent service, and the address comes back into the where field. The fromUser
 * field is shared by both fields' text watchers and suggestion handlers, so what one field does
 * affects the next change in either field.
 */
package fr.brisarix.jobdoe.candidat.search.searchscreen;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.os.ResultReceiver;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.BaseTransientBottomBar;

import fr.brisarix.jobdoe.candidat.JobOfferDetailsActivity;
import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.search.listscreen.SearchResultsActivity;
import fr.brisarix.jobdoe.candidat.util.Constants;
import fr.brisarix.jobdoe.candidat.util.IcomCommons;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.activities.JobDoeMainMenuActivity;
import fr.brisarix.jobdoe.candidat.util.animation.ZoomOutPageTransformer;
import fr.brisarix.jobdoe.candidat.util.components.DelayAutoCompleteTextView;
import fr.brisarix.jobdoe.candidat.util.components.SnackbarMaker;
import fr.brisarix.jobdoe.candidat.util.components.ViewPagerCustom;
import fr.brisarix.jobdoe.candidat.util.compoundcontrols.AreaRadiusControl;
import fr.brisarix.jobdoe.candidat.util.compoundcontrols.SalarySelectorControl;
import fr.brisarix.jobdoe.candidat.util.geolocation.FetchAddressIntentService;
import fr.brisarix.jobdoe.candidat.util.pojo.JobSearch;
import fr.brisarix.jobdoe.candidat.util.pojo.LoginResponse;
import fr.brisarix.jobdoe.candidat.util.pojo.Nomenclature;
import fr.brisarix.jobdoe.candidat.util.pojo.UserMailValidationStatus;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.JobOffer;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.OffersSearchResult;
import fr.brisarix.jobdoe.candidat.util.pojo.taxonomy.What;
import fr.brisarix.jobdoe.candidat.util.pojo.taxonomy.Where;
import fr.brisarix.jobdoe.candidat.util.webservices.RESTServices;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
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
 * Acts as the listener for the filters fragment, the radius and salary controls and the mini offer
 * fragments, so their events all come back to this activity.
 */
public class MainSearchActivity extends JobDoeMainMenuActivity implements SearchFiltersFragment.OnSearchFilterListener, AreaRadiusControl.AreaRadiusControlListener, SalarySelectorControl.SalarySelectorControlListener, MiniJobOfferFragment.OnMiniJobOfferFragmentListener {
    /**
     * Passed to setThreshold on both autocomplete fields, so each field asks its adapter for
     * suggestions only once at least 3 characters are typed.
     */
    private final int THRESHOLD = 3;

    @BindView(R.id.drawer_layout) DrawerLayout mDrawer;
    @BindView(R.id.nav_view) NavigationView mNavigationView;
    @BindView(R.id.toolbar) Toolbar mToolbar;

    @BindView(R.id.whatAutocompleteTv) DelayAutoCompleteTextView mWhatAutocomplete;
    @BindView(R.id.where_loading_indicator) ProgressBar mWhereLoadingIndicator;
    @BindView(R.id.whereAutocompleteTv) DelayAutoCompleteTextView mWhereAutocomplete;
    @BindView(R.id.what_loading_indicator) ProgressBar mWhatLoadingIndicator;
    @BindView(R.id.whatClearBtn) AppCompatImageButton mWhatClearBtn;
    @BindView(R.id.whereClearBtn) AppCompatImageButton mWhereClearBtn;
    @BindView(R.id.loaderIndicator) ProgressBar mLoaderIndicator;
    @BindView(R.id.totalOffersTv) TextView mTotalOffersTv;
    @BindView(R.id.fragmentContainer) FrameLayout mFragmentContainer;
    @BindView(R.id.pager) ViewPagerCustom mMiniPager;
    @BindView(R.id.miniPagerLoading) ProgressBar mMiniPagerLoaderIndicator;

    /**
     * Written by the location success callback, even when the location is null, and read by
     * startLocationIntentService as the location extra.
     */
    private Location mLastLocation;
    /**
     * Screen width in pixels, filled by the gesture listener's constructor and used by onFling for
     * the right-edge test.
     */
    private int mDevice_width;
    private JobOfferMiniPagerAdapter mMiniPagerAdapter = null;
    /**
     * Read from the application in onCreate before reinitializeSearch, which uses it to pre-select
     * a radius; it may be null, and then no radius is set.
     */
    private Nomenclature mNomenclature;
    /**
     * Non-null only while a filters fragment is added; show, hide, back press and the seek bar
     * callbacks all depend on this.
     */
    private Fragment mCurrFragment = null;
    /**
     * Set to true after a suggestion is picked, so that the following text change, in either
     * field, leaves the search values alone; every text change resets it to false.
     */
    private boolean fromUser = false;
    /**
     * Null until the carousel request succeeds; while it is null the see-all button does nothing.
     */
    private OffersSearchResult mOffersMiniPagerSearchResult;
    private GestureDetector mGestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setTopLevelActivity(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_search_activity);
        // Must come before every step below, because each of them touches a bound view.
        ButterKnife.bind(this);
        // The listener reads the screen width, so it is built once the window exists.
        mGestureDetector = new GestureDetector(this, new MyGestureListener());

        super.setupMainMenu(mToolbar, mDrawer, mNavigationView);

        mNomenclature = ((JobDoeApp)getApplication()).getNomenclature();

        // Returns at once unless the user is logged in and the last check is over an hour old.
        checkUserAccountValidationStatus();

        // The watchers are installed before reinitializeSearch, so its emptying of both fields
        // also runs through them with fromUser false.
        prepareWhatFieldAutocomplete();
        prepareWhereFieldAutocomplete();
        reinitializeSearch();

        // Starts an asynchronous request; its callbacks fill the carousel and the total count
        // later.
        jobOffersMiniPagerInit();

        mJobDoeAnalytics.analyticsLogVisitEvent("écran principal - rechercher");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Contrôle le statut de validation du compte utilisateur. Si l'utilisateur n'est pas connecté
     * on n'effectue pas de contrôle
     */
    private void checkUserAccountValidationStatus() {
        // Both timestamps are in seconds since the epoch.
        JobDoeApp app = ((JobDoeApp)getApplication());
        long currentTs = new Date().getTime() / 1000;
        long lastQueryTs = app.getAccountExpirationLastCall();

        if (!app.isLoggedIn()) {
            return;
        }

        // A stored value of 0 means no check has been made yet, so the one-hour wait is skipped.
        // Example: last call at 1000 and now 4000 gives a delta of 3000, which is under 3600, so
        // it returns; at 4700 the delta is 3700, so the query runs.
        if (lastQueryTs != 0) {
            // On ne fait cette requête que si on a dépassé 60 minutes après avoir fait la dernière
            long delta = currentTs - lastQueryTs;
            if (delta < 3600) {
                return;
            }
        }

        // The time is saved before the request is sent, so a failed request still waits a full
        // hour before the next try.
        app.setAccountExpirationLastCall(currentTs);
        performCheckUserAccountQuery();
    }

    /**
     * Relies on the caller's logged-in check, since it reads the session's CSRF token and sends
     * the session cookies.
     */
    private void performCheckUserAccountQuery() {
        LoginResponse userSession = ((JobDoeApp)getApplication()).getUserSession();
        ClearableCookieJar cookieJar = ((JobDoeApp)getApplication()).getSessionCookieJar();
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        RESTServices service = retrofit.create(RESTServices.class);
        Call<UserMailValidationStatus> call = service.getUserMailValidationStatus(userSession.getCsrf_token());
        call.enqueue(new Callback<UserMailValidationStatus>() {
            @Override
            public void onResponse(@NonNull Call<UserMailValidationStatus> call, @NonNull Response<UserMailValidationStatus> response) {
                if (response.isSuccessful()) {
                    UserMailValidationStatus status = response.body();
                    // Only an explicit false status shows the warning; a null body or a true
                    // status does nothing.
                    if (status != null && !status.isStatus()) {
                        userMailValidationWarningMessage(status);
                    }
                }
                else {
                    try {
                        int code = response.code();
                        String errMessage = "";

                        try {
                            ResponseBody errorBody = response.errorBody();
                            String body = Objects.requireNonNull(errorBody).string();
                            JSONObject errorJson = new JSONObject(body);
                            errMessage = errorJson.getString("message");
                        } catch (JSONException | NullPointerException e) {
                            // Nothing
                        }

                        String errorMsg = String.format(Locale.getDefault(), "%s (code %d : %s)", getString(R.string.generic_error), code, errMessage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserMailValidationStatus> call, @NonNull Throwable t) {
                // A network failure is only logged; the user sees nothing.
                t.printStackTrace();
            }
        });
    }

    /**
     * Affiche un message indiquant le délai avant l'expiration du compte
     */
    private void userMailValidationWarningMessage(UserMailValidationStatus userMailValidationStatus) {
        // The expiry is a timestamp in seconds; zero or a negative value shows no message.
        long expireTs = userMailValidationStatus.getExpire();
        if (expireTs > 0) {
            String msgTemplate = getResources().getString(R.string.account_expiration_warning);
            String delay = _getExpirationDelay(expireTs);
            String message = String.format(Locale.FRANCE, msgTemplate, delay);

            // LENGTH_INDEFINITE keeps the bar on screen until it is dismissed, here through its Ok
            // action.
            SnackbarMaker.make(mWhatAutocomplete, message, BaseTransientBottomBar.LENGTH_INDEFINITE)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Nothing
                        }
                    })
                    .show();
        }
    }

    /**
     * Turns the time left before expiry into a coarse bucket of 6, 12, 24, 36 or 48 hours, or the
     * "some" text when 3 hours or less remain.
     */
    private String _getExpirationDelay(long expireTs) {
        String template = getResources().getString(R.string.account_expiration_time_delay);
        String templateSome = getResources().getString(R.string.account_expiration_time_some);
        long currentTs = new Date().getTime() / 1000;
        int nbHours = 0;
        // Division truncates toward zero. Example: 100000 seconds left gives 27 hours, which falls
        // in the 24 to 36 band, so the text says 36; 3 hours 59 minutes gives 3, which returns the
        // "some" text.
        long deltaExpire = (expireTs - currentTs) / 3600;

        if (deltaExpire <= 36 && deltaExpire > 24) {
            nbHours = 36;
        }
        else if (deltaExpire <= 24 && deltaExpire > 12) {
            nbHours = 24;
        }
        else if (deltaExpire <= 12 && deltaExpire > 6) {
            nbHours = 12;
        }
        else if (deltaExpire <= 6 && deltaExpire > 3) {
            nbHours = 6;
        }
        else if (deltaExpire <= 3) {
            // Also covers an expiry already in the past, since the delta is then zero or negative.
            return templateSome;
        }
        else {
            // Anything above 36 hours, however far away, is shown as 48.
            nbHours = 48;
        }

        return String.format(Locale.FRANCE, template, nbHours);
    }

    /**
     * Typed text is stored as free job text with the job id cleared; a picked suggestion stores
     * its id and clears the free text. whatField always holds what the field displays.
     */
    private void prepareWhatFieldAutocomplete() {
        mWhatAutocomplete.setThreshold(THRESHOLD);
        mWhatAutocomplete.setLoadingIndicator(mWhatLoadingIndicator);
        mWhatAutocomplete.setAdapter(new JobAutoCompleteAdapter(this, (JobDoeApp)getApplication()));
        mWhatAutocomplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skipped when fromUser is true, that is on the first change after a suggestion
                // pick, so the picked id survives it.
                if (!fromUser) {
                    ((JobDoeApp)getApplication()).getJobSearchHelper().getSearch().setJob_id("");
                    ((JobDoeApp)getApplication()).getJobSearchHelper().getSearch().setJob(s.toString());
                    ((JobDoeApp)getApplication()).getJobSearchHelper().getSearch().setWhatField(s.toString());
                }

                fromUser = false;

                // count is the length of the text inserted by this change, not of the whole field:
                // typing shows the clear button and any deletion hides it.
                if (count > 0) {
                    mWhatClearBtn.setVisibility(View.VISIBLE);
                } else {
                    mWhatClearBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mWhatAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                hideKeyboard();
                // The job adapter's items are What objects; the cast depends on that.
                What what = (What) adapterView.getItemAtPosition(position);
                // This setText goes through the watcher first, which stores the label as free text
                // and clears the id; the next three calls then replace that with the picked id and
                // an empty job text.
                mWhatAutocomplete.setText(what.getLabel());
                ((JobDoeApp)getApplication()).getJobSearchHelper().getSearch().setJob_id(what.getId());
                ((JobDoeApp)getApplication()).getJobSearchHelper().getSearch().setJob("");
                ((JobDoeApp)getApplication()).getJobSearchHelper().getSearch().setWhatField(what.getLabel());

                // Set last, so the watcher's own reset to false during the setText above does not
                // undo it.
                fromUser = true;
            }
        });
    }

    @OnClick(R.id.whatClearBtn)
    public void onWhatClearBtnClick(View v) {
        v.setVisibility(View.GONE);
        // This goes through the text watcher, so it also clears job_id and empties job and
        // whatField in the search; the skip a picked suggestion left is dropped first.
        fromUser = false;
        mWhatAutocomplete.setText("");
    }

    /**
     * Same pattern as the what field: location holds the picked place id after a suggestion pick,
     * or the raw typed text otherwise, and whereField mirrors the displayed text.
     */
    private void prepareWhereFieldAutocomplete() {
        mWhereAutocomplete.setThreshold(THRESHOLD);
        mWhereAutocomplete.setLoadingIndicator(mWhereLoadingIndicator);
        mWhereAutocomplete.setAdapter(new LocationAutoCompleteAdapter(this, (JobDoeApp)getApplication()));
        mWhereAutocomplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!fromUser) {
                    ((JobDoeApp)getApplication()).getJobSearchHelper().getSearch().setLocation(s.toString());
                    ((JobDoeApp)getApplication()).getJobSearchHelper().getSearch().setWhereField(s.toString());
                }

                fromUser = false;

                // Like the what field, visibility follows only the inserted text, so any deletion
                // hides the button.
                if (count > 0) {
                    mWhereClearBtn.setVisibility(View.VISIBLE);
                } else {
                    mWhereClearBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mWhereAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                hideKeyboard();

                Where where = (Where) adapterView.getItemAtPosition(position);
                // Runs through the where watcher first, which stores the label as the location;
                // the next line then replaces it with the place id.
                mWhereAutocomplete.setText(where.getLabel());
                ((JobDoeApp)getApplication()).getJobSearchHelper().getSearch().setLocation(where.getId());
                ((JobDoeApp)getApplication()).getJobSearchHelper().getSearch().setWhereField(where.getLabel());

                fromUser = true;
            }
        });
    }

    @OnClick(R.id.whereClearBtn)
    public void onWhereClearBtnClick(View v) {
        v.setVisibility(View.GONE);
        // Goes through the where watcher, which empties location and whereField; the skip a
        // picked suggestion left is dropped first.
        fromUser = false;
        mWhereAutocomplete.setText("");
    }

    /**
     * Fills the carousel with offers from a search with no arguments and no session cookies, so
     * the server's default result is shown whatever the user has typed.
     */
    private void jobOffersMiniPagerInit() {
        mMiniPagerLoaderIndicator.setVisibility(View.VISIBLE);

        OkHttpClient client = new OkHttpClient.Builder()
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        RESTServices service = retrofit.create(RESTServices.class);
        // The same empty map is sent as both the single-valued and the multi-valued arguments.
        Map<String, String> args = new HashMap<String, String>();

        // Liée au service et donc on se met en async
        Call<OffersSearchResult> call = service.performJobOffersSearch(args, args);
        call.enqueue(new Callback<OffersSearchResult>() {
            @Override
            public void onResponse(@NonNull Call<OffersSearchResult> call, @NonNull Response<OffersSearchResult> response) {
                mMiniPagerLoaderIndicator.setVisibility(View.GONE);

                if (response.isSuccessful()) {
                    mOffersMiniPagerSearchResult = response.body();
                    // A new adapter is built from the result; the same result object is kept for
                    // the see-all button.
                    mMiniPagerAdapter = new JobOfferMiniPagerAdapter(MainSearchActivity.this, getSupportFragmentManager(), mOffersMiniPagerSearchResult);
                    mMiniPager.setAdapter(mMiniPagerAdapter);

                    mMiniPager.setScrollDuration(500);
                    mMiniPager.setSwipeMode(ViewPagerCustom.SWIPE_MODE_ENABLED);
                    mMiniPager.setPageTransformer(true, new ZoomOutPageTransformer());

                    // En profiter pour mettre à jour le nb d'offres trouvées
                    int nbOffers = mOffersMiniPagerSearchResult.getExtra().getNbResults();
                    // With zero results the count text is left as the layout has it. Example: 42
                    // offers picks the plural form for 42 and formats 42 into it.
                    if (nbOffers > 0) {
                        String message = getResources().getQuantityString(R.plurals.total_offers_count, nbOffers, nbOffers);
                        mTotalOffersTv.setText(message);
                    }
                }
                else {
                    // The error body is read as JSON with a "message" key. A missing body
                    // (requireNonNull throws) or invalid JSON leaves the message empty; an
                    // IOException while reading the body skips the toast and only logs.
                    try {
                        int code = response.code();
                        String errMessage = "";

                        try {
                            ResponseBody errorBody = response.errorBody();
                            String body = Objects.requireNonNull(errorBody).string();
                            JSONObject errorJson = new JSONObject(body);
                            errMessage = errorJson.getString("message");
                        } catch (JSONException | NullPointerException e) {
                            // Nothing
                        }

                        // Example: a 500 error with message "x" shows the generic error text
                        // followed by "(code 500 : x)".
                        String errorMsg = String.format(Locale.getDefault(), "%s (code %d : %s)", getString(R.string.generic_error), code, errMessage);
                        Toast.makeText(MainSearchActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<OffersSearchResult> call, @NonNull Throwable t) {
                // Exception de reseau !?
                t.printStackTrace();
            }
        });
    }

    /**
     * Opens the details screen with the offer id as the "offer_id" extra.
     */
    @Override
    public void onMiniJobOfferClick(JobOffer joboffer) {
        Intent newActivity = new Intent(this, JobOfferDetailsActivity.class);
        newActivity.putExtra("offer_id", joboffer.get_id());
        startActivity(newActivity);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Sends no new request: the carousel result is handed to the results screen through the search
     * helper.
     */
    @OnClick(R.id.seelAllBtn)
    public void onMiniJobSeeAllOffersClick() {
        if (mOffersMiniPagerSearchResult == null) {
            return;
        }

        ((JobDoeApp)getApplication()).getJobSearchHelper().setOffersSearchResult(mOffersMiniPagerSearchResult);

        Intent newActivity = new Intent(this, SearchResultsActivity.class);
        startActivity(newActivity);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Sends the search the fields and filters have built, split into single-valued and
     * multi-valued query arguments, with the session cookies attached.
     */
    private void performSearch() {
        mLoaderIndicator.setVisibility(View.VISIBLE);
        JobSearch search = ((JobDoeApp)getApplication()).getJobSearchHelper().getSearch();

        Map<String, String> args = search.getSingleValuedQueryArgs();
        Map<String, String> multiValArgs = search.getMultiValuedQueryArgs();

        ClearableCookieJar cookieJar = ((JobDoeApp)getApplication()).getSessionCookieJar();
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        RESTServices service = retrofit.create(RESTServices.class);

        // Liée au service et donc on se met en async
        Call<OffersSearchResult> call = service.performJobOffersSearch(args, multiValArgs);
        call.enqueue(new Callback<OffersSearchResult>() {
            @Override
            public void onResponse(@NonNull Call<OffersSearchResult> call, @NonNull Response<OffersSearchResult> response) {
                mLoaderIndicator.setVisibility(View.GONE);

                if (response.isSuccessful()) {
                    OffersSearchResult sr = response.body();
                    ((JobDoeApp)getApplication()).getJobSearchHelper().setOffersSearchResult(sr);

                    Intent newActivity = new Intent(MainSearchActivity.this, SearchResultsActivity.class);
                    startActivity(newActivity);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    try {
                        int code = response.code();
                        String errMessage = "";

                        try {
                            ResponseBody errorBody = response.errorBody();
                            String body = Objects.requireNonNull(errorBody).string();
                            JSONObject errorJson = new JSONObject(body);
                            errMessage = errorJson.getString("message");
                        } catch (JSONException | NullPointerException e) {
                            // Nothing
                        }

                        // Same error format as the carousel: the generic text, the HTTP code and
                        // the server's "message", if it could be read.
                        String errorMsg = String.format(Locale.getDefault(), "%s (code %d : %s)", getString(R.string.generic_error), code, errMessage);
                        Toast.makeText(MainSearchActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<OffersSearchResult> call, @NonNull Throwable t) {
                // Exception de reseau !?
                mLoaderIndicator.setVisibility(View.GONE);
                t.printStackTrace();
            }
        });
    }

    /**
     * Clears the shared search, then sets the distance to the second key of the nomenclature's
     * radius map, in that map's iteration order. Example: keys "5", "10", "20" give a distance of
     * 10. Keys must be Strings that parse as integers, or the cast or Integer.valueOf throws.
     */
    private void reinitializeSearch() {
        ((JobDoeApp)getApplication()).getJobSearchHelper().clearSearch();

        if (mNomenclature != null && mNomenclature.getGeo_radius().keySet().size() >= 2) {
            // On présélectionne la 2e option de rayon
            String preSelRadius = (String) mNomenclature.getGeo_radius().keySet().toArray()[1];
            ((JobDoeApp)getApplication()).getJobSearchHelper().getSearch().setDistance(Integer.valueOf(preSelRadius));
        }

        // Emptying the fields runs both watchers, which write empty values back into the newly
        // cleared search.
        mWhatAutocomplete.setText("");
        mWhereAutocomplete.setText("");
        mWhatClearBtn.setVisibility(View.GONE);
        mWhereClearBtn.setVisibility(View.GONE);
    }

    /**
     * While the filters panel is open, back closes it instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (mCurrFragment != null) {
            closeSearchFilterFragment();
        }
        else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.search_button)
    public void onSearchBtnClick(final View v) {
        // When offline, the dialog's retry calls this method again, so the dialog keeps coming
        // back until a connection is found or the user leaves it.
        if (((JobDoeApp)getApplication()).isInternetAvailable()) {
            mJobDoeAnalytics.analyticsLogTapEvent("bouton Rechercher");
            performSearch();
        }
        else {
            IcomCommons.showNoInternetDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    onSearchBtnClick(v);
                }
            });
        }
    }

    @OnClick(R.id.userLocationBtn)
    public void onGetUserLocationBtnClick() {
        // Only coarse location is checked and requested.
        int permissionStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        mJobDoeAnalytics.analyticsLogTapEvent("bouton de Géolocalisation");

        if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
            FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            fusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.
                            mLastLocation = location;
                            System.out.println(location);

                            // getLastLocation may report null, for example when no fix is cached;
                            // then nothing more happens.
                            if (location == null) {
                                return;
                            }

                            if (!Geocoder.isPresent()) {
                                System.out.println(R.string.no_geocoder_available);
                                Toast.makeText(MainSearchActivity.this, R.string.no_geocoder_available, Toast.LENGTH_LONG).show();
                                return;
                            }

                            // The service reads mLastLocation, which was set just above.
                            startLocationIntentService();
                        }
                    });
        } else {
            // Runtime permission requests exist from Android M onward; below that nothing happens
            // here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 64);
            }
        }
    }

    @OnClick(R.id.showFiltersBtn)
    public void onShowFiltersBtnClick() {
        mJobDoeAnalytics.analyticsLogTapEvent("bouton de recherche avancée (+ de critères)");
        mFragmentContainer.setX(0);
        showSearchFilterFragment(true);
    }

    /**
     * Tapping the background or any of these buttons hides the keyboard.
     */
    @OnClick({R.id.rootLayout, R.id.search_button, R.id.userLocationBtn, R.id.showFiltersBtn})
    public void onRootLayoutClick() {
        hideKeyboard();
    }

    /**
     * Its Handler is created in startLocationIntentService on the main thread, so onReceiveResult
     * runs on the UI thread and may set the field's text.
     */
    private class AddressResultReceiver extends ResultReceiver {
        AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Affiche l'adresse trouvée
            if (resultCode == Constants.SUCCESS_RESULT) {
                // Only a success carries an address; a failure leaves the where field as it is.
                String address = resultData.getString(Constants.RESULT_DATA_KEY);
                // Goes through the where watcher, so the address becomes the free-text location
                // and the where field value.
                mWhereAutocomplete.setText(address);
            }
        }
    }

    private void startLocationIntentService() {
        Intent intent = new Intent(this, FetchAddressIntentService.class);
        // The receiver is how the service reports back; the last location travels as a second
        // extra.
        intent.putExtra(Constants.RECEIVER, new AddressResultReceiver(new Handler()));
        intent.putExtra(Constants.LOCATION_DATA_EXTRA, mLastLocation);
        startService(intent);
    }

    @Override
    public void onSearchFilterCancel() {
        closeSearchFilterFragment();
    }

    /**
     * Only closes the panel; no search is started here.
     */
    @Override
    public void onSearchFilterApply() {
        closeSearchFilterFragment();
    }

    @Override
    public void geoRadiusProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The fromUser parameter hides the activity field of the same name. Only user drags made
        // while the filters fragment is shown mark its values as changed.
        if (mCurrFragment != null && mCurrFragment instanceof SearchFiltersFragment && fromUser) {
            ((SearchFiltersFragment) mCurrFragment).mValuesChanged.setBoolValue(true);
        }
    }

    @Override
    public void onSalaryProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mCurrFragment != null && mCurrFragment instanceof SearchFiltersFragment && fromUser) {
            ((SearchFiltersFragment) mCurrFragment).mValuesChanged.setBoolValue(true);
        }
    }

    /**
     * All distances are in pixels, compared against raw touch coordinates.
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        private final int MIN_HORIZONTAL_DISTANCE = 100;
        private final int MAX_VERTICAL_DISTANCE = 700;
        private final int EDGE_OFFSET = 50;

        /**
         * The width is read once, when the listener is built in onCreate.
         */
        MyGestureListener() {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            mDevice_width = displayMetrics.widthPixels;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            return true;
        }

        /**
         * onFling correspond au geste d'un swipe
         */
        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            float oldX = event1.getX();
            float oldY = event1.getY();
            float curX = event2.getX();
            float curY = event2.getY();

            // Opens the filters for a leftward fling of at least 100 px that starts within 50 px
            // of the right edge. Only upward drift is limited to 700 px, because a downward drift
            // makes oldY - curY negative. Example: width 1080, start (1060, 800), end (900, 700)
            // gives dx 160 and dy 100, so it opens.
            if (
                    (oldX > curX)
                            && ((oldX - curX) >= MIN_HORIZONTAL_DISTANCE)
                            && ((oldY - curY) <= MAX_VERTICAL_DISTANCE)
                            && (oldX >= mDevice_width - EDGE_OFFSET)
            ) {
                // Resets any offset on the container before the fragment slides in.
                mFragmentContainer.setX(0);
                showSearchFilterFragment(true);
            }

            // The return value makes no difference here, because dispatchTouchEvent ignores what
            // the detector returns.
            return super.onFling(event1, event2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every touch before the views do, so the edge swipe is caught even over
        // the scroll view.
        mGestureDetector.onTouchEvent(ev);
        // The touch is still passed on normally, so the swipe detection never stops views from
        // getting their events.
        return super.dispatchTouchEvent(ev);
    }

    private void openSearchFilterFragment() {
        showSearchFilterFragment(false);
    }

    private void closeSearchFilterFragment() {
        hideSearchFilterFragment();
    }

    /**
     * Guards against adding a second fragment while one is shown. A new fragment is built on every
     * open, and anim chooses whether it slides in from the right.
     */
    private void showSearchFilterFragment(boolean anim) {
        if (mCurrFragment != null) {
            return;
        }

        mFragmentContainer.setVisibility(View.VISIBLE);
        mCurrFragment = new SearchFiltersFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (anim) {
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        }

        // Added on top of whatever is in the container, not replacing it.
        ft.add(R.id.fragmentContainer, mCurrFragment);
        ft.commit();
    }

    private void hideSearchFilterFragment() {
        if (mCurrFragment == null) {
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The animations are reversed from the opening ones, so the panel slides out to the right.
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left);
        ft.remove(mCurrFragment).commit();
        // Cleared right after the commit, so back presses and seek bar callbacks stop treating the
        // panel as open straight away.
        mCurrFragment = null;

        //  On attend que l'animation destroy soit finie
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mFragmentContainer.setVisibility(View.GONE);
            }
        }, 500);
    }
}
