/*
 * Shows the signed-in user's CV section by section, and lets the user edit each section and manage
 * a stored CV file. On resume, unless a check is already running, checkPrerequisites does one of
 * three things: it shows the no-internet dialog, starts the login screen, or calls
 * _performWsQuery, whose response goes to _displayUserCV. That method starts the file check and
 * gives each grid a new adapter built from the same UserCV. Adapter clicks open fragments through
 * showEditDialog or showDetailsDialog, which record the open fragment in mCurrFragment for
 * onBackPressed, and each fragment's success callback reloads the whole CV. The file buttons
 * upload a picked document as Base64 JSON, or download the stored file, write it to the cache and
 * open it through a FileProvider, or delete it; mCvFileName and the three button visibilities are
 * the state they share. Every request builds its own Retrofit client over the application's
 * session cookie jar and sends the session's CSRF token.
 */
package fr.brisarix.jobdoe.candidat.cv;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.cv.adapter.CenterOfInterestAdapter;
import fr.brisarix.jobdoe.candidat.cv.adapter.DrivingLicenceAdapter;
import fr.brisarix.jobdoe.candidat.cv.adapter.FormationAdapter;
import fr.brisarix.jobdoe.candidat.cv.adapter.LanguageAdapter;
import fr.brisarix.jobdoe.candidat.cv.adapter.ProExperiencesAdapter;
import fr.brisarix.jobdoe.candidat.cv.adapter.SearchedJobAdapter;
import fr.brisarix.jobdoe.candidat.cv.adapter.XpDomainAdapter;
import fr.brisarix.jobdoe.candidat.cv.dialogfragments.CenterOfInterestEditFragment;
import fr.brisarix.jobdoe.candidat.cv.dialogfragments.EditDialogFragment;
import fr.brisarix.jobdoe.candidat.cv.dialogfragments.FormationEditFragment;
import fr.brisarix.jobdoe.candidat.cv.dialogfragments.LanguageEditFragment;
import fr.brisarix.jobdoe.candidat.cv.dialogfragments.LicenceEditFragment;
import fr.brisarix.jobdoe.candidat.cv.dialogfragments.ProXpEditFragment;
import fr.brisarix.jobdoe.candidat.cv.dialogfragments.ProfileDescriptionEditFragment;
import fr.brisarix.jobdoe.candidat.cv.dialogfragments.SearchJobDetailsFragment;
import fr.brisarix.jobdoe.candidat.cv.dialogfragments.SearchJobEditFragment;
import fr.brisarix.jobdoe.candidat.cv.dialogfragments.XpDomainEditFragment;
import fr.brisarix.jobdoe.candidat.login.loginscreen.LoginFragment;
import fr.brisarix.jobdoe.candidat.util.IcomCommons;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.activities.JobDoeMainMenuActivity;
import fr.brisarix.jobdoe.candidat.util.components.InnerGridView;
import fr.brisarix.jobdoe.candidat.util.pojo.LoginResponse;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.CvFileResult;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.CvFileUpdateDeleteResult;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.DriverLicence;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.Formation;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.GetUserCvResult;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.LanguageExpertise;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.ProExperiences;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.SearchedJob;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.UserCV;
import fr.brisarix.jobdoe.candidat.util.text.DetectHtml;
import fr.brisarix.jobdoe.candidat.util.webservices.RESTServices;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import okhttp3.OkHttpClient;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The activity listens to the adapters of seven CV sections (edit and see-detail clicks) and to
 * nine fragments (create, update, delete and details callbacks), so every open and every reload
 * goes through this one class.
 */
public class MyCvActivity extends JobDoeMainMenuActivity implements ProExperiencesAdapter.ProXpAdapterListener,
        FormationAdapter.FormationAdapterListener, LanguageAdapter.LanguageAdapterListener,
        XpDomainAdapter.XpDomainAdapterListener, DrivingLicenceAdapter.LicenceAdapterListener,
        SearchedJobAdapter.SearchedJobAdapterListener, CenterOfInterestAdapter.CenterOfInterestAdapterListener,
        ProfileDescriptionEditFragment.ProfileDescriptionEditListener, XpDomainEditFragment.XpDomainEditListener,
        CenterOfInterestEditFragment.CenterOfInterestEditListener, LicenceEditFragment.LicenceEditListener,
        LanguageEditFragment.LanguageXpEditListener, FormationEditFragment.FormationEditListener,
        ProXpEditFragment.ProExperienceEditListener, SearchJobDetailsFragment.SearchedJobDetailsListener,
        SearchJobEditFragment.SearchJobEditListener {

    /**
     * ButterKnife fills these fields in onCreate, so they are null until setContentView and bind
     * have run; the three below are handed to the base class menu setup.
     */
    @BindView(R.id.drawer_layout) DrawerLayout mDrawer;
    @BindView(R.id.nav_view) NavigationView mNavigationView;
    @BindView(R.id.toolbar) Toolbar mToolbar;

    /**
     * Shown only while the CV data request runs; the CV file requests use mCvLoading instead, so
     * both spinners can show at once.
     */
    @BindView(R.id.loaderIndicator) ProgressBar mLoaderIndicator;

    @BindView(R.id.scrollView) ScrollView mScrollView;

    /**
     * Receives the text from showMotivation: HTML rendered as spans, plain text as it is, or the
     * default motivation string.
     */
    @BindView(R.id.profileDescriptionTv) TextView mProfileDescription;

    /**
     * One grid per CV section; on every load each show method sets a new adapter instead of
     * updating the old one.
     */
    @BindView(R.id.xpDomainsGridView) InnerGridView mXpDomainsGridView;
    @BindView(R.id.centerOfInterestGridView) InnerGridView mCenterOfInterestGridView;
    @BindView(R.id.licencesGridView) InnerGridView mLicencesGridView;
    @BindView(R.id.languagesGridView) InnerGridView mLanguagesGridView;
    @BindView(R.id.formationGridView) InnerGridView mFormationGridView;
    @BindView(R.id.proExperiencesGridView) InnerGridView mProXpGridView;
    @BindView(R.id.searchedJobsGridView) InnerGridView msearchedJobsGridView;

    /**
     * Made visible when the CV data request fails or returns an error status, and hidden again on
     * the next successful load.
     */
    @BindView(R.id.generic_error_occured) RelativeLayout mGenericErrorLayout;
    /**
     * Set visible only in the last branch of onActivityResult; no other method here changes it.
     */
    @BindView(R.id.logged_in_user_needed) RelativeLayout mLoggedInUserNeededLayout;

    /**
     * The callbacks of the file check, upload and delete requests set these buttons' visibility;
     * the CV data load does not.
     */
    @BindView(R.id.showCvBtn) AppCompatButton mShowCvBtn;
    @BindView(R.id.uploadCvBtn) AppCompatButton mUploadCvBtn;
    @BindView(R.id.deleteCvBtn) AppCompatButton mDeleteCvBtn;
    /**
     * Shared by the four CV file requests (check, upload, get, delete); each callback hides it
     * when its own request ends.
     */
    @BindView(R.id.cvLoading) ProgressBar mCvLoading;

    /**
     * Ties the chooser started in _selectFile to its branch in onActivityResult, which tests
     * LoginFragment.LOG_USER_IN_REQUEST first.
     */
    private static final int CHOOSE_FILE_REQUESTCODE = 42;

    /**
     * This is true from the start of checkPrerequisites until a logged-in user is confirmed, or
     * until the no-internet dialog shows. All reload triggers read it.
     */
    private boolean prerequisesChecking = false;

    /**
     * Read from a resource boolean in onCreate; when true, edit fragments open as floating
     * dialogs, otherwise as fragments added over the whole content view.
     */
    private boolean mIsLargeLayout;
    /**
     * Application object cached in onCreate for checkPrerequisites; the request and click methods
     * cast getApplication() again instead.
     */
    private JobDoeApp mJobDoeApp;

    private String mNotSpecified;
    /**
     * Last successful CV data response, null until the first load succeeds. The expertise and
     * interest edit handlers index its CV arrays by adapter position, so the adapters and this
     * field must come from the same response, which _displayUserCV ensures.
     */
    private GetUserCvResult mGetUserCvResult;

    /**
     * The fragment opened last, read by onBackPressed; every open sets it, and hideFragment or the
     * back handler clears it.
     */
    private Fragment mCurrFragment;

    /**
     * Name of the stored CV file, empty when none is known. It is reset at each file check, set
     * from the check, upload and get responses, and used as the cache file name when the file is
     * viewed.
     */
    private String mCvFileName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in place while the base class's
        // onCreate runs.
        super.setTopLevelActivity(true);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_cv_activity);

        // Binds the @BindView fields and @OnClick handlers by looking the ids up in the layout, so
        // it has to follow setContentView.
        ButterKnife.bind(this);

        // Needs the bound toolbar, drawer and navigation view, so it comes after bind.
        super.setupMainMenu(mToolbar, mDrawer, mNavigationView);

        mIsLargeLayout = getResources().getBoolean(R.bool.large_layout);

        mJobDoeApp = ((JobDoeApp) getApplication());

        mNotSpecified = getString(R.string.not_specified);

        mJobDoeAnalytics.analyticsLogVisitEvent("écran Mon CV");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // prerequisesChecking is set at the start of checkPrerequisites. It is cleared once a
        // logged-in user is confirmed, here or in onActivityResult, or when the no-internet dialog
        // shows. While the login screen is pending, resumes and success callbacks do not start a
        // second check. If the login result is not OK, the flag stays set.
        if (!prerequisesChecking) { // on ne recharge pas si le check est en cours
            checkPrerequisites();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key closes the open fragment first. Edit fragments go through cancelEdit, and
        // others are removed directly. A fragment that closed itself (save, delete, its own
        // buttons) is no longer added and counts as closed.
        if (mCurrFragment != null && !mCurrFragment.isAdded()) {
            mCurrFragment = null;
        }
        if (mCurrFragment != null) {
            if (mCurrFragment instanceof EditDialogFragment) {
                ((EditDialogFragment) mCurrFragment).cancelEdit();
            } else {
                hideFragment();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Chooses between the no-internet dialog, the login screen and the CV load. With a connection
     * but no session, login starts with action code 1007, and onActivityResult loads the CV only
     * when that same code comes back in the result extra.
     */
    private void checkPrerequisites() {
        prerequisesChecking = true;
        // The no-internet dialog's button calls this method again, so the check repeats until a
        // connection is found. The flag is cleared while the dialog shows, so that a dialog
        // dismissed without its button leaves the next resume or edit free to check again.
        if (mJobDoeApp.isInternetAvailable()) {
            if (!mJobDoeApp.isLoggedIn()) {
                askForUserLogIn(1007, null, null);
            } else {
                // affichage des données du CV de l'utilisateur connecté
                prerequisesChecking = false;
                // The flag is cleared before the query is sent, so a success callback that arrives
                // later can start a fresh check.
                _performWsQuery();
            }
        } else {
            prerequisesChecking = false;
            IcomCommons.showNoInternetDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkPrerequisites();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // A successful login resumes the load only when the extra echoes the 1007 action given in
        // checkPrerequisites; with any other action the flag is not cleared here.
        if (requestCode == LoginFragment.LOG_USER_IN_REQUEST && resultCode == RESULT_OK) {
            // on check si on peut ou pas continuer le téléchargement

            if (resultData.getIntExtra("extra_action", 0) == 1007) {
                prerequisesChecking = false;
                // on lance le téléchargement
                _performWsQuery();
            }
        } else if (requestCode == CHOOSE_FILE_REQUESTCODE) {
            // RESULT_OK with data uploads the picked file, a cancelled chooser does nothing, and
            // any other code shows the generic error toast.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // The returned Intent carries the picked document's Uri as its data.
                    if (resultData != null) {
                        _processSelectedFile(resultData.getData());
                    }
                    break;
                case Activity.RESULT_CANCELED: break;
                default: Toast.makeText(this, R.string.generic_error_occured, Toast.LENGTH_SHORT).show(); break;
            }
        } else {
            // l'activité de login a renvoyé un échec
            mLoggedInUserNeededLayout.setVisibility(View.VISIBLE);

            // This branch takes every result not matched above, including a login request whose
            // result was not OK, and passes it on only after the login-needed layout is shown.
            super.onActivityResult(requestCode, resultCode, resultData);
        }
    }

    /**
     * Request code 65 matches the one passed to requestPermissions in onUploadCvBtnClick. When the
     * permission is granted, the upload click runs again, so the user goes straight to the picker;
     * an empty grant array, as after an interrupted request, counts as a refusal.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 65:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onUploadCvBtnClick();
                }
                // ne rien faire de plus si permission refusée
                break;
        }
    }

    /**
     * Fetches the whole CV for the signed-in user and, on success, stores it and redraws every
     * section. A new OkHttp client and Retrofit instance are built for each call, and the
     * application's cookie jar makes the server see the logged-in session.
     */
    private void _performWsQuery() {
        mLoaderIndicator.setVisibility(View.VISIBLE);

        // Relies on a stored session; this is reached only after isLoggedIn was true or a login
        // returned with the matching action.
        LoginResponse userSession = ((JobDoeApp) getApplication()).getUserSession();

        ClearableCookieJar cookieJar = ((JobDoeApp) getApplication()).getSessionCookieJar();

        // Specify an HTTP client
        // à ce stade on doit avoir la session initialisée
        // donc on peut utiliser le cookie jar définitif
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cookieJar(cookieJar);
        OkHttpClient client = builder.build();

        RESTServices restService;

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        restService = retrofit.create(RESTServices.class);

        // on construit la requête
        Map<String, String> typedParameters = GetUserCvResult.getMultiValuedQueryArgs(null);
        // The query arguments come from GetUserCvResult.getMultiValuedQueryArgs called with null,
        // and the session's CSRF token is sent along with them.
        Call<GetUserCvResult> call = restService.getUserCVInfo(userSession.getCsrf_token(), typedParameters);

        // Retrofit on Android runs these callbacks on the main thread, which is why they can
        // change views directly.
        call.enqueue(new Callback<GetUserCvResult>() {
            @Override
            public void onResponse(@NonNull Call<GetUserCvResult> call, @NonNull Response<GetUserCvResult> response) {
                mLoaderIndicator.setVisibility(View.GONE);

                // A 2xx status with an empty body is handled as an error too, so after a success
                // mGetUserCvResult is never null.
                if (response.isSuccessful() && response.body() != null) {
                    // récupération du CV réussie
                    mGenericErrorLayout.setVisibility(View.GONE);
                    mGetUserCvResult = response.body();
                    _displayUserCV();
                } else {
                    try {
                        mGenericErrorLayout.setVisibility(View.VISIBLE);

                        int statusCode = response.code();
                        String errorDetail = "";

                        // The error body is parsed as JSON and its message field is taken; a
                        // missing body, non-JSON text or an absent field leaves errorDetail empty.
                        // Reading the body can throw IOException, which the outer try catches.
                        try {
                            String err = Objects.requireNonNull(response.errorBody()).string();
                            JSONObject jObjError = new JSONObject(err);
                            errorDetail = jObjError.getString("message");
                        } catch (JSONException | NullPointerException e) {
                        }

                        // Example: status 500 with the body {"message":"x"} gives the generic
                        // error text followed by " (code 500 : x)".
                        String displayedErrorMsg = String.format(Locale.getDefault(), "%s (code %d : %s)",
                                getString(R.string.generic_error), statusCode, errorDetail);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Network and conversion failures hide the loader and show the generic error layout,
            // just as an error status does.
            @Override
            public void onFailure(@NonNull Call<GetUserCvResult> call, @NonNull Throwable t) {
                mLoaderIndicator.setVisibility(View.GONE);
                mGenericErrorLayout.setVisibility(View.VISIBLE);

                t.printStackTrace();
            }
        });
    }

    /**
     * The file check starts before the null test, so the file buttons are refreshed even when the
     * response has no CV. Each show method then builds one section's adapter from the same UserCV.
     */
    private void _displayUserCV() {
        _performCVFileCheckQuery();

        UserCV cv = mGetUserCvResult.getCv();

        // A response without a CV leaves the grids and the description as the previous load left
        // them.
        if (cv == null) return;

        showProExperiences(cv);
        showFormation(cv);
        showLanguages(cv);
        showXpDomains(cv);
        showDrivingLicence(cv);
        showCenterOfInterest(cv);
        showSearchedJobs(cv);
        showMotivation(cv);
    }

    /**
     * Large layouts show the fragment as a dialog tagged "dialog"; other layouts add it over
     * android.R.id.content with slide animations and a back-stack entry. Either way mCurrFragment
     * points at it, so onBackPressed can close it.
     */
    private void showEditDialog(DialogFragment newFragment) {
        FragmentManager fm = getSupportFragmentManager();

        if (mIsLargeLayout) {
            newFragment.show(fm, "dialog");
        } else {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // The four animations are enter, exit, pop enter and pop exit; a back-stack pop plays
            // the slide in reverse.
            ft.setCustomAnimations(
                    R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right);
            ft.add(android.R.id.content, newFragment)
                    .addToBackStack(null).commit();
        }

        mCurrFragment = newFragment;
    }

    /**
     * Details always open as a dialog, whatever the layout size, and DialogFragment.show adds no
     * back-stack entry.
     */
    private void showDetailsDialog(DialogFragment newFragment) {
        FragmentManager fm = getSupportFragmentManager();

        newFragment.show(fm, "dialog");

        mCurrFragment = newFragment;
    }

    /**
     * Removes mCurrFragment, then clears the field; callers must make sure it is not null first,
     * as onBackPressed does.
     */
    private void hideFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // The enter and exit pairs are swapped from showEditDialog, so the removed fragment slides
        // out to the right.
        ft.setCustomAnimations(
                R.anim.slide_in_left, R.anim.slide_out_right,
                R.anim.slide_in_right, R.anim.slide_out_left);
        ft.remove(mCurrFragment).commit();
        mCurrFragment = null;
    }

    /**
     * Falls back to the cv_default_motivation string when the description is null or empty. Text
     * that DetectHtml.isHtml accepts is rendered into spans; any other text is shown as it is.
     */
    private void showMotivation(UserCV userCV) {
        String motivation = getResources().getString(R.string.cv_default_motivation);

        if (userCV.getDescription() != null && !userCV.getDescription().isEmpty()) {
            String description = userCV.getDescription();

            if (description != null && !description.isEmpty()) {
                if (DetectHtml.isHtml(description)) {
                    Spanned spanned;

                    // From API 24 the one-argument fromHtml is deprecated, and
                    // FROM_HTML_MODE_LEGACY keeps its parsing behaviour.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        spanned = Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY);
                    } else {
                        spanned = Html.fromHtml(description);
                    }

                    mProfileDescription.setText(spanned);
                } else {
                    motivation = description;
                    mProfileDescription.setText(motivation);
                }
            } else {
                mProfileDescription.setText(motivation);
            }
        } else {
            mProfileDescription.setText(motivation);
        }
    }

    @OnClick(R.id.profileDescriptionEdit)
    public void onProfileDescriptionEditClick() {
        mJobDoeAnalytics.analyticsLogTapEvent("bouton Editer lettre de motivation");

        // Before the first load there is nothing to edit from. A response without a CV edits an
        // empty description.
        if (mGetUserCvResult == null) return;
        UserCV cv = mGetUserCvResult.getCv();
        showEditDialog(ProfileDescriptionEditFragment.newInstance(cv != null ? cv.getDescription() : null));
    }

    /**
     * Every create, update and delete callback below works the same way: the full CV is fetched
     * again rather than patched into mGetUserCvResult, unless a check is already running.
     */
    @Override
    public void onDescritpionUpdateSuccess() {
        if (!prerequisesChecking) { // on ne recharge pas si le check est en cours
            checkPrerequisites();
        }
    }

    /**
     * The adapter gets this activity as its listener, so its edit clicks arrive in
     * onXpDomainEditBtnClicked with the row position.
     */
    private void showXpDomains(UserCV userCV) {
        XpDomainAdapter adapter = new XpDomainAdapter(getApplicationContext(), this, userCV);

        mXpDomainsGridView.setAdapter(adapter);
    }

    /**
     * A fragment built with no arguments is the create form; the newInstance variants below pass a
     * position and the current value for editing.
     */
    @OnClick(R.id.xpDomainAddBtn)
    public void onXpDomainAddBtnClick() {
        mJobDoeAnalytics.analyticsLogTapEvent("bouton Ajouter Domaine d'expertise (mon CV)");

        showEditDialog(new XpDomainEditFragment());
    }

    /**
     * Looks the value up by position in getExpertise_other of the stored CV, so the position must
     * index that array; e.g. position 2 edits the third string.
     */
    @Override
    public void onXpDomainEditBtnClicked(View v, Object listener, int position) {
        showEditDialog(XpDomainEditFragment.newInstance(position,
                mGetUserCvResult.getCv().getExpertise_other()[position]));
    }

    /**
     * The description argument is not read; the reload brings the new entry from the server.
     */
    @Override
    public void onXpDomainCreateSuccess(String description) {
        if (!prerequisesChecking) { // on ne recharge pas si le check est en cours
            checkPrerequisites();
        }
    }

    @Override
    public void onXpDomainUpdateSuccess(String description) {
        if (!prerequisesChecking) { // on ne recharge pas si le check est en cours
            checkPrerequisites();
        }
    }

    @Override
    public void onXpDomainDeleteSuccess(String description) {
        if (!prerequisesChecking) { // on ne recharge pas si le check est en cours
            checkPrerequisites();
        }
    }

    /**
     * Same wiring as the expertise section: a new adapter on each load, with this activity
     * receiving its clicks.
     */
    private void showCenterOfInterest(UserCV userCV) {
        CenterOfInterestAdapter adapter = new CenterOfInterestAdapter(getApplicationContext(), this, userCV);

        mCenterOfInterestGridView.setAdapter(adapter);
    }

    @OnClick(R.id.centerOfInterestAddBtn)
    public void onCenterOfInterestAddBtnClick() {
        mJobDoeAnalytics.analyticsLogTapEvent("bouton Ajouter Centre d'intérêt (mon CV)");

        showEditDialog(new CenterOfInterestEditFragment());
    }

    /**
     * Like the expertise handler, this reads the value by position from getInterest of the stored
     * CV instead of taking it from the adapter.
     */
    @Override
    public void onInterestEditBtnClicked(View v, Object trigger, int position) {
        showEditDialog(CenterOfInterestEditFragment.newInstance(
                position, mGetUserCvResult.getCv().getInterest()[position]));
    }

    /**
     * The label is not read; the reload shows what the server stored.
     */
    @Override
    public void onCOICreateSuccess(String label) {
        if (!prerequisesChecking) { // on ne recharge pas si le check est en cours
            checkPrerequisites();
        }
    }

    @Override
    public void onCOIUpdateSuccess(String label) {
        if (!prerequisesChecking) { // on ne recharge pas si le check est en cours
            checkPrerequisites();
        }
    }

    @Override
    public void onCOIDeleteSuccess(String label) {
        if (!prerequisesChecking) { // on ne recharge pas si le check est en cours
            checkPrerequisites();
        }
    }

    /**
     * A new adapter per load; edit clicks come back with both the position and the DriverLicence
     * of that row.
     */
    private void showDrivingLicence(UserCV userCV) {
        DrivingLicenceAdapter adapter = new DrivingLicenceAdapter(getApplicationContext(), this, userCV);

        mLicencesGridView.setAdapter(adapter);
    }

    @OnClick(R.id.licenceAddBtn)
    public void onLicenceAddBtnClick() {
        mJobDoeAnalytics.analyticsLogTapEvent("bouton Ajouter Permis (mon CV)");

        showEditDialog(new LicenceEditFragment());
    }

    /**
     * Unlike the two string sections, the adapter hands over the DriverLicence object itself, so
     * mGetUserCvResult is not read here.
     */
    @Override
    public void onDriverLicenceEditBtnClicked(View view, Object trigger, int position, DriverLicence licence) {
        showEditDialog(LicenceEditFragment.newInstance(position, licence));
    }

    /**
     * The licence argument is ignored; the full reload shows the server's version.
     */
    @Override
    public void onLicenceCreateSuccess(DriverLicence newLicence) {
        if (!prerequisesChecking) { // on ne recharge pas si le check est en cours
            checkPrerequisites();
        }
    }

    @Override
    public void onLicenceUpdateSuccess(DriverLicence newLicence) {
        if (!prerequisesChecking) { // on ne recharge pas si le check est en cours
            checkPrerequisites();
        }
    }

    @Override
    public void onLicenceDeleteSuccess(DriverLicence newLicence) {
        if (!prerequisesChecking) { // on ne recharge pas si le check est en cours
            checkPrerequisites();
        }
    }

    /**
     * A new adapter per load, with this activity as its click listener.
     */
    private void showLanguages(UserCV userCV) {
        LanguageAdapter adapter = new LanguageAdapter(getApplicationContext(), this, userCV);

        mLanguagesGridView.setAdapter(adapter);
    }

    @OnClick(R.id.languageAddBtn)
    public void onLanguageAddBtnClick() {
        mJobDoeAnalytics.analyticsLogTapEvent("bouton Ajouter langue (mon CV)");

        showEditDialog(new LanguageEditFragment());
    }

    /**
     * The LanguageExpertise comes from the adapter row, so the form opens with that entry's values
     * and its position.
     */
    @Override
    public void onLanguageXpEditBtnClicked(View view, Object trigger, int position, LanguageExpertise languageXp) {
        showEditDialog(LanguageEditFragment.newInstance(position, languageXp));
    }

    /**
     * The passed object is not read; only the reload updates the screen.
     */
    @Override
    public void onLanguageXpCreateSuccess(LanguageExpertise languageXp) {
        if (!prerequisesChecking) { // on ne recharge pas si le check est en cours
            checkPrerequisites();
        }
    }

    @Override
    public void onLanguageXpUpdateSuccess(LanguageExpertise languageXp) {
        if (!prerequisesChecking) { // on ne recharge pas si le check est en cours
            checkPrerequisites();
        }
    }

    @Override
    public void onLanguageXpDeleteSuccess(LanguageExpertise languageXp) {
        if (!prerequisesChecking) { // on ne recharge pas si le check est en cours
            checkPrerequisites();
        }
    }

    /**
     * Formation entries are shown through a new adapter on every load.
     */
    private void showFormation(UserCV userCV) {
        FormationAdapter adapter = new FormationAdapter(getApplicationContext(), this, userCV);

        mFormationGridView.setAdapter(adapter);
    }

    @OnClick(R.id.formationAddBtn)
    public void onFormationAddBtnClick() {
        mJobDoeAnalytics.analyticsLogTapEvent("bouton Ajouter Formation (mon CV)");

        showEditDialog(new FormationEditFragment());
    }

    /**
     * The Formation and its position come from the clicked row and prefill the edit form.
     */
    @Override
    public void onFormationEditBtnClicked(View view, Object trigger, int position, Formation formation) {
        showEditDialog(FormationEditFragment.newInstance(position, formation));
    }

    @Override
    public void onFormationCreateSuccess(Formation formation) {
        if (!prerequisesChecking) { // on ne recharge pas si le check est en cours
            checkPrerequisites();
        }
    }

    @Override
    public void onFormationUpdateSuccess(Formation formation) {
        if (!prerequisesChecking) { // on ne recharge pas si le check est en cours
            checkPrerequisites();
        }
    }

    @Override
    public void onFormationDeleteSuccess(Formation formation) {
        if (!prerequisesChecking) { // on ne recharge pas si le check est en cours
            checkPrerequisites();
        }
    }

    /**
     * Professional experiences are shown through a new adapter on every load.
     */
    private void showProExperiences(UserCV userCV) {
        ProExperiencesAdapter adapter = new ProExperiencesAdapter(getApplicationContext(), this, userCV);

        mProXpGridView.setAdapter(adapter);
    }

    @OnClick(R.id.proXpAddBtn)
    public void onProXpAddBtnClick() {
        mJobDoeAnalytics.analyticsLogTapEvent("bouton Ajouter Expérience professionelle (mon CV)");

        showEditDialog(new ProXpEditFragment());
    }

    /**
     * The experience object and its position come from the clicked row and prefill the edit form.
     */
    @Override
    public void onProXpEditBtnClicked(View view, Object listener, int position, ProExperiences experience) {
        showEditDialog(ProXpEditFragment.newInstance(position, experience));
    }

    @Override
    public void onProExperienceCreateSuccess(ProExperiences newExperience) {
        if (!prerequisesChecking) { // on ne recharge pas si le check est en cours
            checkPrerequisites();
        }
    }

    @Override
    public void onProExperienceUpdateSuccess(ProExperiences newExperience) {
        if (!prerequisesChecking) { // on ne recharge pas si le check est en cours
            checkPrerequisites();
        }
    }

    @Override
    public void onProExperienceDeleteSuccess(ProExperiences deletedExperience) {
        if (!prerequisesChecking) { // on ne recharge pas si le check est en cours
            checkPrerequisites();
        }
    }

    /**
     * The searched jobs grid offers both edit and see-detail clicks, each handled below.
     */
    private void showSearchedJobs(UserCV userCV) {
        SearchedJobAdapter adapter = new SearchedJobAdapter(getApplicationContext(), this, userCV);

        msearchedJobsGridView.setAdapter(adapter);
    }

    @OnClick(R.id.searchedJobAddBtn)
    public void onSearchJobAddBtnClick() {
        mJobDoeAnalytics.analyticsLogTapEvent("bouton Ajouter Poster recherché (mon CV)");

        showEditDialog(new SearchJobEditFragment());
    }

    /**
     * Both the list's edit button and the edit link inside the details dialog open the same form
     * through _showSearchJobEditFragment.
     */
    @Override
    public void onSearchedJobEditBtnClicked(View view, Object listener, int position, SearchedJob searchedJob) {
        _showSearchJobEditFragment(position, searchedJob);
    }

    /**
     * Here key is the position the details fragment was created with in
     * onSearchedJobSeeDetailBtnClicked.
     */
    @Override
    public void onSearchedJobDetailsEditClick(int key, SearchedJob searchedJob) {
        _showSearchJobEditFragment(key, searchedJob);
    }

    private void _showSearchJobEditFragment(int key, SearchedJob searchedJob) {
        showEditDialog(SearchJobEditFragment.newInstance(key, searchedJob));
    }

    /**
     * Opens as a dialog in every layout; if its edit link is used, the edit form opens and
     * mCurrFragment moves to it.
     */
    @Override
    public void onSearchedJobSeeDetailBtnClicked(View view, Object listener, int position, SearchedJob searchedJob) {
        showDetailsDialog(SearchJobDetailsFragment.newInstance(position, searchedJob));
    }

    /**
     * The job argument is not read; the reload fetches the server's list.
     */
    @Override
    public void onSearchJobCreateSuccess(SearchedJob job) {
        if (!prerequisesChecking) { // on ne recharge pas si le check est en cours
            checkPrerequisites();
        }
    }

    @Override
    public void onSearchJobUpdateSuccess(SearchedJob job) {
        if (!prerequisesChecking) { // on ne recharge pas si le check est en cours
            checkPrerequisites();
        }
    }

    @Override
    public void onSearchJobDeleteSuccess(SearchedJob job) {
        if (!prerequisesChecking) { // on ne recharge pas si le check est en cours
            checkPrerequisites();
        }
    }

    @OnClick(R.id.uploadCvBtn)
    public void onUploadCvBtnClick() {
        // Below API 23 the storage permission is granted at install, so the request branch is
        // skipped there. On those versions a missing permission leads to no prompt at all. From
        // API 33 this permission is no longer granted, and the document picker needs none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {

            // Connectivity is checked before the picker opens, even though the upload starts only
            // after a file is chosen.
            if (((JobDoeApp)getApplication()).isInternetAvailable()) {
                mJobDoeAnalytics.analyticsLogTapEvent("bouton Uploader mon CV");
                // The accepted types are PDF, plain text, RTF, both Word formats and OpenDocument
                // text.
                _selectFile(new String[]{"application/pdf", "text/plain", "application/rtf", "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/vnd.oasis.opendocument.text"});
            } else {
                // A retry from the dialog runs the whole click again, permission check included.
                IcomCommons.showNoInternetDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onUploadCvBtnClick();
                    }
                });
            }
        } else {
            // demander la permission de lire en stockage
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        65);
        }
    }

    private void _selectFile(final String[] mimetypes) {
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("*/*");
        galleryIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);

        Intent samsungIntent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        samsungIntent.putExtra("CONTENT_TYPE", mimetypes);
        samsungIntent.addCategory(Intent.CATEGORY_DEFAULT);

        // Create the chooser
        Intent chooserIntent;
        // resolveActivity returns null when no installed app handles the action, so this test
        // picks the form of the chooser.
        if (getPackageManager().resolveActivity(samsungIntent, 0) != null) {
            // it is device with samsung file manager
            chooserIntent = Intent.createChooser(samsungIntent, getString(R.string.choose_file));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{galleryIntent});
        } else {
            chooserIntent = Intent.createChooser(galleryIntent, getString(R.string.choose_file));
        }

        // The result returns in onActivityResult under CHOOSE_FILE_REQUESTCODE; if nothing can
        // start the chooser, a toast is shown instead.
        try {
            startActivityForResult(chooserIntent, CHOOSE_FILE_REQUESTCODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_file_manager_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For content Uris the provider's display name column is used; otherwise, or when that yields
     * null, the last path segment is taken. Example: a Uri with path /storage/docs/cv.pdf gives
     * cv.pdf, and a path without a slash is returned whole.
     */
    @SuppressWarnings("ConstantConditions")
    private String _getFileName(Uri uri) {
        String result = null;

        if (uri.getScheme().equals("content")) {
            try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }

        return result;
    }

    /**
     * Reads the whole stream into memory; when the resolver returns no stream the result is an
     * empty array, which _processSelectedFile then ignores.
     */
    private byte[] _readBytesFromUri(Uri uri) throws IOException {
        InputStream is = getContentResolver().openInputStream(uri);

        byte[] buffer = new byte[0];

        if (is != null) {
            buffer = IOUtils.toByteArray(is);
        }

        if (is != null) is.close();

        return buffer;
    }

    /**
     * Reads the chosen file, encodes it as Base64 and wraps it as {cv_file: {file: {filename,
     * base64}}} for the upload request. Nothing is sent when the name is null or the file is
     * empty, and read errors are only printed.
     */
    private void _processSelectedFile(Uri selectedFileUri) {
        String fileName = _getFileName(selectedFileUri);

        try {
            byte[] bytes = _readBytesFromUri(selectedFileUri);

            // Base64.DEFAULT pads with '=' and breaks lines every 76 characters; every 3 bytes
            // become 4 characters, so a 30 KB file sends about 40 KB of text. An empty array gives
            // an empty string, which the test below rejects.
            String fileBase64Content = Base64.encodeToString(bytes, Base64.DEFAULT);

            if (fileName != null && !fileBase64Content.isEmpty()) {
                Log.d("job doe", fileBase64Content);
                Log.d("job doe", fileName);

                // The upload callback reads this nesting back to set mCvFileName, so the two must
                // change together.
                JsonObject payload = new JsonObject();
                JsonObject mainPayload = new JsonObject();
                JsonObject fileInfo = new JsonObject();
                fileInfo.addProperty("filename", fileName);
                fileInfo.addProperty("base64", fileBase64Content);
                mainPayload.add("file", fileInfo);
                payload.add("cv_file", mainPayload);

                _performFileUploadQuery(payload);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the payload to the cvFileUpdateDelete endpoint, which the delete request also uses.
     * Only a 2xx response whose body reports a true status switches the buttons to the stored-file
     * state.
     */
    private void _performFileUploadQuery(Object payload) {
        mCvLoading.setVisibility(View.VISIBLE);

        LoginResponse userSession = ((JobDoeApp) getApplication()).getUserSession();

        ClearableCookieJar cookieJar = ((JobDoeApp) getApplication()).getSessionCookieJar();

        // Specify an HTTP client
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cookieJar(cookieJar);
        OkHttpClient client = builder.build();

        RESTServices restService;

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        restService = retrofit.create(RESTServices.class);

        // on construit la requête
        Call<CvFileUpdateDeleteResult> call = restService.cvFileUpdateDelete(
                userSession.getCsrf_token(), payload);

        call.enqueue(new Callback<CvFileUpdateDeleteResult>() {
            @Override
            public void onResponse(@NonNull Call<CvFileUpdateDeleteResult> call, @NonNull Response<CvFileUpdateDeleteResult> response) {
                mCvLoading.setVisibility(View.GONE);

                if (response.isSuccessful() && response.body() != null) {
                    // upload result successful, oh yes!

                    CvFileUpdateDeleteResult result = response.body();

                    try {
                        // A 2xx response whose status is false leaves the buttons and mCvFileName
                        // unchanged.
                        if (result != null && result.isStatus()) {
                            // Button rule: upload is visible when no file is stored, and show and
                            // delete are visible when one is. mCvFileName takes the uploaded name,
                            // so that show works before the next check.
                            mCvFileName = ((JsonObject) payload).getAsJsonObject("cv_file").getAsJsonObject("file").get("filename").getAsString();
                            mUploadCvBtn.setVisibility(View.GONE);
                            mShowCvBtn.setVisibility(View.VISIBLE);
                            mDeleteCvBtn.setVisibility(View.VISIBLE);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        int statusCode = response.code();
                        String errorDetail = "";

                        try {
                            String err = Objects.requireNonNull(response.errorBody()).string();
                            JSONObject jObjError = new JSONObject(err);
                            errorDetail = jObjError.getString("message");
                        } catch (JSONException | NullPointerException e) {
                        }

                        String displayedErrorMsg = String.format(Locale.getDefault(), "%s (code %d : %s)",
                                getString(R.string.generic_error), statusCode, errorDetail);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // On a network failure only the spinner is hidden; the buttons keep their previous
            // state.
            @Override
            public void onFailure(@NonNull Call<CvFileUpdateDeleteResult> call, @NonNull Throwable t) {
                mCvLoading.setVisibility(View.GONE);

                t.printStackTrace();
            }
        });
    }

    /**
     * Asks the server for the stored CV file name. Because mCvFileName is cleared first, the show
     * button does nothing until this answer arrives.
     */
    private void _performCVFileCheckQuery() {
        // permet de voir si le CV est déjà déposé sur le serveur
        mCvFileName = "";

        mCvLoading.setVisibility(View.VISIBLE);

        LoginResponse userSession = ((JobDoeApp) getApplication()).getUserSession();

        ClearableCookieJar cookieJar = ((JobDoeApp) getApplication()).getSessionCookieJar();

        // Specify an HTTP client
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cookieJar(cookieJar);
        OkHttpClient client = builder.build();

        RESTServices restService;

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        restService = retrofit.create(RESTServices.class);

        // on construit la requête
        Call<CvFileResult> call = restService.getCvFilename(userSession.getCsrf_token());

        call.enqueue(new Callback<CvFileResult>() {
            @Override
            public void onResponse(@NonNull Call<CvFileResult> call, @NonNull Response<CvFileResult> response) {
                mCvLoading.setVisibility(View.GONE);

                if (response.isSuccessful() && response.body() != null) {
                    // vérification du fichier CV réussie

                    @SuppressWarnings("ConstantConditions") CvFileResult result = response.body();

                    try {
                        // If cv_file or file is missing from the body, the NullPointerException is
                        // caught below and the buttons are left as they were.
                        mCvFileName = result.getCv_file().getFile().getFilename();

                        if (!mCvFileName.isEmpty()) {
                            // cv trouvé
                            mUploadCvBtn.setVisibility(View.GONE);
                            mShowCvBtn.setVisibility(View.VISIBLE);
                            mDeleteCvBtn.setVisibility(View.VISIBLE);
                        } else {
                            // cv non trouvé
                            mUploadCvBtn.setVisibility(View.VISIBLE);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // An error status is handled as "no stored file", so upload is offered.
                        mUploadCvBtn.setVisibility(View.VISIBLE);

                        int statusCode = response.code();
                        String errorDetail = "";

                        try {
                            String err = Objects.requireNonNull(response.errorBody()).string();
                            JSONObject jObjError = new JSONObject(err);
                            errorDetail = jObjError.getString("message");
                        } catch (JSONException | NullPointerException e) {
                        }

                        String displayedErrorMsg = String.format(Locale.getDefault(), "%s (code %d : %s)",
                                getString(R.string.generic_error), statusCode, errorDetail);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<CvFileResult> call, @NonNull Throwable t) {
                mCvLoading.setVisibility(View.GONE);

                // A network failure offers upload too, as an error status does.
                mUploadCvBtn.setVisibility(View.VISIBLE);

                t.printStackTrace();
            }
        });
    }

    /**
     * Does nothing while mCvFileName is empty, which is the case before the file check answers or
     * when no file is stored; otherwise it downloads the content and opens it.
     */
    @OnClick(R.id.showCvBtn)
    public void onShowCvBtnClick() {
        if (((JobDoeApp)getApplication()).isInternetAvailable()) {
            if (!mCvFileName.isEmpty()) {
                mJobDoeAnalytics.analyticsLogTapEvent("bouton Voir mon CV");
                _performCVFileGetQuery();
            }
        } else {
            IcomCommons.showNoInternetDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onShowCvBtnClick();
                }
            });
        }
    }

    /**
     * Downloads the file name and Base64 content in one response, writes the content to the cache
     * under that name and opens it in an external viewer. An empty name or empty content opens
     * nothing.
     */
    private void _performCVFileGetQuery() {
        mCvLoading.setVisibility(View.VISIBLE);

        LoginResponse userSession = ((JobDoeApp) getApplication()).getUserSession();

        ClearableCookieJar cookieJar = ((JobDoeApp) getApplication()).getSessionCookieJar();

        // Specify an HTTP client
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cookieJar(cookieJar);
        OkHttpClient client = builder.build();

        RESTServices restService;

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        restService = retrofit.create(RESTServices.class);

        // on construit la requête
        Call<CvFileResult> call = restService.getCvFileContent(userSession.getCsrf_token());

        call.enqueue(new Callback<CvFileResult>() {
            @Override
            public void onResponse(@NonNull Call<CvFileResult> call, @NonNull Response<CvFileResult> response) {
                mCvLoading.setVisibility(View.GONE);

                if (response.isSuccessful() && response.body() != null) {
                    // récupération du fichier CV réussie

                    @SuppressWarnings("ConstantConditions") CvFileResult result = response.body();

                    try {
                        // The name is refreshed before writing, since createOrOpenFile builds the
                        // cache path from mCvFileName.
                        mCvFileName = result.getCv_file().getFile().getFilename();

                        if (!mCvFileName.isEmpty()) {
                            // cv trouvé
                            String fileBase64Content = result.getCv_file().getFile().getBase64();

                            if (!fileBase64Content.isEmpty()) {
                                // A null result means the name pointed outside the cache folder,
                                // so no viewer is started.
                                File cvFile = createOrOpenFile(fileBase64Content);
                                if (cvFile != null) {
                                    viewFileInExternalViewerApp(cvFile);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        int statusCode = response.code();
                        String errorDetail = "";

                        try {
                            String err = Objects.requireNonNull(response.errorBody()).string();
                            JSONObject jObjError = new JSONObject(err);
                            errorDetail = jObjError.getString("message");
                        } catch (JSONException | NullPointerException e) {
                        }

                        String displayedErrorMsg = String.format(Locale.getDefault(), "%s (code %d : %s)",
                                getString(R.string.generic_error), statusCode, errorDetail);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<CvFileResult> call, @NonNull Throwable t) {
                mCvLoading.setVisibility(View.GONE);

                t.printStackTrace();
            }
        });
    }

    /**
     * Writes the decoded content to cache/cv/<mCvFileName> and returns that File, or null when the
     * name resolves outside that folder.
     */
    private File createOrOpenFile(String fileBase64Content) {
        File file = null;

        try {
            File dir = new File(getCacheDir(), "cv");
            // mkdirs returns false when the folder already exists, as it does after the first
            // view; its result is not read.
            dir.mkdirs();

            File candidate = new File(dir, mCvFileName);
            // Canonical paths resolve ".." and links, so a name such as ../x.pdf lands outside cv
            // and is refused; appending the separator keeps a sibling folder such as cv2 from
            // passing the prefix test.
            if (!candidate.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                return null;
            }
            file = candidate;

            // The downloaded content is written on every view, over a file already cached under
            // this name, since a new file may have replaced the old one under the same name.
            // Base64.DEFAULT is the same mode used when encoding for upload. Decode throws
            // IllegalArgumentException on malformed input, and the catch below absorbs it.
            byte[] fileContent = Base64.decode(fileBase64Content, Base64.DEFAULT);

            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(fileContent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * Shares the cached file through the FileProvider whose authority is the package name plus
     * .temporaryfileprovider; that authority must match a provider declared for the app, and its
     * paths must cover cache/cv, or getUriForFile throws.
     */
    private void viewFileInExternalViewerApp(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".temporaryfileprovider", file));
        // setFlags replaces all flags, leaving only the read grant, which lets the viewer open the
        // content Uri without a storage permission.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // When no app handles ACTION_VIEW for this Uri, startActivity throws
            // ActivityNotFoundException and a toast says so.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(MyCvActivity.this, R.string.no_handler_for_this_type_of_file, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks for confirmation first: only the positive button sends the delete request, and the
     * negative one just closes the dialog.
     */
    @OnClick(R.id.deleteCvBtn)
    public void onDeleteCvBtnClick() {
        if (((JobDoeApp)getApplication()).isInternetAvailable()) {
            mJobDoeAnalytics.analyticsLogTapEvent("bouton Supprimer mon CV");

            AlertDialog alertDialog = new AlertDialog.Builder(this).create();

            alertDialog.setMessage(getString(R.string.prompt_confirm_cv_delete));

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.confirm_cv_file_delete),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            _performCVFileDeleteQuery();
                        }
                    });

            alertDialog.show();
        } else {
            // A retry from the no-internet dialog runs the whole click again, confirmation
            // included.
            IcomCommons.showNoInternetDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onDeleteCvBtnClick();
                }
            });
        }
    }

    /**
     * Posts {cv_file: {action: "delete"}} to the same endpoint the upload uses; where the upload
     * sends a file object, this payload sends an action field. A true status returns the buttons
     * to the no-file state.
     */
    private void _performCVFileDeleteQuery() {
        mCvLoading.setVisibility(View.VISIBLE);

        JsonObject payload = new JsonObject();
        JsonObject fileInfo = new JsonObject();
        fileInfo.addProperty("action", "delete");
        payload.add("cv_file", fileInfo);

        LoginResponse userSession = ((JobDoeApp) getApplication()).getUserSession();

        ClearableCookieJar cookieJar = ((JobDoeApp) getApplication()).getSessionCookieJar();

        // Specify an HTTP client
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cookieJar(cookieJar);
        OkHttpClient client = builder.build();

        RESTServices restService;

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        restService = retrofit.create(RESTServices.class);

        // on construit la requête
        Call<CvFileUpdateDeleteResult> call = restService.cvFileUpdateDelete(
                userSession.getCsrf_token(), payload);

        call.enqueue(new Callback<CvFileUpdateDeleteResult>() {
            @Override
            public void onResponse(@NonNull Call<CvFileUpdateDeleteResult> call, @NonNull Response<CvFileUpdateDeleteResult> response) {
                mCvLoading.setVisibility(View.GONE);

                if (response.isSuccessful() && response.body() != null) {
                    // delete result successful, oh yes!

                    CvFileUpdateDeleteResult result = response.body();

                    try {
                        // mCvFileName keeps the old name after deletion, but the show button is
                        // hidden; the next file check clears the name.
                        if (result != null && result.isStatus()) {
                            mUploadCvBtn.setVisibility(View.VISIBLE);
                            mShowCvBtn.setVisibility(View.GONE);
                            mDeleteCvBtn.setVisibility(View.GONE);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        int statusCode = response.code();
                        String errorDetail = "";

                        try {
                            String err = Objects.requireNonNull(response.errorBody()).string();
                            JSONObject jObjError = new JSONObject(err);
                            errorDetail = jObjError.getString("message");
                        } catch (JSONException | NullPointerException e) {
                        }

                        String displayedErrorMsg = String.format(Locale.getDefault(), "%s (code %d : %s)",
                                getString(R.string.generic_error), statusCode, errorDetail);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // On a network failure the spinner is hidden and the buttons stay as they were, so
            // delete can be tried again.
            @Override
            public void onFailure(@NonNull Call<CvFileUpdateDeleteResult> call, @NonNull Throwable t) {
                mCvLoading.setVisibility(View.GONE);

                t.printStackTrace();
            }
        });
    }

}
