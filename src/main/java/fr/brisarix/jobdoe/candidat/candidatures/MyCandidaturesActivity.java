/*
 * Shows the signed-in user's job applications in a paged list with pull-to-refresh, and opens an
 * offer's details when a row is tapped. checkPrerequisites first checks connectivity and then
 * login. A login started with action 1002 comes back through onActivityResult, and when it
 * succeeds the list is set up. initListCandidatures wires the scroll, click and refresh listeners
 * to one adapter and fetches the first page. Every fetch goes through _performWsQuery, which sends
 * the session's CSRF token and cookies and either appends rows to the adapter's list or replaces
 * them. mOffsetStart is the shared page cursor: scrolling advances it by LIMIT and a refresh
 * resets it to 0.
 */
package fr.brisarix.jobdoe.candidat.candidatures;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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

import fr.brisarix.jobdoe.candidat.JobOfferDetailsActivity;
import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.login.loginscreen.LoginFragment;
import fr.brisarix.jobdoe.candidat.util.IcomCommons;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.activities.JobDoeMainMenuActivity;
import fr.brisarix.jobdoe.candidat.util.components.EndlessScrollListener;
import fr.brisarix.jobdoe.candidat.util.pojo.LoginResponse;
import fr.brisarix.jobdoe.candidat.util.pojo.candidatures.JobApplication;
import fr.brisarix.jobdoe.candidat.util.pojo.candidatures.ListJobApplicationsResult;
import fr.brisarix.jobdoe.candidat.util.webservices.RESTServices;

import java.io.IOException;
import java.util.HashMap;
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

public class MyCandidaturesActivity extends JobDoeMainMenuActivity implements AdapterView.OnItemClickListener {

	/**
	 * Page size, sent as the limit parameter, passed as the endless-scroll threshold, and used as
	 * the step by which mOffsetStart advances.
	 */
	private final int LIMIT = 12;
	/**
	 * Skip value of the latest request: 0 for the first page, then 12, 24 and so on as the user
	 * scrolls; a refresh sets it back to 0.
	 */
	private int mOffsetStart = 0;
	/**
	 * After a response this holds only that page's body; the rows on screen live in the result
	 * object the adapter was built with.
	 */
	private ListJobApplicationsResult mListJobApplicationResult;
	private MyCandidaturesListItemAdapter mCandidaturesAdapter;
	private JobDoeApp mJobDoeApp;

	@BindView(R.id.logged_in_user_needed)
	RelativeLayout mLoggedInUserNeededLayout;
	@BindView(R.id.generic_error_occured)
	RelativeLayout mGenericErrorLayout;
	@BindView(R.id.listView)
	ListView mListView;
	@BindView(R.id.generic_no_result)
	RelativeLayout mGenericNoResultLayout;
	@BindView(R.id.loaderIndicator)
	ProgressBar mLoaderIndicator;
	@BindView(R.id.genericNoResultText)
	TextView mGenericNoResultText;
	@BindView(R.id.drawer_layout)
	DrawerLayout mDrawer;
	@BindView(R.id.nav_view)
	NavigationView mNavigationView;
	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.swipeContainer)
	SwipeRefreshLayout mPullToRefreshLayout;

	private static class QueryParam {
		private static final String PARAM_LIMIT = "limit";
		private static final String PARAM_SKIP = "skip";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setTopLevelActivity(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_candidatures_activity);
		ButterKnife.bind(this);
		// Gestion menu principal
		super.setupMainMenu(mToolbar, mDrawer, mNavigationView);
		mJobDoeApp = ((JobDoeApp) this.getApplication());
		checkPrerequisites();
		mGenericNoResultText.setText(getString(R.string.my_candidatures_no_result));
		mJobDoeAnalytics.analyticsLogVisitEvent("écran Mes candidatures");
	}

	/**
	 * When there is no connection, the dialog's click runs this check again, so the dialog keeps
	 * coming back until a connection is available. The 1002 passed for login is the action value
	 * that onActivityResult reads back.
	 */
	private void checkPrerequisites() {
		if (mJobDoeApp.isInternetAvailable()) {
			if (!mJobDoeApp.isLoggedIn()) {
				// User needs to be logged in
				askForUserLogIn(1002, null, null);
			} else {
				initListCandidatures();
			}
		} else {
			IcomCommons.showNoInternetDialog(MyCandidaturesActivity.this, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					checkPrerequisites();
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK login result whose extra_action is 1002 loads the list. Any other request
		// code or result, including a cancelled login, shows the login-needed layout and is passed
		// to the base class.
		if (requestCode == LoginFragment.LOG_USER_IN_REQUEST && resultCode == Activity.RESULT_OK) {
			// The user made a successful login
			if (data.getIntExtra("extra_action", 0) == 1002) {
				initListCandidatures();
			}
		} else {
			mLoggedInUserNeededLayout.setVisibility(View.VISIBLE);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Creates the empty result object that the adapter keeps. Later responses add their rows to
	 * this object, not to mOffsetStart's page body.
	 */
	private void initListCandidatures() {
		mListJobApplicationResult = new ListJobApplicationsResult();
		// Reaching the scroll threshold requests the next page; returning true reports that
		// loading has started.
		mListView.setOnScrollListener(new EndlessScrollListener(LIMIT) {
			@Override
			public boolean onLoadMore(int page, int totalItemsCount) {
				loadNextDataFromApi();
				return true;
			}
		});
		mListView.setOnItemClickListener(this);
		mCandidaturesAdapter = new MyCandidaturesListItemAdapter(this, mListJobApplicationResult);
		mListView.setAdapter(mCandidaturesAdapter);
		mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// On rétablit l'affichage par défaut
				mGenericErrorLayout.setVisibility(View.GONE);
				mGenericNoResultLayout.setVisibility(View.GONE);
				// A refresh restarts at skip 0 with refreshAll true, so the response replaces the
				// current rows instead of adding to them.
				mOffsetStart = 0;
				_performWsQuery(mOffsetStart, true);
			}
		});
		mPullToRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_red_light);
		_performWsQuery(mOffsetStart, false);
	}

	/**
	 * The offset is advanced before the query, so after the first page (skip 0) the first call
	 * asks for skip 12.
	 */
	public void loadNextDataFromApi() {
		mOffsetStart += LIMIT;
		_performWsQuery(mOffsetStart, false);
	}

	/**
	 * @param refreshAll : if set to true, will reset all data before adding the new batch
	 */
	private void _performWsQuery(int offsetStart, final boolean refreshAll) {
		// During a refresh the swipe layout's own spinner shows progress, so the separate loader
		// stays hidden.
		if (!refreshAll) {
			mLoaderIndicator.setVisibility(View.VISIBLE);
		}
		LoginResponse loginResponse = ((JobDoeApp) getApplication()).getUserSession();
		ClearableCookieJar cookieJar = ((JobDoeApp) getApplication()).getSessionCookieJar();

		Map<String, String> params = new HashMap<>();
		params.put(QueryParam.PARAM_LIMIT, String.valueOf(LIMIT));
		params.put(QueryParam.PARAM_SKIP, String.valueOf(offsetStart));

		// A new OkHttp client and Retrofit instance are built for every page request. Both share
		// the app's session cookie jar.
		OkHttpClient client = new OkHttpClient.Builder()
				.cookieJar(cookieJar)
				.build();

		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(JobDoeApp.getBaseUrl())
				.addConverterFactory(GsonConverterFactory.create())
				.client(client)
				.build();
		RESTServices restServices = retrofit.create(RESTServices.class);
		Call<ListJobApplicationsResult> call = restServices.getUserCandidatures(loginResponse.getCsrf_token(), params);

		call.enqueue(new Callback<ListJobApplicationsResult>() {
			@Override
			public void onResponse(Call<ListJobApplicationsResult> call, Response<ListJobApplicationsResult> response) {
				mLoaderIndicator.setVisibility(View.GONE);
				if (response.isSuccessful() && response.body() != null) {
					mListJobApplicationResult = response.body();
					// A refresh empties the shown rows and stops the swipe spinner before the new
					// first page is added; paging keeps the earlier rows.
					if (refreshAll) {
						mCandidaturesAdapter.getmListJobApplicationsResult().getApplications().clear();
						mPullToRefreshLayout.setRefreshing(false);
					}
					mCandidaturesAdapter.getmListJobApplicationsResult().getApplications().addAll(mListJobApplicationResult.getApplications());
					mCandidaturesAdapter.notifyDataSetChanged();

					// The empty state depends on the total number of rows, so it appears only when
					// nothing at all has been loaded, not when a later page comes back empty.
					if (mCandidaturesAdapter.getmListJobApplicationsResult().getApplications().size() == 0) {
						mGenericNoResultLayout.setVisibility(View.VISIBLE);
					}
				} else {
					mPullToRefreshLayout.setRefreshing(false);
					try {
						mGenericErrorLayout.setVisibility(View.VISIBLE);
						// If the error body is missing or is not JSON with a "message" key, the
						// message stays empty. For example, code 500 gives "<generic_error> (code
						// 500 : )", while a 401 whose body is {"message":"x"} gives "... (code 401
						// : x)".
						String errorMessage = "";
						int errorCode = response.code();
						try {
							String errorBody = response.errorBody().string();
							JSONObject jsonObject = new JSONObject(errorBody);
							errorMessage = jsonObject.getString("message");
						} catch (JSONException | NullPointerException e) {
						}
						Toast.makeText(MyCandidaturesActivity.this, String.format(Locale.getDefault(), "%s (code %d : %s)", getString(R.string.generic_error), errorCode, errorMessage), Toast.LENGTH_LONG).show();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Call<ListJobApplicationsResult> call, Throwable t) {
				// On a network failure both spinners are cleared and the error layout is shown,
				// with no toast.
				mLoaderIndicator.setVisibility(View.GONE);
				mPullToRefreshLayout.setRefreshing(false);
				mGenericErrorLayout.setVisibility(View.VISIBLE);
				t.printStackTrace();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The position is an index into the adapter's list; an out-of-range position is logged and
		// the click is ignored.
		try {
			JobApplication jobApplication = mCandidaturesAdapter.getmListJobApplicationsResult().getApplications().get(position);
			Intent intent = new Intent(this, JobOfferDetailsActivity.class);
			intent.putExtra("offer_id", jobApplication.getJob_offer_id());
			// Every row opens its offer marked both bookmarked and applied-to, since each row is
			// one of the user's applications.
			intent.putExtra("is_bookmarked", true);
			intent.putExtra("has_applied", true);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}

	}
}
