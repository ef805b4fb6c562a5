package fr.brisarix.jobdoe.candidat.search.listscreen;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.alerts.MyAlertsActivity;
import fr.brisarix.jobdoe.candidat.login.loginscreen.LoginFragment;
import fr.brisarix.jobdoe.candidat.search.JobSearchHelper;
import fr.brisarix.jobdoe.candidat.search.offerviewscreen.JobOfferSwiperActivity;
import fr.brisarix.jobdoe.candidat.search.searchscreen.SearchFiltersFragment;
import fr.brisarix.jobdoe.candidat.util.IcomCommons;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.activities.JobDoeMainMenuActivity;
import fr.brisarix.jobdoe.candidat.util.components.EndlessScrollListener;
import fr.brisarix.jobdoe.candidat.util.components.SnackbarMaker;
import fr.brisarix.jobdoe.candidat.util.compoundcontrols.AreaRadiusControl;
import fr.brisarix.jobdoe.candidat.util.compoundcontrols.SalarySelectorControl;
import fr.brisarix.jobdoe.candidat.util.pojo.JobSearch;
import fr.brisarix.jobdoe.candidat.util.pojo.LoginResponse;
import fr.brisarix.jobdoe.candidat.util.pojo.alerts.AlertCheckupResult;
import fr.brisarix.jobdoe.candidat.util.pojo.alerts.AlertCreateResult;
import fr.brisarix.jobdoe.candidat.util.pojo.bookmarks.JobOfferBookmarkToggleStatus;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.JobOffer;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.OffersSearchResult;
import fr.brisarix.jobdoe.candidat.util.webservices.RESTServices;

import java.io.IOException;
import java.util.ArrayList;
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

/**
 * Job offer results screen. It pages through search results into a ListView, supports
 * pull-to-refresh and a slide-in filter panel, and lets the user bookmark offers and create an
 * alert from the current search. The search and its accumulated results live in the app's
 * JobSearchHelper, so the offer swiper and this list read the same data.
 */
public class SearchResultsActivity extends JobDoeMainMenuActivity implements

		SearchResultsListItemAdapter.JobListItemAdapterListener,
		AdapterView.OnItemClickListener,
		SearchFiltersFragment.OnSearchFilterListener,
		AreaRadiusControl.AreaRadiusControlListener,
		SalarySelectorControl.SalarySelectorControlListener {

	private SearchResultsListItemAdapter	mJobAdapter;

	/**
	 * From the first page load onward, this holds the page most recently received, not the
	 * helper's accumulated list. onLoadMore reads its extra block (total count, page count and
	 * the page last received, which the helper's result, shared with the swiper, carries too).
	 */
	private OffersSearchResult			mOffersSearchResult;
	private JobSearch					mSearch;

	private EndlessScrollListener		mScrollListener;

	@BindView(R.id.toolbar)
	Toolbar						mToolbar;

	@BindView(R.id.drawer_layout)
	DrawerLayout				mDrawer;

	@BindView(R.id.nav_view)
	NavigationView				mNavigationView;

	@BindView(R.id.listView)
	ListView					mListView;

	@BindView(R.id.swipeContainer)
	SwipeRefreshLayout			mPullToRefreshLayout;

	@BindView(R.id.generic_no_result)
	RelativeLayout				mGenericNoResultLayout;

	@BindView(R.id.generic_error_occured)
	RelativeLayout				mGenericErrorLayout;

	@BindView(R.id.fragmentContainer)
	FrameLayout					mFragmentContainer;

	@BindView(R.id.loaderIndicator)
	ProgressBar					mLoaderIndicator;

	@BindView(R.id.searchSummaryTv)
	TextView					mSearchSummaryTv;

	/**
	 * Non-null exactly while the filter panel is attached. Back handling and the seek bar
	 * callbacks depend on this.
	 */
	private Fragment			mCurrFragment	= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_results_activity);
		ButterKnife.bind(this);

		// Cette méthode doit être appelé après le setContentView(...)
		super.setupMainMenu(mToolbar, mDrawer, mNavigationView);

		// Both values come from the shared helper, not from the Intent. The previous screen must
		// have stored a search there before starting this activity.
		mSearch = ((JobDoeApp) getApplication()).getJobSearchHelper()
				.getSearch();
		mOffersSearchResult = ((JobDoeApp) getApplication())
				.getJobSearchHelper().getOffersSearchResult();

		// Setup/refresh custom header views
		refreshSummaryTextView();
		refreshTotalResultTextView();

		//
		// Infinite (Endless) ListView
		//
		mScrollListener = new EndlessScrollListener(6 /* the threshold number.
													 * load more when this many
													 * items from the end of the
													 * currently loaded list */) {
			// Loads only when the server total is above both the count the listener reports and
			// the rows already in the list, and a page follows the last one received. That page
			// comes from the results, not from the listener's own count, because the swiper
			// appends the pages it loads to the same list. For example, with 45 results over 3
			// pages and page 1 received, page 2 is fetched. With 45 rows loaded, nothing is
			// fetched.
			@Override
			public boolean onLoadMore(int page, int totalItemsCount) {
				// Validate the onLoadMore condition (make sure we actually have
				// more to load)
				if (mOffersSearchResult != null
						&& mOffersSearchResult.getExtra().getNbResults() > totalItemsCount
						&& mOffersSearchResult.getExtra().getNbResults() > mListView
								.getCount()
						&& mOffersSearchResult.getExtra().getPages() > mOffersSearchResult.getExtra().getPage()) {
					// The page index is sent as the "page" query argument.
					loadNextDataFromApi(mOffersSearchResult.getExtra().getPage() + 1);
					return true; // une demande de chargement des données vient
									// d'être lancée
				} else {
					return false; // il n'y a plus de nouvelles données à
									// charger
				}
			}
		};

		// Adds the scroll listener to ListView
		mListView.setOnScrollListener(mScrollListener);

		// Set an item click listener on ListView
		mListView.setOnItemClickListener(this);

		// Setup up the adapter
		mJobAdapter = new SearchResultsListItemAdapter(getApplicationContext(),
				this, mOffersSearchResult);

		// Assigne le setAdapter de la ListView au mItemAdapter
		mListView.setAdapter(mJobAdapter);

		// Setup refresh listener which triggers new data loading
		mPullToRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// For pull to refresh, we need to clear out the list if not already cleared
						if (mJobAdapter.getmOffersSearchResult() != null) {
                            // The adapter's list is cleared in place so the view empties before
                            // page 0 comes back.
                            mJobAdapter.getmOffersSearchResult().getData().clear();
							mJobAdapter.notifyDataSetChanged();
						}
						// Reset error and empty message display
						mGenericErrorLayout.setVisibility(View.GONE);
						mGenericNoResultLayout.setVisibility(View.GONE);
						// Reload offers from beginning
						_performSearch(0, true);

					}
				});

		// Configure the refreshing colors
		mPullToRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_dark,
				android.R.color.holo_red_light);
	}

	/**
	 * The loader may still be visible from onItemClick when the user returns from the swiper. The
	 * result is re-read because the swiper can change offers, such as their bookmark flags.
	 */
	@Override
	protected void onResume() {
		// Cache le loader indicator... par sécurité si on revient d'un autre écran 
		mLoaderIndicator.setVisibility(View.GONE);	
		// Recharge le search result (dans l'éventualité ou la liste des
		// résultats aurait été mise à jour ailleurs)
        mOffersSearchResult = ((JobDoeApp) getApplication()).getJobSearchHelper().
        		getOffersSearchResult();
        // Enfin on appelle l'inévitable super et on "continue"
		super.onResume();
	}

	@Override
	public void onBackPressed() {
        // An open filter panel takes the back press before the activity does.
        if (mCurrFragment != null)
            hideSearchFilterFragment();
        else
            super.onBackPressed();
	} 		

	//
	// Custom methods
	//
	
	
	private void loadNextDataFromApi(int offset) {
		this._performSearch(offset, false);
	}	
	
	/**
	 * Runs the current helper search for one page. With refreshAll, the stored results are cleared
	 * only once the response arrives, and the new page replaces them. Otherwise the page is
	 * appended. The loader is shown only for appended pages, because pull-to-refresh and filter
	 * apply have their own spinner or show the loader themselves.
	 */
	private void _performSearch(int offset, final boolean refreshAll) {
		
		// Object JobSearch courant
		JobSearch search =  ((JobDoeApp) getApplication()).getJobSearchHelper().getSearch();
		// Map<String,String> contenant tous les single valued query args
		Map<String,String> queryArgs = search.getSingleValuedQueryArgs();
		// Map<String,String> contenant tous les multi valued query args
		Map <String,String> listQueryArgs = search.getMultiValuedQueryArgs();
		// Ajout du numéro de page aux query args
		queryArgs.put("page", String.valueOf(offset));
		
		if (!refreshAll)
            mLoaderIndicator.setVisibility(View.VISIBLE);

		// Each call builds a client on the app's session cookie jar, so the request carries the
		// logged-in session's cookies.
		ClearableCookieJar cookieJar = ((JobDoeApp) getApplication())
				.getSessionCookieJar();
		OkHttpClient client = new OkHttpClient.Builder().cookieJar(cookieJar)
				.build();

		Retrofit retrofit = new Retrofit.	Builder()
				.baseUrl(JobDoeApp.getBaseUrl())
				.addConverterFactory(GsonConverterFactory.create())
				.client(client)
				.build();
		
		// On crée l'objet d'accès REST par injection à partir de l'interface
		RESTServices retrofitService = retrofit.create(RESTServices.class);
		// Effectuer le search des offres correspondantes aux critères
		Call<OffersSearchResult> serviceCall = retrofitService.performJobOffersSearch(queryArgs,listQueryArgs);
		// Exécuter
		serviceCall.enqueue(new Callback<OffersSearchResult>()
		{
			@Override
			public void onResponse(Call<OffersSearchResult > call, Response<OffersSearchResult > response) {
				mLoaderIndicator.setVisibility(View.GONE);     // We're done in any case
				if (response.isSuccessful()) {
					// A 2xx response with an empty body leaves mOffersSearchResult null. Later
					// onLoadMore calls then return false until a new search replaces it.
					mOffersSearchResult = response.body();
					if (mOffersSearchResult != null) {
						JobSearchHelper h = ((JobDoeApp) getApplication()).getJobSearchHelper();
						// Clearing waits for a successful response. A failed refresh therefore
						// keeps whatever the earlier clear in onRefresh left behind.
						if (refreshAll) {
							if (h.getOffersSearchResult() != null)
								h.getOffersSearchResult().getData().clear();
							if (mJobAdapter.getmOffersSearchResult() != null)
								mJobAdapter.getmOffersSearchResult().getData().clear();
							mPullToRefreshLayout.setRefreshing(false);
							refreshTotalResultTextView();
						}
						try {
							// The new page is appended to the helper's result, and its extra
							// replaces the old one so total and page counts stay current. If the
							// helper holds no result yet, an empty one is made for it and handed
							// to the adapter, so the list shows the page.
							if (h.getOffersSearchResult() == null) {
								h.setOffersSearchResult(new OffersSearchResult(new ArrayList<JobOffer>(), null));
								mJobAdapter.setmOffersSearchResult(h.getOffersSearchResult());
							}
							h.getOffersSearchResult().getData().addAll(mOffersSearchResult.getData());
							h.getOffersSearchResult().setExtra(mOffersSearchResult.getExtra());
						} catch (NullPointerException npe) {
							npe.printStackTrace();
						}
					}
					mJobAdapter.notifyDataSetChanged();
					// The adapter counts no rows when it holds no result.
					if (mJobAdapter.getCount() == 0)
						mGenericNoResultLayout.setVisibility(View.VISIBLE);
				} else {
					// The failed page shows the error layout, which a refresh or filter apply hides.
					mGenericErrorLayout.setVisibility(View.VISIBLE);
					mPullToRefreshLayout.setRefreshing(false);

					try {

						// The error text is read in two steps. An IOException from
						// errorBody().string() skips everything. A missing or non-JSON body, or no
						// "message" key, leaves msg empty. Example result: "<generic_error> (code
						// 500 : Not found)".
						final int code = response.code();

						// Tentative d'extraire le message d'erreur sur 2 niveaux
						String msg = "";
						try {
							// MAIS, NB: comme cette ligne de code ci-dessous
							// peut planter silencieusement si la réponse du
							// server a des headers de type "content-type:
							// text/html" plcoté en plein milieu du message
							// d'erreur, on l'encadre par un try/catch...
							String errorResponseJsonText = response.errorBody()
									.string();
							JSONObject errorResponseObj = new JSONObject(
									errorResponseJsonText);
							msg = errorResponseObj.getString("message");
						} catch (JSONException | NullPointerException e) {
							// Do nothing then, this might occur...
						}
						final String msgDetails = msg;
						final String s = String
								.format(Locale.getDefault(),
										"%s (code %d : %s)",
										getString(R.string.generic_error),
										code, msgDetails);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(Call<OffersSearchResult > call, Throwable t) {
				mLoaderIndicator.setVisibility(View.GONE);
				mPullToRefreshLayout.setRefreshing(false);
				mGenericErrorLayout.setVisibility(View.VISIBLE);
				// Print stacktrace in the Android log
				t.printStackTrace();
			}
		});
	}
	
	/**
	 * Shows the server's search label, or an empty string when there is no result, no extra, or no
	 * label.
	 */
	private void refreshSummaryTextView() {
		String summary = "";
        if (mOffersSearchResult != null && mOffersSearchResult.getExtra() != null)
            if (mOffersSearchResult.getExtra().getSearch_label() != null)
                summary = mOffersSearchResult.getExtra().getSearch_label();
        // Et on affecte le sommaire au TextView du ListView header
        mSearchSummaryTv.setText(summary);
	}
	
	private void refreshTotalResultTextView() {
		String totalResults = "";
		
        // Before the first load there is no result, so the title and analytics are left unchanged.
        // Past this check, getExtra() must be non-null.
        if (mOffersSearchResult == null) return;
		// Render number of records as the Activity title
        this.setTitle(getResources().getQuantityString(R.plurals.results_app_bar_title, mOffersSearchResult.getExtra().getNbResults(),
                mOffersSearchResult.getExtra().getNbResults()));
		// With 12 results this logs "écran Liste des résultats (12 résultats)". Zero results logs
		// the "aucun résultat" event and shows the empty-state layout.
		if (mOffersSearchResult.getExtra().getNbResults() > 0) {
            // SEGMENTATION TRACKING
            totalResults = String.format(Locale.FRANCE, "(%1d résultats)",
                    mOffersSearchResult.getExtra().getNbResults());
            mJobDoeAnalytics.analyticsLogVisitEvent("écran Liste des résultats " + totalResults);
            
        } else {
        	// SEGMENTATION TRACKING
        	mJobDoeAnalytics.analyticsLogVisitEvent("écran Liste des résultats (aucun résultat)");
        	mGenericNoResultLayout.setVisibility(View.VISIBLE);
        }
	}
	
	/**
	 * Sends the user to one of three places. Offline, they get a retry dialog that re-enters this
	 * method. When not logged in, they get the login request 1010, which onActivityResult replays.
	 * Otherwise, they get a confirmation dialog whose yes button runs the alert check-up, which
	 * creates the alert when neither check blocks it.
	 */
	@OnClick(R.id.createAlertBtn)
	public void onCreateAlertBtnClick() {
		
		JobDoeApp app = ((JobDoeApp) getApplication());

		if (!app.isInternetAvailable()) {
			IcomCommons.showNoInternetDialog(this, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onCreateAlertBtnClick();
				}
			});
			return;
		}

		// SEGMENTATION TRACKING
		mJobDoeAnalytics.analyticsLogTapEvent("bouton Créer une alerte");

		if (!app.isLoggedIn()) {
			// L'action est relancée dans onActivityResult une fois connecté
			askForUserLogIn(1010, null, null);
			return;
		}
							
		// Cree une boîte de dialogue alertant l'utilisateur et lui demandant confirmation
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		final String alertPrompt = getString(R.string.alert_creation_prompt);
		int colorJdBlue = getResources().getColor(R.color.jdDarkBlue);
		ForegroundColorSpan fcs = new ForegroundColorSpan(colorJdBlue);
		// The span covers the whole prompt, so the full title is drawn in jdDarkBlue.
		SpannableStringBuilder ssbBuilder = new SpannableStringBuilder(alertPrompt);

		// Span to set text color to some RGB value
		ssbBuilder.setSpan(fcs, 0, alertPrompt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		builder.setTitle(ssbBuilder)
				.setMessage(getString(R.string.alert_creation_confirm))
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// RAS
							}
						})
				.setPositiveButton(R.string.alert_creation_confirm_yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								
								// ** WEB SERVICE EXECUTION
								SearchResultsActivity.this
										._performWsAlertCheckup();
								
							}
						}).show();
	}
	
	/**
	 * Asks the server whether this search already has an alert and whether alert slots remain.
	 * Creation happens only when neither check blocks it. Needs a logged-in session, because the
	 * CSRF token is read from it.
	 */
	private void _performWsAlertCheckup() {
        mLoaderIndicator.setVisibility(View.VISIBLE);

		Map<String, String> listQueryArgs = AlertCheckupResult.getMultiValuedQueryArgs(
				((JobDoeApp) getApplication()).getJobSearchHelper().getSearch());
		
		// LoginResponse contenant tous les keywords protégés
		LoginResponse loginResponse = ((JobDoeApp) getApplication()).getUserSession();

		ClearableCookieJar cookieJar = ((JobDoeApp) getApplication()).getSessionCookieJar();
		OkHttpClient client = new OkHttpClient.Builder().cookieJar(cookieJar).build();

		Retrofit retrofit = new Retrofit.	Builder().baseUrl(JobDoeApp.getBaseUrl())
												 .addConverterFactory(GsonConverterFactory.create())
												 .client(client)
												 .build();

		// On cree l'objet d'acces REST par injection a partir de l'interface
		RESTServices retrofitService = retrofit.create(RESTServices.class);
		// Verifier si l'alerte existe deja et s'il reste des emplacements libres
		Call<AlertCheckupResult>  serviceCall = retrofitService.alertCheckup(loginResponse.getCsrf_token(), listQueryArgs);

		// Execution de la requete
		serviceCall.enqueue(new Callback<AlertCheckupResult>()
		{
			@Override
			public void onResponse(Call<AlertCheckupResult> call, Response<AlertCheckupResult> response)
			{
				mLoaderIndicator.setVisibility(View.GONE);     // We're done in any case

				if (response.isSuccessful() && response.body() != null) {
					
					AlertCheckupResult result = response.body();
					// Do the stuff inside a try/catch to prevent crash in prod mode if result is null for whatever reason
					try {
						// Si l'alerte existe deja --> L'informer
						if (result != null && result.getExtra().isExists()) {
							SnackbarMaker.make(mListView,getString(R.string.alert_already_exists),Snackbar.LENGTH_LONG).show();
						}
						// Si l'alerte n'existe pas mais pas de libre --> L'informer
						else if (result != null && !result.getExtra().isAlert_slots_remaining()) {
							Snackbar snackbarAlertLimit =
									SnackbarMaker.make(mListView, getString(R.string.alert_no_slot_remaining), Snackbar.LENGTH_LONG);
							snackbarAlertLimit.setAction(getString(R.string.alert_see_my_alerts), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent viewIntent = new Intent(SearchResultsActivity.this, MyAlertsActivity.class);
									// CLEAR_TOP reuses an existing alerts activity in the task and
									// finishes the activities above it. The menu item is set first
									// so the drawer highlights Alerts there.
									viewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									IcomCommons.CURRENT_MENU_ITEM = R.id.nav_alerts; // We change manually the nav draw menu item
									startActivity(viewIntent);
								}
							});
							snackbarAlertLimit.show();
						}
						// Sinon (result is null si deconnexion temporaire ou autre si cas non prevu)
						else {
							// ** WEB SERVICE EXECUTION
							SearchResultsActivity.this._performWsAlertCreation();
						}
						
					} catch (NullPointerException npe) {
						Toast.makeText(SearchResultsActivity.this, R.string.generic_error_occured,
										Toast.LENGTH_SHORT).show();
						npe.printStackTrace();
					}
				}
				// ** Error case **
				else {

					try {
	                    // Affiche le fragment d'informations "probleme technique"
	                    mGenericErrorLayout.setVisibility(View.VISIBLE);

						final int code = response.code();

						// Tentative d'extraire le message d'erreur sur 2
						// niveaux
						String msg = "";
						try {
							// MAIS, NB: comme cette ligne de code ci-dessous
							// peut planter silencieusement si la reponse du
							// serveur a des headers de type "content-type:
							// text/html" colle en plein milieu du message
							// d'erreur, on l'encadre par un try/catch...
							String errorResponseJsonText = response.errorBody()
									.string();
							JSONObject errorResponseObj = new JSONObject(
									errorResponseJsonText);
							msg = errorResponseObj.getString("message");
						} catch (JSONException | NullPointerException e) {
							// Do nothing then, this might occur...
						}
						final String msgDetails = msg;
						final String s = String
								.format(Locale.getDefault(),
										"%s (code %d : %s)",
										getString(R.string.generic_error),
										code, msgDetails);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Call<AlertCheckupResult> call, Throwable t) {
				mLoaderIndicator.setVisibility(View.GONE);
				// Display a truncated error message to users
				Toast.makeText(SearchResultsActivity.this, R.string.generic_error_occured,
								Toast.LENGTH_SHORT).show();
				// Print a dev friendly crash report in the Android log
				t.printStackTrace();
			}
		});
	}

	/**
	 * Creates an alert from the current helper search. The user session must be non-null, because
	 * its CSRF token is sent with the request.
	 */
	private void _performWsAlertCreation() {
        mLoaderIndicator.setVisibility(View.VISIBLE);

		// Object JobSearch courant
		JobSearch search =  ((JobDoeApp) getApplication()).getJobSearchHelper().getSearch();
		// Donnees de creation de l'alerte
		HashMap<String,Object> alertQueryArgs = AlertCreateResult.getCreateQueryData(search);

		// LoginResponse contenant tous les keywords protégés
		LoginResponse loginResponse = ((JobDoeApp) getApplication()).getUserSession();

		ClearableCookieJar cookieJar = ((JobDoeApp) getApplication()).getSessionCookieJar();
		OkHttpClient client = new OkHttpClient.Builder().cookieJar(cookieJar).build();

		Retrofit retrofit = new Retrofit.	Builder().baseUrl(JobDoeApp.getBaseUrl())
												 .addConverterFactory(GsonConverterFactory.create())
												 .client(client)
												 .build();

		// On cree l'objet d'acces REST par injection a partir de l'interface
		RESTServices retrofitService = retrofit.create(RESTServices.class);
		// Creer l'alerte a partir de la recherche courante
		Call<AlertCreateResult> serviceCall = retrofitService.alertCreate(loginResponse.getCsrf_token(), alertQueryArgs);

		// Execution de la requete
		serviceCall.enqueue(new Callback<AlertCreateResult>()
		{
			@Override
			public void onResponse(Call<AlertCreateResult> call, Response<AlertCreateResult> response)
			{
				mLoaderIndicator.setVisibility(View.GONE);     // We're done in any case

				if (response.isSuccessful()) {
					
					AlertCreateResult result = response.body();
					
					if (result != null) {
						// Do the stuff inside a try/catch to prevent crash in prod mode
						try {
							
							// The confirmation is shown only for a non-null body with isError()
							// false. That path returns early. Every other 2xx outcome reaches the
							// generic error toast below.
							if (!result.isError()) {
								
								SnackbarMaker.make(mListView, getString(R.string.alert_creation_ok), Snackbar.LENGTH_LONG).show();
								return;
							}
							
						} catch (NullPointerException npe) {
							npe.printStackTrace();
						}
					}

					Toast.makeText(SearchResultsActivity.this,
							R.string.generic_error_occured,
							Toast.LENGTH_SHORT).show();
					
				} else {
					// * Debug message *
					try {

						final int code = response.code();

						// Tentative d'extraire le message d'erreur sur 2
						// niveaux
						String msg = "";
						try {
							// MAIS, NB: comme cette ligne de code ci-dessous
							// peut planter silencieusement si la reponse du
							// serveur a des headers de type "content-type:
							// text/html" colle en plein milieu du message
							// d'erreur, on l'encadre par un try/catch...
							String errorResponseJsonText = response.errorBody()
									.string();
							JSONObject errorResponseObj = new JSONObject(
									errorResponseJsonText);
							msg = errorResponseObj.getString("message");
						} catch (JSONException | NullPointerException e) {
							// Do nothing then, this might occur...
						}
						final String msgDetails = msg;
						final String s = String
								.format(Locale.getDefault(),
										"%s (code %d : %s)",
										getString(R.string.generic_error),
										code, msgDetails);
						Toast.makeText(SearchResultsActivity.this, s,
								Toast.LENGTH_LONG).show();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Call<AlertCreateResult> call, Throwable t) {
				mLoaderIndicator.setVisibility(View.GONE);
				// Display a truncated error message to users
				Toast.makeText(SearchResultsActivity.this, R.string.generic_error_occured,
								Toast.LENGTH_SHORT).show();
				// Print a dev friendly crash report in the Android log
				t.printStackTrace();
			}
		});
	}	
	
	@OnClick(R.id.showFiltersBtn)
	public void onShowFiltersBtnClick() {
		// SEGMENTATION TRACKING
		mJobDoeAnalytics.analyticsLogTapEvent("bouton de recherche avancée (+ de critères) dans la liste des résultats");
		
		showSearchFilterFragment(true);
	}
	
	/**
	 * Adding twice is prevented by the mCurrFragment check. The container is made visible before
	 * the add so the enter animation plays inside a shown view. The four animations are enter,
	 * exit, pop enter and pop exit.
	 */
	private void showSearchFilterFragment(boolean animated)
	{
		// Fragment already displayed ?
		if (mCurrFragment != null) return;

		// First, make the fragment container visible (but it's still empty)
		mFragmentContainer.setVisibility(View.VISIBLE);
        mCurrFragment = new SearchFiltersFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Animate transaction if required
		if (animated)
			ft.setCustomAnimations(
					R.anim.slide_in_right,
					R.anim.slide_out_left,
					R.anim.slide_in_left,
					R.anim.slide_out_right);

        // Then populate with the fragment itself
        ft.add(R.id.fragmentContainer, mCurrFragment)
                .commit();
	}

	/**
	 * The reference is cleared at once, so a second back press goes to the activity. The container
	 * is hidden after 500 ms so the slide-out animation can finish first.
	 */
	private void hideSearchFilterFragment()
	{
		if (mCurrFragment == null) return;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(
				R.anim.slide_in_left,
				R.anim.slide_out_right,
				R.anim.slide_in_right,
				R.anim.slide_out_left);
		ft.remove(mCurrFragment).commit();
		mCurrFragment = null;
		// Make the container invisible after a small delay (after animation effect)
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mFragmentContainer.setVisibility(View.GONE);
			}
		}, 500);
	}
	
	@Override
	public void onSearchFilterCancel()
	{
		// Simply hide the filter fragment
		hideSearchFilterFragment();
	}
	
	/**
	 * The loader is shown here because _performSearch hides it only when a response arrives. With
	 * refreshAll it does not show the loader itself.
	 */
	@Override
	public void onSearchFilterApply()
	{
		// Hide the fragment UI
		hideSearchFilterFragment();
		// Perform the search refresh (which is more or less identical to pull-to-refresh)
		mLoaderIndicator.setVisibility(View.VISIBLE);
		mGenericErrorLayout.setVisibility(View.GONE);
		mGenericNoResultLayout.setVisibility(View.GONE);
		// Reload offers from beginning
		_performSearch(0, true);
	}

	//
	// AreaRadiusControl callback
	//
	@Override
	public void geoRadiusProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Only moves made by the user mark the filters as changed. Programmatic seek bar updates
		// (fromUser false) are ignored.
		if (mCurrFragment != null && mCurrFragment instanceof SearchFiltersFragment) {
			if (fromUser) {
				// Mark the values as 'changed' in the search filter fragment
				((SearchFiltersFragment) mCurrFragment).mValuesChanged.setBoolValue(true);
			}
		}
	}
	
	//
	// SalarySelectorControl callback
	//
	@Override
	public void onSalaryProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if (mCurrFragment != null && mCurrFragment instanceof SearchFiltersFragment) {
			if (fromUser) {
				// Mark the values as 'changed' in the search filter fragment
				((SearchFiltersFragment) mCurrFragment).mValuesChanged.setBoolValue(true);
			}
		}
	}
	

	/**
	 * Offline, the retry dialog replays this call with the same arguments. When not logged in, the
	 * offer is handed to login request 1000 under "extra_jobOffer" along with the button, so
	 * onActivityResult can replay the toggle.
	 */
	@Override
	public void onBookmarkBtnClicked(final View v, final Object sender, final JobOffer jobOffer) {

		JobDoeApp app = ((JobDoeApp) getApplication());

		if (!app.isInternetAvailable()) {
			IcomCommons.showNoInternetDialog(this, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onBookmarkBtnClicked(v, sender, jobOffer);
				}
			});
			return;
		}

		// SEGMENTATION TRACKING
		mJobDoeAnalytics.analyticsLogTapEvent("bouton Mise en favoris d'une annonce");

		if (!app.isLoggedIn()) {
            HashMap<String, Parcelable> map = new HashMap<>();
            map.put("extra_jobOffer", jobOffer);

            // L'action est relancée dans onActivityResult une fois connecté
            askForUserLogIn(1000, v, map);
            return;
        }

        toggleBookmark(v, jobOffer);
	}

    /**
     * The server decides whether the offer is saved or deleted. The returned status drives the
     * star icon and the local flag. toggleBtn must be an AppCompatImageView because of the cast
     * below. Statuses other than "saved" and "deleted" change nothing.
     */
    private void toggleBookmark(final View toggleBtn, final JobOffer jobOffer) {

        LoginResponse loginResponse = ((JobDoeApp) getApplication()).getUserSession();

        ClearableCookieJar cookieJar = ((JobDoeApp) getApplication()).getSessionCookieJar();
        OkHttpClient client = new OkHttpClient.Builder().cookieJar(cookieJar).build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        RESTServices retrofitService = retrofit.create(RESTServices.class);
        HashMap<String, Object> linkSearch = new HashMap<>();
        linkSearch.put("offer_id", jobOffer.get_id());

        Call<JobOfferBookmarkToggleStatus> serviceCall = retrofitService.jobOfferToggleBookmark(loginResponse.getCsrf_token(), linkSearch);

        serviceCall.enqueue(new Callback<JobOfferBookmarkToggleStatus>() {
            @Override
            public void onResponse(Call<JobOfferBookmarkToggleStatus> call, Response<JobOfferBookmarkToggleStatus> response) {

                if (response.isSuccessful()) {

                    JobOfferBookmarkToggleStatus result = response.body();

                    if (result != null && !result.hadError()) {

                        // A null status would throw here, because switching on a String calls
                        // hashCode().
                        switch (result.getStatus()) {
                            case "saved":

                                // Mettre à jour le bouton favoris (le passer couleur "plein")
                                Drawable starFullDrawable = getResources().getDrawable(R.drawable.ic_star);
                                ((AppCompatImageView) toggleBtn).setImageDrawable(starFullDrawable);
                                // Mettre à jour l'offre dans l'offersSearchResult
                                for (JobOffer jo : mJobAdapter.getmOffersSearchResult().getData()) {
                                    // The adapter's list holds every loaded page, not just the
                                    // last one. Every loaded offer with the same id is updated, so
                                    // duplicates stay consistent. Each offer id must be non-null.
                                    if (jo.get_id().equals(jobOffer.get_id())) {
                                        jo.setBookmarked(true);
                                    }
                                }

                                Toast.makeText(SearchResultsActivity.this,
                                        R.string.bookmarked_offer_confirm,
                                        Toast.LENGTH_SHORT).show();

                                break;

                            case "deleted":

                                // Mettre à jour le bouton favoris (le passer couleur "vide")
                                Drawable starEmptyDrawable = getResources().getDrawable(R.drawable.ic_star_border);
                                ((AppCompatImageView) toggleBtn).setImageDrawable(starEmptyDrawable);
                                // Mettre à jour l'offre dans l'offersSearchResult
                                for (JobOffer jo : mJobAdapter.getmOffersSearchResult().getData()) {
                                    if (jo.get_id().equals(jobOffer.get_id())) {
                                        jo.setBookmarked(false);
                                    }
                                }

                                Toast.makeText(SearchResultsActivity.this,
                                        R.string.unbookmarked_offer_confirm,
                                        Toast.LENGTH_SHORT).show();

                                break;
                        }
                    }
                } else {
                    // * Debug message *
                    try {

                        final int code = response.code();

                        // Tentative d'extraire le message d'erreur sur 2
                        // niveaux
                        String msg = "";
                        try {
                            // MAIS, NB: comme cette ligne de code ci-dessous
                            // peut planter silencieusement si la reponse du
                            // serveur a des headers de type "content-type:
                            // text/html" colle en plein milieu du message
                            // d'erreur, on l'encadre par un try/catch...
                            String errorResponseJsonText = response.errorBody()
                                    .string();
                            JSONObject errorResponseObj = new JSONObject(
                                    errorResponseJsonText);
                            msg = errorResponseObj.getString("message");
                        } catch (JSONException | NullPointerException e) {
                            // Do nothing then, this might occur...
                        }
                        final String msgDetails = msg;
                        final String s = String
                                .format(Locale.getDefault(),
                                        "%s (code %d : %s)",
                                        getString(R.string.generic_error),
                                        code, msgDetails);
                        Toast.makeText(SearchResultsActivity.this, s,
                                Toast.LENGTH_LONG).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JobOfferBookmarkToggleStatus> call, Throwable t) {
                // Print a dev friendly crash report in the Android log
                t.printStackTrace();
            }
        });
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Make sure the sign-in request was successful
		if (requestCode == LoginFragment.LOG_USER_IN_REQUEST && resultCode == RESULT_OK) {

			// On RESULT_OK, data must be non-null. The action codes 1010 and 1000 are the ones
			// this class passes to askForUserLogIn. Any other value, including the default 0, goes
			// to the superclass.
			int action = data.getIntExtra("extra_action", 0); // 0 = erreur: ce code ne devrait pas arriver
			int extraVid = data.getIntExtra("extra_vid", 0);

			View view = null;
			// A view id of 0 means no view was passed, and the bookmark replay then gets a null
			// button.
			if (extraVid != 0)
				view = findViewById(extraVid);
			// Every row has a button with that id: the one in the row of the offer is taken.
			JobOffer extraJobOffer = data.getParcelableExtra("extra_jobOffer");
			for (int i = 0; view != null && extraJobOffer != null && i < mListView.getChildCount(); i++)
				if (extraJobOffer.get_id().equals(((JobOffer) mListView.getItemAtPosition(mListView.getFirstVisiblePosition() + i)).get_id()))
					view = mListView.getChildAt(i).findViewById(extraVid);

			// Declanchement de l'action en cours (qui avait premis de demander la connexion)
			switch (action) {

				case 1010 :
					onCreateAlertBtnClick();
					break;
				case 1000 :
					onBookmarkBtnClicked(view, null, data.getParcelableExtra("extra_jobOffer"));
					break;

				default :
					super.onActivityResult(requestCode, resultCode, data);

			}
		}
		else{
			System.out.println("user cancelled");
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	

	/**
	 * The position is stored in the helper for the swiper to open at. The loader stays visible
	 * until onResume hides it on return.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Let's only load the progress indicator
			mLoaderIndicator.setVisibility(View.VISIBLE);

			// "Save" la position de l'offre cliquée, partagée avec le slider et ses fragments de détail
			((JobDoeApp) getApplication()).getJobSearchHelper().setJobSearchItemListPosition(position);
			// Démarre le slider
			startActivity(new Intent(this, JobOfferSwiperActivity.class));
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
}
