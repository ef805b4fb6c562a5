/*
 * Lists the logged-in user's recent job searches, fetched from a web service, and lets the user
 * run any of them again. onCreate binds the views and calls checkPrerequisites. That method either
 * shows a no-internet dialog that retries, starts a login tagged with action 1004, or calls
 * initListLastSearches. onActivityResult picks up action 1004 after a successful login and loads
 * the list. _performWsQuery fills the adapter's list; pull-to-refresh clears it first. Tapping an
 * item's re-run button calls resumeSearch, which rebuilds the app-wide JobSearch.
 * _performSearchResumeQuery then fetches the matching offers, stores them in the search helper and
 * opens SearchResultsActivity.
 */
package fr.brisarix.jobdoe.candidat.lastsearches;

import android.app.Activity;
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
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.OffersSearchResult;
import fr.brisarix.jobdoe.candidat.util.pojo.lastsearches.LastJobSearch;
import fr.brisarix.jobdoe.candidat.util.webservices.RESTServices;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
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

/**
 * Activity en charge de lister les dernières recherches de l'utilisateur connecté.
 * On doit pouvoir relancer une recherche
 */
public class LastSearchesActivity extends JobDoeMainMenuActivity implements LastSearchesListItemAdapter.LastSearchesListItemListener {

    // Layouts
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawer;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.nav_view)
    NavigationView mNavigationView;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout mPullToRefreshLayout;
    @BindView(R.id.listView)
    ListView mListView;
    /**
     * Made visible when the adapter's list is still empty after a successful fetch; its message
     * text is set once in onCreate.
     */
    @BindView(R.id.generic_no_result)
    RelativeLayout mGenericNoResultLayout;
    @BindView(R.id.genericNoResultText)
    TextView mGenericNoResultText;
    /**
     * Made visible on an unsuccessful response or a network failure, and hidden again when a
     * pull-to-refresh starts.
     */
    @BindView(R.id.generic_error_occured)
    RelativeLayout mGenericErrorLayout;
    /**
     * Made visible from onActivityResult whenever the result is not a successful login.
     */
    @BindView(R.id.logged_in_user_needed)
    RelativeLayout mLoggedInUserNeededLayout;
    /**
     * Shown for the first load and for a resumed search; pull-to-refresh relies on the swipe
     * layout's own spinner instead.
     */
    @BindView(R.id.loaderIndicator)
    ProgressBar mLoaderIndicator;

    // JobDoeApplication
    private JobDoeApp mJobDoeApp;

    // Liste des dernières recherches
    private List<LastJobSearch> mLastSearchesListResult;
    /**
     * Built in initListLastSearches, so it stays null until the user is both online and logged in.
     */
    private LastSearchesListItemAdapter mLastSearchesAdapter;
    private Nomenclature mNomenclature;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the flag is already set while the base class's onCreate
        // runs.
        super.setTopLevelActivity(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.last_searches_activity);
        // Must follow setContentView because binding looks the views up in the inflated layout;
        // setupMainMenu and every later view access depend on it.
        ButterKnife.bind(this);
        super.setupMainMenu(mToolbar, mDrawer, mNavigationView);

        mJobDoeApp = ((JobDoeApp) getApplication());

        // May start an asynchronous fetch or a login flow; the network callbacks run later, after
        // onCreate has returned.
        checkPrerequisites();

        mGenericNoResultText.setText(getString(R.string.last_searches_no_result));

        mJobDoeAnalytics.analyticsLogVisitEvent("écran Mes dernières recherches");
    }


    /**
     * Check des prérequis :
     * - internet disponible ? si non, afficher un message
     * - utilisateur loggé ?
     */
    private void checkPrerequisites() {

        // Internet is checked first, so an offline user never reaches the login or the fetch.
        if (mJobDoeApp.isInternetAvailable()) {

            if (!mJobDoeApp.isLoggedIn()) {

                // 1004 is the action code echoed back as extra_action; onActivityResult matches it
                // to start loading the list.
                askForUserLogIn(1004, null, null);

            } else {

                initListLastSearches();

            }
        } else {
            // The dialog button re-runs the whole check, so each press re-evaluates both
            // connectivity and login.
            IcomCommons.showNoInternetDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    checkPrerequisites();
                }
            });
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        /*
        RequestCode = LOGIN_REQUEST
         */
        if (requestCode == LoginFragment.LOG_USER_IN_REQUEST && resultCode == Activity.RESULT_OK) {

            // Le login s'est bien passé
            final int nextActionId = data.getIntExtra("extra_action", 0);

            // A missing extra reads as 0 and matches no case, so nothing loads and no layout
            // changes.
            switch (nextActionId) {

                case 1004:

                    initListLastSearches();

                    break;

            }
        } else {

            // Sinon, on affiche le message demandant un utilisateur connecté
            mLoggedInUserNeededLayout.setVisibility(View.VISIBLE);
            // Any request code other than the login one also ends up here, so the login-needed
            // layout is shown before delegating to the base activity.
            super.onActivityResult(requestCode, resultCode, data);

        }

    }


    /**
     * Appel des WS nécessaires et remplissage d'architecture.donnees nécessaires à l'affichage de la liste
     */
    private void initListLastSearches() {

        // Dernières recherches
        mLastSearchesListResult = new ArrayList<>();

        // Nomenclatures
        mNomenclature = ((JobDoeApp)getApplication()).getNomenclature();

        // Init de l'adapter
        mLastSearchesAdapter = new LastSearchesListItemAdapter(this, this, mLastSearchesListResult, mNomenclature);

        // Attached before the first fetch so the callback only has to fill the adapter's list and
        // notify it.
        mListView.setAdapter(mLastSearchesAdapter);

        // Pull-to-refresh Layout
        mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Both overlays are hidden so that only the refreshed result decides what is
                // shown.
                mGenericErrorLayout.setVisibility(View.GONE);
                mGenericNoResultLayout.setVisibility(View.GONE);
                _performWsQuery(true);

            }

        });
        mPullToRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_red_light);

        // Appel du WEBSERVICE
        _performWsQuery(false);
    }

    /**
     * Fetches the user's last searches using the session cookies and CSRF token. With refreshAll
     * false (first load) the central loader is shown and the results are appended. With true
     * (pull-to-refresh) the adapter's list is emptied on success before appending, so entries are
     * not duplicated.
     */
    private void _performWsQuery(final boolean refreshAll) {

        if (!refreshAll) {
            mLoaderIndicator.setVisibility(View.VISIBLE);
        }

        final JobDoeApp jobDoeApplication = ((JobDoeApp) getApplication());

        // Session courante
        LoginResponse userSession = jobDoeApplication.getUserSession();

        // CookieJar qui sera utilisée pour les requêtes
        ClearableCookieJar cookieJar = jobDoeApplication.getSessionCookieJar();
        // A new client is built for each call, but it shares the app's cookie jar, so cookies set
        // at login are sent with the request.
        OkHttpClient client = new OkHttpClient.Builder().cookieJar(cookieJar).build();

        // Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        RESTServices restServices = retrofit.create(RESTServices.class);
        // The token comes from the session held by the application object.
        Call<List<LastJobSearch>> lastJobSearchesCall = restServices.getUserLastJobSearches(userSession.getCsrf_token());

        // The call runs asynchronously, and Retrofit on Android delivers callbacks on the main
        // thread, so the views can be updated directly.
        lastJobSearchesCall.enqueue(new Callback<List<LastJobSearch>>() {

            @Override
            public void onResponse(Call<List<LastJobSearch>> call, Response<List<LastJobSearch>> response) {

                mLoaderIndicator.setVisibility(View.GONE);

                // A successful status with a null body is treated like an error response.
                if (response.isSuccessful() && response.body() != null) {

                    mLastSearchesListResult = response.body();

                    // Example: with 3 items shown, a refresh returning 2 clears the list and then
                    // adds 2, leaving 2; without the clear there would be 5.
                    if (refreshAll) {
                        // si Pull to refresh, on clear tout !
                        mLastSearchesAdapter.getmLastSearchesListResult().clear();

                        mPullToRefreshLayout.setRefreshing(false);
                    }

                    mLastSearchesAdapter.getmLastSearchesListResult().addAll(mLastSearchesListResult);
                    mLastSearchesAdapter.notifyDataSetChanged();

                    // No result ?
                    if (mLastSearchesAdapter.getmLastSearchesListResult().size() == 0) {

                        // Checked on the adapter's list after adding, so an empty refresh result
                        // brings the no-result layout back; the refresh listener hid it
                        // beforehand.
                        mGenericNoResultLayout.setVisibility(View.VISIBLE);
                    }


                } else {

                    // Stops the swipe spinner in both modes; on a first load it was not spinning
                    // anyway.
                    mPullToRefreshLayout.setRefreshing(false);
                    try {

                        mGenericErrorLayout.setVisibility(View.VISIBLE);
                        int statusCode = response.code();
                        String msgError = "";
                        try {
                            // Reads the "message" key of a JSON error body. A null body (via
                            // requireNonNull) or a non-JSON body leaves the empty string, and an
                            // IOException while reading is caught by the outer try.
                            msgError = new JSONObject(Objects.requireNonNull(response.errorBody()).string()).getString("message");
                        } catch (JSONException | NullPointerException _e) {
                            // ignore...
                        }

                        // For status 404 with message "Not found" this gives "<generic_error text>
                        // (code 404 : Not found)".
                        String errorMsg = String.format(Locale.getDefault(), "%s (code %d : %s)", getString(R.string.generic_error), statusCode, msgError);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<LastJobSearch>> call, Throwable t) {

                mLoaderIndicator.setVisibility(View.GONE);
                mPullToRefreshLayout.setRefreshing(false);
                // A network failure shows the same error layout as an unsuccessful response.
                mGenericErrorLayout.setVisibility(View.VISIBLE);

                t.printStackTrace();

            }

        });
    }

    /**
     * Rebuilds the app-wide JobSearch from a saved search's data. It clears the helper's search,
     * copies each criterion, stores the result back and runs the offers query. A field that fails
     * to parse is skipped, with a stack trace, and the others are still applied.
     */
    private void resumeSearch(LastJobSearch lastJobSearch) {

        ((JobDoeApp) getApplication()).getJobSearchHelper().clearSearch();

        // On recharge les params de recherche pour les appliquer directement + effectuer la recherche
        JobSearch jobSearch = ((JobDoeApp)getApplication()).getJobSearchHelper().getSearch();
        // What param
        String jobIdParam = lastJobSearch.getData().getJob_title_id();
        // The job id is always copied; free text is used only when the id is empty.
        jobSearch.setJob_id(jobIdParam);

        String jobParam = "";
        String whatParam = "";
        // Example: id "" with autocomplete "Plumber" sets both job and what to "Plumber"; a
        // non-empty id leaves both empty, so the id alone drives the search.
        if (jobIdParam.isEmpty()) {
            jobParam = lastJobSearch.getData().getJob_offer_what_autocomplete();
            whatParam = lastJobSearch.getData().getJob_offer_what_autocomplete();
        }
        jobSearch.setJob(jobParam);
        jobSearch.setWhatField(whatParam);
        // Where param
        String locationIdParam = lastJobSearch.getData().getLocation_id();
        String locationLabelParam = lastJobSearch.getData().getJob_offer_where_autocomplete();
        // Example: id null with label "Lyon" sets location to "Lyon"; the label is always kept as
        // the where field.
        if (locationIdParam == null || locationIdParam.isEmpty()) {
            locationIdParam = locationLabelParam;
        }
        jobSearch.setLocation(locationIdParam);
        jobSearch.setWhereField(locationLabelParam);
        try {
            // A null or non-numeric distance throws, which is caught, leaving the distance as
            // clearSearch left it.
            jobSearch.setDistance(Integer.valueOf(lastJobSearch.getData().getDistance()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // teletravail
        jobSearch.setTelecommuting(lastJobSearch.getData().getTelecommuting());
        // rqth
        jobSearch.setRqth(lastJobSearch.getData().getRqth());
        // salaire
        try {
            // Same rule as distance: an unparsable salary leaves the minimum salary unset.
            jobSearch.setSalary_min(Integer.valueOf(lastJobSearch.getData().getSalary()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // contrat
        Map<String, Integer> contractMap = lastJobSearch.getData().getContract_type();
        // Only contract types whose value is 1 are added, with the key as both key and value.
        // Example: {"cdi":1,"cdd":0} adds only "cdi". A null value throws while unboxing and ends
        // the loop, keeping the entries already added.
        if (contractMap != null) {
            try {
                for (Map.Entry<String, Integer> entry : contractMap.entrySet()) {
                    String key = entry.getKey();
                    Integer value = entry.getValue();
                    if (value == 1) {
                        jobSearch.getContract_type().put(key, key);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // temps de travail
        Map<String, Integer> workingTimeMap = lastJobSearch.getData().getWorking_time();
        try {
            // Same value-1 rule as contracts; here a null map throws on entrySet and is caught,
            // leaving working time empty.
            for (Map.Entry<String, Integer> entry : workingTimeMap.entrySet()) {
                String key = entry.getKey();
                Integer value = entry.getValue();
                if (value == 1) {
                    jobSearch.getWorking_time().put(key, key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // activity_area
        Map<String, Integer> activityAreaMap = lastJobSearch.getData().getActivity_area();
        try {
            for (Map.Entry<String, Integer> entry : activityAreaMap.entrySet()) {
                // Every entry is added whatever its value, keyed by the numeric form of its key.
                // Example: key "12" puts 12 -> "12". A non-numeric key throws and ends the loop at
                // that entry.
                Integer key = Integer.valueOf(entry.getKey());
                Integer value = entry.getValue();
                jobSearch.getActivity_area().put(key, entry.getKey());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // freshness
        jobSearch.setPromoted(lastJobSearch.getData().getFreshness());

        // Sauvegarde de la recherche en format JobSearch
        ((JobDoeApp) getApplication()).getJobSearchHelper().setSearch(jobSearch);

        // The rebuilt search is saved in the helper before the request, so it stays there even if
        // the request fails.
        _performSearchResumeQuery(jobSearch);
    }

    /**
     * Sends the rebuilt search's single- and multi-valued query arguments, with the session
     * cookies, to the job offers search endpoint.
     */
    private void _performSearchResumeQuery(JobSearch jobSearch) {

        mLoaderIndicator.setVisibility(View.VISIBLE);

        // Paramètres de la recherche
        Map<String, String> querySingleValuedArgs = jobSearch.getSingleValuedQueryArgs();
        Map<String, String> queryMultiValuedArgs = jobSearch.getMultiValuedQueryArgs();

        // CookieJar qui sera utilisée pour les requêtes
        ClearableCookieJar cookieJar = ((JobDoeApp) getApplication()).getSessionCookieJar();
        OkHttpClient client = new OkHttpClient.Builder().cookieJar(cookieJar).build();

        // Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        RESTServices restServices = retrofit.create(RESTServices.class);

        // Appel WEBSERVICE
        Call<OffersSearchResult> offersSearchResultCall = restServices.performJobOffersSearch(querySingleValuedArgs, queryMultiValuedArgs);
        offersSearchResultCall.enqueue(new Callback<OffersSearchResult>() {

            @Override
            public void onResponse(Call<OffersSearchResult> call, Response<OffersSearchResult> response) {

                mLoaderIndicator.setVisibility(View.GONE);

                // Any successful status stores the body, which may be null, in the helper and
                // opens the results screen; an error status keeps the user here.
                if (response.isSuccessful()) {

                    OffersSearchResult offersSearchResult = response.body();

                    // Sauvegarde des résultats de la recherche
                    ((JobDoeApp)getApplication()).getJobSearchHelper().setOffersSearchResult(offersSearchResult);

                    // On a les résultats de la recherche, donc on lance l'activité de liste des réponses
                    Intent searchResultIntent = new Intent(LastSearchesActivity.this, SearchResultsActivity.class);
                    startActivity(searchResultIntent);
                    // Called right after startActivity so the slide animation applies to that
                    // transition.
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                } else {

                    try {
                        int statusCode = response.code();
                        String msgError = "";
                        try {
                            msgError = new JSONObject(Objects.requireNonNull(response.errorBody()).string()).getString("message");
                        } catch (JSONException | NullPointerException _e) {
                            // ignore...
                        }

                        String errorMsg = String.format(Locale.getDefault(), "%s (code %d : %s)",
                                getString(R.string.generic_error),
                                statusCode,
                                msgError);
                        // The message has the same format as the list error, but here it is shown
                        // as a toast instead of an error layout.
                        Toast.makeText(LastSearchesActivity.this, errorMsg, Toast.LENGTH_LONG).show();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<OffersSearchResult> call, Throwable t) {

                // A network failure only hides the loader; no message is shown and the user stays
                // on the list.
                mLoaderIndicator.setVisibility(View.GONE);

                t.printStackTrace();

            }

        });

    }


    ///
    /// Implémentation de l'interface LastSearchesListItemAdapter.LastSearchesListItemListener pour les events sur l'adapter
    ///

    @Override
    public void onReDoSearchBtnClicked(View v, final int pos, LastJobSearch lastJobSearch) {

        // The tap is logged before the rebuild. v and pos are not used; the LastJobSearch passed
        // by the adapter supplies all the search data.
        mJobDoeAnalytics.analyticsLogTapEvent("bouton Relancer la recherche (Mes dernières recherches)");

        // Reload de la recherche comme sur le wizard, puis relance
        resumeSearch(lastJobSearch);
    }
}
