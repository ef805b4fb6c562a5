/*
 * Lists the logged-in user's saved job alerts in a pull-to-refresh list and lets each alert be
 * edited or re-run as a job search. Each resume runs checkPrerequisites unless a check is already
 * pending. It needs a network and then a login, asked with action 1005, before initListMyAlerts
 * builds the adapter and fetches the alerts. Re-running an alert resets the search held on the
 * app's shared search helper, copies the alert's keys into it and queries the offers. The result
 * is stored on that same helper before SearchResultsActivity is opened. Each request builds its
 * own Retrofit client on the app's session cookie jar.
 */
package fr.brisarix.jobdoe.candidat.alerts;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.google.android.material.navigation.NavigationView;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.login.loginscreen.LoginFragment;
import fr.brisarix.jobdoe.candidat.search.listscreen.SearchResultsActivity;
import fr.brisarix.jobdoe.candidat.util.IcomCommons;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.activities.JobDoeMainMenuActivity;
import fr.brisarix.jobdoe.candidat.util.pojo.JobSearch;
import fr.brisarix.jobdoe.candidat.util.pojo.LoginResponse;
import fr.brisarix.jobdoe.candidat.util.pojo.Nomenclature;
import fr.brisarix.jobdoe.candidat.util.pojo.alerts.Alert;
import fr.brisarix.jobdoe.candidat.util.pojo.alerts.ListUserAlertsResult;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.OffersSearchResult;
import fr.brisarix.jobdoe.candidat.util.webservices.RESTServices;

import java.io.IOException;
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

public class MyAlertsActivity extends JobDoeMainMenuActivity implements MyAlertsListItemAdapter.MyAlertsListItemListener {

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.nav_view) NavigationView mNavigationView;
    @BindView(R.id.drawer_layout) DrawerLayout mDrawer;

    @BindView(R.id.loaderIndicator) ProgressBar mLoaderIndicator;

    @BindView(R.id.generic_no_result) RelativeLayout mGenericNoResultLayout;
    @BindView(R.id.generic_error_occured) RelativeLayout mGenericErrorLayout;
    @BindView(R.id.logged_in_user_needed) RelativeLayout mLoggedInUserNeededLayout;

    @BindView(R.id.genericNoResultText) TextView mGenericNoResultText;

    @BindView(R.id.listView) ListView mListView;
    @BindView(R.id.swipeContainer) SwipeRefreshLayout mPullToRefreshLayout;

    private JobDoeApp mJobDoeApp;

    /**
     * Passed to the list adapter along with the alerts.
     */
    Nomenclature mNomenclature;
    /**
     * Set true while a check is pending so that onResume does not start a second one. It is
     * cleared only once the user is known to be logged in, so a login that is cancelled leaves it
     * true and is not asked for again on later resumes.
     */
    private boolean prerequisesChecking = false;

    private MyAlertsListItemAdapter mAlertsAdapter;

    /**
     * Starts as the empty result handed to the adapter, then is replaced by each successful
     * response body. The adapter's own list is what is displayed.
     */
    private ListUserAlertsResult mListUserAlertsResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Called before super.onCreate so the flag is already set while the base class's onCreate
        // runs.
        setTopLevelActivity(true);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_alerts_activity);

        // Must follow setContentView, because binding looks the views up in the inflated layout.
        // setupMainMenu needs the bound toolbar, drawer and navigation view.
        ButterKnife.bind(this);

        setupMainMenu(mToolbar, mDrawer, mNavigationView);

        mJobDoeApp = (JobDoeApp) getApplication();
        mNomenclature = mJobDoeApp.getNomenclature();

        mGenericNoResultText.setText(getString(R.string.my_alerts_no_result));

        mJobDoeAnalytics.analyticsLogVisitEvent("\u00e9cran Mes alertes");
    }

    @Override
    protected void onResume() {
        if (!prerequisesChecking) {
            checkPrerequisites();
        }
        super.onResume();
    }

    private void checkPrerequisites() {

        // Stays true across the login screen or the no-internet dialog, so returning to this
        // activity does not stack a second prompt.
        prerequisesChecking = true;

        if (mJobDoeApp.isInternetAvailable()) {

            if (!mJobDoeApp.isLoggedIn()) {
                // The 1005 action comes back in the login result's "extra_action" extra and is
                // matched in onActivityResult.
                askForUserLogIn(1005, null, null);
            }
            else {
                prerequisesChecking = false;
                initListMyAlerts();
            }
        }
        else {
            // Each dialog click re-runs the whole check, so the dialog reappears until a
            // connection is available.
            IcomCommons.showNoInternetDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkPrerequisites();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == LoginFragment.LOG_USER_IN_REQUEST && resultCode == RESULT_OK) {
            // Reload the alerts once the login requested for them succeeded
            if (data.getIntExtra("extra_action", 0) == 1005) {
                prerequisesChecking = false;
                initListMyAlerts();
            }
        }
        else {
            // Reached for any request other than a successful login, including a cancelled login.
            // The login-needed layout then stays visible, because no fetch is started.
            mLoggedInUserNeededLayout.setVisibility(View.VISIBLE);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initListMyAlerts() {

        // The adapter is built on a fresh empty result, so a second call to this method drops any
        // alerts shown before.
        mListUserAlertsResult = new ListUserAlertsResult();

        // Instanciate Adapter and register as listener for click
        mAlertsAdapter = new MyAlertsListItemAdapter(this, this, mListUserAlertsResult, mNomenclature);
        mListView.setAdapter(mAlertsAdapter);

        mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                mGenericErrorLayout.setVisibility(View.GONE);
                mGenericNoResultLayout.setVisibility(View.GONE);

                // Refresh all list content
                _performWsQuery(true);
            }
        });

        // Configure the refreshing colors
        mPullToRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_red_light);

        // First load appends the fetched alerts to the empty list just given to the adapter.
        _performWsQuery(false);
    }

    /**
     * refreshAll=false is the initial load with the central loader. refreshAll=true is a
     * pull-to-refresh that replaces the list and must stop the swipe spinner itself.
     */
    private void _performWsQuery(final boolean refreshAll) {

        if (!refreshAll) {
            mLoaderIndicator.setVisibility(View.VISIBLE);
        }

        LoginResponse userSession = ((JobDoeApp) getApplication()).getUserSession();
        ClearableCookieJar sessionCookieJar = ((JobDoeApp) getApplication()).getSessionCookieJar();
        // The client uses the app's session cookie jar, so cookies stored by earlier calls such as
        // login are sent with this request.
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(sessionCookieJar)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        RESTServices rest_client = retrofit.create(RESTServices.class);

        // The session's CSRF token is sent along with the session cookies.
        Call<ListUserAlertsResult> call = rest_client.getUserAlertList(userSession.getCsrf_token());
        // Retrofit on Android runs these callbacks on the main thread, which is why they can touch
        // the views directly.
        call.enqueue(new Callback<ListUserAlertsResult>() {
            @Override
            public void onResponse(Call<ListUserAlertsResult> call, Response<ListUserAlertsResult> response) {

                mLoaderIndicator.setVisibility(View.GONE);

                // A successful status with an empty body falls to the error branch.
                if (response.isSuccessful() && response.body() != null) {

                    mListUserAlertsResult = response.body();

                    if (refreshAll) {
                        mAlertsAdapter.getmListUserAlertsResult().getAlerts().clear();
                        mPullToRefreshLayout.setRefreshing(false);
                    }

                    // Alerts are appended to the adapter's own list rather than swapping in the
                    // new result object, so the adapter keeps the same data it was built with.
                    mAlertsAdapter.getmListUserAlertsResult().getAlerts().addAll(mListUserAlertsResult.getAlerts());

                    mAlertsAdapter.notifyDataSetChanged();

                    // Checked after merging, so an empty refresh shows the no-result layout.
                    if (mAlertsAdapter.getmListUserAlertsResult().getAlerts().size() == 0) {
                        mGenericNoResultLayout.setVisibility(View.VISIBLE);
                    }
                }
                else {

                    // Stops the swipe spinner in both modes, because a failed refresh would
                    // otherwise keep spinning.
                    mPullToRefreshLayout.setRefreshing(false);
                    try {
                        mGenericErrorLayout.setVisibility(View.VISIBLE);

                        int statusCode = response.code();
                        String error_msg;
                        // Reads the "message" field of a JSON error body. A missing body or
                        // non-JSON text leaves the message empty.
                        try {
                            String err_body_str = response.errorBody().string();
                            JSONObject jObjErrorBody;
                            jObjErrorBody = new JSONObject(err_body_str);
                            error_msg = jObjErrorBody.getString("message");

                        } catch (JSONException | NullPointerException e) {
                            error_msg = "";
                        }

                        String error_text = String.format(
                                Locale.getDefault(),
                                "%s (code %d : %s)",
                                MyAlertsActivity.this.getString(R.string.generic_error), statusCode, error_msg);
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<ListUserAlertsResult> call, Throwable t) {

                mLoaderIndicator.setVisibility(View.GONE);
                // Both loaders are stopped because the failed call may have come from either the
                // initial load or a refresh.
                mPullToRefreshLayout.setRefreshing(false);
                mGenericErrorLayout.setVisibility(View.VISIBLE);
                t.printStackTrace();

            }
        });

    }

    private void resumeSearch(final Alert alert) {

        // First clear current search, to reset all search fields
        ((JobDoeApp) getApplication()).getJobSearchHelper().clearSearch();

        JobSearch search = ((JobDoeApp) getApplication()).getJobSearchHelper().getSearch();

        //
        // Set search object
        //

        String jobId = alert.getKeys().getJob_id();
        search.setJob_id(jobId);

        // If jobId is not set, built the "free job search" string
        String what = "";
        // A non-empty job id wins: the free-text job and what-field are then set to "". With job
        // id "" the alert's job text fills both.
        if (jobId.isEmpty()) what = alert.getKeys().getJob();
        search.setJob(what);
        search.setWhatField(what);

        search.setLocation(alert.getKeys().getLocation());

        // A distance that cannot be set only logs the exception, leaving the reset distance in
        // place. The salary below is handled the same way.
        try {
            search.setDistance(alert.getKeys().getDistance());
        } catch (Exception e) {
            e.printStackTrace();
        }

        search.setTelecommuting(alert.getKeys().getTelecommuting());

        search.setRqth(alert.getKeys().getRqth());

        try {
            search.setSalary_min(alert.getKeys().getSalary());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only entries whose value is 1 are copied, each key mapped to itself. For example
        // {"a":1,"b":0} adds only "a"->"a". A null map is skipped.
        Map<String, Integer> alContractType = alert.getKeys().getContract_type();
        if (alContractType != null) {
            try {
                for (Map.Entry<String, Integer> entry : alContractType.entrySet()) {
                    String k = entry.getKey();
                    Integer v = entry.getValue();

                    if (v == 1) {
                        search.getContract_type().put(k, k);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Map<String, Integer> alWorkingTime = alert.getKeys().getWorking_time();
        // Any exception here, such as a null map, is logged and keeps the working times added
        // before it.
        try {
            for (Map.Entry<String, Integer> entry : alWorkingTime.entrySet()) {
                String k = entry.getKey();
                Integer v = entry.getValue();

                if (v == 1) {
                    search.getWorking_time().put(k, k);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, Integer> alActivityArea = alert.getKeys().getActivity_area();
        try {
            for (Map.Entry<String, Integer> entry : alActivityArea.entrySet()) {

                String k = entry.getKey();

                // Only areas set to 1 are added. A key that is not a number stops the
                // loop, keeping only the areas added before it.
                Integer id = Integer.valueOf(k);
                Integer v = entry.getValue();

                if (v == 1) {
                    // The numeric key is the map key and the original string the value:
                    // {"12":1,"7":0} adds only 12->"12".
                    search.getActivity_area().put(id, k);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        search.setPromoted(alert.getKeys().getFreshness());

        ((JobDoeApp) getApplication()).getJobSearchHelper().setSearch(search);

        _performSearchResumeQuery(search);

    }

    private void _performSearchResumeQuery(JobSearch search) {

        mLoaderIndicator.setVisibility(View.VISIBLE);

        Map<String, String> single_qry_map;
        Map<String, String> multi_qry_map;

        // Both argument maps come from the search just rebuilt from the alert.
        single_qry_map = search.getSingleValuedQueryArgs();
        multi_qry_map = search.getMultiValuedQueryArgs();

        ClearableCookieJar sessionCookieJar = ((JobDoeApp) getApplication()).getSessionCookieJar();
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(sessionCookieJar)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        RESTServices rest_client = retrofit.create(RESTServices.class);

        // Unlike the alert list, this query sends no CSRF token, only the session cookies.
        Call<OffersSearchResult> call = rest_client.performJobOffersSearch(single_qry_map, multi_qry_map);
        call.enqueue(new Callback<OffersSearchResult>() {
            @Override
            public void onResponse(Call<OffersSearchResult> call, Response<OffersSearchResult> response) {

                mLoaderIndicator.setVisibility(View.GONE);

                if (response.isSuccessful()) {

                    OffersSearchResult offersSearchResult = response.body();

                    ((JobDoeApp) getApplication()).getJobSearchHelper().setOffersSearchResult(offersSearchResult);

                    Intent intent = new Intent(MyAlertsActivity.this, SearchResultsActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                } else {

                    try {
                        int statusCode = response.code();
                        String error_msg;
                        try {
                            String err_body_str = response.errorBody().string();
                            JSONObject jObjErrorBody;
                            jObjErrorBody = new JSONObject(err_body_str);
                            error_msg = jObjErrorBody.getString("message");

                        } catch (JSONException | NullPointerException e) {
                            error_msg = "";
                        }

                        // Builds the toast text from the generic error string, the status and the
                        // parsed message. For example, a 500 with {"message":"x"} gives "<generic
                        // error> (code 500 : x)".
                        String error_text = String.format(
                                Locale.getDefault(),
                                "%s (code %d : %s)",
                                MyAlertsActivity.this.getString(R.string.generic_error), statusCode, error_msg);

                        Toast.makeText(MyAlertsActivity.this, error_text, Toast.LENGTH_LONG).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<OffersSearchResult> call, Throwable t) {
                // A network failure only hides the loader and logs the error; no message is shown.
                mLoaderIndicator.setVisibility(View.GONE);
                t.printStackTrace();
            }
        });

    }

    // --- Implements  MyAlertsListItemAdapter.MyAlertsListItemListener ---

    @Override
    public void onAlertEditBtnClicked(View v, int position, Alert alert) {

        mJobDoeAnalytics.analyticsLogTapEvent("bouton \u00c9diter une alerte");

        // Passes the list position and the alert itself as extras for the edit screen.
        Intent intent = new Intent(this, AlertEditActivity.class);
        intent.putExtra(AlertEditActivity.INTENT_EXTRA_KEY, position);
        intent.putExtra(AlertEditActivity.INTENT_EXTRA_OBJECT, alert);
        startActivity(intent);
    }

    @Override
    public void onReDoSearchBtnClicked(View v, int position, Alert alert) {

        mJobDoeAnalytics.analyticsLogTapEvent("bouton Relancer la recherche (depuis Mes Alertes)");

        // Rebuilds the shared search from this alert and runs it, opening the results screen only
        // if the query succeeds.
        resumeSearch(alert);
    }

}
