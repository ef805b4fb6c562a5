/*
 * Shows the signed-in user's saved job offers as a paged list, once a network connection and a
 * login are confirmed. initListSavedOffers wires up the list, endless scrolling and
 * pull-to-refresh, then _performWsQuery fetches one page at a time through Retrofit and appends
 * its items into the result object the adapter holds. Star taps in a row come back through
 * onBookmarkBtnClicked to toggleBookmark, whose server answer flips the star and tells the adapter
 * which offers now show as unsaved. A row tap opens that offer's details. The list and bookmark
 * calls rely on initListSavedOffers having created the adapter and its result object first.
 */
package fr.brisarix.jobdoe.candidat.savedoffers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.google.android.material.navigation.NavigationView;

import fr.brisarix.jobdoe.candidat.JobOfferDetailsActivity;
import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.login.loginscreen.LoginFragment;
import fr.brisarix.jobdoe.candidat.util.IcomCommons;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.activities.JobDoeMainMenuActivity;
import fr.brisarix.jobdoe.candidat.util.components.EndlessScrollListener;
import fr.brisarix.jobdoe.candidat.util.pojo.LoginResponse;
import fr.brisarix.jobdoe.candidat.util.pojo.bookmarks.Bookmark;
import fr.brisarix.jobdoe.candidat.util.pojo.bookmarks.JobOfferBookmarkToggleStatus;
import fr.brisarix.jobdoe.candidat.util.pojo.bookmarks.ListUserBookmarkedOffersResult;
import fr.brisarix.jobdoe.candidat.util.webservices.RESTServices;

import java.io.IOException;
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
 * Acts as both the adapter's star-tap listener and the list's row click listener, so both kinds of
 * tap are handled in this activity.
 */
public class SavedOffersActivity extends JobDoeMainMenuActivity implements SavedOffersListItemAdapter.BookmarkListItemAdapterListener, AdapterView.OnItemClickListener {


    @BindView(R.id.listView)
    ListView mListView;

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawer;
    @BindView(R.id.nav_view)
    NavigationView mNavigationView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.loaderIndicator)
    ProgressBar mLoaderIndicator;


    @BindView(R.id.generic_error_occured)
    RelativeLayout mGenericErrorLayout;
    @BindView(R.id.logged_in_user_needed)
    RelativeLayout mLoggedInUserNeededLayout;
    @BindView(R.id.generic_no_result)
    RelativeLayout mGenericNoResultLayout;
    @BindView(R.id.genericNoResultText)
    TextView mGenericNoResultText;

    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout mPullToRefreshLayout;


    private JobDoeApp mJobDoeApp;

    private SavedOffersListItemAdapter mSavedOffersAdapter;
    /**
     * Holds the most recently received page response, not the whole list: the scroll listener
     * reads its page count, while the accumulated rows live in the adapter's own result object,
     * the empty instance created in initListSavedOffers.
     */
    private ListUserBookmarkedOffersResult mListUserBookmarkedOffersResult;


    /**
     * Query-string keys sent with the bookmarked-offers request.
     */
    private static class QueryParam {
        private static final String PARAM_PAGE = "page";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.setTopLevelActivity(true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.saved_offers_activity);

        // Binding has to follow setContentView because the bound views come from that layout, and
        // setupMainMenu below needs the bound toolbar, drawer and navigation view.
        ButterKnife.bind(this);
        super.setupMainMenu(mToolbar, mDrawer, mNavigationView);
        mJobDoeApp = (JobDoeApp) getApplication();

        // Leads to loading the list, to the login flow, or to a retry dialog; the list is only set
        // up once these checks pass.
        checkPrerequisites();

        mGenericNoResultText.setText(getString(R.string.saved_offers_no_result));

        mJobDoeAnalytics.analyticsLogVisitEvent("écran Offres d'emploi sauvegardées");

    }

    /**
     * Runs before anything is fetched. Without internet it shows a dialog whose button calls this
     * method again, so the check repeats until a connection is found. Without a login it starts
     * the login flow, and loading resumes in onActivityResult.
     */
    private void checkPrerequisites() {

        // internet is on
        if (mJobDoeApp.isInternetAvailable()) {

            // if the user is not logged in
            if (!mJobDoeApp.isLoggedIn()) {

                // ask the user to login
                askForUserLogIn(1003, null, null);

            } else {

                // continue normal flow
                initListSavedOffers();
            }
        } else {
            IcomCommons.showNoInternetDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkPrerequisites();
                }
            });
        }
    }

    /**
     * Resumes loading only when the login screen returns RESULT_OK with extra_action 1003, the
     * same value checkPrerequisites passes to askForUserLogIn. Any other result or request code
     * shows the login-required panel and is passed on to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == LoginFragment.LOG_USER_IN_REQUEST && resultCode == Activity.RESULT_OK) {

            // check whether we need to do something
            int action = data.getIntExtra("extra_action", 0);
            if (action == 1003) {

                // continue the normal flow
                initListSavedOffers();

            }

        } else {
            mLoggedInUserNeededLayout.setVisibility(View.VISIBLE);
            super.onActivityResult(requestCode, resultCode, data);
        }

    }


    /**
     * Builds the list, adapter and listeners around a fresh empty result object, then requests
     * page 1. The adapter keeps this object for its whole life; later responses copy their items
     * into it rather than replacing it.
     */
    private void initListSavedOffers() {

        mListUserBookmarkedOffersResult = new ListUserBookmarkedOffersResult();

        // EndlessScrollListener hands onLoadMore the next page number, and a request is made only
        // while that number does not exceed the page count of the last response; for example, with
        // 3 pages, page 4 is skipped.
        mListView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                if (page <= mListUserBookmarkedOffersResult.getExtra().getPages()) {
                    loadNextDataFromApi(page);
                }

                return true;
            }
        });

        mListView.setOnItemClickListener(this);

        mSavedOffersAdapter = new SavedOffersListItemAdapter(SavedOffersActivity.this, mListUserBookmarkedOffersResult, this);
        mListView.setAdapter(mSavedOffersAdapter);

        // Pull-to-refresh reloads page 1 with refreshAll set, so the current rows are replaced
        // instead of appended to when the answer arrives.
        mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // hide error and no_result just in case
                mGenericErrorLayout.setVisibility(View.GONE);
                mGenericNoResultLayout.setVisibility(View.GONE);

                _performWsQuery(1, true);
            }
        });
        mPullToRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_red_light);

        // The first load takes the non-refresh path, which shows the centre loader.
        _performWsQuery(1, false);

    }


    private void loadNextDataFromApi(int page) {

        _performWsQuery(page, false);

    }

    /**
     * Fetches one page of bookmarked offers. With refreshAll false the items are appended to what
     * is shown (first load and endless scroll); with true the shown items are replaced and the
     * swipe spinner is stopped. Each call builds its own OkHttp client on the app's session cookie
     * jar so the request carries the login cookies, and passes the session CSRF token to the
     * service.
     */
    private void _performWsQuery(int page, final boolean refreshAll) {

        // During a refresh the swipe layout shows its own spinner, so the centre loader is used
        // only for the other loads.
        if (!refreshAll) {
            mLoaderIndicator.setVisibility(View.VISIBLE);
        }

        // get stored cookie
        LoginResponse userSession = ((JobDoeApp) getApplication()).getUserSession();
        ClearableCookieJar sessionCookieJar = ((JobDoeApp) getApplication()).getSessionCookieJar();

        Map<String, String> queryParams = new HashMap<>();
        // The page number travels as a string query value; page 2 becomes page=2.
        queryParams.put(QueryParam.PARAM_PAGE, String.valueOf(page));

        OkHttpClient okHttpClient = new OkHttpClient.Builder().cookieJar(sessionCookieJar).build();

        Retrofit retrofitClient = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        RESTServices services = retrofitClient.create(RESTServices.class);
        Call<ListUserBookmarkedOffersResult> bookmarkedOffersCall = services.getUserBookmarkedOffers(userSession.getCsrf_token(), queryParams);
        // Retrofit delivers these callbacks on the Android main thread, so views are updated
        // directly.
        bookmarkedOffersCall.enqueue(new Callback<ListUserBookmarkedOffersResult>() {
            @Override
            public void onResponse(Call<ListUserBookmarkedOffersResult> call, Response<ListUserBookmarkedOffersResult> response) {

                mLoaderIndicator.setVisibility(View.GONE);

                if (response.isSuccessful() && response.body() != null) {

                    // Stored so the scroll listener can read the page count of this response.
                    mListUserBookmarkedOffersResult = response.body();

                    // empty current
                    if (refreshAll) {
                        // The old rows are cleared only once the new page has arrived, so a failed
                        // refresh leaves them in place.
                        mSavedOffersAdapter.getmListUserBookmarkedOffersResult().getItems().clear();
                        mPullToRefreshLayout.setRefreshing(false);
                    }

                    // actualize
                    mSavedOffersAdapter.getmListUserBookmarkedOffersResult().getItems().addAll(mListUserBookmarkedOffersResult.getItems());


                    mSavedOffersAdapter.notifyDataSetChanged();

                    // The empty panel appears only when the accumulated list is still empty after
                    // this page; a later page that adds nothing to existing rows does not show it.
                    if (mSavedOffersAdapter.getmListUserBookmarkedOffersResult().getItems().size() == 0) {
                        mGenericNoResultLayout.setVisibility(View.VISIBLE);
                    }


                } else {

                    mPullToRefreshLayout.setRefreshing(false);
                    try {
                        mGenericErrorLayout.setVisibility(View.VISIBLE);

                        // Reads the HTTP status and the message field of a JSON error body; a
                        // missing or non-JSON body is caught and leaves the message part empty.
                        int statusCode = response.code();
                        String errorBody = "";
                        String message = "";
                        try {
                            errorBody = Objects.requireNonNull(response.errorBody()).string();
                            JSONObject jObjError = null;
                            jObjError = new JSONObject(errorBody);

                            // process error
                            message = jObjError.getString("message");
                        } catch (JSONException | NullPointerException e) {
                        }
                        String finalMessage = String.format(Locale.getDefault(), "%s (code %d : %s)", getString(R.string.generic_error), statusCode, message);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<ListUserBookmarkedOffersResult> call, Throwable t) {
                // A failure with no HTTP response stops both spinners and shows the error panel.
                mLoaderIndicator.setVisibility(View.GONE);
                mPullToRefreshLayout.setRefreshing(false);
                mGenericErrorLayout.setVisibility(View.VISIBLE);
                t.printStackTrace();
            }
        });

    }


    /**
     * Called by the adapter for a star tap. When offline, the dialog's button calls this method
     * again with the same arguments, so connectivity is checked again before toggling.
     */
    @Override
    public void onBookmarkBtnClicked(final View v, final Object sender, final Bookmark bookmark) {

        if (((JobDoeApp) getApplication()).isInternetAvailable()) {
            mJobDoeAnalytics.analyticsLogTapEvent("bouton Supprimer/Ajouter aux favoris (mes annonces sauvegardées)");
            toggleBookmark(v, bookmark);

        } else {
            IcomCommons.showNoInternetDialog(SavedOffersActivity.this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onBookmarkBtnClicked(v, sender, bookmark);
                }
            });
        }
    }


    /**
     * Asks the server to flip the saved state of one offer and mirrors the answer on the tapped
     * star. The row is not removed: an unsaved offer stays listed with an empty star, recorded in
     * the adapter so redrawn rows keep that icon, and tapping it again saves it back.
     */
    private void toggleBookmark(final View toggleBtn, final Bookmark bookmark) {

        // get stored cookie
        LoginResponse userSession = ((JobDoeApp) getApplication()).getUserSession();
        ClearableCookieJar sessionCookieJar = ((JobDoeApp) getApplication()).getSessionCookieJar();

        OkHttpClient okHttpClient = new OkHttpClient.Builder().cookieJar(sessionCookieJar).build();

        Retrofit retrofitClient = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        RESTServices services = retrofitClient.create(RESTServices.class);


        HashMap<String, Object> postParams = new HashMap<>();
        postParams.put("offer_id", bookmark.get_id());

        Call<JobOfferBookmarkToggleStatus> toggleBookmarkCall = services.jobOfferToggleBookmark(userSession.getCsrf_token(), postParams);
        toggleBookmarkCall.enqueue(new Callback<JobOfferBookmarkToggleStatus>() {
            @Override
            public void onResponse(Call<JobOfferBookmarkToggleStatus> call, Response<JobOfferBookmarkToggleStatus> response) {

                if (response.isSuccessful()) {

                    JobOfferBookmarkToggleStatus status = response.body();
                    // A missing body or one that reports an error is ignored, and any status other
                    // than saved or deleted changes nothing.
                    if (status != null && !status.hadError()) {

                        switch (status.getStatus()) {

                            case ("saved"):
                                // toggleBtn is the row's bookmarkBtn passed on by the adapter's
                                // click listener, hence the cast to AppCompatImageView.
                                Drawable starIconActive = getResources().getDrawable(R.drawable.ic_star);
                                ((AppCompatImageView) toggleBtn).setImageDrawable(starIconActive);

                                mSavedOffersAdapter.deleteTemporaryUnbookmarkedItem(bookmark.get_id());

                                Toast.makeText(SavedOffersActivity.this, R.string.bookmarked_offer_confirm, Toast.LENGTH_SHORT).show();

                                break;
                            case ("deleted"):
                                // actually, we use a marked-for-deletion system when a item is unbookmarked
                                Drawable starIconInactive = getResources().getDrawable(R.drawable.ic_star_border);
                                ((AppCompatImageView) toggleBtn).setImageDrawable(starIconInactive);
                                mSavedOffersAdapter.addTemporaryUnbookmarkedItem(bookmark.get_id());

                                Toast.makeText(SavedOffersActivity.this, R.string.unbookmarked_offer_confirm, Toast.LENGTH_SHORT).show();

                                break;
                        }

                    }

                } else {

                    try {
                        // Builds the same message as the list request; status 403 with the body
                        // {"message":"Forbidden"} gives the generic_error text followed by (code
                        // 403 : Forbidden), shown here as a long toast.
                        int statusCode = response.code();
                        String errorBody = "";
                        String message = "";
                        try {
                            errorBody = Objects.requireNonNull(response.errorBody()).string();
                            JSONObject jObjError = null;
                            jObjError = new JSONObject(errorBody);

                            // process error
                            message = jObjError.getString("message");
                        } catch (JSONException | NullPointerException e) {
                        }
                        String finalMessage = String.format(Locale.getDefault(), "%s (code %d : %s)", getString(R.string.generic_error), statusCode, message);

                        Toast.makeText(SavedOffersActivity.this, finalMessage, Toast.LENGTH_LONG).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JobOfferBookmarkToggleStatus> call, Throwable t) {
                // A failed request is only logged, and the star keeps its previous icon.
                t.printStackTrace();
            }
        });
    }


    /**
     * Opens the details screen for the tapped row's offer. The bookmark is found by position in
     * the adapter's accumulated list, since every row reports id 0; a position outside that list
     * is caught and logged. is_bookmarked is sent as true for every row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Bookmark bookmark = mSavedOffersAdapter.getmListUserBookmarkedOffersResult().getItems().get(position);

            Intent i = new Intent(SavedOffersActivity.this, JobOfferDetailsActivity.class);
            i.putExtra("offer_id", bookmark.get_id());
            i.putExtra("is_bookmarked", true);
            startActivity(i);

            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }


}
