package fr.brisarix.jobdoe.candidat.search.listscreen;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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
import fr.brisarix.jobdoe.candidat.util.components.EndlessRecyclerViewScrollListener;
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

/*
  This activity holds the search results list, along with some actions at the top
 */
public class SearchResultsActivity_SAVE2 extends JobDoeMainMenuActivity
        implements SearchResultsRecyclerViewItemAdapter.JobRecyclerViewItemAdapterListener,
        AdapterView.OnItemClickListener, SearchFiltersFragment.OnSearchFilterListener,
        AreaRadiusControl.AreaRadiusControlListener, SalarySelectorControl.SalarySelectorControlListener
{
    //view bindings
    @BindView(R.id.generic_no_result)       RelativeLayout      mGenericNoResultLayout;
    @BindView(R.id.generic_error_occured)   RelativeLayout      mGenericErrorLayout;
    @BindView(R.id.loaderIndicator)         ProgressBar         mLoaderIndicator;
    @BindView(R.id.drawer_layout)           DrawerLayout        mDrawer;
    @BindView(R.id.toolbar)                 Toolbar             mToolbar;
    @BindView(R.id.nav_view)                NavigationView      mNavigationView;
    @BindView(R.id.nestedScrollView)        NestedScrollView    mNestedScrollView;
    @BindView(R.id.recyclerView)            RecyclerView        mRecyclerView;
    @BindView(R.id.fragmentContainer)       FrameLayout         mFragmentContainer;
    @BindView(R.id.searchSummaryTv)         TextView            mSearchSummaryTv;
    @BindView(R.id.swipeContainer)          SwipeRefreshLayout  mPullToRefreshLayout;

    //data
    private OffersSearchResult                      mOffersSearchResult;
    private JobSearch                               mSearch;
    private SearchResultsRecyclerViewItemAdapter    mJobAdapter;
    private EndlessRecyclerViewScrollListener       mScrollListener;
    /**
     * A null value means no filter fragment is shown. Show and hide keep this field in step with
     * the fragment manager.
     */
    private Fragment                                mCurrFragment = null;


    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.search_results_activity );
        ButterKnife.bind( this );

        super.setupMainMenu( mToolbar, mDrawer, mNavigationView );

        //remember shared data
        mSearch             = ((JobDoeApp)getApplication() ).getJobSearchHelper().getSearch();
        mOffersSearchResult = ((JobDoeApp)getApplication()).getJobSearchHelper().getOffersSearchResult();

        //adjust views to data
        refreshSummaryTextView();
        refreshTotalResultTextView();

        // create recycle view的每一行数据
        LinearLayoutManager mLayoutManager = new LinearLayoutManager( this );
        // Auto-measure lets the list take its full content height inside the scroll view.
        mLayoutManager.setAutoMeasureEnabled( true );
        mRecyclerView.setLayoutManager( mLayoutManager );
        // The list sits inside a NestedScrollView, so its own nested scrolling is turned off and
        // the outer view does the scrolling.
        mRecyclerView.setNestedScrollingEnabled( false );

        //endless scroll handling
        mScrollListener = new EndlessRecyclerViewScrollListener( mLayoutManager )    //Override the method to recognize you have reached the end that fetch the more data as you scroll down:
        {
            @Override
            public void onLoadMore( int page, int totalItemsCount, RecyclerView view )
            {   //当RecycleView滚动到底部时 调用 loadNextDataFromApi(page) 进行 下一页的查询

                // Load the next page only while the server reports more results than the list
                // already holds and the requested page is within the reported page count. For
                // example, with 45 results over 3 pages and 20 items shown, page 2 is fetched;
                // with 45 items shown nothing is fetched.
                if(mOffersSearchResult != null                                          //make sure we didnt displayed all
                        && mOffersSearchResult.getExtra().getNbResults() > totalItemsCount    //data already
                        && mOffersSearchResult.getExtra().getPages() >= page  )
                {
                    SearchResultsActivity_SAVE2.this.loadNextDataFromApi( page );
                }
            }
        };
        // Put listener on top of scroll view
        mRecyclerView.addOnScrollListener( mScrollListener );

        //setup list adapter
        mJobAdapter = new SearchResultsRecyclerViewItemAdapter(
                getApplicationContext(),
                SearchResultsActivity_SAVE2.this, //item actions handling
                mOffersSearchResult
        );
        mRecyclerView.setAdapter( mJobAdapter );

        //trigger endless scroll
        mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener()
        {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
            {
                // The list itself does not scroll, so the outer scroll offsets are passed to the
                // endless listener to detect the bottom.
                mScrollListener.customScrollCall( mRecyclerView, scrollX, scrollY );
            }
        });
    }


    //--------------------------------------------------------------------------------------------//
    //  java life cycle handling
    //--------------------------------------------------------------------------------------------//
    @Override
    protected void onResume()
    {
        // The loader shown by onItemClick before opening the details screen is still visible on
        // return, so hide it here.
        mLoaderIndicator.setVisibility( View.GONE );  //force hide over-showing loader

        //user may return from job details activity, so re-build search results entirely
        mOffersSearchResult = ((JobDoeApp)getApplication() ).getJobSearchHelper().getOffersSearchResult();

        super.onResume();
    }

    /**
     * Close filters when they are opened, else default back button behavior
     */
    @Override
    public void onBackPressed()
    {   //close filter
        // An open filter fragment takes the back press first. Only with no filters shown does back
        // leave the screen.
        if ( mCurrFragment != null )
        {
            hideSearchFilterFragment();
        }
        else
        {
            super.onBackPressed();
        }

    }

    //--------------------------------------------------------------------------------------------//
    //  api interactions
    //--------------------------------------------------------------------------------------------//
    /**
     * pull and append next block of data to adapter, binded with list
     * @param offset paginator position from endless scroll listener
     */
    private void loadNextDataFromApi(int offset)
    {
        // Next pages are appended to the current list, never replacing it.
        this._performSearch( offset, false );
    }

    /**
     * Perform job search call with given params, called both from endless scroll listener or from
     * filter apply button
     *
     * @param offset the search "page" we want
     * @param refreshAll true if we need to force re-new ALL results list. This is useful mostly when
     *                   the results were filtered and then re-filtered again, requiring to re-do the
     *                   call from the server (i.e. sending new args)
     */
    private void _performSearch( int offset, final boolean refreshAll )
    {
        //here we need to get previously built search
        JobSearch search = ((JobDoeApp)getApplication() )
                .getJobSearchHelper().getSearch();

        // Search args are split into single-valued and multi-valued maps, and both are sent to the
        // search call.
        final Map<String, String> singleValuedQueryArgs = search.getSingleValuedQueryArgs();   //1
        final Map<String, String> multiValuedQueryArgs  = search.getMultiValuedQueryArgs();    //2

        // The page number is written into the query args taken from the shared search. A filter
        // apply always passes 0, while endless scroll passes its page counter.
        singleValuedQueryArgs.put("page",String.valueOf( offset ) );

        // For a full refresh the caller already shows the loader, so it is only shown here for
        // next-page loads.
        if( !refreshAll )
        {   //if populate next page, force show progress bar
            mLoaderIndicator.setVisibility( View.VISIBLE );
        }

        // 1.拿到 sessionCookieJar 对象
        ClearableCookieJar sessionCookieJar = ((JobDoeApp) getApplication()).getSessionCookieJar();
        // 2.new OkHttpClient.Builder(); 添加 sessionCookieJar
        OkHttpClient okHttpClient = new OkHttpClient.Builder().cookieJar( sessionCookieJar).build();
        // Each call builds its own client on the session cookie jar, so the session cookies are
        // sent with the request.
        Retrofit retrofit = new Retrofit.Builder().baseUrl( JobDoeApp.getBaseUrl() )
                .addConverterFactory(GsonConverterFactory.create())
                .client( okHttpClient )
                .build();
        retrofit.create( RESTServices.class)
                .performJobOffersSearch(   singleValuedQueryArgs, multiValuedQueryArgs  )
                .enqueue(new Callback<OffersSearchResult>()
                {
                    @Override
                    public void onResponse(Call<OffersSearchResult> call, Response<OffersSearchResult> response )
                    {
                        //release listener
                        mScrollListener.setLoading( false );

                        mLoaderIndicator.setVisibility( View.GONE );

                        if( response.isSuccessful() )
                        {   //grab more results
                            // Retrieve the latest Data from the API call
                            mOffersSearchResult = response.body();

                            if( mOffersSearchResult != null )
                            {   // append data to show, but dont update view yet, data need to be added to adapter before
                                JobSearchHelper jobSearchHelper = ((JobDoeApp) getApplication()).getJobSearchHelper(); //helper for some 'state' params

                                // A filter change replaces the results, so both the helper's list
                                // and the adapter's list are emptied before the new page is
                                // appended. The title is refreshed from the new reply's total.
                                if ( refreshAll )
                                {   //this happens in case we merged filters,
                                    //so display all results (clear previous ones)
                                    if (   jobSearchHelper.getOffersSearchResult() != null )
                                    {
                                        jobSearchHelper.getOffersSearchResult().getData().clear();
                                    }

                                    if( mJobAdapter.getmOffersSearchResult() != null )
                                    {
                                        mJobAdapter.getmOffersSearchResult().getData().clear();
                                    }

                                    //refresh action bar title accordingly
                                    SearchResultsActivity_SAVE2.this.refreshTotalResultTextView();
                                }

                                //then append data to show, but dont update view yet, data need to be added to adapter before
                                try
                                {   //add all pulled jobs to shared list, then notify adapter, so display gets updated
                                    // The adapter was given the helper's result object in
                                    // onCreate, so appending to the helper's list is what the list
                                    // shows after notifyDataSetChanged. The extra is replaced too,
                                    // so later totals and page counts come from the latest reply.
                                    jobSearchHelper.getOffersSearchResult().getData().addAll( mOffersSearchResult.getData() );
                                    // also synchronize latest extra data (mainly, total results dans stuff)
                                    jobSearchHelper.getOffersSearchResult().setExtra( mOffersSearchResult.getExtra() );
                                }
                                catch (NullPointerException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            //update view anyway
                            mJobAdapter.notifyDataSetChanged();

                            //show "no results", case of retrieved empty array...
                            if( mJobAdapter.getmOffersSearchResult().getData().size() == 0)
                            {
                                mGenericNoResultLayout.setVisibility( RelativeLayout.VISIBLE );
                            }
                        }
                        else
                        {
                            try
                            {   //try to get error ws code and message, if any
                                int httpCode = response.code();
                                // combine http code + error message
                                String errorMsg = "";
                                try
                                {
                                    String errStr = response.errorBody().string();
                                    // The error body is expected to be JSON with a "message" key.
                                    // A missing body, non-JSON text or a missing key leaves
                                    // errorMsg empty. An IOException from reading the body goes to
                                    // the outer catch.
                                    JSONObject json = new JSONObject(errStr);
                                    errorMsg = json.getString( "message" );
                                }
                                catch ( JSONException | NullPointerException e )
                                {
                                    //ignore when could not get JSON message string
                                }

                                // For example, an HTTP 404 with message "Not found" gives the
                                // generic error text followed by " (code 404 : Not found)".
                                String apiErrorMsg = String.format( Locale.getDefault(),
                                        "%s (code %d : %s)", getString( R.string.generic_error ), httpCode, errorMsg );
                                Toast.makeText( SearchResultsActivity_SAVE2.this, apiErrorMsg, Toast.LENGTH_LONG ).show();

                            }
                            catch( IOException e )
                            {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<OffersSearchResult> call, Throwable t)
                    {
                        mScrollListener.setLoading( false );
                        mLoaderIndicator.setVisibility( View.GONE );
                        t.printStackTrace();
                    }
                });
    }


    //--------------------------------------------------------------------------------------------//
    //  search main criterion summary info
    //--------------------------------------------------------------------------------------------//
    /**
     * Display the summary of main search criteria (what, where)
     */
    private void refreshSummaryTextView()
    {
        //Collect non empty fields, keeping order:
        ArrayList<String> summaryFilters = new ArrayList<>();

        if( mSearch.getWhatField() != null && !mSearch.getWhatField().isEmpty() )
        {
            summaryFilters.add( mSearch.getWhatField() );
        }

        if( mSearch.getWhereField() != null && !mSearch.getWhereField().isEmpty() )
        {
            summaryFilters.add( mSearch.getWhereField() );
        }

        //display as a comma separated string
        String searchSummaryStr = TextUtils.join( ", ", summaryFilters );

        mSearchSummaryTv.setText( searchSummaryStr );
    }

    /**
     * Simply display nb results for now at top action bar
     */
    private void refreshTotalResultTextView()
    {   //display total nb results, overriding toolbar title:
        // If no result was stored yet, the title and no-result layout are left as they are.
        if( mOffersSearchResult != null )
        {   //integrate plural for results:
            // The total is used twice: once to choose the plural form and once as the format
            // argument. For example, 1 picks the singular form, and 0 or 45 pick the plural.
            String toolbarTitle = getResources().getQuantityString(
                    R.plurals.results_app_bar_title,
                    mOffersSearchResult.getExtra().getNbResults(),
                    mOffersSearchResult.getExtra().getNbResults());

            SearchResultsActivity_SAVE2.this.setTitle(  toolbarTitle  );

            //show "no results", case of:
           if( mOffersSearchResult.getExtra().getNbResults() <= 0)
           {
               mGenericNoResultLayout.setVisibility( RelativeLayout.VISIBLE );
           }
        }
    }


    //--------------------------------------------------------------------------------------------//
    //  creating alert button
    //--------------------------------------------------------------------------------------------//
    /**
     * Ask user for alert creation sure or no
     */
    @OnClick( R.id.createAlertBtn )
    public void onCreateAlertBtnClick()
    {   //show confirmation dialog
        AlertDialog.Builder builder = new AlertDialog.Builder( SearchResultsActivity_SAVE2.this );

        //custom title, to include color
        String alertPromptAskStr = getString( R.string.alert_creation_prompt );

        ForegroundColorSpan alertPromptAskCol = new ForegroundColorSpan( getResources().getColor( R.color.jdDarkBlue ) );
        SpannableStringBuilder alertMsgBuilder = new SpannableStringBuilder( alertPromptAskStr );
        final int spannableMsgOffset = 0;
        // The color span covers the whole title, from offset 0 to its length.
        alertMsgBuilder.setSpan( alertPromptAskCol, spannableMsgOffset, alertPromptAskStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );

        //prepare final message
        builder.setTitle( alertMsgBuilder )

                .setMessage( getString( R.string.alert_creation_confirm ) )

                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
        {
            // Nothing to do here: tapping the button dismisses the dialog.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //cancel, no op
            }
        })
        .setPositiveButton( R.string.alert_creation_confirm_yes, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //confirmed, check up then call api to create our alert for searched criterion
                _performWsAlertCheckup();
            }
        }).show();
    }

    /**
     * Check whether an alert already exists for current search, or if alert slots remain,
     * before creating it
     */
    private void _performWsAlertCheckup()
    {
        // The loader is hidden again in both onResponse and onFailure.
        mLoaderIndicator.setVisibility( View.VISIBLE );

        //prepare query args for check up
        final Map<String, String> queryArgs =
                AlertCheckupResult.getMultiValuedQueryArgs( ((JobDoeApp)getApplication() ).getJobSearchHelper().getSearch() );

        // ok, now we need to assert csrf_token was got hopefully, combine latest returned session token
        LoginResponse jobDoeUser = ((JobDoeApp)getApplication() ).getUserSession();

        // 1.拿到 sessionCookieJar 对象
        ClearableCookieJar sessionCookieJar = ((JobDoeApp) getApplication()).getSessionCookieJar();
        // 2.new OkHttpClient.Builder(); 添加 sessionCookieJar
        OkHttpClient okHttpClient = new OkHttpClient.Builder().cookieJar( sessionCookieJar).build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl( JobDoeApp.getBaseUrl() )
                .addConverterFactory(GsonConverterFactory.create())
                .client( okHttpClient )
                .build();
        retrofit.create( RESTServices.class)
                .alertCheckup(   jobDoeUser.getCsrf_token(), queryArgs  )
                .enqueue(new Callback<AlertCheckupResult>()
                {
                    @Override
                    public void onResponse(Call<AlertCheckupResult> call, Response<AlertCheckupResult> response )
                    {
                        mLoaderIndicator.setVisibility( View.GONE );

                        // A successful status with an empty body is handled like an error reply.
                        if( response.isSuccessful() && response.body() != null )
                        {
                            AlertCheckupResult alertCheckupResult = response.body();

                            try
                            {
                                // The "already exists" check comes before the "slots remaining"
                                // check. Creation happens only when neither applies.
                                if( alertCheckupResult != null && alertCheckupResult.getExtra().isExists() )
                                {   //alert for given args already exists
                                    Snackbar snackbar = Snackbar.make( mRecyclerView, getString( R.string.alert_already_exists),
                                            Snackbar.LENGTH_LONG);

                                    TextView snackbar_message =
                                            snackbar.getView().findViewById( R.id.snackbar_text );
                                    snackbar_message.setMaxLines( 5 );
                                    snackbar_message.setCompoundDrawablesWithIntrinsicBounds( R.drawable.img_job_doe_snackbar_head_happy, 0, 0, 0);
                                    snackbar_message.setCompoundDrawablePadding( getResources().getDimensionPixelOffset( R.dimen.global_padding_small ) );
                                    snackbar.show();
                                }
                                else if( alertCheckupResult != null && !alertCheckupResult.getExtra().isAlert_slots_remaining() )
                                {   //could not create because no alert slot remains
                                    Snackbar snackbar = Snackbar.make( mRecyclerView, getString( R.string.alert_no_slot_remaining),
                                            Snackbar.LENGTH_LONG);

                                    TextView snackbar_message =
                                            snackbar.getView().findViewById( R.id.snackbar_text );
                                    snackbar_message.setMaxLines( 5 );
                                    snackbar_message.setCompoundDrawablesWithIntrinsicBounds( R.drawable.img_job_doe_snackbar_head_happy, 0, 0, 0);
                                    snackbar_message.setCompoundDrawablePadding( getResources().getDimensionPixelOffset( R.dimen.global_padding_small ) );

                                    snackbar.setAction( getString(R.string.alert_see_my_alerts), new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {   //open user's alerts list
                                            Intent viewIntent = new Intent( SearchResultsActivity_SAVE2.this, MyAlertsActivity.class);
                                            // CLEAR_TOP reuses an alerts screen already in the
                                            // stack instead of stacking a new one. The shared menu
                                            // item is set before the screen starts.
                                            viewIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                                            IcomCommons.CURRENT_MENU_ITEM = R.id.nav_alerts;
                                            startActivity( viewIntent );
                                        }
                                    });

                                    snackbar.show();
                                }
                                else
                                {   //create alert
                                    _performWsAlertCreation();
                                }
                            }
                            catch (NullPointerException e)
                            {
                                Toast.makeText( SearchResultsActivity_SAVE2.this,
                                        R.string.generic_error_occured, Toast.LENGTH_SHORT
                                ).show();
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            try
                            {   //display error layout
                                // The error layout is shown before the body is parsed, so it
                                // appears even if reading the body fails.
                                mGenericErrorLayout.setVisibility( RelativeLayout.VISIBLE );

                                int httpCode = response.code();
                                // combine http code + error message
                                String errorMsg = "";
                                try
                                {
                                    String errStr = response.errorBody().string();
                                    JSONObject json = new JSONObject(errStr);
                                    errorMsg = json.getString( "message" );
                                }
                                catch ( JSONException | NullPointerException e )
                                {
                                    //ignore when could not get JSON message string
                                }

                                String apiErrorMsg = String.format( Locale.getDefault(),
                                        "%s (code %d : %s)", getString( R.string.generic_error ), httpCode, errorMsg );

                            }
                            catch( IOException e )
                            {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<AlertCheckupResult> call, Throwable t)
                    {
                        mLoaderIndicator.setVisibility( View.GONE );
                        Toast.makeText( SearchResultsActivity_SAVE2.this,
                                R.string.generic_error_occured, Toast.LENGTH_SHORT
                        ).show();
                        t.printStackTrace();
                    }
                });
    }


    /**
     * Effectively call api to create alert
     */
    private void _performWsAlertCreation()
    {
        mLoaderIndicator.setVisibility( View.VISIBLE );

        //prepare query args for creation
        JobSearch search = ((JobDoeApp)getApplication() ).getJobSearchHelper().getSearch();

        final HashMap<String, Object> queryArgs
                = AlertCreateResult.getCreateQueryData( search );

        // ok, now we need to assert csrf_token was got hopefully, combine latest returned session token

        LoginResponse jobDoeUser = ((JobDoeApp)getApplication() ).getUserSession();
        // The CSRF token from the stored login session is sent along with the create request.
        String csrfToken = jobDoeUser.getCsrf_token();



        // 1.拿到 sessionCookieJar 对象
        ClearableCookieJar sessionCookieJar = ((JobDoeApp) getApplication()).getSessionCookieJar();
        // 2.new OkHttpClient.Builder(); 添加 sessionCookieJar
        OkHttpClient okHttpClient = new OkHttpClient.Builder().cookieJar( sessionCookieJar).build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl( JobDoeApp.getBaseUrl() )
                .addConverterFactory(GsonConverterFactory.create())
                .client( okHttpClient )
                .build();
        retrofit.create( RESTServices.class)
                .alertCreate(   csrfToken, queryArgs  )
                .enqueue(new Callback<AlertCreateResult>()
                {
                    @Override
                    public void onResponse(Call<AlertCreateResult> call, Response<AlertCreateResult> response )
                    {
                        mLoaderIndicator.setVisibility( View.GONE );

                        if( response.isSuccessful() )
                        {
                            AlertCreateResult alertCreateResult = response.body();

                            try
                            {
                                //ok, happily created alert
                                if( alertCreateResult == null
                                    || alertCreateResult.isError() )
                                {   //grrrrr
                                    Toast.makeText( SearchResultsActivity_SAVE2.this,
                                            R.string.generic_error_occured, Toast.LENGTH_SHORT
                                    ).show();
                                }
                                else
                                {
                                    //let's display result in a "Snackbar"
                                    Snackbar snackbar = Snackbar.make( mRecyclerView, getString( R.string.alert_creation_ok),
                                            Snackbar.LENGTH_LONG);


                                    TextView snackbar_message =
                                            snackbar.getView().findViewById( R.id.snackbar_text );
                                    snackbar_message.setMaxLines( 5 );
                                    snackbar_message.setCompoundDrawablesWithIntrinsicBounds( R.drawable.img_job_doe_snackbar_head_happy, 0, 0, 0);
                                    snackbar_message.setCompoundDrawablePadding( getResources().getDimensionPixelOffset( R.dimen.global_padding_small ) );
                                    snackbar.show();

                                }
                            }
                            catch (NullPointerException e)
                            {
                                Toast.makeText( SearchResultsActivity_SAVE2.this,
                                        R.string.generic_error_occured, Toast.LENGTH_SHORT
                                ).show();
                                e.printStackTrace();
                            }
                        }
                        else
                        {   //show error as is for now:
                            try
                            {   //try to get error ws code and message, if any
                                int httpCode = response.code();
                                // combine http code + error message
                                String errorMsg = "";
                                try
                                {
                                    String errStr = response.errorBody().string();
                                    JSONObject json = new JSONObject( errStr );
                                    errorMsg = json.getString( "message" );
                                }
                                catch (JSONException | NullPointerException e)
                                {
                                    //ignore when could not get JSON message string
                                }

                                String apiErrorMsg = String.format( Locale.getDefault(),
                                        "%s (code %d : %s)", getString( R.string.generic_error ), httpCode, errorMsg );

                                //display error in a toast
                                Toast.makeText(
                                        SearchResultsActivity_SAVE2.this, apiErrorMsg,
                                        Toast.LENGTH_LONG
                                ).show();
                            }
                            catch( IOException e )
                            {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<AlertCreateResult> call, Throwable t)
                    {
                        mLoaderIndicator.setVisibility( View.GONE );
                        Toast.makeText( SearchResultsActivity_SAVE2.this,
                                R.string.generic_error_occured, Toast.LENGTH_SHORT
                        ).show();
                        t.printStackTrace();
                    }
                });
    }


    //--------------------------------------------------------------------------------------------//
    //  filter button
    //--------------------------------------------------------------------------------------------//
    @OnClick( R.id.showFiltersBtn )
    public void onShowFiltersBtnClick()
    {
        this.showSearchFilterFragment( true );
    }

    /**
     * @param animated should it use slide animation
     */
    private void showSearchFilterFragment(boolean animated)
    {
        //no double display
        if(mCurrFragment != null)
        {
            return;
        }

        //set fragment container visible, and then add fragment:
        mFragmentContainer.setVisibility( FrameLayout.VISIBLE );

        //inflate fragment:
        mCurrFragment = new SearchFiltersFragment();

        //slide in fragment animation
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if( animated )
        {   //use slide in effect
            ft.setCustomAnimations(
                    R.anim.slide_in_right,  // enter
                    R.anim.slide_out_left,  // exit
                    R.anim.slide_in_left,   // popEnter
                    R.anim.slide_out_right  // popExit
            );
        }

        //add fragment
        ft.add(R.id.fragmentContainer, mCurrFragment).commit();
    }


    private void hideSearchFilterFragment()
    {
        // Guards against fast double clicks, which would otherwise remove the same fragment twice.
        if(mCurrFragment == null)
        {   //this happens in case of fast double clicks
            return;
        }

        //slide out fragment animation
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.setCustomAnimations(
                R.anim.slide_in_left,   // enter
                R.anim.slide_out_right, // exit
                R.anim.slide_in_right,  // popEnter
                R.anim.slide_out_left   // popExit
        );

        //remove fragment
        ft.remove( mCurrFragment ).commit();
        // Clear the reference right after committing the removal, so a second back press or cancel
        // returns early instead of removing the fragment twice.
        mCurrFragment = null;

        //just delay for visibility for animation to finish (else animation appears traincated)
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mFragmentContainer.setVisibility( FrameLayout.GONE );
            }
        }, 500);
    }


    /* delegates */
    @Override
    public void onSearchFilterCancel()
    {
        this.hideSearchFilterFragment();
    }

    @Override
    public void onSearchFilterApply()
    {
        // The filters are closed, the loader is shown and the old error and empty layouts are
        // hidden before a fresh search from page 0 replaces all results.
        this.hideSearchFilterFragment();
        mLoaderIndicator.setVisibility( View.VISIBLE );
        mGenericErrorLayout.setVisibility( RelativeLayout.GONE );   //so hide previous error or empty result
        mGenericNoResultLayout.setVisibility( RelativeLayout.GONE );
        this._performSearch( 0, true );                             //re-run search
    }

    @Override
    public void geoRadiusProgressChanged( SeekBar seekBar, int progress, boolean fromUser )
    {   //ok, force switch "values changed"
        // Only user drags mark the filter values as changed, so progress set from code does not
        // count as a change.
        if(mCurrFragment != null
                && mCurrFragment instanceof SearchFiltersFragment
                && fromUser)
        {
            ((SearchFiltersFragment) mCurrFragment).mValuesChanged.setBoolValue( true );
        }
    }

    @Override
    public void onSalaryProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // As for the radius, only user moves of the salary seek bar mark the values as changed.
        if(mCurrFragment != null
                && mCurrFragment instanceof SearchFiltersFragment
                && fromUser)
        {
            ((SearchFiltersFragment) mCurrFragment).mValuesChanged.setBoolValue( true );
        }
    }


    //--------------------------------------------------------------------------------------------//
    //  handle bookmarks
    //--------------------------------------------------------------------------------------------//
    /**
     * Manage toggle bookmark action
     * Basically manage offline and logged user
     * @param v button form sender, to change bg if toggle is ok
     * @param sender rv item sender cell
     * @param jobOffer job model
     */
    @Override
    public void onBookmarkBtnClicked(final View v, final Object sender, final JobOffer jobOffer)
    {   //check connectivity first
        JobDoeApp appInstance = (JobDoeApp)getApplication();
        // Connectivity is checked before login state, so offline users see the no-internet dialog
        // rather than the login prompt.
        if ( appInstance.isInternetAvailable() )
        {
            if ( !appInstance.isLoggedIn() )
            {   //prompt user for login, making clear
                //we perform action as soon as he got connected
                HashMap<String , Parcelable> args = new HashMap<String , Parcelable>(  );
                args.put( "extra_jobOffer", jobOffer );

                // The offer is stored in the args so the bookmark can be resumed from
                // onActivityResult once the user has logged in.
                askForUserLogIn( 1000, v, args);
            }
            else
            {   //user is logged in, then proceed with bookmark stuff
                this.toggleBookmark( v, jobOffer );
            }
        }
        else
        {   // 提示无网络，给机会重新检查网络
            IcomCommons.showNoInternetDialog( SearchResultsActivity_SAVE2.this, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {   //retry entire fuse, by recursive call
                    // Retrying calls this method again, so connectivity and login are both checked
                    // again from the start.
                    SearchResultsActivity_SAVE2.this.onBookmarkBtnClicked( v, sender, jobOffer );
                }
            } );
        }
    }


    /**
     * Proceed for toggle, from our backend endpoint
     * @param toggleBtn the button have to be updated when done, to display if offers is bookmarked
     * @param jobOffer the model for offer we're going to bookmark
     */
    private void toggleBookmark(final View toggleBtn, final JobOffer jobOffer)
    {   // ok, now we need to assert csrf_token was got hopefully, combine latest returned session token
        LoginResponse jobDoeUser = ((JobDoeApp)getApplication() ).getUserSession();
        String csrfToken = jobDoeUser.getCsrf_token();

        // 1.拿到 sessionCookieJar 对象
        ClearableCookieJar sessionCookieJar = ((JobDoeApp) getApplication()).getSessionCookieJar();
        // 2.new OkHttpClient.Builder(); 添加 sessionCookieJar
        OkHttpClient okHttpClient = new OkHttpClient.Builder().cookieJar( sessionCookieJar).build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl( JobDoeApp.getBaseUrl() )
                .addConverterFactory(GsonConverterFactory.create())
                .client( okHttpClient )
                .build();
        HashMap<String, Object> bookmarkArgs = new HashMap<>();
        // The server toggles the bookmark by offer id alone and answers with the resulting status.
        bookmarkArgs.put( "offer_id", jobOffer.get_id() );
        retrofit.create( RESTServices.class)
                .jobOfferToggleBookmark(csrfToken, bookmarkArgs)
                .enqueue(new Callback<JobOfferBookmarkToggleStatus>()
                {
                    @Override

                    public void onResponse(Call<JobOfferBookmarkToggleStatus> call, Response<JobOfferBookmarkToggleStatus> response)
                    {
                        if( response.isSuccessful() )
                        {   //got a reply - then success - toggle button image accordingly
                            JobOfferBookmarkToggleStatus jobOfferToggleStatus = response.body();

                            if( jobOfferToggleStatus != null
                                    && !jobOfferToggleStatus.hadError() )
                            {
                                // Only "saved" and "deleted" change anything. Any other status
                                // leaves the icon and the data untouched.
                                switch ( jobOfferToggleStatus.getStatus() )
                                {
                                    case "saved":   //set bookmarked

                                        // The toggle view is cast to AppCompatImageView, so the
                                        // caller must pass that kind of view.
                                        Drawable bookmarkedIcon = SearchResultsActivity_SAVE2.this.getResources().getDrawable( R.drawable.ic_star );
                                        ((AppCompatImageView)toggleBtn).setImageDrawable( bookmarkedIcon );

                                        //fix data that may be used latter, when opening details, for example
                                        //(the adapter's list holds every loaded page, the field only the last one)
                                        for( JobOffer jo : mJobAdapter.getmOffersSearchResult().getData() )
                                        {
                                            if (jo.get_id().equals( jobOffer.get_id() ))
                                            {
                                                jo.setBookmarked( true );
                                            }
                                        }

                                        Toast.makeText(
                                                SearchResultsActivity_SAVE2.this, R.string.bookmarked_offer_confirm,
                                                Toast.LENGTH_SHORT
                                        ).show();
                                        break;

                                    case "deleted": //set unbookmarked

                                        Drawable unbookmarkedIcon = SearchResultsActivity_SAVE2.this.getResources().getDrawable( R.drawable.ic_star_border );
                                        ((AppCompatImageView)toggleBtn).setImageDrawable( unbookmarkedIcon );

                                        //fix data that may be used latter, when opening details, for example
                                        //(the adapter's list holds every loaded page, the field only the last one)
                                        for( JobOffer jo : mJobAdapter.getmOffersSearchResult().getData() )
                                        {
                                            if (jo.get_id().equals( jobOffer.get_id() ))
                                            {
                                                jo.setBookmarked( false );
                                            }
                                        }

                                        Toast.makeText(
                                                SearchResultsActivity_SAVE2.this, R.string.unbookmarked_offer_confirm,
                                                Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        else
                        {   // display server error message over a simple Toast

                            try
                            {   //display error over a toast, after parsing message from api
                                // WS error handling
                                int httpCode = response.code();
                                // combine http code + error message
                                String errorMsg = "";
                                try
                                {
                                    String errStr = response.errorBody().string();
                                    JSONObject json = new JSONObject(errStr);
                                    errorMsg = json.getString( "message" );
                                }
                                catch ( JSONException | NullPointerException e )
                                {
                                    //ignore when could not get JSON message string
                                }

                                String apiErrorMsg = String.format( Locale.getDefault(),
                                        "%s (code %d : %s)", getString( R.string.generic_error ), httpCode, errorMsg );

                                Toast.makeText(
                                        SearchResultsActivity_SAVE2.this,
                                        apiErrorMsg,
                                        Toast.LENGTH_LONG
                                ).show();
                            }
                            catch( IOException e )
                            {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<JobOfferBookmarkToggleStatus> call, Throwable t)
                    {
                        t.printStackTrace();
                    }
                });
    }


    /**
     * Manage result from login activity
     */
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // Check login request was successful
        if (requestCode == LoginFragment.LOG_USER_IN_REQUEST && resultCode == RESULT_OK)
        {
            // Missing extras read as 0, which matches no action and no view.
            int action_todo = data.getIntExtra( "extra_action", 0 );
            final int vid   = data.getIntExtra( "extra_vid", 0 );

            //no source view when no view id was passed
            View sourceView = vid != 0 ? findViewById( vid ) : null;
            //every row has a button with that id: take the one in the row of the offer
            JobOffer extraJobOffer = data.getParcelableExtra( "extra_jobOffer" );
            for( int i = 0; sourceView != null && extraJobOffer != null && i < mRecyclerView.getChildCount(); i++ )
            {
                int position = mRecyclerView.getChildAdapterPosition( mRecyclerView.getChildAt( i ) );
                if( position != RecyclerView.NO_POSITION
                        && extraJobOffer.get_id().equals( mJobAdapter.getmOffersSearchResult().getData().get( position ).get_id() ) )
                {
                    sourceView = mRecyclerView.getChildAt( i ).findViewById( vid );
                }
            }

            // 1000 is the action code passed to askForUserLogIn by onBookmarkBtnClicked. Any other
            // action is left to the parent class.
            if ( action_todo != 1000 )
            {   //not a bookmark action
                super.onActivityResult( requestCode, resultCode, data );
            }
            else
            {   //bookmark toggling requested before login: job offer data is found in extra
                // The offer travels through the login screen as the "extra_jobOffer" parcelable
                // and is bookmarked once the user is logged in. Connectivity and login are checked
                // again on the way.
                this.onBookmarkBtnClicked( sourceView, null, data.getParcelableExtra( "extra_jobOffer" ) );
            }
        }
        else
        {   //just ignore result (close dialog, stay on page)
            // This branch also receives results for request codes other than 1, which the parent
            // class then handles.
            System.out.println("user cancelled");
            super.onActivityResult( requestCode, resultCode, data );
        }
    }


    //--------------------------------------------------------------------------------------------//
    //  visit job offer details (logged or not)
    //--------------------------------------------------------------------------------------------//
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {   //show loader while next activity opens
        mLoaderIndicator.setVisibility( View.VISIBLE );

        // remember position in search results for details activity
        ((JobDoeApp) getApplication()).getJobSearchHelper().setJobSearchItemListPosition( position );

        //display next activity
        Intent nextActivity = new Intent( SearchResultsActivity_SAVE2.this, JobOfferSwiperActivity.class );
        startActivity( nextActivity );

        //slide to left
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
